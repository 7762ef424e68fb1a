/*
 * startPreview may run before the surface exists; previewWanted records the request, and
 * surfaceCreated resumes it. The volatile decoding flag lets only one frame reach the decoder
 * thread at a time. It stays set after a hit until startPreview clears it again. releaseResources
 * releases the camera and quits the thread.
 */
package com.galtetor.qrcode.scanner;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.galtetor.qrcode.constants.IConstants;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Opens the back camera, previews into a CodeScannerView and decodes preview frames with zxing on
 * the decoder thread, one frame at a time. After a hit the preview stops and the result goes to
 * the decode callback, still on the decoder thread; startPreview scans again.
 */
public class CodeScanner implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private final Context context;
    private final SurfaceHolder holder;
    /**
     * One reader, reused for every frame and reset after each decode.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private DecodeCallback decodeCallback;
    private Camera camera;
    /**
     * Created anew each time the camera is opened and quit in releaseResources.
     */
    private HandlerThread decoderThread;
    private Handler decoder;
    /**
     * Read once at open time; every frame is decoded with these dimensions.
     */
    private Camera.Size previewSize;
    private boolean surfaceReady;
    private boolean previewWanted;
    /**
     * Written on the camera callback thread, the decoder thread and in start/release, hence
     * volatile.
     */
    private volatile boolean decoding;

    public CodeScanner(Context context, CodeScannerView view) {
        this.context = context;
        holder = view.getPreviewHolder();
        // Surface events drive surfaceReady and the deferred start.
        holder.addCallback(this);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Only QR codes are attempted.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        reader.setHints(hints);
    }

    public void setDecodeCallback(DecodeCallback decodeCallback) {
        this.decodeCallback = decodeCallback;
    }

    /**
     * Opens the camera when needed and starts the preview as soon as the surface exists.
     */
    public void startPreview() {
        previewWanted = true;
        // surfaceCreated calls this again once the surface exists.
        if (!surfaceReady) {
            return;
        }
        if (camera == null) {
            openCamera();
        }
        // Clears the flag left set by a previous hit, so frames are decoded again.
        decoding = false;
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    public void releaseResources() {
        previewWanted = false;
        // Setting the flag makes any frame delivered late return before posting work.
        decoding = true;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            // Quits only when a camera was open, since each open starts a new thread.
            decoderThread.quit();
        }
    }

    private void openCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Camera 0 is used when no back-facing camera is found.
        int cameraId = 0;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            // An open failure leaves camera null and propagates as CodeScannerException.
            throw new CodeScannerException(IConstants.UNABLE_ACCESS_CAMERA, e);
        }
        try {
            Camera.getCameraInfo(cameraId, info);
            // Example: a sensor at 90 with the display rotated 270 gives (90-270+360)%360 = 180;
            // the +360 keeps the value non-negative.
            camera.setDisplayOrientation((info.orientation - displayDegrees() + 360) % 360);
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // The supported list may be null; focus is changed only when continuous picture focus
            // is offered.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            previewSize = parameters.getPreviewSize();
            camera.setPreviewDisplay(holder);
        } catch (IOException | RuntimeException e) {
            // Releases on any configuration failure, and camera stays null so a later startPreview
            // tries to open it again.
            camera.release();
            camera = null;
            throw new CodeScannerException(IConstants.UNABLE_CONFIGURE_CAMERA, e);
        }
        // The decoder thread is started only once the camera is fully configured.
        decoderThread = new HandlerThread(IConstants.CS_DECODER);
        decoderThread.start();
        decoder = new Handler(decoderThread.getLooper());
    }

    private int displayDegrees() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            throw new CodeScannerException(IConstants.UNABLE_ACCESS_WINDOW);
        }
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Frames arriving while one is being decoded are dropped.
        if (decoding || data == null) {
            return;
        }
        // Set before posting, so the next frame is dropped even before decoding begins.
        decoding = true;
        final int width = previewSize.width;
        final int height = previewSize.height;
        decoder.post(() -> decode(data, width, height));
    }

    private void decode(byte[] data, int width, int height) {
        Result result;
        try {
            // The first width*height bytes are the luminance plane, read as one uncropped and
            // unmirrored frame.
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))));
        } catch (ReaderException e) {
            // When no code is found, the flag is cleared so the next frame gets a try.
            decoding = false;
            return;
        } finally {
            // Runs after success and after failure alike, clearing the reader's state for the next
            // frame.
            reader.reset();
        }
        // decoding stays true after a hit, so no frame is decoded until startPreview runs again.
        final Camera scanning = camera;
        if (scanning != null) {
            new Handler(context.getMainLooper()).post(() -> {
                // Stops the preview only when the camera is still the one that produced the frame,
                // not one reopened since.
                if (camera == scanning) {
                    camera.stopPreview();
                }
            });
        }
        if (decodeCallback != null) {
            // Runs on the decoder thread, possibly before the posted stop has run.
            decodeCallback.onDecoded(result);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        surfaceReady = true;
        // Completes a startPreview that was called before the surface was ready.
        if (previewWanted) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Only the flag changes here; the camera is released by releaseResources.
        surfaceReady = false;
    }
}
