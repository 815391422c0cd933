package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener (not served to this build): the one callback the
 * code overrides. The stand-ins never show an ad, so it is never called.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
