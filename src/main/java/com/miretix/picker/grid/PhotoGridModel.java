/*
 * Holds the photo grid's shared state as LiveData. The list of grid paths, the set of selected
 * paths and a camera-enable flag are plain MutableLiveData, while photo clicks, select-mode
 * changes and camera clicks are SingleLiveEvent. Each holder is created lazily by its factory
 * singleton on first access. The get...Data methods expose only the LiveData type, so every write
 * goes through this class's set, post and update methods. All writes use setValue, which LiveData
 * requires to be called on the main thread.
 */
package com.miretix.picker.grid;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.miretix.android.tools.SingleLiveEvent;
import com.miretix.android.tools.ViewModelExtKt;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class PhotoGridModel extends ViewModel {
   /**
    * Metadata for the six delegated properties, in the order the lazies are declared; the getters
    * below read the lazies directly.
    */
   static final KProperty[] delegatedProperties;
   private final Lazy cameraClickLazy;
   private final Lazy cameraEnableLazy;
   private final Lazy gridPhotosLazy;
   private final Lazy photoClickLazy;
   private final Lazy selectModeChangeLazy;
   private final Lazy selectPhotosLazy;

   static {
      delegatedProperties = new KProperty[]{(KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhotoGridModel.class), "_gridPhotos", "get_gridPhotos()Landroid/arch/lifecycle/MutableLiveData;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhotoGridModel.class), "_selectPhotos", "get_selectPhotos()Landroid/arch/lifecycle/MutableLiveData;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhotoGridModel.class), "_photoClick", "get_photoClick()Lcom/miretix/android/tools/LiveEvent;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhotoGridModel.class), "_selectModeChange", "get_selectModeChange()Lcom/miretix/android/tools/LiveEvent;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhotoGridModel.class), "_cameraClick", "get_cameraClick()Lcom/miretix/android/tools/LiveEvent;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhotoGridModel.class), "_cameraEnable", "get_cameraEnable()Landroid/arch/lifecycle/MutableLiveData;"))};
   }

   public PhotoGridModel() {
      // Each lazy calls its factory singleton on first access, so no LiveData exists until its
      // getter first runs.
      this.gridPhotosLazy = ViewModelExtKt.lazyValue(GridPhotosFactory.INSTANCE);
      this.selectPhotosLazy = ViewModelExtKt.lazyValue(SelectPhotosFactory.INSTANCE);
      this.photoClickLazy = ViewModelExtKt.lazyValue(PhotoClickFactory.INSTANCE);
      this.selectModeChangeLazy = ViewModelExtKt.lazyValue(SelectModeChangeFactory.INSTANCE);
      this.cameraClickLazy = ViewModelExtKt.lazyValue(CameraClickFactory.INSTANCE);
      this.cameraEnableLazy = ViewModelExtKt.lazyValue(CameraEnableFactory.INSTANCE);
   }

   /**
    * These private getters hand out the mutable types, so only this class can write through them.
    */
   private final SingleLiveEvent<Unit> getCameraClick() {
      return (SingleLiveEvent)this.cameraClickLazy.getValue();
   }

   private final MutableLiveData<Boolean> getCameraEnable() {
      return (MutableLiveData)this.cameraEnableLazy.getValue();
   }

   private final MutableLiveData<List<String>> getGridPhotos() {
      return (MutableLiveData)this.gridPhotosLazy.getValue();
   }

   private final SingleLiveEvent<String> getPhotoClick() {
      return (SingleLiveEvent)this.photoClickLazy.getValue();
   }

   private final SingleLiveEvent<Boolean> getSelectModeChange() {
      return (SingleLiveEvent)this.selectModeChangeLazy.getValue();
   }

   private final MutableLiveData<Set<String>> getSelectPhotos() {
      return (MutableLiveData)this.selectPhotosLazy.getValue();
   }

   public final void postCameraClick() {
      // A null value of type Unit carries no payload; observers react to the emission itself.
      this.getCameraClick().setValue(null);
   }

   /**
    * Exposed as LiveData so callers can observe the value but not set it.
    */
   public final LiveData<Unit> getCameraClickData() {
      return this.getCameraClick();
   }

   public final LiveData<Boolean> getCameraEnableData() {
      return this.getCameraEnable();
   }

   public final LiveData<List<String>> getGridPhotosData() {
      return this.getGridPhotos();
   }

   public final LiveData<String> getPhotoClickData() {
      return this.getPhotoClick();
   }

   public final LiveData<Boolean> getSelectModeChangeData() {
      return this.getSelectModeChange();
   }

   public final LiveData<Set<String>> getSelectPhotosData() {
      return this.getSelectPhotos();
   }

   public final void postPhotoClick(String photo) {
      Intrinsics.checkParameterIsNotNull(photo, "photo");
      this.getPhotoClick().setValue(photo);
   }

   public final void setCameraEnable(boolean enable) {
      // The flag is boxed to a Boolean for the MutableLiveData.
      this.getCameraEnable().setValue(enable);
   }

   public final void setGridPhotos(List<String> photos) {
      Intrinsics.checkParameterIsNotNull(photos, "photos");
      // The list is stored as given, not copied.
      this.getGridPhotos().setValue(photos);
   }

   public final void setSelectMode(boolean selectMode) {
      this.getSelectModeChange().setValue(Boolean.valueOf(selectMode));
   }

   public final void setSelectPhotos(Set<String> photos) {
      Intrinsics.checkParameterIsNotNull(photos, "photos");
      // Replaces the whole selection with the given set, without copying it.
      this.getSelectPhotos().setValue(photos);
   }

   public final void updateSelectPhotos(Set<String> photos, boolean add) {
      Intrinsics.checkParameterIsNotNull(photos, "photos");
      // This is null until a selection has been set.
      Set<String> current = this.getSelectPhotos().getValue();
      Set<String> updated;
      // toMutableSet copies into a new LinkedHashSet, so this method never changes the stored set
      // in place, and observers receive a new instance on every update.
      if(current == null || (updated = CollectionsKt.toMutableSet((Iterable<String>)current)) == null) {
         updated = new LinkedHashSet<>();
      }

      // With a current selection {a, b} and photos {b, c}, adding gives {a, b, c} and removing
      // gives {a}; removing paths that are not present has no effect.
      if(add) {
         updated.addAll(photos);
      } else {
         updated.removeAll(photos);
      }

      this.getSelectPhotos().setValue(updated);
   }
}
