package com.miretix.android.thread;

import c.p;
import c.d.a.a_2;
import c.d.b.j;
import c.d.b.q;
import c.d.b.r;
import c.g.g;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * Single entry point for background work on a shared pool and for main-thread posting.
 */
public final class TaskExecutor {
  static final g[] delegatedProperties = {(g) r.a(new q(r.a(TaskExecutor.class), "defaultExecutor",
      "getDefaultExecutor()Ljava/util/concurrent/ExecutorService;"))};
  public static final TaskExecutor INSTANCE;
  private static final c.b_2 defaultExecutorLazy;

  static {
    TaskExecutor instance = new TaskExecutor();
    INSTANCE = instance;
    // The pool is built by DefaultExecutorFactory; getDefaultExecutor returns it through this
    // holder.
    defaultExecutorLazy = c.c_2.a(((a_2) DefaultExecutorFactory.INSTANCE));
  }

  private TaskExecutor() {
    super();
  }

  // Falls back to the default executor when bit 2 of the mask marks the executor as omitted.
  public static void execute$default(TaskExecutor taskExecutor, Runnable runnable, Executor executor, int mask, Object marker) {
    taskExecutor.execute(runnable, (mask & 2) != 0 ? (Executor) taskExecutor.getDefaultExecutor() : executor);
  }

  public final ExecutorService getDefaultExecutor() {
    c.b_2 lazy = TaskExecutor.defaultExecutorLazy;
    g property = TaskExecutor.delegatedProperties[0];
    return (ExecutorService) lazy.a();
  }

  public final void execute(Runnable runnable, Executor executor) {
    j.b(runnable, "runnable");
    j.b(executor, "executor");
    executor.execute(runnable);
  }

  public final void executeDefault(a_2<p> f) {
    j.b(f, "f");
    // Mask 2 with a null executor makes execute$default pick the default pool. Mask 0 would pass
    // null on to execute.
    TaskExecutor.execute$default(this, new ExecuteBlock(f), null, 2, null);
  }

  public final void post(a_2<p> f) {
    j.b(f, "f");
    this.post(new PostBlock(f));
  }

  public final void post(Runnable runnable) {
    j.b(runnable, "runnable");
    // Runs on the main looper, so keep the runnable short to avoid stalling the UI.
    MainHandler.INSTANCE.post(runnable);
  }

  public final void postDelayed(long delay, a_2<p> f) {
    j.b(f, "f");
    // Delay comes first here but second in the Runnable overload.
    this.postDelayed(new PostDelayedBlock(f), delay);
  }

  public final void postDelayed(Runnable runnable, long delay) {
    j.b(runnable, "runnable");
    // Delay is in milliseconds, counted from the moment of posting.
    MainHandler.INSTANCE.postDelayed(runnable, delay);
  }
}
