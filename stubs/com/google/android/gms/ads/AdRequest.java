package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest (not served to this build): an empty request made by
 * its Builder.
 */
public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
