package com.miretix.android.host;

/**
 * Implemented by hosts that return an android.support.v4.app.FragmentActivity value on request.
 */
public interface FragmentProvider {
  android.support.v4.app.FragmentActivity getFragmentActivity();
}
