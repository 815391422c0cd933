/*
 * Writes a double into a Bundle under a key. The generic put accepts any Number and converts it,
 * while putDouble takes a primitive directly.
 */
package com.miretix.android.bundle.adapter;

import kotlin.jvm.internal.Intrinsics;

import com.miretix.android.bundle.BundleWriter;

public final class DoubleWriter implements BundleWriter {
  public static final DoubleWriter INSTANCE = new DoubleWriter();

  private DoubleWriter() {
  }

  @Override
  public void put(android.os.Bundle bundle, String name, Object value) {
    // Any Number is widened or converted with doubleValue, so an Integer 3 is stored as 3.0; a
    // non-Number throws ClassCastException.
    putDouble(bundle, name, ((Number) value).doubleValue());
  }

  public void putDouble(android.os.Bundle bundle, String name, double value) {
    Intrinsics.checkParameterIsNotNull(bundle, "bundle");
    Intrinsics.checkParameterIsNotNull(name, "name");
    bundle.putDouble(name, value);
  }
}
