package com.google.firebase;

import android.app.ActivityThread;
import android.content.Context;

/**
 * Stand-in for Firebase's FirebaseApp (not served to this build): only what Analytics calls.
 * The real library sets its default app up from a provider before Application.onCreate; this
 * stand-in plays that part by wrapping the running process's Application.
 */
public final class FirebaseApp {
    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /** The default app, or null while the process has no Application yet. */
    public static FirebaseApp getInstance() {
        // The library keeps one instance and throws IllegalStateException where this returns null.
        Context app = ActivityThread.currentApplication();
        return app == null ? null : new FirebaseApp(app.getApplicationContext());
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
