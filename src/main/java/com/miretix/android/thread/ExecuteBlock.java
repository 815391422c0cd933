package com.miretix.android.thread;

import c.d.a.a_2;

/**
 * Wraps a block as a Runnable so an Executor can run it.
 */
final class ExecuteBlock implements Runnable {
  final a_2 block;

  ExecuteBlock(a_2 block) {
    this.block = block;
  }

  @Override
  public final void run() {
    this.block.a();
  }
}
