package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in banner of the Mobile Ads SDK: an empty view that never gets an ad and tells its
 * listener that none was filled.
 */
public class AdView extends View {

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }
}
