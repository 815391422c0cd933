/*
 * Wraps a Kotlin block as a Runnable for posting to a LooperHandler thread.
 */
package com.miretix.android.thread;

import kotlin.jvm.functions.Function0;

final class PostBlockRunnable implements Runnable {
  final Function0 block;

  PostBlockRunnable(Function0 block) {
    this.block = block;
  }

  @Override
  public final void run() {
    this.block.invoke();
  }
}
