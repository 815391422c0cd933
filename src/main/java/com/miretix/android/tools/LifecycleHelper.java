package com.miretix.android.tools;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.v4.app.Fragment;
import kotlin.jvm.functions.Function0;

/**
 * Holds no members of its own; the observers are its nested classes.
 */
public final class LifecycleHelper {
    /**
     * Invokes callback on every resume while registered; callback must be set first.
     */
    public static final class ResumeObserver implements LifecycleObserver {
        Function0 callback;

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public final void onResumeEvent() {
            this.callback.invoke();
        }
    }

    /**
     * Invokes callback on every start while registered; callback must be set first.
     */
    public static final class StartObserver implements LifecycleObserver {
        Function0 callback;

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public final void onStartEvent() {
            this.callback.invoke();
        }
    }

    // Runs the callback on the first resume, then stops observing the owner.
    public static final class FirstResumeObserver implements LifecycleObserver {
        /**
         * Must be set before the first resume, along with callback.
         */
        Fragment owner;
        Function0 callback;

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public final void onResumeEvent() {
            // The callback runs before removal, so if it throws, the observer stays registered.
            this.callback.invoke();
            this.owner.getLifecycle().removeObserver(this);
        }
    }

    // Runs the callback on the first start, then stops observing the owner.
    public static final class FirstStartObserver implements LifecycleObserver {
        /**
         * Must be set before the first start, along with callback.
         */
        Fragment owner;
        Function0 callback;

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public final void onStartEvent() {
            // The callback runs before removal, so if it throws, the observer stays registered.
            this.callback.invoke();
            this.owner.getLifecycle().removeObserver(this);
        }
    }
}
