package com.miretix.picker.grid;

import com.miretix.android.tools.SingleLiveEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lazy initializer for PhotoGridModel that builds the empty SingleLiveEvent used for camera clicks.
 */
final class CameraClickFactory extends Lambda implements Function0 {
   public static final CameraClickFactory INSTANCE = new CameraClickFactory();

   CameraClickFactory() {
      super(0);
   }

   public final SingleLiveEvent<Unit> create() {
      return new SingleLiveEvent<>();
   }

   @Override
   public Object invoke() {
      return this.create();
   }
}
