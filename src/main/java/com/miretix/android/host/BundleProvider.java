/*
 * Implemented by hosts that hand out an Android Bundle on request.
 */
package com.miretix.android.host;

public interface BundleProvider {
  android.os.Bundle getBundle();
}
