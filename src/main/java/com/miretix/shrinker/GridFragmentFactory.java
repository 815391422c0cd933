/*
 * Supplies a new multi-select PhotoGridFragment each time it is invoked, as a Kotlin Function0.
 * The single INSTANCE, built in the static initializer, holds no state, so one object serves every
 * caller.
 */
package com.miretix.shrinker;

import com.miretix.picker.grid.PhotoGridFragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * A shared, stateless supplier for the lazy grid fragment. Each invoke builds a new fragment.
 */
final class GridFragmentFactory
    extends Lambda<PhotoGridFragment>
    implements Function0<PhotoGridFragment> {
    public static final GridFragmentFactory INSTANCE;

    public final PhotoGridFragment createGridFragment() {
        return PhotoGridFragment.FACTORY.newMultiSelect(true, false);
    }

    GridFragmentFactory() {
        super(0);

    }

    @Override
    public PhotoGridFragment invoke() {
        return createGridFragment();
    }

    static {
        INSTANCE = new GridFragmentFactory();
    }
}
