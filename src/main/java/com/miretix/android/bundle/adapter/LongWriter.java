/*
 * Writes a long into a Bundle under a key. The generic put converts any Number, while putLong
 * takes a primitive directly.
 */
package com.miretix.android.bundle.adapter;

import kotlin.jvm.internal.Intrinsics;

import com.miretix.android.bundle.BundleWriter;

public final class LongWriter implements BundleWriter {
  public static final LongWriter INSTANCE = new LongWriter();

  private LongWriter() {
  }

  @Override
  public void put(android.os.Bundle bundle, String name, Object value) {
    // longValue drops any fraction, so a Double 2.9 is stored as 2 and a Float -1.5 as -1.
    putLong(bundle, name, ((Number) value).longValue());
  }

  public void putLong(android.os.Bundle bundle, String name, long value) {
    Intrinsics.checkParameterIsNotNull(bundle, "bundle");
    Intrinsics.checkParameterIsNotNull(name, "name");
    bundle.putLong(name, value);
  }
}
