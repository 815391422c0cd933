/*
 * Owns a named background HandlerThread that is created only when a task is first posted. Blocks
 * and Runnables are posted to that thread's Handler and run there serially in post order.
 * Subclasses such as the rejected-task thread supply the thread name.
 */
package com.miretix.android.thread;

import android.os.Handler;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public class LooperHandler {
  static final KProperty[] delegatedProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(LooperHandler.class), "handler", "getHandler()Landroid/os/Handler;"))};
  private final kotlin.Lazy handlerLazy;

  public LooperHandler(String threadName) {
    Intrinsics.checkParameterIsNotNull(threadName, "threadName");
    // Kotlin's lazy defaults to synchronized initialization, so concurrent first posts still
    // create exactly one thread and handler.
    this.handlerLazy = kotlin.LazyKt.lazy(new HandlerFactory(threadName));
  }

  public final Handler getHandler() {
    return (Handler) this.handlerLazy.getValue();
  }

  public final boolean post(Function0<Unit> block) {
    // Kotlin blocks are wrapped as Runnables and take the same path as the Runnable overload.
    Intrinsics.checkParameterIsNotNull(block, "f");
    return this.post(new PostBlockRunnable(block));
  }

  public final boolean post(Runnable runnable) {
    Intrinsics.checkParameterIsNotNull(runnable, "runnable");
    // Handler.post returns false when the looper is quitting, so the task was not queued.
    return this.getHandler().post(runnable);
  }
}
