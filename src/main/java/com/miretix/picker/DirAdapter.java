/*
 * Shows a list of directories as RecyclerView rows, each with a name, an image count and a cover
 * image, and reports a tapped row to an optional listener. setDirs fills the adapter's own list,
 * onCreateViewHolder inflates one row layout per holder, and onBindViewHolder passes the entry at
 * that position to DirViewHolder.bind. bind fills the row's views through the holder's per-id view
 * cache and attaches the click handler. The listener is read when a click happens, so it can be
 * set before or after rows are bound.
 */
package com.miretix.picker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.android.extensions.LayoutContainer;

import com.miretix.shrinker.photo.ImageLoaderKt;
import com.miretix.shrinkes.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class DirAdapter extends RecyclerView.Adapter<DirAdapter.DirViewHolder> {


    private final Context context;
    /**
     * Owned by the adapter: setDirs copies entries into this list rather than keeping the caller's
     * list.
     */
    private final List<DirInfo> dirs = new ArrayList();
    /**
     * May stay null; clicks are then ignored.
     */
    private OnDirClickListener listener;

    @Override
    public int getItemCount() {
        return this.dirs.size();
    }

    @Override
    public DirViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies
        // layout parameters.
        View view = LayoutInflater.from(this.context).inflate(R.layout.__picker_item_dir, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(cont…_item_dir, parent, false)");
        return new DirViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DirViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // Positions range over dirs, since getItemCount reports its size.
        holder.bind(this.dirs.get(position));
    }

    public final void setListener(OnDirClickListener listener) {
        this.listener = listener;

    }

    public final OnDirClickListener getListener() {
        return this.listener;
    }

    public DirAdapter(Context context) {
        super();
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
    }

    public final void setDirs(List<DirInfo> newDirs) {
        Intrinsics.checkParameterIsNotNull(newDirs, "datas");
        // Compares element by element with DirInfo.equals, so an equal list leaves the contents
        // untouched. It also covers passing this.dirs itself, which clear would otherwise empty
        // before addAll copied it.
        if (!Intrinsics.areEqual(newDirs, this.dirs)) {
            this.dirs.clear();
            this.dirs.addAll(newDirs);
        }
    }

    public final Context getContext() {
        return this.context;
    }

    public interface OnDirClickListener {

        void onDirClick(DirInfo data);
    }

    /**
     * Immutable entry for one directory row: size is the number shown as the image count, and path
     * is handed to the image loader for the cover.
     */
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
            super();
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
            String field = this.name;
            int result = 31 * (field != null ? field.hashCode() : 0);
            field = this.path;
            result = 31 * (31 * (result + (field != null ? field.hashCode() : 0)) + this.size);
            field = this.dirId;
            return result + (field != null ? field.hashCode() : 0);
        }

        @Override
        public boolean equals(Object other) {
            // The same instance is equal at once; otherwise all four fields must match.
            if (this != other) {
                if (other instanceof DirInfo) {
                    DirInfo info = (DirInfo) other;
                    if (Intrinsics.areEqual(this.name, info.name) && Intrinsics.areEqual(this.path, info.path) && this.size == info.size && Intrinsics.areEqual(this.dirId, info.dirId)) {
                        return true;
                    }
                }

                return false;
            }
            return true;
        }
    }

    public final class DirViewHolder extends RecyclerView.ViewHolder implements LayoutContainer {


        private final View containerView;

        /**
         * Created on first lookup and keyed by view id; lives as long as the holder.
         */
        private HashMap viewCache;

        public final void bind(final DirInfo data) {
            Intrinsics.checkParameterIsNotNull(data, "data");

            final TextView textName = (TextView) findView(R.id.textName);

            Intrinsics.checkExpressionValueIsNotNull(textName, "textName");
            textName.setText(data.getName());
            final TextView textCount = (TextView) findView(R.id.textCount);
            Intrinsics.checkExpressionValueIsNotNull(textCount, "textCount");
            // The string resource is formatted with the entry's size as its argument.
            textCount.setText(getContext().getString(R.string.__picker_image_count, data.getSize()));
            final ImageView imageCover = (ImageView) findView(R.id.imageCover);
            Intrinsics.checkExpressionValueIsNotNull(imageCover, "imageCover");

            ImageLoaderKt.loadImage(imageCover, getContext(), data.getPath(), false);
            final LinearLayout itemLayout = (LinearLayout) findView(R.id.itemLayout);

            // Replaced on every bind and captures this bind's data, so a recycled row reports the
            // entry it currently shows.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // Looked up at click time rather than at bind time, so a listener set later
                    // still receives clicks.
                    OnDirClickListener listener = DirAdapter.this.getListener();
                    if (listener != null) {
                        listener.onDirClick(data);
                    }
                }
            });
        }

        @Override
        public View getContainerView() {
            return containerView;
        }

        public DirViewHolder(View containerView) {
            super(containerView);
            Intrinsics.checkParameterIsNotNull(containerView, "containerView");
            this.containerView = containerView;
        }

        // Looks up a child view by id, caching the result per id.
        public View findView(int id) {
            if (this.viewCache == null) {
                this.viewCache = new HashMap();
            }

            View view = (View) this.viewCache.get(id);
            if (view == null) {
                View container = this.getContainerView();
                // With no container there is nothing to search, so null is returned and nothing is
                // cached.
                if (container == null) {
                    return null;
                }

                // An id not found stores null, and the null check above makes the next call search
                // again.
                view = container.findViewById(id);
                this.viewCache.put(id, view);
            }

            return view;
        }
    }


}
