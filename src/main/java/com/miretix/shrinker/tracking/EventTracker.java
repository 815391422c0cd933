package com.miretix.shrinker.tracking;

import c.Pair;
import c.d.b.Intrinsics;

import com.miretix.android.analytics.Analytics;

import java.util.Arrays;

public abstract class EventTracker {
  // Logs the action as "<flow>_<action>".
  public final void track(String action, Pair<String, ? extends Object>... params) {
    Intrinsics.b(action, "action");
    Intrinsics.b(params, "params");
    // For example, CropTracker.INSTANCE.track("save") logs "crop_save". The params are passed on
    // as a copied array.
    Analytics.INSTANCE.logEvent(this.flow + "_" + action, Arrays.copyOf(params, params.length));
  }

  public EventTracker(String flow) {
    super();
    Intrinsics.b(flow, "flow");
    this.flow = flow;
  }

  private final String flow;
}
