/*
 * Unchecked exception for code scanner errors. Because it extends RuntimeException, callers need
 * not declare or catch it. Each constructor passes its message, cause and flags straight to the
 * superclass.
 */
package com.galtetor.qrcode.scanner;

public final class CodeScannerException extends RuntimeException {

    public CodeScannerException() {
        super();
    }

    public CodeScannerException(String message) {
        super(message);
    }

    public CodeScannerException(String message, Throwable cause) {
        super(message, cause);
    }

    public CodeScannerException(Throwable cause) {
        super(cause);
    }

    protected CodeScannerException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
