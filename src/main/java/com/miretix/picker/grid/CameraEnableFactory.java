/*
 * Lazy initializer that PhotoGridModel passes to lazyValue; each invoke builds a new
 * MutableLiveData of Boolean for the camera-enable flag, holding no value yet.
 */
package com.miretix.picker.grid;

import android.arch.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class CameraEnableFactory extends Lambda implements Function0 {
   public static final CameraEnableFactory INSTANCE = new CameraEnableFactory();

   CameraEnableFactory() {
      super(0);
   }

   public final MutableLiveData<Boolean> create() {
      return new MutableLiveData<>();
   }

   @Override
   public Object invoke() {
      return this.create();
   }
}
