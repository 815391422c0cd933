/*
 * Central scheduler with two routes. executeDefault wraps a block and sends it to a lazily built
 * shared BoundedThreadPool, whose overflow goes to the rejected-task thread. post and postDelayed
 * send work to the main-thread handler. All entry points check their arguments for null before
 * scheduling.
 */
package com.miretix.android.thread;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class TaskExecutor {
  static final KProperty[] delegatedProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TaskExecutor.class), "defaultExecutor",
      "getDefaultExecutor()Ljava/util/concurrent/ExecutorService;"))};
  public static final TaskExecutor INSTANCE;
  /**
   * Holds the default pool; it is built on the first getDefaultExecutor call, not at class load.
   */
  private static final kotlin.Lazy defaultExecutorLazy;

  static {
    INSTANCE = new TaskExecutor();
    // The factory builds a new pool on each invoke, so this lazy wrapper is what keeps a single
    // shared pool.
    defaultExecutorLazy = kotlin.LazyKt.lazy(DefaultExecutorFactory.INSTANCE);
  }

  private TaskExecutor() {
    super();
  }

  // Falls back to the default executor when bit 2 of the mask marks the executor as omitted.
  public static void execute$default(TaskExecutor taskExecutor, Runnable runnable, Executor executor, int mask, Object marker) {
    // executeDefault passes mask 2 with a null executor, so 2 & 2 is nonzero and the shared pool
    // is used. With mask 0 the given executor passes through to execute, which rejects null.
    taskExecutor.execute(runnable, (mask & 2) != 0 ? taskExecutor.getDefaultExecutor() : executor);
  }

  /**
   * The first call builds the 4/8/8 pool; later calls return the same one.
   */
  public final ExecutorService getDefaultExecutor() {
    return (ExecutorService) TaskExecutor.defaultExecutorLazy.getValue();
  }

  public final void execute(Runnable runnable, Executor executor) {
    Intrinsics.checkParameterIsNotNull(runnable, "runnable");
    Intrinsics.checkParameterIsNotNull(executor, "executor");
    executor.execute(runnable);
  }

  public final void executeDefault(Function0<Unit> block) {
    Intrinsics.checkParameterIsNotNull(block, "f");
    // Mask 2 makes the null executor argument be ignored in favor of the default pool.
    TaskExecutor.execute$default(this, new ExecuteBlock(block), null, 2, null);
  }

  public final void post(Function0<Unit> block) {
    Intrinsics.checkParameterIsNotNull(block, "f");
    this.post(new PostBlock(block));
  }

  public final void post(Runnable runnable) {
    Intrinsics.checkParameterIsNotNull(runnable, "runnable");
    // Runs on the main looper after work already queued there.
    MainHandler.INSTANCE.post(runnable);
  }

  public final void postDelayed(long delay, Function0<Unit> block) {
    Intrinsics.checkParameterIsNotNull(block, "f");
    this.postDelayed(new PostDelayedBlock(block), delay);
  }

  public final void postDelayed(Runnable runnable, long delay) {
    Intrinsics.checkParameterIsNotNull(runnable, "runnable");
    // Runs on the main looper once delay milliseconds have passed, measured by the handler's
    // uptime clock.
    MainHandler.INSTANCE.postDelayed(runnable, delay);
  }
}
