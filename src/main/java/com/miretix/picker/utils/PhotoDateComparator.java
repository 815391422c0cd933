/*
 * Orders PhotoInfo items by date, newest first, because b's date is passed to compareValues before
 * a's.
 */
package com.miretix.picker.utils;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class PhotoDateComparator<T> implements Comparator<T> {
	@Override
	public final int compare(T a, T b) {
		return ComparisonsKt.compareValues(Long.valueOf(((PhotoInfo) b).getDate()),
				Long.valueOf(((PhotoInfo) a).getDate()));
	}
}
