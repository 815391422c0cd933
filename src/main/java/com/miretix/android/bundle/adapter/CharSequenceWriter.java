/*
 * Stores a CharSequence in a Bundle under a key through one shared instance. The bundle, the name
 * and the value are each checked for null before the single putCharSequence call.
 */
package com.miretix.android.bundle.adapter;

import kotlin.jvm.internal.Intrinsics;

import com.miretix.android.bundle.BundleWriter;

public final class CharSequenceWriter implements BundleWriter<CharSequence> {
  public static final CharSequenceWriter INSTANCE = new CharSequenceWriter();

  private CharSequenceWriter() {
  }

  @Override
  public void put(android.os.Bundle bundle, String name, CharSequence value) {
    Intrinsics.checkParameterIsNotNull(bundle, "bundle");
    Intrinsics.checkParameterIsNotNull(name, "name");
    // A null value throws here rather than being stored as a null entry.
    Intrinsics.checkParameterIsNotNull(value, "value");
    bundle.putCharSequence(name, value);
  }
}
