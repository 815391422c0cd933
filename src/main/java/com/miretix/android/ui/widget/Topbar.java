/*
 * A title bar layout with a title text and a back button, set up from the tb_title, tb_titleShown
 * and tb_hasBack attributes. By default the back button calls onBackPressed on the hosting
 * Activity. setBackListener replaces that action, and setTitle changes the text after
 * construction. Child views are found through this class's own lookup map.
 */
package com.miretix.android.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.miretix.shrinkes.R;

import java.util.HashMap;

public final class Topbar extends BaseFrameLayout {
    private HashMap viewCache;

    public Topbar(Context context) {
        // Mask 6 nulls the attrs (6&2 = 2) and zeroes the style (6&4 = 4).
        this(context, null, 0, 6, null);
    }

    public Topbar(Context context, AttributeSet attrs) {
        // Mask 4 keeps attrs and zeroes the style.
        this(context, attrs, 0, 4, null);
    }

    public Topbar(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(R.layout.lib_layout_topbar, context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Topbar, defStyleAttr, 0);
        // A missing title gives null, which TextView shows as empty text.
        String title = a.getString(R.styleable.Topbar_tb_title);
        TextView titleText = (TextView) findViewCached(R.id.titleText);
        Intrinsics.checkExpressionValueIsNotNull(titleText, "titleText");
        titleText.setText(title);
        // Both flags default to true, so a bar with no attributes shows its title and a back
        // button.
        boolean titleShown = a.getBoolean(R.styleable.Topbar_tb_titleShown, true);
        titleText.setVisibility(titleShown ? View.VISIBLE : View.GONE);
        boolean hasBack = a.getBoolean(R.styleable.Topbar_tb_hasBack, true);
        AppCompatImageView btnBack = (AppCompatImageView) findViewCached(R.id.btnBack);
        Intrinsics.checkExpressionValueIsNotNull(btnBack, "btnBack");
        btnBack.setVisibility(hasBack ? View.VISIBLE : View.GONE);
        // With hasBack false no default action is set, though setBackListener can still attach one
        // to the hidden button.
        if (hasBack) {
            btnBack.setOnClickListener(new OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // If the context is not an Activity, the tap does nothing.
                        if (context instanceof Activity) {
                            ((Activity)context).onBackPressed();
                        }
                    }
                });
        }
        // Recycled only after the last attribute is read.
        a.recycle();
    }

    // Bits 2 and 4 of the mask select the default attrs and style.
    public Topbar(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final void setBackListener(Function1<? super View, Unit> listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        ((AppCompatImageView) findViewCached(R.id.btnBack))
            .setOnClickListener(new BackClickListener(listener));
    }

    /**
     * Takes a string resource id.
     */
    public final void setTitle(int resId) {
        ((TextView) findViewCached(R.id.titleText))
            .setText(resId);
    }

    public final void setTitle(String text) {
        Intrinsics.checkParameterIsNotNull(text, "text");
        TextView titleText = (TextView) findViewCached(R.id.titleText);
        Intrinsics.checkExpressionValueIsNotNull(titleText, "titleText");
        titleText.setText(text);
    }

    @Override
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // Keys are boxed Integer ids; a missing view is searched for again on each call.
        View view = (View)this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

}
