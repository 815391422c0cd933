/*
 * Computes a photo's target size for resizeToSize. Mode 1 fixes the width and scales the height by
 * the photo's aspect ratio, mode 2 fixes the height and scales the width, and any other mode uses
 * both targets as given.
 */
package com.miretix.shrinker.model;

import kotlin.Pair;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class SizeByMode extends Lambda implements Function2 {

    final int mode;
    final int width;
    final int height;

    SizeByMode(int mode, int width, int height) {
        super(2);
        this.mode = mode;
        this.width = width;
        this.height = height;
    }

    public final Pair<Integer, Integer> computeSize(int w, int h) {
        int newWidth;
        int newHeight;
        if (mode == 1) {
            newWidth = width;
            // Example: a width of 800 on a 4000 by 3000 photo gives 800 * 0.75 = 600.
            newHeight = (int) (width * ((float) h / (float) w));
        } else if (mode == 2) {
            newWidth = (int) (height * ((float) w / (float) h));
            newHeight = height;
        } else {
            newWidth = width;
            newHeight = height;
        }
        return new Pair<>(newWidth, newHeight);
    }

    @Override
    public Object invoke(Object w, Object h) {
        return computeSize(((Number) w).intValue(), ((Number) h).intValue());
    }
}
