package com.miretix.android.tools;

import android.content.res.Resources;
import android.widget.Toast;

import com.miretix.android.host.ContextProvider;

public interface UiContext extends ContextProvider {

    final class DefaultImpls {
        /**
         * Truncates toward zero: 10 dp at density 2.75 gives 27.5, returned as 27.
         */
        public static int dpToPx(UiContext $this, int dp) {
            Resources resources = $this.basicContext().getResources();
            return (int) (dp * resources.getDisplayMetrics().density);
        }

        public static void showToast(UiContext $this, String msg) {
            Toast.makeText($this.basicContext(), msg, Toast.LENGTH_SHORT).show();
        }

        /**
         * Rounds to whole pixels, keeping a non-zero size at least 1.
         */
        public static int dimensionPixelSize(UiContext $this, int resId) {
            return $this.basicContext().getResources().getDimensionPixelSize(resId);
        }

        public static void showToastResource(UiContext $this, int resId) {
            Toast.makeText($this.basicContext(), resId, Toast.LENGTH_SHORT).show();
        }
    }

}
