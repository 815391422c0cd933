package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdSize (not served to this build): the two sizes the code uses.
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);

    private final int width;
    private final int height;

    /**
     * Private here; the library's AdSize(width, height) constructor is public for custom sizes.
     */
    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
