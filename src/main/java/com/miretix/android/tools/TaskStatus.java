/*
 * Task lifecycle states. None and Running count as unfinished, while Success, Canceled and Failure
 * count as finished.
 */
package com.miretix.android.tools;

public enum TaskStatus {
    None, Running, Success, Canceled, Failure;

    public final boolean isRunning() {
        return this == Running;
    }

    public final boolean isFinished() {

        switch (this) {
            case Success:
            case Canceled:
            case Failure:
                return true;
            default:
                return false;

        }
    }
}
