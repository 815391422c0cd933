package com.miretix.android.thread;

import c.d.a.a_2;

/**
 * Wraps a block as a Runnable for a LooperHandler's thread.
 */
final class PostBlockRunnable implements Runnable {
  final a_2 block;

  PostBlockRunnable(a_2 block) {
    this.block = block;
  }

  @Override
  public final void run() {
    this.block.a();
  }
}
