/*
 * Hands Crashlytics log messages and exceptions to a background handler so that callers return at
 * once. Each record call checks its arguments on the caller's thread, wraps them in a Function0
 * action and posts it. The action then calls Crashlytics and discards any Exception, so a failing
 * report is lost rather than rethrown. One instance is created in the static initializer.
 */
package com.miretix.android.logging;

import com.crashlytics.android.Crashlytics;
import com.miretix.android.thread.LooperHandler;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Singleton that passes crash-report writes to its own "CrashLogThread" handler through post.
 */
public final class CrashLogger extends LooperHandler {
    public static final CrashLogger INSTANCE;
    private CrashLogger() { super("CrashLogThread"); }
    /**
     * A null tag or text fails here on the caller's thread, before anything is posted.
     */
    public final void recordMessage(String tag, String text) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        Intrinsics.checkParameterIsNotNull(text, "text");
        post(new MessageRecordAction(tag, text));
    }

    public final void recordException(Throwable e) {
        Intrinsics.checkParameterIsNotNull(e, "e");
        post(new ExceptionRecordAction(e));
    }

    static {
        INSTANCE = new CrashLogger();
    }

    static final class ExceptionRecordAction extends Lambda implements Function0 {
        final Throwable e;

        /**
         * Returns Unit because the action runs as a Kotlin Function0.
         */
        @Override
        public Object invoke() {
            this.record();
            return Unit.INSTANCE;
        }

        public final void record() {
            // Exceptions from Crashlytics are swallowed so that a reporting failure cannot break
            // the handler thread.
            try {
                Crashlytics.logException(this.e);
            } catch (Exception ignored) {
            }

        }

        ExceptionRecordAction(Throwable e) {
            super(0);
            this.e = e;
        }
    }

    static final class MessageRecordAction extends Lambda implements Function0 {
        final String tag;
        final String text;

        @Override
        public Object invoke() {
            this.record();
            return Unit.INSTANCE;
        }

        public final void record() {
            // Same swallow-all rule as ExceptionRecordAction.record.
            try {
                Crashlytics.log(1, this.tag, this.text);
            } catch (Exception ignored) {
            }

        }

        MessageRecordAction(String tag, String text) {
            super(0);
            this.tag = tag;
            this.text = text;
        }
    }
}
