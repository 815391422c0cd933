/*
 * Default logging that writes to Android Log and, for most levels, to crash reporting as well.
 * Each interface default forwards to a static method in LoggerDefaults along with the logger
 * itself. info and error also record the tag and text as a Crashlytics message through
 * CrashLogger. reportError records the Throwable itself, and debug goes only to Logcat.
 */
package com.miretix.android.logging;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

/**
 * Basic Logger
 */
public interface Logger {

    default void info(String tag, String text) { LoggerDefaults.info(this, tag, text); }

    default void error(String tag, String text, Throwable e) { LoggerDefaults.error(this, tag, text, e); }

    default void reportError(String tag, String text, Throwable e) { LoggerDefaults.reportError(this, tag, text, e); }

    default void debug(String tag, String text) { LoggerDefaults.debug(this, tag, text); }

    /**
     * Static bodies of the defaults, which TaggedLogger also calls directly.
     */
    final class LoggerDefaults {

        public static void info(Logger logger, String tag, String text) {
            Intrinsics.checkParameterIsNotNull(tag, "tag");
            Intrinsics.checkParameterIsNotNull(text, "text");
            Log.i(tag, text);
            CrashLogger.INSTANCE.recordMessage(tag, text);
        }

        /**
         * The stack trace goes only to Logcat. Crash reporting receives just the tag and text, not
         * the exception.
         */
        public static void error(Logger logger, String tag, String text, Throwable e) {
            Intrinsics.checkParameterIsNotNull(tag, "tag");
            Intrinsics.checkParameterIsNotNull(text, "text");
            Intrinsics.checkParameterIsNotNull(e, "e");
            Log.e(tag, text, e);
            CrashLogger.INSTANCE.recordMessage(tag, text);
        }

        /**
         * The reverse of error: Crashlytics receives the exception object, and the text is written
         * only to Logcat.
         */
        public static void reportError(Logger logger, String tag, String text, Throwable e) {
            Intrinsics.checkParameterIsNotNull(tag, "tag");
            Intrinsics.checkParameterIsNotNull(text, "text");
            Intrinsics.checkParameterIsNotNull(e, "e");
            Log.e(tag, text, e);
            CrashLogger.INSTANCE.recordException(e);
        }

        /**
         * Debug output is never forwarded to CrashLogger.
         */
        public static void debug(Logger logger, String tag, String text) {
            Intrinsics.checkParameterIsNotNull(tag, "tag");
            Intrinsics.checkParameterIsNotNull(text, "text");
            Log.d(tag, text);
        }

    }
}
