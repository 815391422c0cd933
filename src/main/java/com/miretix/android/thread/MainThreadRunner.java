/*
 * Mix-in whose default methods forward to the shared TaskExecutor. Calling execute runs a block on
 * the background default pool, while post and postDelayed queue it on the main thread. The runner
 * argument is passed along but plays no part in where work runs.
 */
package com.miretix.android.thread;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public interface MainThreadRunner {
  /**
   * Despite the interface name, this path uses the background thread pool, not the main thread.
   */
  default void execute(Function0<Unit> block) { TaskRunnerDefaults.execute(this, block); }

  default void post(Function0<Unit> block) { TaskRunnerDefaults.post(this, block); }

  /**
   * The delay is passed to Handler.postDelayed, so it is in milliseconds.
   */
  default void postDelayed(long delay, Function0<Unit> block) { TaskRunnerDefaults.postDelayed(this, delay, block); }

  public static final class TaskRunnerDefaults {
    /**
     * Null blocks throw before anything is scheduled.
     */
    public static void execute(MainThreadRunner runner, Function0<Unit> block) {
      Intrinsics.checkParameterIsNotNull(block, "block");
      TaskExecutor.INSTANCE.executeDefault(block);
    }

    public static void post(MainThreadRunner runner, Function0<Unit> block) {
      Intrinsics.checkParameterIsNotNull(block, "block");
      TaskExecutor.INSTANCE.post(block);
    }

    public static void postDelayed(MainThreadRunner runner, long delay, Function0<Unit> block) {
      Intrinsics.checkParameterIsNotNull(block, "block");
      TaskExecutor.INSTANCE.postDelayed(delay, block);
    }
  }

}
