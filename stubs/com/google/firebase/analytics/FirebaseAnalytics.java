package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Firebase Analytics (not served to this build): only what Analytics calls.
 * Events are sent nowhere; each one is logged to android.util.Log and kept in memory, in the
 * order logged, so a test can read them back with getLoggedEvents().
 */
public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private final List<Pair<String, Bundle>> loggedEvents = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "logEvent " + name + " " + params);
        synchronized (loggedEvents) {
            // Any name is kept, including names Firebase Analytics would reject as invalid, such
            // as over-long or reserved ones.
            loggedEvents.add(Pair.create(name, params));
        }
    }

    /** The events logged so far (name, params), oldest first. For tests. */
    public List<Pair<String, Bundle>> getLoggedEvents() {
        synchronized (loggedEvents) {
            return Collections.unmodifiableList(new ArrayList<>(loggedEvents));
        }
    }
}
