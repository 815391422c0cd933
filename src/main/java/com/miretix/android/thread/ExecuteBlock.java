/*
 * Wraps a Kotlin block as a Runnable for handing to an Executor.
 */
package com.miretix.android.thread;

import kotlin.jvm.functions.Function0;

final class ExecuteBlock implements Runnable {
  final Function0 block;

  ExecuteBlock(Function0 block) {
    this.block = block;
  }

  @Override
  public final void run() {
    this.block.invoke();
  }
}
