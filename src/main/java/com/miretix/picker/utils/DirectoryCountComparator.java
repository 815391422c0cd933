/*
 * Orders PhotoDirectory items by photo count, largest first, because b's count is passed to
 * compareValues before a's.
 */
package com.miretix.picker.utils;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class DirectoryCountComparator<T> implements Comparator<T> {
	@Override
	public final int compare(T a, T b) {
		return ComparisonsKt.compareValues(Integer.valueOf(((PhotoDirectory) b).getPhotos().size()),
				Integer.valueOf(((PhotoDirectory) a).getPhotos().size()));
	}
}
