/*
 * Abstract getters shared by both result kinds, so one adapter can render either list; the
 * resize-only values stay on ResizeResult.
 */
package com.miretix.shrinker.result;

/**
 * What a result row shows, common to CompressResult and ResizeResult. The result code is 0 for
 * done, 2 and 201 for skipped, and any other value for an error (see ErrorMapper).
 */
public abstract class CompressResultData {

    public abstract String getOriginPhoto();

    public abstract String getResultPhoto();

    public abstract long getOriginSize();

    public abstract int getOriginWidth();

    public abstract int getOriginHeight();

    public abstract boolean getNeedOriginDelete();

    public abstract boolean getOriginDelete();

    public abstract int getResult();

    /**
     * ErrorMapper fills this from the failure's message, and uses an empty string when the failure
     * has none.
     */
    public abstract String getResultDetail();
}
