/*
 * Computes a target size as a percentage of the original with integer division, which truncates:
 * scale 50 on 4000 by 3001 gives 2000 by 1500.
 */
package com.miretix.shrinker.model;

import kotlin.Pair;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class SizeByScale extends Lambda implements Function2 {

    final int scale;

    SizeByScale(int scale) {
        super(2);
        this.scale = scale;
    }

    public final Pair<Integer, Integer> computeSize(int w, int h) {
        return new Pair<Integer, Integer>(w * scale / 100, h * scale / 100);
    }

    @Override
    public Object invoke(Object w, Object h) {
        return computeSize(((Number) w).intValue(), ((Number) h).intValue());
    }
}
