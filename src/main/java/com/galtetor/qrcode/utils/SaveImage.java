package com.galtetor.qrcode.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.galtetor.qrcode.constants.IConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a code image as a PNG into Config.SAVE_TO on external storage, off the main thread, and
 * hands the file's path to the listener on the main thread. The file name is made from the code
 * text: characters a file name can't hold become '_', and the text's hash keeps names apart.
 */
public class SaveImage {

    private static final int MAX_NAME = 60;

    private final String name;
    private final Bitmap bitmap;
    private SaveListener saveListener;

    public interface SaveListener {
        void onSaved(String path);
    }

    public SaveImage(String name, Bitmap bitmap) {
        this.name = name;
        this.bitmap = bitmap;
    }

    public void setSaveListener(SaveListener saveListener) {
        this.saveListener = saveListener;
    }

    public void execute() {
        final SaveListener listener = saveListener;
        CodeGenerator.WORKER.execute(() -> {
            File folder = new File(Environment.getExternalStorageDirectory(), Config.SAVE_TO);
            String fileName = name.replaceAll("[^A-Za-z0-9._-]+", "_");
            fileName = fileName.substring(0, Math.min(MAX_NAME, fileName.length()))
                    + "_" + Integer.toHexString(name.hashCode()) + IConstants.EXT_PNG;
            File file = new File(folder, fileName);
            folder.mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, IConstants.QUALITY, out);
                CodeGenerator.MAIN.post(() -> listener.onSaved(file.getAbsolutePath()));
            } catch (IOException | RuntimeException e) {
                Utils.getErrors(e);
            }
        });
    }
}
