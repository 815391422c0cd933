package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Mobile Ads' banner AdView (not served to this build): an empty FrameLayout
 * that shows nothing. loadAd only logs; no ad is ever loaded.
 */
public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * No IllegalStateException here when the size or unit id is unset, unlike the library.
     */
    public void loadAd(AdRequest request) {
        Log.i("AdView", "loadAd (stand-in, no ad): " + adUnitId + " " + adSize);
    }
}
