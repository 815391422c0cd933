/*
 * Supplies the default executor as a Kotlin lazy initializer. invoke builds a new
 * BoundedThreadPool on each call, so the single shared pool comes from the lazy wrapper that calls
 * it once.
 */
package com.miretix.android.thread;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DefaultExecutorFactory extends Lambda implements Function0 {
  public static final DefaultExecutorFactory INSTANCE;

  static {
    INSTANCE = new DefaultExecutorFactory();
  }

  DefaultExecutorFactory() {
    super(0);
  }

  public final BoundedThreadPool createExecutor() {
    // 4 core threads, up to 8 threads and 8 queued slots: at most 16 tasks are held before new
    // ones go to the fallback thread.
    return new BoundedThreadPool(4, 8, 8);
  }

  @Override
  public Object invoke() {
    return this.createExecutor();
  }
}
