/*
 * A modal loading dialog that shows a fixed layout, cannot be dismissed by the user, and is sized
 * to its content and centred on screen.
 */
package com.miretix.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.miretix.shrinkes.R;

public final class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        // Mask 2 selects the default theme, so the 0 theme is ignored and lib_LoadingDialog is
        // used.
        this(context, 0, 2, null);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        Intrinsics.checkParameterIsNotNull(context, "context");
        // The back key and taps outside do not close it, so the caller must dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.lib_dialog_loading);
    }

    // Bit 2 of the mask selects the default loading theme.
    public LoadingDialog(Context context, int theme, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? R.style.lib_LoadingDialog : theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The dialog may have no window, in which case sizing is skipped.
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
    }
}
