package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Mobile Ads SDK, which is not rebuilt here: nothing to start, no ad is served.
 */
public class MobileAds {

    public static void initialize(Context context) {
    }
}
