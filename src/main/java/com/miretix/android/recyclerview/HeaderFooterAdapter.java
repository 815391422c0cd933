/*
 * Wraps a RecyclerView adapter and shows header views before its items and footer views after
 * them. With h headers and d wrapped items, headers sit at positions 0..h-1, wrapped items at
 * h..h+d-1, and footers follow. getItemViewType maps each band into its own integer range, and
 * onCreateViewHolder reverses that mapping. Header and footer views are put into plain holders and
 * never bound. Wrapped items are created and bound by the wrapped adapter with their types and
 * positions shifted back. Changes to the wrapped adapter are relayed with positions shifted by the
 * header count.
 */
package com.miretix.android.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * header footer adapter
 */
public final class HeaderFooterAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final HeaderFooterAdapter.Companion Companion = new HeaderFooterAdapter.Companion();

    @Override
    public int getItemCount() {
        // For example, 1 header, 3 items and 2 footers give 6.
        return this.getHeaderCount() + this.getFooterCount() + this.wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        int dataCount = this.wrappedAdapter.getItemCount();
        int headerCount = this.getHeaderCount();
        if(position < headerCount) {
            // Header type is Integer.MIN_VALUE + position. For example, position 2 gives MIN_VALUE
            // + 2.
            return Integer.MIN_VALUE + position;
        } else if(headerCount <= position && position < headerCount + dataCount) {
            int dataViewType = this.wrappedAdapter.getItemViewType(position - headerCount);
            // 1073741823 is Integer.MAX_VALUE / 2. A wrapped type must be below it so that adding
            // the offset cannot overflow. For example, type 0 maps to 1073741823.
            if(dataViewType >= 1073741823) {
                throw new IllegalArgumentException("your adapter's return value of getViewTypeCount() must < Integer.MAX_VALUE / 2");
            } else {
                return 1073741823 + dataViewType;
            }
        } else {
            // Footer type is -2147483647 plus the footer index. For example, with h=1 and d=3,
            // position 4 is footer 0 and gets type -2147483647.
            return -2147483647 + position - headerCount - dataCount;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        RecyclerView.ViewHolder holder;
        // The header test comes first. A type below MIN_VALUE + h is a header, and its index is
        // viewType - MIN_VALUE.
        if(viewType < Integer.MIN_VALUE + this.getHeaderCount()) {
            holder = new HeaderFooterAdapter.HeaderViewHolder(this.headers.get(viewType - Integer.MIN_VALUE));
        } else {
            // Types from -2147483647 up to below MAX_VALUE / 2 are footers. The index is recovered
            // by adding 2147483647.
            if(-2147483647 <= viewType && 1073741823 > viewType) {
                holder = new HeaderFooterAdapter.HeaderViewHolder(this.footers.get(viewType - -2147483647));
            } else {
                // Every other type came from the wrapped adapter. Subtracting the offset restores
                // the type it originally returned.
                holder = this.wrappedAdapter.onCreateViewHolder(parent, viewType - 1073741823);
                Intrinsics.checkExpressionValueIsNotNull(holder, "dataAdapter.onCreateView\u2026 - Integer.MAX_VALUE / 2)");
            }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        int headerCount = this.getHeaderCount();
        // Only wrapped positions are bound, shifted back by h. Header and footer views are shown
        // as they were added.
        if(position >= headerCount && position < headerCount + this.wrappedAdapter.getItemCount()) {
            ((RecyclerView.Adapter) this.wrappedAdapter).onBindViewHolder(holder, position - headerCount);
        }

    }

    public final void addHeader(View header) {
        Intrinsics.checkParameterIsNotNull(header, "header");
        this.headers.add(header);
        // Full refresh, because a new header shifts the position of every row after it.
        this.notifyDataSetChanged();
    }

    public final int getHeaderCount() {
        return this.headers.size();
    }

    public final int getFooterCount() {
        return this.footers.size();
    }

    public final boolean hasHeaders() {
        return this.getHeaderCount() > 0;
    }

    public final boolean hasFooters() {
        return this.getFooterCount() > 0;
    }

    public final void clearHeaders() {
        this.headers.clear();
        this.notifyDataSetChanged();
    }

    public HeaderFooterAdapter(RecyclerView.Adapter<VH> dataAdapter) {
        Intrinsics.checkParameterIsNotNull(dataAdapter, "dataAdapter");
        this.wrappedAdapter = dataAdapter;
        // Every change of the wrapped adapter is relayed: whole-set changes as a full refresh, item
        // changes at their positions shifted past the headers.
        this.wrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                HeaderFooterAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Shifted by the current header count. For example, with 2 headers a wrapped
                // change at 0 is reported at 2.
                HeaderFooterAdapter.this.notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                HeaderFooterAdapter.this.notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                HeaderFooterAdapter.this.notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Relayed as a single notifyItemMoved between the two shifted positions.
                HeaderFooterAdapter.this.notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
            }
        });
        // Assigned after the observer is registered. The observer reads the headers only when
        // notified, which is after this point.
        this.headers = new ArrayList<>();
        this.footers = new ArrayList<>();
    }

    private final RecyclerView.Adapter<VH> wrappedAdapter;
    /**
     * The view for header i is kept at index i and looked up by the index decoded from the view
     * type.
     */
    private final List<View> headers;
    private final List<View> footers;

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Plain holder used for both headers and footers. It has no binding logic.
     */
    private static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        }
    }
}
