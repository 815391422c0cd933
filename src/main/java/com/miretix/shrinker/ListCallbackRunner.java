/*
 * Wraps a one-argument callback and a list into a no-argument function whose invoke calls the
 * callback with that list, so withSelectedPaths can hand a deferred action to runWithPermission.
 */
package com.miretix.shrinker;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.List;

final class ListCallbackRunner extends Lambda implements Function0 {
  public final void run() {
    this.callback.invoke(this.list);
  }

  @Override
  public Object invoke() {
    this.run();
    return Unit.INSTANCE;
  }

  ListCallbackRunner(final Function1 callback, final List list) {
    super(0);
    this.callback = callback;
    this.list = list;
  }

  final Function1 callback;
  final List list;
}
