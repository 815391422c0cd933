/*
 * Keeps the path of the photo currently shown as LiveData. The mutable holder is built on first
 * use by CurrentPhotoFactory through lazyValue, exposed read-only through getCurrentPhoto, and
 * written only through setCurrentPhoto.
 */
package com.miretix.picker;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.miretix.android.tools.ViewModelExtKt;

import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class PhotoViewModel extends ViewModel {
   private final Lazy currentPhotoLazy;

   private final MutableLiveData<String> getMutableCurrentPhoto() {
      return (MutableLiveData)this.currentPhotoLazy.getValue();
   }

   public final void setCurrentPhoto(String photo) {
      Intrinsics.checkParameterIsNotNull(photo, "photo");
      // setValue must run on the main thread; SinglePickActivity reads the latest value when done
      // is tapped.
      this.getMutableCurrentPhoto().setValue(photo);
   }

   public final LiveData<String> getCurrentPhoto() {
      return this.getMutableCurrentPhoto();
   }

   static final KProperty[] delegatedProperties = new KProperty[]{(KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhotoViewModel.class), "_currentPhoto", "get_currentPhoto()Landroid/arch/lifecycle/MutableLiveData;"))};

   public PhotoViewModel() {
      this.currentPhotoLazy = ViewModelExtKt.lazyValue(CurrentPhotoFactory.INSTANCE);
   }
}
