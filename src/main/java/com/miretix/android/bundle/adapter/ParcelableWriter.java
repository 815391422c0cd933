package com.miretix.android.bundle.adapter;

import android.os.Parcelable;

import c.d.b.j;

import com.miretix.android.bundle.BundleWriter;

/**
 * Read back with getParcelable; the value is flattened only when the bundle is parceled.
 */
public final class ParcelableWriter implements BundleWriter<Parcelable> {
  public static final ParcelableWriter INSTANCE = new ParcelableWriter();

  private ParcelableWriter() {
  }

  @Override
  public void put(android.os.Bundle bundle, String name, Parcelable value) {
    j.b(bundle, "bundle");
    j.b(name, "name");
    j.b(value, "value");
    bundle.putParcelable(name, value);
  }
}
