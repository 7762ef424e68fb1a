/*
 * Shared single instance that starts an activity by class and optionally finishes the caller.
 */
package com.galtetor.qrcode.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public class ActivityUtils {

    private static final ActivityUtils INSTANCE = new ActivityUtils();

    public static ActivityUtils getInstance() {
        return INSTANCE;
    }

    /**
     * With finishCurrent true, the caller is finished after the start, so Back does not return to
     * it.
     */
    public void invokeActivity(Activity activity, Class<?> target, boolean finishCurrent) {
        activity.startActivity(new Intent(activity, target));
        if (finishCurrent) {
            activity.finish();
        }
    }
}
