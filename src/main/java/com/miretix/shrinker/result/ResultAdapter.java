/*
 * Shows the per-photo outcome of a compress or resize run as a list of cards. setItems copies the
 * outcomes into the adapter's own list. getItemViewType turns each outcome's result code into a
 * view type, and createItemViewHolder turns that view type into a completed, skipped or error
 * holder. Each holder's bind fills its text views from one CompressResultData and loads a
 * thumbnail through the shared BaseViewHolder.loadPhoto.
 */
package com.miretix.shrinker.result;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.miretix.picker.grid.PhotoInfoFormatter;
import com.miretix.shrinker.compress.CompressResult;
import com.miretix.shrinker.photo.ImageLoaderKt;
import com.miretix.shrinker.photo.LitAppPrefs;
import com.miretix.shrinker.resize.ResizeResult;
import com.miretix.shrinkes.R;

import java.util.ArrayList;
import java.util.List;

public final class ResultAdapter extends RecyclerView.Adapter {
    /**
     * Companion has no members, so this field only carries its single instance.
     */
    public static final Companion companion = new Companion();
    private final Context context;
    /**
     * The adapter owns this list. setItems copies element references into it, so later structural
     * changes to the caller's list do not reach the adapter.
     */
    private final List<CompressResultData> items = new ArrayList();

    public ResultAdapter(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Counts the copied list, so the count changes only after setItems runs.
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps a result code to a view type. A code of 0 gives 0 (completed). A code of 2 or 201
        // gives 1 (skipped). Any other code, for example 3 or 4, gives 3. createItemViewHolder has
        // no case 3, so its default turns that into an ErrorViewHolder.
        int result = this.items.get(position).getResult();
        if (result == 0) {
            return 0;
        }
        if (!(result == 2 || result == 201)) {
            return 3;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type passed here comes from getItemViewType, so the holder class always matches
        // the item's result code.
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only returns BaseViewHolder subclasses.
        bindItem((BaseViewHolder) holder, position);
    }

    public void bindItem(BaseViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // The holder fills every view it uses on each bind, so a recycled holder does not carry
        // text over from an earlier item.
        holder.bind(this.items.get(position));
    }

    public final void setItems(List<? extends CompressResultData> datas) {
        Intrinsics.checkParameterIsNotNull(datas, "datas");
        // areEqual compares the lists with equals, which for lists means the same elements in the
        // same order. An equal list therefore leaves the current contents untouched.
        if (!Intrinsics.areEqual(this.items, datas)) {
            // Clearing before addAll replaces the contents rather than appending to them.
            this.items.clear();
            this.items.addAll(datas);
        }
    }

    public BaseViewHolder createItemViewHolder(ViewGroup parent, int itemViewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // Only 0 and 1 have their own holders. Every other value, including the 3 from
        // getItemViewType, falls through to the error holder.
        switch (itemViewType) {
            case 0:
                return new CompleteViewHolder(this.context, parent);
            case 1:
                return new SkipViewHolder(this.context, parent);
            default:
                return new ErrorViewHolder(this.context, parent);
        }
    }

    /**
     * Shows the original photo's size, resolution and path, plus a message that depends on the
     * failure code.
     */
    public static final class ErrorViewHolder extends BaseViewHolder {
        private final TextView errorTipsView;
        private final TextView imageResolutionView;
        private final TextView imageSizeView;
        private final TextView originPathView;

        public ErrorViewHolder(Context context, ViewGroup parent) {
            super(context, parent, R.layout.layout_result_detail_error);
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(parent, "parent");
            // These IDs must exist in layout_result_detail_error. The not-null checks in bind
            // throw if any lookup returned null.
            this.imageSizeView = (TextView) this.itemView.findViewById(R.id.imageSize);
            this.imageResolutionView = (TextView) this.itemView.findViewById(R.id.imageResolution);
            this.originPathView = (TextView) this.itemView.findViewById(R.id.originPath);
            this.errorTipsView = (TextView) this.itemView.findViewById(R.id.errorTips);
        }

        @Override
        public void bind(CompressResultData data) {
            Intrinsics.checkParameterIsNotNull(data, "data");
            TextView sizeText = this.imageSizeView;
            // The label string only names the view in the exception message; it does not have to
            // match the field name.
            Intrinsics.checkExpressionValueIsNotNull(sizeText, "_originSize");
            sizeText.setText(PhotoInfoFormatter.INSTANCE.formatFileSize(data.getOriginSize()));
            TextView resolutionText = this.imageResolutionView;
            Intrinsics.checkExpressionValueIsNotNull(resolutionText, "_originResolution");
            resolutionText.setText(PhotoInfoFormatter.INSTANCE.formatResolution(data.getOriginWidth(), data.getOriginHeight()));
            TextView pathText = this.originPathView;
            Intrinsics.checkExpressionValueIsNotNull(pathText, "_originPath");
            pathText.setText(data.getOriginPhoto());
            // The thumbnail comes from the original path, as in SkipViewHolder, while
            // CompleteViewHolder loads the result photo.
            loadPhoto(data.getOriginPhoto());
            int result = data.getResult();
            // Code 3 gives the out-of-memory message, filled with the origin resolution formatted
            // by formatResolution. Code 4 gives the create-failure message, filled with
            // getResultDetail(). Every other code gives the generic unknown-error text.
            String tips = result != 3 ? result != 4 ? getContext().getString(R.string.result_unknown_error) : getContext().getString(R.string.result_create_fail, data.getResultDetail()) : getContext().getString(R.string.result_out_of_memory, PhotoInfoFormatter.INSTANCE.formatResolution(data.getOriginWidth(), data.getOriginHeight()));
            TextView tipsText = this.errorTipsView;
            Intrinsics.checkExpressionValueIsNotNull(tipsText, "_errorTips");
            tipsText.setText(tips);
        }
    }

    /**
     * Shows the same original-photo details as the error card, with a message that explains why
     * the photo was skipped.
     */
    public static final class SkipViewHolder extends BaseViewHolder {
        private final TextView imageResolutionView;
        private final TextView imageSizeView;
        private final TextView originPathView;
        private final TextView skipTipsView;

        public SkipViewHolder(Context context, ViewGroup parent) {
            super(context, parent, R.layout.layout_result_detail_skip);
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(parent, "parent");
            this.imageSizeView = (TextView) this.itemView.findViewById(R.id.imageSize);
            this.imageResolutionView = (TextView) this.itemView.findViewById(R.id.imageResolution);
            this.originPathView = (TextView) this.itemView.findViewById(R.id.originPath);
            this.skipTipsView = (TextView) this.itemView.findViewById(R.id.skipTips);
        }

        @Override
        public void bind(CompressResultData data) {
            Intrinsics.checkParameterIsNotNull(data, "data");
            TextView sizeText = this.imageSizeView;
            Intrinsics.checkExpressionValueIsNotNull(sizeText, "_originSize");
            sizeText.setText(PhotoInfoFormatter.INSTANCE.formatFileSize(data.getOriginSize()));
            TextView resolutionText = this.imageResolutionView;
            Intrinsics.checkExpressionValueIsNotNull(resolutionText, "_originResolution");
            resolutionText.setText(PhotoInfoFormatter.INSTANCE.formatResolution(data.getOriginWidth(), data.getOriginHeight()));
            TextView pathText = this.originPathView;
            Intrinsics.checkExpressionValueIsNotNull(pathText, "_originPath");
            pathText.setText(data.getOriginPhoto());
            loadPhoto(data.getOriginPhoto());
            int result = data.getResult();
            // Code 2 gives the size-limit message with the compress limit from LitAppPrefs if the
            // data is a CompressResult, otherwise the resize limit. Code 201 gives the
            // out-of-resolution message with the result width and height, but only for a
            // ResizeResult. Code 201 on any other type, and any code besides 2 or 201, gives the
            // plain skipped text.
            String tips = result != 2 ? result != 201 ? getContext().getString(R.string.result_skipped) : data instanceof ResizeResult ? getContext().getString(R.string.result_out_resolution, PhotoInfoFormatter.INSTANCE.formatResolution(((ResizeResult) data).getResultWidth(), ((ResizeResult) data).getResultHeight())) : getContext().getString(R.string.result_skipped) : getContext().getString(R.string.result_size_limit, Long.valueOf(data instanceof CompressResult ? LitAppPrefs.INSTANCE.getCompressLimitSize() : LitAppPrefs.INSTANCE.getResizeLimitSize()));
            TextView tipsText = this.skipTipsView;
            Intrinsics.checkExpressionValueIsNotNull(tipsText, "_skipTips");
            tipsText.setText(tips);
        }
    }

    /**
     * Shows the produced photo and path, whether the original was deleted, and a before/after pair
     * in the two size views.
     */
    public static final class CompleteViewHolder extends BaseViewHolder {
        private final TextView originDeleteView;
        private final TextView originSizeView;
        private final TextView resultPathView;
        private final TextView resultSizeView;

        public CompleteViewHolder(Context context, ViewGroup parent) {
            super(context, parent, R.layout.layout_result_detail_complete);
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(parent, "parent");
            this.resultPathView = (TextView) this.itemView.findViewById(R.id.resultPath);
            this.originSizeView = (TextView) this.itemView.findViewById(R.id.originSize);
            this.resultSizeView = (TextView) this.itemView.findViewById(R.id.resultSize);
            this.originDeleteView = (TextView) this.itemView.findViewById(R.id.originDelete);
        }

        @Override
        public void bind(CompressResultData data) {
            Intrinsics.checkParameterIsNotNull(data, "data");
            // The thumbnail and path here come from the result photo, not the original.
            loadPhoto(data.getResultPhoto());
            TextView pathText = this.resultPathView;
            Intrinsics.checkExpressionValueIsNotNull(pathText, "_resultPath");
            pathText.setText(data.getResultPhoto());
            // Both branches set the visibility, so a recycled holder never keeps the delete line
            // from the item it showed before.
            if (data.getNeedOriginDelete()) {
                TextView deleteText = this.originDeleteView;
                Intrinsics.checkExpressionValueIsNotNull(deleteText, "_originDelete");
                deleteText.setVisibility(View.VISIBLE);
                // The delete line appears only when deletion was requested, and getOriginDelete
                // then chooses between the success text and the failure text.
                if (data.getOriginDelete()) {
                    deleteText.setText(getContext().getString(R.string.result_origin_deleted));
                } else {
                    deleteText.setText(getContext().getString(R.string.result_origin_delete_fail));
                }
            } else {
                TextView deleteText = this.originDeleteView;
                Intrinsics.checkExpressionValueIsNotNull(deleteText, "_originDelete");
                deleteText.setVisibility(View.GONE);
            }
            // A CompressResult fills the two size views with byte sizes before and after. The
            // ResizeResult branch below reuses the same two views for resolutions before and
            // after.
            if (data instanceof CompressResult) {
                TextView originSizeText = this.originSizeView;
                Intrinsics.checkExpressionValueIsNotNull(originSizeText, "_originSize");
                originSizeText.setText(PhotoInfoFormatter.INSTANCE.formatFileSize(data.getOriginSize()));
                TextView resultSizeText = this.resultSizeView;
                Intrinsics.checkExpressionValueIsNotNull(resultSizeText, "_resultSize");
                resultSizeText.setText(PhotoInfoFormatter.INSTANCE.formatFileSize(((CompressResult) data).getCompressSize()));
            }
            if (data instanceof ResizeResult) {
                TextView originSizeText = this.originSizeView;
                Intrinsics.checkExpressionValueIsNotNull(originSizeText, "_originSize");
                originSizeText.setText(PhotoInfoFormatter.INSTANCE.formatResolution(data.getOriginWidth(), data.getOriginHeight()));
                TextView resultSizeText = this.resultSizeView;
                Intrinsics.checkExpressionValueIsNotNull(resultSizeText, "_resultSize");
                resultSizeText.setText(PhotoInfoFormatter.INSTANCE.formatResolution(((ResizeResult) data).getResultWidth(), ((ResizeResult) data).getResultHeight()));
            }
        }
    }

    /**
     * Inflates the given layout and keeps the Context so subclasses can resolve strings and load
     * images.
     */
    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        private final Context context;
        /**
         * Java runs field initializers after the super constructor call, so itemView is already
         * inflated here. The lookup returns null if the layout has no imageView, and loadPhoto
         * handles that case.
         */
        private final ImageView photoView = ((ImageView) this.itemView.findViewById(R.id.imageView));

        public abstract void bind(CompressResultData data);

        public BaseViewHolder(Context context, ViewGroup parent, int layoutId) {
            // attachToRoot is false because RecyclerView attaches item views itself. The parent is
            // still passed so the layout params of the root are resolved against it.
            super(LayoutInflater.from(context).inflate(layoutId, parent, false));
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(parent, "parent");
            this.context = context;
        }

        /**
         * Subclasses use this to look up the formatted result strings in their bind methods.
         */
        public final Context getContext() {
            return this.context;
        }

        /**
         * Does nothing when the layout has no imageView. Otherwise it hands the path to the image
         * loader together with the held Context.
         */
        protected final void loadPhoto(String photo) {
            Intrinsics.checkParameterIsNotNull(photo, "photo");
            ImageView imageView = this.photoView;
            if (imageView != null) {
                ImageLoaderKt.loadImage(imageView, this.context, photo, false);
            }
        }
    }

    /**
     * Only the enclosing class can construct this empty holder, which it does once for its static
     * field.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
