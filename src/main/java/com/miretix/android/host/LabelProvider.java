/*
 * Implemented by hosts that supply a String label on request.
 */
package com.miretix.android.host;

public interface LabelProvider {
  String getLabel();
}
