package com.galtetor.qrcode.scanner;

import com.google.zxing.Result;

/**
 * Receives each decoded code, on the decoder thread.
 */
public interface DecodeCallback {

    void onDecoded(Result result);
}
