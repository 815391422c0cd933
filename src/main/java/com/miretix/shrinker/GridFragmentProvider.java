/*
 * Kotlin function object that builds a multi-select PhotoGridFragment through the fragment's
 * factory. Each invoke returns a new fragment. PhotoListActivity hands the shared INSTANCE to
 * lazyValue, and its gridFragment field holds the fragment it uses.
 */
package com.miretix.shrinker;

import com.miretix.picker.grid.PhotoGridFragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class GridFragmentProvider extends Lambda implements Function0 {
    public static final GridFragmentProvider INSTANCE = new GridFragmentProvider();

    GridFragmentProvider() {
        super(0);
    }

    @Override
    public Object invoke() {
        return createGridFragment();
    }

    public final PhotoGridFragment createGridFragment() {
        return PhotoGridFragment.FACTORY.newMultiSelect(true, false);
    }
}
