/*
 * Builds error, placeholder and camera tiles, each a ColoredIconDrawable with a white background
 * and an icon taken from app resources. Every call creates a new drawable, so callers never share
 * one drawable's bounds or color filter.
 */
package com.miretix.android.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.miretix.shrinkes.R;

public final class PlaceholderDrawables {

    /**
     * The only instance, because the constructor is private.
     */
    public static final PlaceholderDrawables INSTANCE = new PlaceholderDrawables();

    /**
     * Color and icon are looked up through ContextCompat on every call, so they follow the
     * resources of the context passed in.
     */
    public final Drawable getErrorDrawable(Context context) {
        return new ColoredIconDrawable(ContextCompat.getColor(context, R.color.white),
                ContextCompat.getDrawable(context, R.drawable.lib_image_error));
    }

    public final Drawable getPlaceholderDrawable(Context context) {
        return new ColoredIconDrawable(ContextCompat.getColor(context, R.color.white),
                ContextCompat.getDrawable(context, R.drawable.lib_image_placeholder));
    }

    public final Drawable getCameraDrawable(Context context) {
        return new ColoredIconDrawable(ContextCompat.getColor(context, R.color.white),
                ContextCompat.getDrawable(context, R.drawable.lib_ic_camera));
    }

    private PlaceholderDrawables() {

    }

}
