package com.miretix.android.bundle.adapter;

import c.d.b.j;

import com.miretix.android.bundle.BundleWriter;

/**
 * Stored with putCharSequence, so read it back with getCharSequence, not getString.
 */
public final class CharSequenceWriter implements BundleWriter<CharSequence> {
  public static final CharSequenceWriter INSTANCE = new CharSequenceWriter();

  private CharSequenceWriter() {
  }

  @Override
  public void put(android.os.Bundle bundle, String name, CharSequence value) {
    j.b(bundle, "bundle");
    j.b(name, "name");
    j.b(value, "value");
    bundle.putCharSequence(name, value);
  }
}
