package com.miretix.android.thread;

import c.d.a.a_2;

/**
 * Wraps a block as a Runnable for posting to the main thread.
 */
final class PostBlock implements Runnable {
  final a_2 block;

  PostBlock(a_2 block) {
    this.block = block;
  }

  @Override
  public final void run() {
    this.block.a();
  }
}
