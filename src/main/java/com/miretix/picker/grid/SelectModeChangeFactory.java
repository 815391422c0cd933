package com.miretix.picker.grid;

import com.miretix.android.tools.SingleLiveEvent;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lazy initializer for PhotoGridModel that builds the SingleLiveEvent carrying each select-mode change.
 */
final class SelectModeChangeFactory extends Lambda implements Function0 {
   public static final SelectModeChangeFactory INSTANCE = new SelectModeChangeFactory();

   SelectModeChangeFactory() {
      super(0);
   }

   public final SingleLiveEvent<Boolean> create() {
      return new SingleLiveEvent<>();
   }

   @Override
   public Object invoke() {
      return this.create();
   }
}
