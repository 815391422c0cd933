package com.miretix.android.thread;

import android.os.Handler;
import android.os.HandlerThread;

import c.d.a.a_2;
import c.d.b.k;

/**
 * Starts a named HandlerThread and returns a Handler bound to its looper.
 */
final class HandlerFactory extends k implements a_2 {
  final String threadName;

  HandlerFactory(String threadName) {
    super(0);
    this.threadName = threadName;
  }

  public final Handler createHandler() {
    HandlerThread thread = new HandlerThread(this.threadName);
    // start must come first, because getLooper returns null for an unstarted thread.
    thread.start();
    // getLooper blocks until the new thread has prepared its looper.
    return new Handler(thread.getLooper());
  }

  @Override
  public Object a() {
    return this.createHandler();
  }
}
