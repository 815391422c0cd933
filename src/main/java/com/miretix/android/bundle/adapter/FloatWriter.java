/*
 * Writes a float into a Bundle under a key. The generic put converts any Number, while putFloat
 * takes a primitive directly.
 */
package com.miretix.android.bundle.adapter;

import kotlin.jvm.internal.Intrinsics;

import com.miretix.android.bundle.BundleWriter;

public final class FloatWriter implements BundleWriter {
  public static final FloatWriter INSTANCE = new FloatWriter();

  private FloatWriter() {
  }

  @Override
  public void put(android.os.Bundle bundle, String name, Object value) {
    // floatValue narrows the number, so a Double 0.1 or a large Long is rounded to the nearest
    // float before storing.
    putFloat(bundle, name, ((Number) value).floatValue());
  }

  public void putFloat(android.os.Bundle bundle, String name, float value) {
    Intrinsics.checkParameterIsNotNull(bundle, "bundle");
    Intrinsics.checkParameterIsNotNull(name, "name");
    bundle.putFloat(name, value);
  }
}
