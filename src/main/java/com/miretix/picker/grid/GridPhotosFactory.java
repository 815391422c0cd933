/*
 * Lazy initializer that PhotoGridModel passes to lazyValue; each invoke returns a new
 * MutableLiveData with no list yet, which setGridPhotos later fills with the grid's paths.
 */
package com.miretix.picker.grid;

import android.arch.lifecycle.MutableLiveData;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class GridPhotosFactory extends Lambda implements Function0 {
   public static final GridPhotosFactory INSTANCE = new GridPhotosFactory();

   GridPhotosFactory() {
      super(0);
   }

   public final MutableLiveData<List<String>> create() {
      return new MutableLiveData<>();
   }

   @Override
   public Object invoke() {
      return this.create();
   }
}
