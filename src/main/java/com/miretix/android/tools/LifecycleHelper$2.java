package com.miretix.android.tools;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import kotlin.jvm.functions.Function0;

/**
 * Invokes callback on every start while registered; callback must be set first.
 */
public final class LifecycleHelper$2 implements LifecycleObserver {
    Function0 callback;

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void onStartEvent() {
        this.callback.invoke();
    }
}
