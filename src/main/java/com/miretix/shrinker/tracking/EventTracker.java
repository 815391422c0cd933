/*
 * Base for per-flow analytics trackers, where each subclass constructor fixes the flow name. For
 * example, CompressTracker.INSTANCE.track("start", pair) sends "compress_start" with that pair to
 * Analytics.
 */
package com.miretix.shrinker.tracking;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import com.miretix.android.analytics.Analytics;

import java.util.Arrays;

public abstract class EventTracker {
  // Logs the action as "<flow>_<action>".
  public final void track(String action, Pair<String, ? extends Object>... params) {
    Intrinsics.checkParameterIsNotNull(action, "action");
    Intrinsics.checkParameterIsNotNull(params, "params");
    // A copy of the params array is passed on, so Analytics receives its own array.
    Analytics.INSTANCE.logEvent(this.flow + "_" + action, Arrays.copyOf(params, params.length));
  }

  public EventTracker(String flow) {
    super();
    Intrinsics.checkParameterIsNotNull(flow, "flow");
    this.flow = flow;
  }

  private final String flow;
}
