/*
 * Declares a one-method contract for any object that can hand back an Android View.
 */
package app.ui.view;

import android.view.View;

public interface ViewProvider {
    public View getView();
}
