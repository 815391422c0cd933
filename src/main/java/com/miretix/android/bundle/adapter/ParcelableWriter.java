/*
 * Stores a Parcelable in a Bundle under a key through one shared instance. The bundle, the name
 * and the value are each checked for null first.
 */
package com.miretix.android.bundle.adapter;

import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import com.miretix.android.bundle.BundleWriter;

public final class ParcelableWriter implements BundleWriter<Parcelable> {
  public static final ParcelableWriter INSTANCE = new ParcelableWriter();

  private ParcelableWriter() {
  }

  @Override
  public void put(android.os.Bundle bundle, String name, Parcelable value) {
    Intrinsics.checkParameterIsNotNull(bundle, "bundle");
    Intrinsics.checkParameterIsNotNull(name, "name");
    Intrinsics.checkParameterIsNotNull(value, "value");
    // Only reached when all three arguments are non-null, so a null entry is never written.
    bundle.putParcelable(name, value);
  }
}
