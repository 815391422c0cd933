/*
 * Runs the multi-photo pick screen and hands the chosen paths back to the caller. Companion.start
 * launches it for a result with the camera flag and load type as extras, which the delegated
 * properties read back to build the PhotoPickFragment on first access. The selection set in
 * PhotoPickModel drives the done layout: its observer shows or hides the layout and updates the
 * count shown in it. Tapping done runs doSubmit, which checks the size against the fragment's
 * maximum before writing the paths to the TAG_PICK_MULTI registry.
 */
package com.miretix.picker;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miretix.app.base.BaseActivity;
import com.miretix.shrinker.photo.TagRegistry;
import com.miretix.shrinkes.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

public final class MultiPickActivity extends BaseActivity {
    private final String tag = "photo-pick";
    /**
     * Both extras are read through delegated properties under the same keys that Companion.start
     * writes, so the keys must stay equal on both sides.
     */
    private final ReadOnlyProperty enableCameraExtra = extraBoolean("EXTRA_CAMERA_ENABLE", false);
    private final ReadOnlyProperty loadTypeExtra = extraInt("EXTRA_LOAD_TYPE", 0);

    /**
     * Computed once, on the first getPickFragment call, reading both extras at that moment; every
     * later call returns the same fragment.
     */
    private final kotlin.Lazy pickFragmentLazy = lazyValue(new Function0<PhotoPickFragment>() {
        @Override
        public PhotoPickFragment invoke() {
            return PhotoPickFragment.Companion.newInstance(MultiPickActivity.this.getCameraEnabled(), MultiPickActivity.this.getLoadType());
        }
    });

    private final kotlin.Lazy pickModelLazy = viewModel("TAG_PICK_MODEL", PhotoPickModel.class);
    /**
     * The selected paths travel through this registry under TAG_PICK_MULTI, so whoever reads the
     * result must look under the same key.
     */
    private final TagRegistry resultStore = TagRegistry.Companion.getOrCreate("TAG_PICK_MULTI");

    public MultiPickActivity() {
        super(R.layout.__picker_activity_multi_pick);
    }

    @Override
    protected void initData() {
        // The grid fragment goes into pickLayout before any view lookups or listeners run.
        // A recreated screen gets its pick fragment back from the fragment manager.
        if (getSupportFragmentManager().findFragmentById(R.id.pickLayout) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.pickLayout, getPickFragment()).commit();
        }

        // This listener is the only caller of doSubmit, so the done layout is the only way to
        // submit.
        findCachedView(R.id.doneLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                doSubmit();
            }
        });
    }

    @Override
    protected void initListeners() {
        getPickModel().getSelectPhotos().observe(this, new Observer<Set<String>>() {
            @Override
            public final void onChanged(Set<String> photos) {
                // A null set counts as zero, so the done layout stays hidden until a selection
                // exists.
                updateSelectNum(photos != null ? photos.size() : 0);
            }
        });
    }

    @Override
    public String getLabel() {
        return this.tag;
    }

    private final boolean getCameraEnabled() {
        // Index 0 of delegatedProperties describes _enableCamera; the cast unboxes the stored
        // Boolean.
        return (Boolean) enableCameraExtra.getValue(this, delegatedProperties[0]);
    }

    private final int getLoadType() {
        // Index 1 describes _loadType; the value is read as a Number and narrowed to int.
        return ((Number) loadTypeExtra.getValue(this, delegatedProperties[1])).intValue();
    }

    private final PhotoPickFragment getPickFragment() {
        return (PhotoPickFragment)this.pickFragmentLazy.getValue();
    }

    private final PhotoPickModel getPickModel() {
        return (PhotoPickModel)this.pickModelLazy.getValue();
    }

    /**
     * Shows the done layout only for a positive count, using GONE so it takes no space, and writes
     * the count as text; for example 3 selected shows "3", while 0 removes the layout.
     */
    private final void updateSelectNum(int count) {
        this.debug("updateSelectNum: " + count);
        FrameLayout doneLayout = (FrameLayout)this.findCachedView(R.id.doneLayout);
        Intrinsics.checkExpressionValueIsNotNull(doneLayout, "doneLayout");
        doneLayout.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        TextView selectNumView = (TextView)this.findCachedView(R.id.tvSelectNum);
        Intrinsics.checkExpressionValueIsNotNull(selectNumView, "tvSelectNum");
        selectNumView.setText(String.valueOf(count));
    }

    /**
     * An oversized selection keeps the activity open with a dialog. Anything else finishes with
     * RESULT_OK.
     */
    private final void doSubmit() {
        // getValue is null until the model has been given a selection; treating that as empty
        // makes the size check pass with 0.
        Set selected = this.getPickModel().getSelectPhotos().getValue();
        if (selected == null) {
            selected = SetsKt.emptySet();
        }

        Intrinsics.checkExpressionValueIsNotNull(selected, "_pickModel.selectPhotos.value ?: emptySet()");
        // The limit is inclusive: with a maximum of 9, nine photos are submitted and ten show the
        // dialog, leaving the selection as it was.
        if (selected.size() > PhotoPickFragment.Companion.getMaxSelectNum()) {
            String msg = this.getString(R.string.__picker_over_max_count_tips, new Object[]{PhotoPickFragment.Companion.getMaxSelectNum()});
            Intrinsics.checkExpressionValueIsNotNull(msg, "getString(R.string.__pic…kFragment.MAX_SELECT_NUM)");
            this.showMessageDialog(msg, null);
        } else {
            Intent intent = new Intent();
            // the selected paths themselves are handed over through the result store
            intent.putStringArrayListExtra("DATA_SELECT_PHOTOS", new ArrayList<String>());
            // toList copies the set into a new list in the set's iteration order, so the stored
            // list does not change if the set object is changed later.
            this.resultStore.setItems(CollectionsKt.toList(selected));
            // The result has to be set before finish so the caller receives RESULT_OK together
            // with the intent.
            this.setResult(Activity.RESULT_OK, intent);
            this.finish();
        }

    }

    /**
     * Lazily created map from view id to View, kept for the life of this activity instance.
     */
    private HashMap viewCache;

    /**
     * Memoizes findViewById per id. A null lookup is stored too, but because get then returns null
     * again, that id is searched anew on every call.
     */
    @Override
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    /**
     * Metadata for the four delegated properties in the order their getters index them: 0 the
     * camera flag, 1 the load type, 2 and 3 the fragment and the model.
     */
    static final KProperty[] delegatedProperties = new KProperty[] {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MultiPickActivity.class), "_enableCamera", "get_enableCamera()Z")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MultiPickActivity.class), "_loadType", "get_loadType()I")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MultiPickActivity.class), "_pickFragment", "get_pickFragment()Lcom/miretix/picker/PhotoPickFragment;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MultiPickActivity.class), "_pickModel", "get_pickModel()Lcom/miretix/picker/PhotoPickModel;"))};
    public static final MultiPickActivity.Companion Companion = new MultiPickActivity.Companion();

    public static final class Companion {
        /**
         * Starts the screen for a result; requestCode comes back to the caller's onActivityResult,
         * and the two extras are the ones the delegated properties read.
         */
        public final void start(Activity activity, boolean enableCamera, int requestCode, int loadType) {
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            Intent intent = new Intent(activity, MultiPickActivity.class);
            intent.putExtra("EXTRA_CAMERA_ENABLE", enableCamera);
            intent.putExtra("EXTRA_LOAD_TYPE", loadType);
            activity.startActivityForResult(intent, requestCode);
        }

        private Companion() {
        }
    }
}
