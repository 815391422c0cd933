package com.miretix.android.tools;

/**
 * Holds no members; the observers live in the LifecycleHelper$ classes.
 */
public final class LifecycleHelper {
}
