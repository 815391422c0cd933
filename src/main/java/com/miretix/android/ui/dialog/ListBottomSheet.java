/*
 * Shows a list of strings as rows of a vertical RecyclerView inside a bottom sheet dialog, and
 * reports a tapped row to the caller. The constructor builds the adapter and list view and makes
 * them the dialog's content. For each row the adapter inflates a row layout and hands it to a
 * holder. The holder sets the row text and a click handler that passes the sheet, the row position
 * and the row string to the listener given at construction.
 */
package com.miretix.android.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import com.miretix.shrinkes.R;

import java.util.List;

public final class ListBottomSheet extends BaseBottomSheetDialog {

    private final Function3<BaseBottomSheetDialog, Integer, String, Unit> itemClickListener;

    private final ItemAdapter adapter;

    public ListBottomSheet(Context context, List<String> data,
                    Function3<? super BaseBottomSheetDialog, ? super Integer, ? super String, Unit> listener) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(data, "data");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        // The cast drops the wildcards so the holder can invoke the listener with exactly this
        // sheet, an Integer position and the row string.
        itemClickListener = (Function3<BaseBottomSheetDialog, Integer, String, Unit>) listener;
        // The adapter keeps the caller's list itself, not a copy.
        adapter = new ItemAdapter(context, data);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        recyclerView.setBackgroundColor(Color.WHITE);
        // Full width with wrap-content height, so the sheet is as tall as its rows.
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(recyclerView);
    }

    public final class ItemHolder extends RecyclerView.ViewHolder {

        public ItemHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
        }

        public final void bind(final String data, final int position) {
            Intrinsics.checkParameterIsNotNull(data, "data");
            View textView = itemView.findViewById(R.id.text);
            Intrinsics.checkExpressionValueIsNotNull(textView, "itemView.findViewById<TextView>(R.id.text)");
            ((TextView) textView).setText(data);
            // The handler is replaced on every bind, so a recycled holder reports the position and
            // string of the row it now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // Passes the sheet itself so the listener can act on the dialog that was
                    // tapped.
                    itemClickListener.invoke(ListBottomSheet.this, position, data);
                }
            });
        }
    }

    public final class ItemAdapter extends RecyclerView.Adapter<ItemHolder> {

        private final Context context;
        private final List<String> items;

        public ItemAdapter(Context context, List<String> list) {
            super();
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(list, "list");
            this.context = context;
            this.items = list;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            Intrinsics.checkParameterIsNotNull(holder, "holder");
            // The same position is used to fetch the string and is handed on to the click
            // listener.
            holder.bind(items.get(position), position);
        }

        public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
            Intrinsics.checkParameterIsNotNull(parent, "parent");
            // Passing the parent gives the row its layout params, and false leaves attaching the
            // view to the RecyclerView.
            View view = LayoutInflater.from(context)
                .inflate(R.layout.lib_layout_list_bottom_sheet_item, parent, false);
            Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(cont\u2026                   false)");
            return new ItemHolder(view);
        }
    }

}
