/*
 * Implemented by hosts that hand out an Android Context on request.
 */
package com.miretix.android.host;

public interface ContextProvider {
  android.content.Context getContext();
}
