package com.miretix.android.bundle.adapter;

import c.d.b.j;

import com.miretix.android.bundle.BundleWriter;

import java.io.Serializable;

/**
 * Read back with getSerializable; large object graphs make the bundle slow to parcel.
 */
public final class SerializableWriter implements BundleWriter<Serializable> {
  public static final SerializableWriter INSTANCE = new SerializableWriter();

  private SerializableWriter() {
  }

  @Override
  public void put(android.os.Bundle bundle, String name, Serializable value) {
    j.b(bundle, "bundle");
    j.b(name, "name");
    j.b(value, "value");
    bundle.putSerializable(name, value);
  }
}
