package com.miretix.android.tools;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.v4.app.i;

import kotlin.jvm.functions.Function0;

// Runs the callback on the first start, then stops observing the owner.
public final class LifecycleHelper$4 implements LifecycleObserver {
    /**
     * Must be set before the first start, along with callback.
     */
    i owner;
    Function0 callback;

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void onStartEvent() {
        // The callback runs before removal, so if it throws, the observer stays registered.
        this.callback.invoke();
        this.owner.e().b(this);
    }
}
