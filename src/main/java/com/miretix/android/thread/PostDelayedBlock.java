package com.miretix.android.thread;

import c.d.a.a_2;

/**
 * Wraps a block as a Runnable for delayed main-thread posting.
 */
final class PostDelayedBlock implements Runnable {
  final a_2 block;

  PostDelayedBlock(a_2 block) {
    this.block = block;
  }

  @Override
  public final void run() {
    this.block.a();
  }
}
