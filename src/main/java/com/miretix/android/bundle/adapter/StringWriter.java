package com.miretix.android.bundle.adapter;

import c.d.b.j;

import com.miretix.android.bundle.BundleWriter;

/**
 * Read back with getString; putString replaces any earlier value under the key.
 */
public final class StringWriter implements BundleWriter<String> {
  public static final StringWriter INSTANCE = new StringWriter();

  private StringWriter() {
  }

  @Override
  public void put(android.os.Bundle bundle, String name, String value) {
    j.b(bundle, "bundle");
    j.b(name, "name");
    j.b(value, "value");
    bundle.putString(name, value);
  }
}
