/*
 * Supplies the initializer that PhotoPickModel hands to lazyValue for its selection holder; each
 * invoke call builds a new, empty MutableLiveData of a set of path strings through create.
 */
package com.miretix.picker;

import android.arch.lifecycle.MutableLiveData;

import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SelectPhotosFactory extends Lambda<MutableLiveData<Set<String>>> implements Function0<MutableLiveData<Set<String>>> {
   public static final SelectPhotosFactory INSTANCE = new SelectPhotosFactory();

   @Override
   public MutableLiveData<Set<String>> invoke() {
      return this.create();
   }

   public final MutableLiveData<Set<String>> create() {
      return new MutableLiveData();
   }

   SelectPhotosFactory() {
      super(0);
   }
}
