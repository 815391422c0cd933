/*
 * Adds single-tag overloads to Logger by using the implementer's getLabel() as the tag. Each short
 * default calls the logger's own tag-taking method, such as logger.info(tag, text). Because that
 * is a virtual call, an implementation that overrides the Logger method still receives the call.
 * The tag-taking statics skip that dispatch and go straight to LoggerDefaults. The overload that
 * takes only a Throwable escalates to reportError.
 */
package com.miretix.android.logging;

import com.miretix.android.host.LabelProvider;

import kotlin.jvm.internal.Intrinsics;

/**
 * Logger that uses its own label as the default log tag.
 */
public interface TaggedLogger extends LabelProvider, Logger {

    default void debug(String text) { TaggedLoggerDefaults.debug(this, text); }

    default void info(String text) { TaggedLoggerDefaults.info(this, text); }

    /**
     * An exception with no text goes through reportError, not error, so the Throwable itself
     * reaches crash reporting.
     */
    default void error(Throwable exception) { TaggedLoggerDefaults.error(this, exception); }

    default void error(String text, Throwable exception) { TaggedLoggerDefaults.error(this, text, exception); }

    default void reportError(String text, Throwable exception) { TaggedLoggerDefaults.reportError(this, text, exception); }

    final class TaggedLoggerDefaults {

        /**
         * Dispatches through logger.debug(String, String), so an override of that method is
         * honoured.
         */
        public static void debug(TaggedLogger logger, String text) {
            Intrinsics.checkParameterIsNotNull(text, "text");
            logger.debug(logger.getLabel(), text);
        }

        /**
         * Unlike the short overloads, this calls LoggerDefaults directly, so an override on the
         * logger is bypassed.
         */
        public static void debug(TaggedLogger logger, String tag, String text) {
            Intrinsics.checkParameterIsNotNull(tag, "tag");
            Intrinsics.checkParameterIsNotNull(text, "text");
            Logger.LoggerDefaults.debug(logger, tag, text);
        }

        public static void info(TaggedLogger logger, String text) {
            Intrinsics.checkParameterIsNotNull(text, "text");
            logger.info(logger.getLabel(), text);
        }

        public static void info(TaggedLogger logger, String tag, String text) {
            Intrinsics.checkParameterIsNotNull(tag, "tag");
            Intrinsics.checkParameterIsNotNull(text, "text");
            Logger.LoggerDefaults.info(logger, tag, text);
        }

        public static void error(TaggedLogger logger, Throwable exception) {
            Intrinsics.checkParameterIsNotNull(exception, "exception");
            String tag = logger.getLabel();
            // A null message becomes "" because LoggerDefaults rejects null text. For example, new
            // IllegalStateException() is logged as reportError(label, "", e).
            String message = exception.getMessage();
            if(message == null) {
                message = "";
            }

            logger.reportError(tag, message, exception);
        }

        public static void error(TaggedLogger logger, String text, Throwable exception) {
            Intrinsics.checkParameterIsNotNull(text, "text");
            Intrinsics.checkParameterIsNotNull(exception, "exception");
            logger.error(logger.getLabel(), text, exception);
        }

        /**
         * Tag-taking form that forwards straight to LoggerDefaults.error.
         */
        public static void error(TaggedLogger logger, String tag, String text, Throwable e) {
            Intrinsics.checkParameterIsNotNull(tag, "tag");
            Intrinsics.checkParameterIsNotNull(text, "text");
            Intrinsics.checkParameterIsNotNull(e, "e");
            Logger.LoggerDefaults.error(logger, tag, text, e);
        }

        public static void reportError(TaggedLogger logger, String text, Throwable exception) {
            Intrinsics.checkParameterIsNotNull(text, "text");
            Intrinsics.checkParameterIsNotNull(exception, "exception");
            logger.reportError(logger.getLabel(), text, exception);
        }

        /**
         * Tag-taking form that forwards straight to LoggerDefaults.reportError.
         */
        public static void reportError(TaggedLogger logger, String tag, String text, Throwable e) {
            Intrinsics.checkParameterIsNotNull(tag, "tag");
            Intrinsics.checkParameterIsNotNull(text, "text");
            Intrinsics.checkParameterIsNotNull(e, "e");
            Logger.LoggerDefaults.reportError(logger, tag, text, e);
        }

    }
}
