/*
 * Gives any ContextProvider UI helpers for dp conversion, dimension lookup and short toasts, each
 * resolved through getContext() at the moment of the call. The default methods forward to static
 * DefaultImpls bodies that take the receiver explicitly.
 */
package com.miretix.android.tools;

import android.content.res.Resources;
import android.widget.Toast;

import com.miretix.android.host.ContextProvider;

public interface UiContext extends ContextProvider {

    default int dpToPx(int dp) { return DefaultImpls.dpToPx(this, dp); }

    default void showToast(String msg) { DefaultImpls.showToast(this, msg); }

    default int dimensionPixelSize(int resId) { return DefaultImpls.dimensionPixelSize(this, resId); }

    default void showToastResource(int resId) { DefaultImpls.showToastResource(this, resId); }

    final class DefaultImpls {
        public static int dpToPx(UiContext uiContext, int dp) {
            Resources resources = uiContext.getContext().getResources();
            // The product is truncated, not rounded. For example, 10 dp at density 2.75 gives
            // 27.5, which becomes 27 px.
            return (int) (dp * resources.getDisplayMetrics().density);
        }

        public static void showToast(UiContext uiContext, String msg) {
            Toast.makeText(uiContext.getContext(), msg, Toast.LENGTH_SHORT).show();
        }

        public static int dimensionPixelSize(UiContext uiContext, int resId) {
            // getDimensionPixelSize converts the resource to whole pixels for the current display.
            return uiContext.getContext().getResources().getDimensionPixelSize(resId);
        }

        public static void showToastResource(UiContext uiContext, int resId) {
            Toast.makeText(uiContext.getContext(), resId, Toast.LENGTH_SHORT).show();
        }
    }

}
