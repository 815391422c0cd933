/*
 * Contract for storing one typed value under a name in an Android Bundle.
 */
package com.miretix.android.bundle;

public interface BundleWriter<T> {
  void put(android.os.Bundle bundle, String name, T value);
}
