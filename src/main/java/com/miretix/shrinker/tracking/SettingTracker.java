/*
 * Single tracker instance that prefixes its events with "setting".
 */
package com.miretix.shrinker.tracking;

public final class SettingTracker extends EventTracker {
  private SettingTracker() {
    super("setting");
  }

  public static final SettingTracker INSTANCE =
      new SettingTracker();
}
