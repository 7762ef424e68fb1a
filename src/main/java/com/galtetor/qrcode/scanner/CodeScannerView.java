/*
 * Hosts a full-size SurfaceView whose holder CodeScanner uses for its surface callbacks and as the
 * camera preview display.
 */
package com.galtetor.qrcode.scanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * The scanner's view: holds the surface the camera previews into.
 */
public class CodeScannerView extends FrameLayout {

    private final SurfaceView previewView;

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        previewView = new SurfaceView(context);
        // The surface fills the frame.
        addView(previewView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Package-private, so only the scanner classes reach the holder.
     */
    SurfaceHolder getPreviewHolder() {
        return previewView.getHolder();
    }
}
