/*
 * Wraps a Kotlin block as a Runnable for posting to the main handler.
 */
package com.miretix.android.thread;

import kotlin.jvm.functions.Function0;

final class PostBlock implements Runnable {
  final Function0 block;

  PostBlock(Function0 block) {
    this.block = block;
  }

  @Override
  public final void run() {
    this.block.invoke();
  }
}
