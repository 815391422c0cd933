/*
 * Resolves a colour resource through ContextCompat and sets the result as the activity window's
 * status bar colour; the private constructor keeps the class static-only.
 */
package com.miretix.android.tools;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

/**
 * Colours the status bar of a screen.
 */
public final class StatusBarHelper {

    private StatusBarHelper() {
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
