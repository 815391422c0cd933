/*
 * Reports the distribution channel. isGooglePlayBuild compares two equal literals, so both methods
 * return true.
 */
package com.miretix.shrinker;

import kotlin.jvm.internal.Intrinsics;

public final class Channel {
    public static final Channel INSTANCE = new Channel();

    private Channel() {
    }

    public final boolean isGooglePlayBuild() {
        return Intrinsics.areEqual("gp", "gp");
    }

    public final boolean isGooglePlayChannel() {
        return isGooglePlayBuild();
    }
}
