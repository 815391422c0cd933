/*
 * Sends analytics events to Firebase Analytics through one shared FirebaseAnalytics object. The
 * object is built lazily on the first logEvent call: analyticsDelegate runs AnalyticsFactory,
 * which asks the Analytics singleton for the application context of the default FirebaseApp.
 * FirebaseApp must therefore be set up before the first event, or getContext fails. Event
 * parameters are turned into a Bundle by BundleCreator before being handed to Firebase.
 */
package com.miretix.android.analytics;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.miretix.android.bundle.BundleCreator;

import java.util.Arrays;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class Analytics {
    /**
     * Kotlin reflection metadata describing the "analytics" property that analyticsDelegate backs.
     */
    static final KProperty[] delegatedProperties = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Analytics.class), "analytics",
            "getAnalytics()Lcom/google/firebase/analytics/FirebaseAnalytics;"))};
    public static final Analytics INSTANCE = new Analytics();
    /**
     * The factory runs on the first getValue call, and that same FirebaseAnalytics object is
     * returned on every later call.
     */
    private static final Lazy analyticsDelegate = LazyKt.lazy(AnalyticsFactory.INSTANCE);

    private Analytics() {
    }

    private final FirebaseAnalytics getAnalytics() {
        return (FirebaseAnalytics) analyticsDelegate.getValue();
    }

    /**
     * Resolves the application context from the default FirebaseApp, for use when
     * FirebaseAnalytics is first created.
     */
    private final Context getContext() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (app != null) {
            Context context = app.getApplicationContext();
            if (context != null) {
                return context;
            }
        }
        // If the app or its context is null, a checked Exception escapes without being declared.
        // The leading throw only satisfies the compiler, because sneakyThrow itself always throws.
        throw Analytics.<RuntimeException>sneakyThrow(new Exception("Firebase app not init"));
    }

    /**
     * Each Pair becomes one Bundle entry, for example logEvent("purchase", new Pair<>("item",
     * "x")). The params array is copied before it is passed to BundleCreator.
     */
    public final void logEvent(String eventName, Pair<String, ? extends Object>... params) {
        Intrinsics.checkParameterIsNotNull(eventName, "table");
        Intrinsics.checkParameterIsNotNull(params, "params");
        getAnalytics().logEvent(eventName, BundleCreator.INSTANCE.createBundle(Arrays.copyOf(params, params.length)));
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static final class AnalyticsFactory extends Lambda implements Function0 {
        public static final AnalyticsFactory INSTANCE = new AnalyticsFactory();

        AnalyticsFactory() {
            super(0);
        }

        @Override
        public Object invoke() {
            return create();
        }

        /**
         * Called once, through invoke, when analyticsDelegate is first read.
         */
        public final FirebaseAnalytics create() {
            return FirebaseAnalytics.getInstance(Analytics.INSTANCE.getContext());
        }
    }
}
