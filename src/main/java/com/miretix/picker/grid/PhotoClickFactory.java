package com.miretix.picker.grid;

import com.miretix.android.tools.SingleLiveEvent;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lazy initializer for PhotoGridModel that builds the SingleLiveEvent carrying the path of a clicked
 * photo.
 */
final class PhotoClickFactory extends Lambda implements Function0 {
   public static final PhotoClickFactory INSTANCE = new PhotoClickFactory();

   PhotoClickFactory() {
      super(0);
   }

   public final SingleLiveEvent<String> create() {
      return new SingleLiveEvent<>();
   }

   @Override
   public Object invoke() {
      return this.create();
   }
}
