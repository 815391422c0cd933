/*
 * Stores a String in a Bundle under a key through one shared instance. The bundle, the name and
 * the value are each checked for null before writing.
 */
package com.miretix.android.bundle.adapter;

import kotlin.jvm.internal.Intrinsics;

import com.miretix.android.bundle.BundleWriter;

public final class StringWriter implements BundleWriter<String> {
  public static final StringWriter INSTANCE = new StringWriter();

  private StringWriter() {
  }

  @Override
  public void put(android.os.Bundle bundle, String name, String value) {
    Intrinsics.checkParameterIsNotNull(bundle, "bundle");
    Intrinsics.checkParameterIsNotNull(name, "name");
    Intrinsics.checkParameterIsNotNull(value, "value");
    // Only reached when all three arguments are non-null, so a null string is never stored.
    bundle.putString(name, value);
  }
}
