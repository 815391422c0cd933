/*
 * Writes an int into a Bundle under a key. The generic put converts any Number, while putInt takes
 * a primitive directly.
 */
package com.miretix.android.bundle.adapter;

import kotlin.jvm.internal.Intrinsics;

import com.miretix.android.bundle.BundleWriter;

public final class IntWriter implements BundleWriter {
  public static final IntWriter INSTANCE = new IntWriter();

  private IntWriter() {
  }

  @Override
  public void put(android.os.Bundle bundle, String name, Object value) {
    // intValue truncates fractions and keeps only the low 32 bits of a Long, so a Double 2.9 is
    // stored as 2.
    putInt(bundle, name, ((Number) value).intValue());
  }

  public void putInt(android.os.Bundle bundle, String name, int value) {
    Intrinsics.checkParameterIsNotNull(bundle, "bundle");
    Intrinsics.checkParameterIsNotNull(name, "name");
    bundle.putInt(name, value);
  }
}
