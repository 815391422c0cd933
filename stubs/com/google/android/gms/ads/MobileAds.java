package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google Mobile Ads' MobileAds (not served to this build). It serves no ads;
 * initialize only logs.
 */
public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
        Log.i("MobileAds", "initialize (stand-in, no ads): " + applicationCode);
    }
}
