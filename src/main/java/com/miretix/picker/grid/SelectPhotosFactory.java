/*
 * Lazy initializer for PhotoGridModel's selection; each invoke returns a new MutableLiveData of
 * path sets with no value, so updateSelectPhotos starts from an empty LinkedHashSet until a set is
 * stored.
 */
package com.miretix.picker.grid;

import android.arch.lifecycle.MutableLiveData;

import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SelectPhotosFactory extends Lambda implements Function0 {
   public static final SelectPhotosFactory INSTANCE = new SelectPhotosFactory();

   SelectPhotosFactory() {
      super(0);
   }

   public final MutableLiveData<Set<String>> create() {
      return new MutableLiveData<>();
   }

   @Override
   public Object invoke() {
      return this.create();
   }
}
