/*
 * Supplies the initializer that PhotoViewModel hands to lazyValue for its current-photo holder;
 * each invoke call builds a new, empty MutableLiveData of a path string through create.
 */
package com.miretix.picker;

import android.arch.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class CurrentPhotoFactory extends Lambda<MutableLiveData<String>> implements Function0<MutableLiveData<String>> {
   public static final CurrentPhotoFactory INSTANCE = new CurrentPhotoFactory();

   @Override
   public MutableLiveData<String> invoke() {
      return this.create();
   }

   public final MutableLiveData<String> create() {
      return new MutableLiveData();
   }

   CurrentPhotoFactory() {
      super(0);
   }
}
