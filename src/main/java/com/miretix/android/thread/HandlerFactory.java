/*
 * Kotlin lazy initializer that starts a named HandlerThread and returns a Handler bound to that
 * thread's looper.
 */
package com.miretix.android.thread;

import android.os.Handler;
import android.os.HandlerThread;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class HandlerFactory extends Lambda implements Function0 {
  final String threadName;

  HandlerFactory(String threadName) {
    super(0);
    this.threadName = threadName;
  }

  public final Handler createHandler() {
    HandlerThread thread = new HandlerThread(this.threadName);
    // The thread must be started first: getLooper waits for the started thread to prepare its
    // looper, and returns null if the thread is not alive.
    thread.start();
    return new Handler(thread.getLooper());
  }

  @Override
  public Object invoke() {
    return this.createHandler();
  }
}
