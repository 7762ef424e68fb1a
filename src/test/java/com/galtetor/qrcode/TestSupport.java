/*
 * Shared helpers for the Robolectric tests: launching MainActivity, granting the camera and
 * storage permissions, and polling the main looper until work from other threads has landed. They
 * also decode QR images back to text with ZXing, clear FileProvider's cached roots, and read or
 * seed the scan history database. The history helpers open the database under the name from
 * Utils.getScanDB, so they see the same rows the app writes.
 */
package com.galtetor.qrcode;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;


import androidx.core.content.FileProvider;

import com.galtetor.qrcode.activity.MainActivity;
import com.galtetor.qrcode.dbhelper.DataSQLDatabaseManager;
import com.galtetor.qrcode.model.HistoryModel;
import com.galtetor.qrcode.utils.Utils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: permissions, waiting for the worker threads, reading codes and history.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts MainActivity as Android's launcher does. */
    public static ActivityController<MainActivity> launchMain() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() drives the activity through create, start, post-create, resume and becoming
        // visible before it is returned.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    public static void grantPermissions() {
        // Granting both before launch lets MainActivity build its pages without first requesting
        // permissions.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper until the condition holds, while background threads work. */
    public static void await(BooleanSupplier condition) {
        // The condition gets ten seconds of wall-clock time before the test fails.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling the main looper first delivers whatever background threads have posted, so
            // the condition sees their results.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                // A 10 ms pause between polls gives the background work time to run.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    public static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            // PURE_BARCODE tells ZXing the image holds nothing but the code, as generated bitmaps
            // do; any failure to find or read a code is rethrown as an AssertionError.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))),
                    Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
        } catch (Exception e) {
            throw new AssertionError("no code in the image", e);
        }
    }

    public static String decodeFile(String path) {
        // BitmapFactory.decodeFile returns null for a missing or unreadable file, which makes
        // decode throw.
        return decode(BitmapFactory.decodeFile(path));
    }

    /** FileProvider keeps its roots in a static cache, while each test has its own storage folder. */
    public static void resetFileProvider() throws Exception {
        // The private static field is read by name through reflection and emptied, so the next
        // getUriForFile resolves roots against the current test's storage.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    public static List<HistoryModel> rows(String table) {
        return DataSQLDatabaseManager.get(app(), Utils.getScanDB()).getHistoryList(table);
    }

    public static HistoryModel addRow(String table, String name, String type, String icon, String result) {
        // The icon string is built in the same package:type/entry shape that
        // Utils.openWebWithNewTask stores through getResourceName.
        return DataSQLDatabaseManager.get(app(), Utils.getScanDB()).addHistoryWithModel(
                new HistoryModel(name, type, "com.galtetor.qrcode:drawable/" + icon, result), table);
    }
}
