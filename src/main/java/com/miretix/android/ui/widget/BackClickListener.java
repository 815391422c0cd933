/*
 * Wraps a one-argument function as a view click listener, passing the clicked view.
 */
package com.miretix.android.ui.widget;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

final class BackClickListener implements View.OnClickListener {
    private final Function1 listener;

    @Override
    public final void onClick(View view) {
        // The check throws if the function returns null.
        Intrinsics.checkExpressionValueIsNotNull(listener.invoke(view), "invoke(...)");
    }

    BackClickListener(Function1 callback) {
        listener = callback;
    }
}
