/*
 * Zero-argument function whose shared INSTANCE returns a new, empty MutableLiveData for grid
 * photos on each call. PhotoGridFragment hands it to lazyValue, so the holder is only built on
 * first access.
 */
package com.miretix.picker.grid;

import android.arch.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.List;

final class GridPhotosLiveDataFactory extends Lambda<MutableLiveData<List<PhotoGridFragment.UiPhoto>>> implements Function0<MutableLiveData<List<PhotoGridFragment.UiPhoto>>> {

	public static final GridPhotosLiveDataFactory INSTANCE = new GridPhotosLiveDataFactory();

	GridPhotosLiveDataFactory() {
		super(0);
	}

	@Override public final MutableLiveData<List<PhotoGridFragment.UiPhoto>> invoke() {
		return new MutableLiveData<>();
	}
}
