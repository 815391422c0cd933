/*
 * Runs the single-photo pick screen. A PhotoPickFragment grid fills pickLayout, and each tap
 * published through PhotoGridModel's click LiveData opens a PhotoPagerFragment over viewLayout,
 * starting at the tapped photo. The done button is made visible with the pager; it reads
 * PhotoViewModel's current photo and returns it as the activity result. Back closes the pager and
 * hides the button while the pager is open, and otherwise leaves the screen as usual.
 * Companion.start launches the screen for a result with the load type as an extra.
 */
package com.miretix.picker;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.miretix.app.base.BaseActivity;
import com.miretix.picker.grid.PhotoGridModel;
import com.miretix.shrinkes.R;

import java.util.HashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

public final class SinglePickActivity extends BaseActivity {

    /**
     * Read under the same key that Companion.start writes.
     */
    private final ReadOnlyProperty loadTypeExtra = extraInt("EXTRA_LOAD_TYPE", 0);
    /**
     * Built once, on the first getPickFragment call, with the load type read at that moment; later
     * calls return the same fragment.
     */
    private final kotlin.Lazy pickFragmentLazy = lazyValue(new Function0<PhotoPickFragment>() {
        @Override
        public PhotoPickFragment invoke() {
            return PhotoPickFragment.Companion.newInstance(false, true, SinglePickActivity.this.getLoadType());
        }
    });

    private final kotlin.Lazy gridModelLazy = viewModel("TAG_GRID_MODEL", PhotoGridModel.class);

    /**
     * Holds the current photo that the done button returns.
     */
    private final kotlin.Lazy photoModelLazy = viewModel("TAG_PHOTO_MODEL", PhotoViewModel.class);

    public SinglePickActivity() {
        super(R.layout.__picker_activity_single_pick);
    }

    @Override
    protected void initData() {
        // A recreated screen gets its pick fragment back from the fragment manager.
        if (getSupportFragmentManager().findFragmentById(R.id.pickLayout) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.pickLayout, getPickFragment()).commit();
        }
        // Done returns whatever photo was last set as current, or "" when none has been set.
        findCachedView(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                String photo = SinglePickActivity.this.getPhotoModel().getCurrentPhoto().getValue();
                SinglePickActivity.this.returnPhoto(photo != null ? photo : "");
            }
        });
    }

    @Override
    public void onBackPressed() {
        FrameLayout layout = (FrameLayout) this.findCachedView(R.id.viewLayout);
        Intrinsics.checkExpressionValueIsNotNull(layout, "viewLayout");
        // While the pager layout is open, back only closes the pager; the activity is left only
        // when that layout is not visible.
        if (layout.getVisibility() == View.VISIBLE) {
            Fragment photoFragment = this.getSupportFragmentManager().findFragmentByTag("TAG_VIEW_FRAGMENT");
            // The lookup by tag can miss, in which case removal is skipped but the layout is still
            // hidden.
            if (photoFragment != null) {
                this.debug("onBackPressed view fragment not null -> remove");
                this.getSupportFragmentManager().beginTransaction().remove(photoFragment).commit();
            }

            layout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }

        // Runs in both branches, so the done button is hidden whenever back is handled, including
        // after super has handled it.
        FrameLayout doneButton = (FrameLayout) this.findCachedView(R.id.btnDone);
        Intrinsics.checkExpressionValueIsNotNull(doneButton, "btnDone");
        doneButton.setVisibility(View.GONE);
    }

    @Override
    protected void initListeners() {
        getGridModel().getPhotoClickData().observe(this, new Observer<String>() {
            @Override
            public final void onChanged(String clickedPath) {
                // A null click becomes "", which is not in the grid list, so the pager opens at
                // the first photo.
                clickedPath = clickedPath != null ? clickedPath : "";
                SinglePickActivity.this.showViewFragment(clickedPath);
            }
        });
    }

    private final int getLoadType() {
        return ((Number) loadTypeExtra.getValue(this, delegatedProperties[0])).intValue();
    }

    private final PhotoPickFragment getPickFragment() {
        return (PhotoPickFragment)this.pickFragmentLazy.getValue();
    }

    private final PhotoGridModel getGridModel() {
        return (PhotoGridModel)this.gridModelLazy.getValue();
    }

    private final PhotoViewModel getPhotoModel() {
        return (PhotoViewModel)this.photoModelLazy.getValue();
    }

    /**
     * Finishes with RESULT_OK. The path goes in "DATA_PICK_PHOTO" and may be "".
     */
    private final void returnPhoto(String path) {
        Intent intent = new Intent();
        intent.putExtra("DATA_PICK_PHOTO", path);
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    private final void showViewFragment(String path) {
        // A missing grid list becomes empty, and the pager is then created with no photos and
        // index 0.
        List gridPhotos = this.getGridModel().getGridPhotosData().getValue();
        if (gridPhotos == null) {
            gridPhotos = CollectionsKt.emptyList();
        }

        Intrinsics.checkExpressionValueIsNotNull(gridPhotos, "_gridModel.gridPhotos.value ?: emptyList()");
        // indexOf finds the first equal path: with grid [a, b, c] and path b the pager starts at
        // 1, and an absent path falls back to 0.
        int index = gridPhotos.indexOf(path);
        if (index == -1) {
            index = 0;
        }

        PhotoPagerFragment viewFragment = PhotoPagerFragment.Companion.newInstance(gridPhotos, index);
        // The tag lets onBackPressed find and remove this fragment; the layout is made visible
        // after the commit is queued.
        this.getSupportFragmentManager().beginTransaction().add(R.id.viewLayout, viewFragment, "TAG_VIEW_FRAGMENT").commit();
        FrameLayout layout = (FrameLayout) this.findCachedView(R.id.viewLayout);
        Intrinsics.checkExpressionValueIsNotNull(layout, "viewLayout");
        layout.setVisibility(View.VISIBLE);
        // The done button appears together with the pager, and onBackPressed hides it again.
        FrameLayout doneButton = (FrameLayout) this.findCachedView(R.id.btnDone);
        Intrinsics.checkExpressionValueIsNotNull(doneButton, "btnDone");
        doneButton.setVisibility(View.VISIBLE);
    }

    /**
     * Lazily created map from view id to View, shared by every findCachedView call.
     */
    private HashMap viewCache;

    /**
     * Memoizes findViewById per id; a null result is stored but still looked up again on the next
     * call, because get returns null.
     */
    @Override
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }
        return view;
    }

    /**
     * Assigned in the static block; index 0 describes _loadType, which getLoadType uses.
     */
    static final KProperty[] delegatedProperties;

    public static final SinglePickActivity.Companion Companion;

    static {
        delegatedProperties = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SinglePickActivity.class), "_loadType", "get_loadType()I")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SinglePickActivity.class), "_pickFragment", "get_pickFragment()Lcom/miretix/picker/PhotoPickFragment;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SinglePickActivity.class), "_gridModel", "get_gridModel()Lcom/miretix/picker/grid/PhotoGridModel;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SinglePickActivity.class), "_photoModel", "get_photoModel()Lcom/miretix/picker/PhotoViewModel;"))};
        Companion = new SinglePickActivity.Companion();

    }

    public static final class Companion {

        /**
         * EXTRA_LOAD_TYPE must match the key read by loadTypeExtra.
         */
        public final void start(Activity activity, int requestCode, int loadType) {
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            Intent intent = new Intent(activity, SinglePickActivity.class);
            intent.putExtra("EXTRA_LOAD_TYPE", loadType);
            activity.startActivityForResult(intent, requestCode);
        }

        private Companion() {
        }
    }
}
