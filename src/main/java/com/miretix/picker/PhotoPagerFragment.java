/*
 * Shows a swipeable pager of photo paths and reports the path on screen to PhotoViewModel.
 * Factory.newInstance packs the start index and either the paths or an empty list into the
 * arguments, and lists of more than 10 go through the static photoRegistry instead. initData
 * rebuilds photos from the arguments or the registry and sets the first current photo. initView
 * then hands that same list to the lazily built adapter, so it needs initData to have run first.
 * After that, page changes keep PhotoViewModel's current photo in step with the pager.
 */
package com.miretix.picker;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.miretix.app.base.BaseFragment;
import com.miretix.picker.utils.PickerPagerAdapter;
import com.miretix.shrinker.photo.TagRegistry;
import com.miretix.shrinkes.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Lazy;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

public final class PhotoPagerFragment extends BaseFragment {
   /**
    * Property metadata in the order _adapter, _initIndex, _photoModel; getInitIndex reads slot 1,
    * so this order has to stay as it is.
    */
   static final KProperty[] propertyDelegates;
   public static final PhotoPagerFragment.Factory Companion;
   /**
    * One registry under the key TAG_PHOTO_VIEW, shared by every instance; whatever the last
    * newInstance stored or cleared is what any later initData reads.
    */
   private static final TagRegistry photoRegistry;
   /**
    * Maps view ids to views found under getView(); created on the first findView and emptied in
    * onDestroyView.
    */
   private HashMap viewCache;
   private final Lazy adapterLazy;
   private final ReadOnlyProperty initIndexExtra;
   /**
    * Filled by initData and passed to the adapter in initView.
    */
   private final List<String> photos;
   private final Lazy photoModelLazy;

   static {
      propertyDelegates = new KProperty[]{(KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhotoPagerFragment.class), "_adapter", "get_adapter()Lcom/miretix/picker/utils/PhotoPagerAdapter;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhotoPagerFragment.class), "_initIndex", "get_initIndex()I")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhotoPagerFragment.class), "_photoModel", "get_photoModel()Lcom/miretix/picker/PhotoViewModel;"))};
      Companion = new PhotoPagerFragment.Factory();
      photoRegistry = TagRegistry.Companion.getOrCreate("TAG_PHOTO_VIEW");
   }

   public PhotoPagerFragment() {
      super(R.layout.__picker_fragment_image);
      // Built on the first getAdapter, with a Glide RequestManager bound to this fragment.
      this.adapterLazy = this.lazyValue(new Function0<PickerPagerAdapter>() {
         @Override
         public PickerPagerAdapter invoke() {
            return this.createAdapter();
         }

         public final PickerPagerAdapter createAdapter() {
            RequestManager glide = Glide.with(PhotoPagerFragment.this);
            Intrinsics.checkExpressionValueIsNotNull(glide, "Glide.with(this)");
            return new PickerPagerAdapter(glide);
         }
      });
      // Reads EXTRA_CURRENT_INDEX from the arguments, or 0 when it is absent.
      this.initIndexExtra = this.extraInt("EXTRA_CURRENT_INDEX", 0);
      this.photos = new ArrayList<>();
      this.photoModelLazy = this.activityViewModel("TAG_PHOTO_MODEL", PhotoViewModel.class);
   }

   private final PickerPagerAdapter getAdapter() {
      return (PickerPagerAdapter)this.adapterLazy.getValue();
   }

   private final int getInitIndex() {
      // Reads through the delegate, with slot 1 of propertyDelegates as its property.
      return ((Number)this.initIndexExtra.getValue(this, propertyDelegates[1])).intValue();
   }

   private final PhotoViewModel getPhotoModel() {
      return (PhotoViewModel)this.photoModelLazy.getValue();
   }

   @Override
   public void clearViewCache() {
      if(this.viewCache != null) {
         this.viewCache.clear();
      }

   }

   @Override
   public View findView(int id) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      // The id is boxed to an Integer key; a missing or null entry falls through to a fresh
      // lookup.
      View view = (View)this.viewCache.get(id);
      if(view == null) {
         View root = this.getView();
         // Before the view exists, or after it is destroyed, this returns null and caches nothing.
         if(root == null) {
            return null;
         }

         view = root.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   @Override
   protected void initData() {
      Bundle arguments = this.getArguments();
      if(arguments != null) {
         // A missing list is treated like an empty one, so both fall back to the registry.
         ArrayList<String> shownPhotos = arguments.getStringArrayList("EXTRA_SHOW_PHOTOS");
         List<String> list;
         if(shownPhotos != null) {
            list = shownPhotos;
         } else {
            list = CollectionsKt.emptyList();
         }

         // Clearing first keeps a second initData call from doubling the list.
         this.photos.clear();
         // An empty list means the photos were handed over through the shared registry
         if(list.isEmpty()) {
            this.photos.addAll(photoRegistry.getItems());
         } else {
            this.photos.addAll(list);
         }

         // The start index is used as is, so it must lie between 0 and size - 1; with 3 photos,
         // index 3 makes ArrayList.get throw.
         if(!this.photos.isEmpty()) {
            this.getPhotoModel().setCurrentPhoto(this.photos.get(this.getInitIndex()));
         }
      }

   }

   @Override
   protected void initView() {
      this.getAdapter().setPaths(this.photos);
      // The check throws if the layout has no view with this id.
      ViewPager pager = (ViewPager)this.findView(R.id.viewpager);
      Intrinsics.checkExpressionValueIsNotNull(pager, "viewpager");
      pager.setAdapter(this.getAdapter());
      // Set after setAdapter so the pager has pages to move to, and before the listener is added,
      // so the start page is reported by initData rather than by onPageSelected.
      pager.setCurrentItem(this.getInitIndex());
      pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
         @Override
         public void onPageScrollStateChanged(int state) {
         }

         @Override
         public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
         }

         @Override
         public void onPageSelected(int position) {
            // Reads the path from the adapter's own list at the selected position.
            getPhotoModel().setCurrentPhoto(getAdapter().getPaths().get(position));
         }
      });
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Dropping the cached views after the hierarchy is torn down keeps findView from returning
      // views of a destroyed layout once the view is recreated.
      this.clearViewCache();
   }

   /**
    * Reached through the static Companion field, since its constructor is private.
    */
   public static final class Factory {
      private Factory() {
      }

      /**
       * Lists of more than 10 photos go into the static registry, and the bundle gets an empty
       * list. For example, 11 photos go to the registry and 10 go into the bundle. An empty input
       * list also puts an empty list in the bundle, and initData then reads the emptied registry.
       */
      public final PhotoPagerFragment newInstance(List<String> photos, int initIndex) {
         // Throws on a null list before any fragment is built.
         Intrinsics.checkParameterIsNotNull(photos, "photos");
         PhotoPagerFragment fragment = new PhotoPagerFragment();
         Bundle bundle = new Bundle();
         bundle.putInt("EXTRA_CURRENT_INDEX", initIndex);
         // Large lists go through the shared registry instead of the arguments bundle
         if(photos.size() > 10) {
            photoRegistry.setItems(photos);
            bundle.putStringArrayList("EXTRA_SHOW_PHOTOS", new ArrayList<String>());
         } else {
            // Copied into an ArrayList because putStringArrayList takes that type.
            ArrayList<String> copy = new ArrayList<>();
            copy.addAll(photos);
            if(copy.isEmpty()) {
               photoRegistry.clear();
            }
            bundle.putStringArrayList("EXTRA_SHOW_PHOTOS", copy);
         }

         fragment.setArguments(bundle);
         return fragment;
      }
   }
}
