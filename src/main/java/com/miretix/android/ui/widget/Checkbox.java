/*
 * A tappable image that flips a checked flag, swaps between a checked and an unchecked drawable,
 * and then tells an optional listener the new state. The flag starts false, but the image stays as
 * the layout defines it until setCheck is first called. It keeps its own lookup map, so child
 * views are cached here, not in the base class.
 */
package com.miretix.android.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.miretix.shrinkes.R;

import java.util.HashMap;

public final class Checkbox extends BaseFrameLayout {
    private boolean checked;
    private Function2<? super Checkbox, ? super Boolean, Unit> checkChangeListener;
    private HashMap viewCache;

    public final boolean isChecked() {
        return this.checked;
    }

    /**
     * Updates flag and image without calling the listener; only a tap notifies.
     */
    public final void setCheck(boolean value) {
        this.checked = value;
        if (this.checked) {
            ((AppCompatImageView) findViewCached(R.id.image))
                .setImageResource(R.drawable.lib_setting_checked);
        } else {
            ((AppCompatImageView) findViewCached(R.id.image))
                .setImageResource(R.drawable.lib_setting_uncheck);
        }
    }

    public Checkbox(Context context) {
        // Mask 6 is 2 and 4 together: 6&2 = 2 drops attrs to null, and 6&4 = 4 sets the style to
        // 0.
        this(context, null, 0, 6, null);
    }

    public Checkbox(Context context, AttributeSet attrs) {
        // Mask 4 keeps the given attrs but sets the style to 0.
        this(context, attrs, 0, 4, null);
    }

    public Checkbox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(R.layout.lib_layout_checkbox, context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The state is set before the listener runs, so isChecked already equals the value
                // it receives.
                boolean checked = !Checkbox.this.isChecked();
                Checkbox.this.setCheck(checked);
                Function2 listener = Checkbox.this.checkChangeListener;
                // With no listener set, a tap only toggles.
                if (listener != null) {
                    listener.invoke(Checkbox.this, Boolean.valueOf(checked));
                }
            }
        });
    }

    // Bits 2 and 4 of the mask select the default attrs and style.
    public Checkbox(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final void setCheckChangeListener(Function2<? super Checkbox, ? super Boolean, Unit> listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        // Replaces any earlier listener; only one is held.
        this.checkChangeListener = listener;
    }

    @Override
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // Keys are boxed Integer ids.
        View view = (View)this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

}
