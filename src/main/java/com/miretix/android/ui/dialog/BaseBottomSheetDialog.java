/*
 * Passes the context straight to BottomSheetDialog and adds nothing, so the app's bottom sheets
 * share one common type to pass around.
 */
package com.miretix.android.ui.dialog;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;

/**
 * Base of the library's bottom sheets: a design-library BottomSheetDialog.
 */
public class BaseBottomSheetDialog extends BottomSheetDialog {

    public BaseBottomSheetDialog(Context context) {
        super(context);
    }
}
