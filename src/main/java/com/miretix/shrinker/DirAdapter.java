/*
 * Shows a list of DirInfo entries in a RecyclerView, with one inflated layout_dir_item row per
 * entry. The adapter keeps its own list, which setDirs fills; getItemCount and onBindViewHolder
 * read it, and createHolder builds a DirViewHolder whose bind fills the name, path and formatted
 * size views. A click on a row passes that row's DirInfo to whichever OnDirClickListener is set
 * when the click happens. DirInfo is a plain value type whose equals and hashCode cover all four
 * fields, and setDirs relies on that equality to tell whether the incoming list differs.
 */
package com.miretix.shrinker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.miretix.shrinkes.R;

import kotlinx.android.extensions.LayoutContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class DirAdapter extends RecyclerView.Adapter {
   private final Context context;
   /**
    * The adapter owns this list and setDirs changes it in place rather than replacing it, which
    * lets the field stay final.
    */
   private final List<com.miretix.shrinker.DirAdapter.DirInfo> dirs;
   /**
    * May be null, in which case row clicks do nothing.
    */
   private com.miretix.shrinker.DirAdapter.OnDirClickListener listener;

   @Override
   public int getItemCount() {
      return this.dirs.size();
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // The cast holds because createHolder is where holders are made here, and it always returns
      // a DirViewHolder.
      this.bindItem((com.miretix.shrinker.DirAdapter.DirViewHolder)holder, position);
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return this.createHolder(parent, viewType);
   }

   public final void setListener(OnDirClickListener listener) {
      this.listener = listener;
   }

   public final OnDirClickListener getListener() {
      return this.listener;
   }

   public final void setDirs(List<com.miretix.shrinker.DirAdapter.DirInfo> datas) {
      Intrinsics.checkParameterIsNotNull(datas, "datas");
      // Lists compare element by element through DirInfo.equals, so an identical list skips the
      // copy. That includes this.dirs itself, which would otherwise be cleared before addAll read
      // it, leaving it empty. No notify call is made here, so rows on screen change only once the
      // adapter is notified elsewhere.
      if (!Intrinsics.areEqual(datas, this.dirs)) {
         this.dirs.clear();
         this.dirs.addAll(datas);
      }

   }

   public void bindItem(com.miretix.shrinker.DirAdapter.DirViewHolder holder, int position) {
      Intrinsics.checkParameterIsNotNull(holder, "holder");
      holder.bind(this.dirs.get(position));
   }

   public com.miretix.shrinker.DirAdapter.DirViewHolder createHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkParameterIsNotNull(parent, "parent");
      // attachToRoot is false because RecyclerView adds the row to the parent itself; parent is
      // passed only so the row gets layout params from it.
      View view = LayoutInflater.from(this.context).inflate(R.layout.layout_dir_item, parent, false);
      Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(cont…_dir_item, parent, false)");
      return new com.miretix.shrinker.DirAdapter.DirViewHolder(view);
   }

   public final Context getContext() {
      return this.context;
   }

   public DirAdapter(Context context) {
      super();
      Intrinsics.checkParameterIsNotNull(context, "context");
      this.context = context;
      this.dirs = new ArrayList<>();
   }

   public interface OnDirClickListener {
      void onDirClick(com.miretix.shrinker.DirAdapter.DirInfo dir);
   }

   public final class DirViewHolder extends RecyclerView.ViewHolder implements LayoutContainer {
      /**
       * Created lazily by findCachedView; it maps a view id to the view found under containerView.
       */
      private HashMap viewCache;
      private final View containerView;

      public void bind(final com.miretix.shrinker.DirAdapter.DirInfo data) {
         Intrinsics.checkParameterIsNotNull(data, "data");
         TextView textView = (TextView)this.findCachedView(com.miretix.shrinker.R.id.textName);
         Intrinsics.checkExpressionValueIsNotNull(textView, "textName");
         textView.setText(data.getName());
         // Both branches set visibility because holders are reused. A row that hid the path for an
         // empty entry must show it again for the next entry that has one.
         if (data.getPath().length() == 0) {
            textView = (TextView)this.findCachedView(com.miretix.shrinker.R.id.textPath);
            Intrinsics.checkExpressionValueIsNotNull(textView, "textPath");
            textView.setVisibility(View.GONE);
         } else {
            textView = (TextView)this.findCachedView(com.miretix.shrinker.R.id.textPath);
            Intrinsics.checkExpressionValueIsNotNull(textView, "textPath");
            textView.setVisibility(View.VISIBLE);
            textView.setText(data.getPath());
         }

         textView = (TextView)this.findCachedView(com.miretix.shrinker.R.id.textCount);
         Intrinsics.checkExpressionValueIsNotNull(textView, "textCount");
         // The size is passed as the single format argument of the __picker_image_count string.
         textView.setText(DirAdapter.this.getContext().getString(R.string.__picker_image_count, new Object[]{data.getSize()}));
         ((FrameLayout)this.findCachedView(com.miretix.shrinker.R.id.itemLayout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               // The listener is read when the click happens, not at bind time, so setting or
               // clearing it later also affects rows already on screen.
               OnDirClickListener listener = DirAdapter.this.getListener();
               if (listener != null) {
                  listener.onDirClick(data);
               }

            }
         });
      }

      // Looks views up once and keeps them by id.
      public View findCachedView(int id) {
         if (this.viewCache == null) {
            this.viewCache = new HashMap();
         }

         // A lookup that found nothing stores null, so the same id is searched again on the next
         // call. A null container returns null without touching the cache.
         View cached = (View)this.viewCache.get(id);
         if (cached == null) {
            View container = this.getContainerView();
            if (container == null) {
               return null;
            }

            View found = container.findViewById(id);
            this.viewCache.put(id, found);
            return found;
         } else {
            return cached;
         }
      }

      @Override
      public View getContainerView() {
         return this.containerView;
      }

      public DirViewHolder(View containerView) {
         super(containerView);
         Intrinsics.checkParameterIsNotNull(containerView, "containerView");
         this.containerView = containerView;
      }
   }

   public static final class DirInfo {
      private final String name;
      private final String path;
      private final int size;
      private final String dirId;

      public final String getName() {
         return this.name;
      }

      public final String getPath() {
         return this.path;
      }

      public final int getSize() {
         return this.size;
      }

      public final String getDirId() {
         return this.dirId;
      }

      public DirInfo(String name, String path, int size, String dirId) {
         Intrinsics.checkParameterIsNotNull(name, "name");
         Intrinsics.checkParameterIsNotNull(path, "path");
         Intrinsics.checkParameterIsNotNull(dirId, "dirId");
         this.name = name;
         this.path = path;
         this.size = size;
         this.dirId = dirId;
      }

      @Override
      public String toString() {
         return "DirInfo(name=" + this.name + ", path=" + this.path + ", size=" + this.size + ", dirId=" + this.dirId + ")";
      }

      @Override
      public int hashCode() {
         // Combines the fields as ((h(name)*31 + h(path))*31 + size)*31 + h(dirId), with null
         // counting as 0, so DirInfo values that are equal always hash equally.
         String value = this.name;
         int result = (value != null ? value.hashCode() : 0) * 31;
         value = this.path;
         int combined = ((result + (value != null ? value.hashCode() : 0)) * 31 + this.size) * 31;
         value = this.dirId;
         return combined + (value != null ? value.hashCode() : 0);
      }

      @Override
      public boolean equals(Object other) {
         // Equal when it is the same object, or another DirInfo whose name, path, size and dirId
         // all match.
         if (this != other) {
            if (other instanceof com.miretix.shrinker.DirAdapter.DirInfo) {
               com.miretix.shrinker.DirAdapter.DirInfo info = (com.miretix.shrinker.DirAdapter.DirInfo)other;
               if (Intrinsics.areEqual((Object)this.name, (Object)info.name) && Intrinsics.areEqual((Object)this.path, (Object)info.path) && this.size == info.size && Intrinsics.areEqual((Object)this.dirId, (Object)info.dirId)) {
                  return true;
               }
            }

            return false;
         } else {
            return true;
         }
      }
   }
}
