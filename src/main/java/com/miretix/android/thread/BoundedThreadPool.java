/*
 * A thread pool with a bounded work queue whose overflow is not dropped. Rejected tasks are posted
 * to a single lazily created HandlerThread and run there one after another. That thread comes from
 * a process-wide singleton built on LooperHandler.
 */
package com.miretix.android.thread;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class BoundedThreadPool extends ThreadPoolExecutor {
  public BoundedThreadPool(int corePoolSize, int maximumPoolSize, int capacity) {
    // Idle threads above the core size end after one minute. Because the queue is bounded, the
    // pool grows past corePoolSize only once capacity tasks are waiting. Tasks are rejected only
    // when maximumPoolSize threads are busy and the queue is full.
    super(corePoolSize, maximumPoolSize, 1L,
        TimeUnit.MINUTES,
        new LinkedBlockingQueue(capacity),
        new RejectedTaskHandler());
  }

  // Tasks the pool rejects are run on a dedicated fallback thread instead.
  public static final class RejectedTaskHandler implements RejectedExecutionHandler {
    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
      Intrinsics.checkParameterIsNotNull(r, "r");
      Intrinsics.checkParameterIsNotNull(executor, "executor");
      // All overflow goes through one looper, so rejected tasks run serially in post order rather
      // than in parallel.
      BoundedThreadPool.RejectedTaskHandler.RejectedExecuteThread.INSTANCE.post(r);
    }

    public static final class RejectedExecuteThread extends LooperHandler {
      /**
       * One shared fallback thread for every pool using this handler; its thread starts on the
       * first post.
       */
      public static final RejectedExecuteThread INSTANCE = new RejectedExecuteThread();

      private RejectedExecuteThread() {
        super("REJECTED_EXECUTE_THREAD");
      }
    }
  }

}
