/*
 * Initializes the Mobile Ads SDK in Application.onCreate, which runs once per process before any
 * activity is created.
 */
package com.galtetor.qrcode.activity;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;

public class UIApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize Mobile Ads SDK
        MobileAds.initialize(getApplicationContext());
    }
}
