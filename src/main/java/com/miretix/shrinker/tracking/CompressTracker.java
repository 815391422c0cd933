/*
 * Event tracker whose single INSTANCE prefixes every event with "compress".
 */
package com.miretix.shrinker.tracking;

public final class CompressTracker extends EventTracker {
  private CompressTracker() {
    super("compress");
  }

  public static final CompressTracker INSTANCE =
      new CompressTracker();
}
