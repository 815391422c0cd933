/*
 * Process-wide Handler bound to the main looper, used to run posted work on the UI thread.
 */
package com.miretix.android.thread;

import android.os.Handler;
import android.os.Looper;

public final class MainHandler extends Handler {
  public static final MainHandler INSTANCE;

  static {
    INSTANCE = new MainHandler();
  }

  private MainHandler() {
    super(Looper.getMainLooper());
  }
}
