/*
 * A frame layout that inflates a given layout into itself and finds child views by id, keeping
 * each result in a map.
 */
package com.miretix.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public class BaseFrameLayout extends FrameLayout {
    private HashMap viewCache;

    public BaseFrameLayout(int layoutId, Context context, AttributeSet attrs,
                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        // With this as root, the layout's views become direct children of the frame.
        View.inflate(context, layoutId, this);
    }

    public View findViewCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        // A null lookup is also stored, but since get returns null it is searched again on every
        // call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
