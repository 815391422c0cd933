/*
 * Single tracker instance that prefixes its events with "crop".
 */
package com.miretix.shrinker.tracking;

public final class CropTracker extends EventTracker {
  private CropTracker() {
    super("crop");
  }

  public static final CropTracker INSTANCE = new CropTracker();
}
