/*
 * Keeps the set of selected photo paths as LiveData. The mutable holder is built on first use by
 * SelectPhotosFactory through lazyValue, readers get it typed as read-only LiveData, and
 * updateSelection is the only member that writes to it.
 */
package com.miretix.picker;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.miretix.android.tools.ViewModelExtKt;

import java.util.Set;

import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class PhotoPickModel extends ViewModel {
   private final Lazy selectPhotosLazy;

   private final MutableLiveData<Set<String>> getMutableSelectPhotos() {
      return (MutableLiveData)this.selectPhotosLazy.getValue();
   }

   public final void updateSelection(Set<String> photos) {
      Intrinsics.checkParameterIsNotNull(photos, "photos");
      // Replaces the whole set rather than merging into it; setValue must run on the main thread,
      // and observers then see the new set.
      this.getMutableSelectPhotos().setValue(photos);
   }

   public final LiveData<Set<String>> getSelectPhotos() {
      return this.getMutableSelectPhotos();
   }

   static final KProperty[] delegatedProperties = new KProperty[]{(KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhotoPickModel.class), "_selectPhotos", "get_selectPhotos()Landroid/arch/lifecycle/MutableLiveData;"))};

   public PhotoPickModel() {
      this.selectPhotosLazy = ViewModelExtKt.lazyValue(SelectPhotosFactory.INSTANCE);
   }
}
