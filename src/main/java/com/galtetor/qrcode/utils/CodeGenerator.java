/*
 * WORKER is also used by SaveImage, so saves and QR generation share one queue and run in
 * submission order. Each execute call reads the text and listener set before it.
 */
package com.galtetor.qrcode.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Encodes a text as a QR code bitmap off the main thread and hands it to the listener on the main
 * thread. One worker thread runs every task in order, so the last request's result arrives last.
 */
public class CodeGenerator {

    /**
     * Package-visible so SaveImage can queue on the same thread and post through the same handler.
     */
    static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Requested width and height in pixels; the bitmap takes the matrix's actual size.
     */
    private static final int SIZE = 512;

    private String text;
    private ResultListener resultListener;

    public interface ResultListener {
        void onResult(Bitmap bitmap);
    }

    public void generateQRFor(String text) {
        this.text = text;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void execute() {
        // Read now, so later setter calls do not affect a queued task.
        final String input = text;
        final ResultListener listener = resultListener;
        WORKER.execute(() -> {
            try {
                // The UTF-8 hint lets non-ASCII text be encoded.
                BitMatrix matrix = new QRCodeWriter().encode(input, BarcodeFormat.QR_CODE, SIZE, SIZE,
                        Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
                int width = matrix.getWidth();
                int height = matrix.getHeight();
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        // Row-major index: x=3, y=2 at width 512 gives 2*512+3 = 1027.
                        pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                    }
                }
                Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
                MAIN.post(() -> listener.onResult(bitmap));
            } catch (WriterException | RuntimeException e) {
                // On failure the error is passed to Utils.getErrors and the listener is never
                // called.
                Utils.getErrors(e);
            }
        });
    }
}
