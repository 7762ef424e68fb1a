/*
 * Enumerates two autofocus mode choices, SAFE and CONTINUOUS, for scanner use.
 */
package com.galtetor.qrcode.scanner;

public enum AutoFocusMode {

    SAFE,
    CONTINUOUS
}
