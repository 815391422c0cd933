package com.miretix.shrinker;

import com.miretix.picker.grid.PhotoGridFragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * A shared, stateless supplier for the lazy grid fragment. Each invoke builds a new fragment.
 */
final class GridModelFactory
    extends Lambda<PhotoGridFragment>
    implements Function0<PhotoGridFragment> {
    public static final GridModelFactory INSTANCE;

    public final PhotoGridFragment createGridModel() {
        return PhotoGridFragment.FACTORY.newMultiSelect(true, false);
    }

    GridModelFactory() {
        super(0);

    }

    @Override
    public PhotoGridFragment invoke() {
        return createGridModel();
    }

    static {
        INSTANCE = new GridModelFactory();
    }
}
