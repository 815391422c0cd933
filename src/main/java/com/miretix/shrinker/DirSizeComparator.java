/*
 * Sorts kotlin Pair values by the size of the List in their second slot, largest first.
 */
package com.miretix.shrinker;

import java.util.Comparator;
import java.util.List;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

// Orders directories by their number of photos, most first
public final class DirSizeComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T a, T b) {
        // The arguments go in as b then a, so with a of size 5 and b of size 2 this compares 2 to
        // 5, gets a negative result and puts a first.
        return ComparisonsKt.compareValues((Comparable) Integer.valueOf(((List) ((Pair) b).getSecond()).size()), (Comparable) Integer.valueOf(((List) ((Pair) a).getSecond()).size()));
    }
}
