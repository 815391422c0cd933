/*
 * Writes a boolean into a Bundle under a key, taking the value either as a raw Object through the
 * generic put or as a primitive through putBoolean. A single shared instance is exposed.
 */
package com.miretix.android.bundle.adapter;

import kotlin.jvm.internal.Intrinsics;

import com.miretix.android.bundle.BundleWriter;

public final class BooleanWriter implements BundleWriter {
  public static final BooleanWriter INSTANCE = new BooleanWriter();

  private BooleanWriter() {
  }

  @Override
  public void put(android.os.Bundle bundle, String name, Object value) {
    // The Object is cast to Boolean and unboxed, so a value of another type fails with
    // ClassCastException and a null fails on unboxing, before any checks run.
    putBoolean(bundle, name, ((Boolean) value).booleanValue());
  }

  public void putBoolean(android.os.Bundle bundle, String name, boolean value) {
    // A null bundle or name throws here, so nothing is written.
    Intrinsics.checkParameterIsNotNull(bundle, "bundle");
    Intrinsics.checkParameterIsNotNull(name, "name");
    bundle.putBoolean(name, value);
  }
}
