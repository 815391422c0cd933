package com.miretix.android.tools;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import kotlin.jvm.functions.Function0;

/**
 * Invokes callback on every resume while registered; callback must be set first.
 */
public final class LifecycleHelper$1 implements LifecycleObserver {
    Function0 callback;

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void onResumeEvent() {
        this.callback.invoke();
    }
}
