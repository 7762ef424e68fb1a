/*
 * Stores vibration and sound on/off settings in one private SharedPreferences file. Each setter
 * writes one boolean with apply(), and each getter reads it back, treating an absent key as on.
 * clearAll removes both keys, after which both getters report true again.
 */
package com.galtetor.qrcode.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {

    private static final String KEY_ON_OFF_VIBRATE = "onOffVibrate";
    private static final String KEY_ON_OFF_SOUND = "onOffSound";

    // Shared preferences name
    private static final String PREF_NAME = Config.PREF_NAME + "QRCodes";
    private final SharedPreferences pref;

    public SessionManager(Context context) {
        // File name is package name plus "GalteTor_QRCodes", so each installed package keeps
        // separate settings.
        pref = context.getSharedPreferences(context.getPackageName() + PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * following isVibrateOn call already sees the new value.
     */
    public void setOnOffVibrate(boolean value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_ON_OFF_VIBRATE, value);
        editor.apply();
    }

    public boolean isVibrateOn() {
        return pref.getBoolean(KEY_ON_OFF_VIBRATE, true);
    }

    public void setOnOffSound(boolean value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_ON_OFF_SOUND, value);
        editor.apply();
    }

    public boolean isSoundOn() {
        return pref.getBoolean(KEY_ON_OFF_SOUND, true);
    }

    public void clearAll() {
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.apply();
    }
}
