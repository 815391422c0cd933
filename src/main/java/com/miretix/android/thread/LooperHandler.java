package com.miretix.android.thread;

import android.os.Handler;

import c.p;
import c.d.a.a_2;
import c.d.b.j;
import c.d.b.q;
import c.d.b.r;
import c.g.g;

/**
 * Owns one HandlerThread whose Handler runs posted work in posting order.
 */
public class LooperHandler {
  static final g[] delegatedProperties = {(g) r.a(new q(r.a(LooperHandler.class), "handler", "getHandler()Landroid/os/Handler;"))};
  private final c.b_2 handlerLazy;

  public LooperHandler(String threadName) {
    j.b(threadName, "threadName");
    // The thread and Handler are created in HandlerFactory, not in this constructor.
    this.handlerLazy = c.c_2.a(((a_2) new HandlerFactory(threadName)));
  }

  public final Handler getHandler() {
    c.b_2 lazy = this.handlerLazy;
    g property = LooperHandler.delegatedProperties[0];
    return (Handler) lazy.a();
  }

  public final boolean post(a_2<p> f) {
    j.b(f, "f");
    return this.post(new PostBlockRunnable(f));
  }

  public final boolean post(Runnable runnable) {
    j.b(runnable, "runnable");
    // Returns false when the looper is quitting, and the runnable then never runs.
    return this.getHandler().post(runnable);
  }
}
