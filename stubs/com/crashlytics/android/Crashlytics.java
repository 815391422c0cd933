package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for Crashlytics (not served to this build): only the two calls CrashLogger makes.
 * Nothing is sent anywhere; messages and exceptions go to android.util.Log.
 */
public final class Crashlytics {
    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException", throwable);
    }

    public static void log(int priority, String tag, String msg) {
        // The logcat tag is fixed to Crashlytics; the library logs under the given tag.
        Log.println(priority, TAG, tag + ": " + msg);
    }
}
