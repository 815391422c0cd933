/*
 * Stores an enum constant in a Bundle as a string holding its declared constant name. The constant
 * can later be found again by that name.
 */
package com.miretix.android.bundle.adapter;

import kotlin.jvm.internal.Intrinsics;

import com.miretix.android.bundle.BundleWriter;

public final class EnumWriter implements BundleWriter<Enum<?>> {
  private final Class<Enum<?>> enumClass;

  public EnumWriter(Class<Enum<?>> clazz) {
    Intrinsics.checkParameterIsNotNull(clazz, "clazz");
    this.enumClass = clazz;
  }

  @Override
  public void put(android.os.Bundle bundle, String name, Enum<?> value) {
    Intrinsics.checkParameterIsNotNull(bundle, "bundle");
    Intrinsics.checkParameterIsNotNull(name, "name");
    Intrinsics.checkParameterIsNotNull(value, "value");
    // name() is used rather than toString(), so an overridden toString does not change the key's
    // contents; a constant RED is stored as "RED".
    bundle.putString(name, value.name());
  }
}
