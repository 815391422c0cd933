/*
 * Stores a Serializable object in a Bundle under a key through one shared instance. The bundle,
 * the name and the value are each checked for null first.
 */
package com.miretix.android.bundle.adapter;

import kotlin.jvm.internal.Intrinsics;

import com.miretix.android.bundle.BundleWriter;

import java.io.Serializable;

public final class SerializableWriter implements BundleWriter<Serializable> {
  public static final SerializableWriter INSTANCE = new SerializableWriter();

  private SerializableWriter() {
  }

  @Override
  public void put(android.os.Bundle bundle, String name, Serializable value) {
    Intrinsics.checkParameterIsNotNull(bundle, "bundle");
    Intrinsics.checkParameterIsNotNull(name, "name");
    Intrinsics.checkParameterIsNotNull(value, "value");
    // Only reached when all three arguments are non-null, so a null entry is never written.
    bundle.putSerializable(name, value);
  }
}
