package com.miretix.android.thread;

import c.p;
import c.d.a.a_2;
import c.d.b.j;

public interface MainThreadRunner {
  /**
   * The runner argument is ignored, and every call goes through TaskExecutor.INSTANCE.
   */
  public static final class TaskRunnerDefaults {
    /**
     * Runs on the default pool. Only post and postDelayed reach the main thread.
     */
    public static void execute(MainThreadRunner runner, a_2<p> block) {
      j.b(block, "block");
      TaskExecutor.INSTANCE.executeDefault(block);
    }

    public static void post(MainThreadRunner runner, a_2<p> block) {
      j.b(block, "block");
      TaskExecutor.INSTANCE.post(block);
    }

    public static void postDelayed(MainThreadRunner runner, long delay, a_2<p> block) {
      j.b(block, "block");
      TaskExecutor.INSTANCE.postDelayed(delay, block);
    }
  }

}
