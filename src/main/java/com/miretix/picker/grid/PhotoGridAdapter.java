/*
 * Binds a list of PhotoGridFragment.UiPhoto rows into a RecyclerView. Each row shows its photo
 * through Glide, an optional select marker, and size, resolution and date text taken from a
 * PhotoDetail. Details are cached per path in one map shared by all rows, so a path is loaded only
 * while it is missing from that map. Clicks and long clicks go to the OnPhotoActionListener when
 * one is set. setPhotos and setSelectMode only change state, and rows pick up the change at their
 * next bind.
 */
package com.miretix.picker.grid;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.miretix.android.thread.MainThreadRunner;
import com.miretix.shrinkes.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlinx.android.extensions.LayoutContainer;

/**
 * Grid of photo rows. Detail loading goes into a block handed to execute. Showing and
 * caching the result goes into a block handed to post.
 */
public final class PhotoGridAdapter extends RecyclerView.Adapter implements MainThreadRunner {
   static final KProperty[] propertyDelegates;
   private final Context context;
   /**
    * Detail cache keyed by photo path and shared by all rows; it is read in bind and written only
    * in the post block, so a path counts as cached only after its load has come back.
    */
   private final Map<String, PhotoDetail> details;
   /**
    * Built on the first getGlide, which happens at the first bind, from the adapter's context.
    */
   private final Lazy glideLazy;
   /**
    * May be null; clicks and long clicks are then dropped.
    */
   private OnPhotoActionListener listener;
   private final List<PhotoGridFragment.UiPhoto> photos;
   /**
    * Read on every bind; changing it alone does not redraw rows that are already bound.
    */
   private boolean selectMode;

   static {
      propertyDelegates = new KProperty[]{(KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhotoGridAdapter.class), "_glide", "get_glide()Lcom/bumptech/glide/RequestManager;"))};
   }

   public PhotoGridAdapter(Context context) {
      super();
      Intrinsics.checkParameterIsNotNull(context, "context");
      this.context = context;
      this.photos = new ArrayList<>();
      this.glideLazy = LazyKt.lazy(new Function0<RequestManager>() {
         @Override
         public RequestManager invoke() {
            return this.createGlide();
         }

         public final RequestManager createGlide() {
            return Glide.with(PhotoGridAdapter.this.getContext());
         }
      });
      this.details = new LinkedHashMap<>();
   }

   private final RequestManager getGlide() {
      return (RequestManager)this.glideLazy.getValue();
   }

   public PhotoGridAdapter.PhotoViewHolder createHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkParameterIsNotNull(parent, "parent");
      // attachToRoot is false because RecyclerView attaches the row itself.
      View view = LayoutInflater.from(this.context).inflate(R.layout.__picker_photo_grid_item_normal, parent, false);
      Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(cont…em_normal, parent, false)");
      return new PhotoGridAdapter.PhotoViewHolder(view);
   }

   public final boolean getSelectMode() {
      return this.selectMode;
   }

   public final void setSelectMode(boolean selectMode) {
      this.selectMode = selectMode;
   }

   public final Context getContext() {
      return this.context;
   }

   @Override
   public int getItemCount() {
      return this.photos.size();
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return this.createHolder(parent, viewType);
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // The cast holds because onCreateViewHolder only ever returns a PhotoViewHolder.
      this.onBindViewHolder((PhotoGridAdapter.PhotoViewHolder)holder, position);
   }

   public void onBindViewHolder(PhotoGridAdapter.PhotoViewHolder holder, int position) {
      Intrinsics.checkParameterIsNotNull(holder, "holder");
      // RecyclerView's position indexes straight into photos.
      holder.bind(this.photos.get(position), position);
   }

   public final PhotoGridAdapter.OnPhotoActionListener getListener() {
      return this.listener;
   }

   public final void setListener(PhotoGridAdapter.OnPhotoActionListener listener) {
      this.listener = listener;
   }

   @Override
   public void post(Function0<Unit> block) {
      Intrinsics.checkParameterIsNotNull(block, "block");
      // This method and execute both forward to the MainThreadRunner defaults, with this adapter
      // as the runner.
      MainThreadRunner.TaskRunnerDefaults.post(this, block);
   }

   @Override
   public void execute(Function0<Unit> block) {
      Intrinsics.checkParameterIsNotNull(block, "block");
      MainThreadRunner.TaskRunnerDefaults.execute(this, block);
   }

   public final void setPhotos(List<PhotoGridFragment.UiPhoto> newPhotos) {
      Intrinsics.checkParameterIsNotNull(newPhotos, "datas");
      // List equality compares element by element through UiPhoto.equals, so an equal list leaves
      // photos untouched; otherwise the same list instance is refilled. No RecyclerView notify
      // call is made here.
      if(!Intrinsics.areEqual(newPhotos, this.photos)) {
         this.photos.clear();
         this.photos.addAll(newPhotos);
      }

   }

   public final class PhotoViewHolder extends RecyclerView.ViewHolder implements LayoutContainer {
      private HashMap viewCache;
      /**
       * The inflated row view; findItemView searches under it.
       */
      private final View containerView;
      /** The path of the photo this row was last bound to. */
      private String boundPath;

      public final void bind(final PhotoGridFragment.UiPhoto data, final int position) {
         Intrinsics.checkParameterIsNotNull(data, "data");
         // Stored before anything else, so a load still pending from this holder's previous bind
         // sees the new path and skips drawing.
         this.boundPath = data.getPath();
         TextView imageSize = (TextView)this.findItemView(R.id.imageSize);
         Intrinsics.checkExpressionValueIsNotNull(imageSize, "imageSize");
         // Size and resolution are hidden at the start of each bind, so a recycled row does not
         // keep showing the previous photo's values while this photo's details are missing.
         imageSize.setVisibility(View.GONE);
         TextView imageResolution = (TextView)this.findItemView(R.id.imageResolution);
         Intrinsics.checkExpressionValueIsNotNull(imageResolution, "imageResolution");
         imageResolution.setVisibility(View.GONE);
         // The select marker appears only in select mode, and its selected state comes from the
         // row's UiPhoto.
         if(PhotoGridAdapter.this.getSelectMode()) {
            AppCompatImageView imageSelect = (AppCompatImageView)this.findItemView(R.id.imageSelect);
            Intrinsics.checkExpressionValueIsNotNull(imageSelect, "imageSelect");
            imageSelect.setVisibility(View.VISIBLE);
            imageSelect.setSelected(data.isSelected());
         } else {
            AppCompatImageView imageSelect = (AppCompatImageView)this.findItemView(R.id.imageSelect);
            Intrinsics.checkExpressionValueIsNotNull(imageSelect, "imageSelect");
            imageSelect.setVisibility(View.GONE);
         }

         ImageView imageItem = (ImageView)this.findItemView(R.id.imageItem);
         // The listeners capture this bind's data and position and are replaced on every bind, so
         // a recycled row reports the photo it now shows.
         imageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               PhotoGridAdapter.OnPhotoActionListener actionListener = PhotoGridAdapter.this.getListener();
               if(actionListener != null) {
                  actionListener.onPhotoClick(data, position);
               }

            }
         });
         imageItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View view) {
               PhotoGridAdapter.OnPhotoActionListener actionListener = PhotoGridAdapter.this.getListener();
               if(actionListener != null) {
                  actionListener.onPhotoLongClick(data, position);
               }

               // Returning true consumes the long press, so the click listener does not also fire
               // for it.
               return true;
            }
         });
         RequestManager glide = PhotoGridAdapter.this.getGlide();
         File file = new File(data.getPath());
         glide.load(file).into(imageItem);

         // Show the cached detail, otherwise load it and show and cache it on the main thread
         PhotoDetail cachedDetail = PhotoGridAdapter.this.details.get(data.getPath());
         // A cache hit draws the details at once and returns, so no load is started.
         if(cachedDetail != null) {
            PhotoInfoFormatter formatter = PhotoInfoFormatter.INSTANCE;
            TextView sizeView = (TextView)this.findItemView(R.id.imageSize);
            Intrinsics.checkExpressionValueIsNotNull(sizeView, "imageSize");
            TextView resolutionView = (TextView)this.findItemView(R.id.imageResolution);
            Intrinsics.checkExpressionValueIsNotNull(resolutionView, "imageResolution");
            TextView dateView = (TextView)this.findItemView(R.id.imageDate);
            Intrinsics.checkExpressionValueIsNotNull(dateView, "imageDate");
            formatter.bindCompactDetails(sizeView, resolutionView, dateView, cachedDetail);
            return;
         }

         // A miss starts a load; the path is read once, so the drawing check and the cache key use
         // the same value.
         PhotoGridAdapter.this.execute(new Function0<Unit>() {
            @Override
            public Unit invoke() {
               final String path = data.getPath();
               final PhotoDetail detail = PhotoInfoFormatter.INSTANCE.loadPhotoInfo(path);
               // Drawing and caching happen inside this block, only after loadPhotoInfo has
               // returned.
               PhotoGridAdapter.this.post(new Function0<Unit>() {
                  @Override
                  public Unit invoke() {
                     // A row rebound to another photo meanwhile keeps showing that photo's details.
                     if (path.equals(PhotoViewHolder.this.boundPath)) {
                        PhotoInfoFormatter formatter = PhotoInfoFormatter.INSTANCE;
                        TextView sizeView = (TextView)PhotoViewHolder.this.findItemView(R.id.imageSize);
                        Intrinsics.checkExpressionValueIsNotNull(sizeView, "imageSize");
                        TextView resolutionView = (TextView)PhotoViewHolder.this.findItemView(R.id.imageResolution);
                        Intrinsics.checkExpressionValueIsNotNull(resolutionView, "imageResolution");
                        TextView dateView = (TextView)PhotoViewHolder.this.findItemView(R.id.imageDate);
                        Intrinsics.checkExpressionValueIsNotNull(dateView, "imageDate");
                        formatter.bindCompactDetails(sizeView, resolutionView, dateView, detail);
                     }
                     // The entry is cached once loaded. A rebind of the same path before this
                     // point starts another load.
                     PhotoGridAdapter.this.details.put(path, detail);
                     return Unit.INSTANCE;
                  }
               });
               return Unit.INSTANCE;
            }
         });
      }

      /**
       * Looks views up under the row and caches them by boxed id; a null container returns null
       * without caching, and a null entry is looked up again on the next call.
       */
      public View findItemView(int id) {
         if(this.viewCache == null) {
            this.viewCache = new HashMap();
         }

         View view = (View)this.viewCache.get(Integer.valueOf(id));
         if(view == null) {
            View root = this.getContainerView();
            if(root == null) {
               return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
         }

         return view;
      }

      @Override
      public View getContainerView() {
         return this.containerView;
      }

      /**
       * Throws on a null view before the holder can be used.
       */
      public PhotoViewHolder(View containerView) {
         super(containerView);
         Intrinsics.checkParameterIsNotNull(containerView, "containerView");
         this.containerView = containerView;
      }
   }

   /**
    * Receives the row's UiPhoto and the position captured at that row's last bind.
    */
   public interface OnPhotoActionListener {
      void onPhotoClick(PhotoGridFragment.UiPhoto photo, int position);

      void onPhotoLongClick(PhotoGridFragment.UiPhoto photo, int position);
   }
}
