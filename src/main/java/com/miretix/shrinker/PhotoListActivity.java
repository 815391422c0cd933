/*
 * Shows a grid of photo paths and lets the user open a pager viewer, share the selected photos or
 * delete them. Paths come either from a list passed through Launcher (in the intent, or through
 * the static photoTransfer holder when there are more than 10) or from directories loaded by
 * DirPhotoMapModel. Either way they reach PhotoGridModel, and its live data drives the grid, the
 * empty view, the viewer and the share and delete buttons through the observers registered in
 * initListeners. Deletion runs in DeleteFileModel, and its finished status prunes the selected
 * paths from the grid. initViews has to run before initData and initListeners, because both read
 * photoList.
 */
package com.miretix.shrinker;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.miretix.android.tools.BundleExtras;
import com.miretix.android.tools.TaskStatus;
import com.miretix.android.ui.widget.Topbar;
import com.miretix.app.base.BaseActivity;
import com.miretix.picker.PhotoPagerFragment;
import com.miretix.picker.grid.PhotoGridFragment;
import com.miretix.picker.grid.PhotoGridModel;
import com.miretix.shrinker.model.DeleteFileModel;
import com.miretix.shrinker.model.DirPhotoMapModel;
import com.miretix.shrinker.photo.ShareKt;
import com.miretix.shrinker.photo.TagRegistry;
import com.miretix.shrinkes.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class PhotoListActivity extends BaseActivity {

    /**
     * Callback for the delete confirmation dialog. It holds the selection set that was read when
     * Delete was clicked.
     */
    private final class DeleteConfirmListener extends Lambda implements Function1 {
        private final Set selected;

        DeleteConfirmListener(Set selected) {
            super(1);
            this.selected = selected;
        }

        @Override
        public Object invoke(Object o) {
            // The dialog passes a Boolean. Unboxing means a null argument would throw here.
            onConfirm(((Boolean) o).booleanValue());
            return Unit.INSTANCE;
        }

        public final void onConfirm(boolean confirmed) {
            if (confirmed) {
                // Only a true answer deletes. The set becomes a list for DeleteFileModel, and
                // progress and completion come back through RemoveObserver.
                getDeleteModel().deleteFiles(CollectionsKt.toList(selected));
            }
        }
    }

    /**
     * Builds the directory-photo model on first access through dirPhotosModel.
     */
    private final class DirPhotosModelFactory extends Lambda implements Function0 {
        DirPhotosModelFactory() {
            super(0);
        }

        @Override
        public Object invoke() {
            return create();
        }

        public final DirPhotoMapModel create() {
            // The factory carries photoDirs into the model. The string key ties the model to this
            // activity's ViewModel store, so a recreated activity gets the same instance back and
            // the factory is not used again.
            return ViewModelProviders.of(PhotoListActivity.this, DirPhotoMapModel.Companion.createFactory(getPhotoDirs())).get("loadDirImage", DirPhotoMapModel.class);
        }
    }

    /**
     * Entry point that other screens use to open this one.
     */
    public static final Launcher Companion = new Launcher();
    /**
     * Static, so the holder outlives the launch call and the new activity reads the same object.
     * It carries lists of more than 10 paths under the tag TAG_PHOTO_LIST.
     */
    private static final TagRegistry photoTransfer = TagRegistry.Companion.getOrCreate("TAG_PHOTO_LIST");
    /**
     * Intent extras are read through property delegates. Each getter passes its own entry of
     * properties.
     */
    private final ReadOnlyProperty initPhotos = BundleExtras.DefaultImpls.extraStringList$default(this, "EXTRA_PHOTOS", (ArrayList) null, 2, (Object) null);
    /**
     * Working copy of the paths that were passed in, rebuilt in initViews. It goes to the grid
     * only when no directories are given.
     */
    private final List<String> photoList = new ArrayList();
    private final ReadOnlyProperty title = BundleExtras.DefaultImpls.extraString$default(this, "EXTRA_TITLE", (String) null, 2, (Object) null);
    private final ReadOnlyProperty photoDirs = BundleExtras.DefaultImpls.extraStringList$default(this, "EXTRA_DIRS", (ArrayList) null, 2, (Object) null);
    /**
     * View models are created on first use: deleteModel and gridModel by key through viewModel,
     * and dirPhotosModel through DirPhotosModelFactory.
     */
    private final Lazy deleteModel = viewModel("deleteFiles", DeleteFileModel.class);
    private final Lazy<DirPhotoMapModel> dirPhotosModel = lazyValue(new DirPhotosModelFactory());
    private final Lazy gridModel = viewModel("TAG_GRID_MODEL", PhotoGridModel.class);
    /**
     * Created on the first getValue. That happens only when the fragment manager has no grid
     * fragment yet.
     */
    private final Lazy<PhotoGridFragment> gridFragment = lazyValue(GridFragmentProvider.INSTANCE);
    /**
     * Cache for findCachedView, keyed by view id and created on first lookup.
     */
    private HashMap viewCache;
    /**
     * Entries follow the delegates' order: 0 initPhotos, 1 title, 2 photoDirs, 3 deleteModel, 4
     * dirPhotosModel, 5 gridModel, 6 gridFragment. Only the getters of the first three read it, by
     * those indexes. Keep the order when adding entries.
     */
    static final KProperty[] properties = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhotoListActivity.class), "_initPhotos", "get_initPhotos()Ljava/util/ArrayList;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhotoListActivity.class), "_title", "get_title()Ljava/lang/String;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhotoListActivity.class), "_photoDir", "get_photoDir()Ljava/util/ArrayList;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhotoListActivity.class), "_deleteModel", "get_deleteModel()Lcom/miretix/shrinker/model/DeleteFileModel;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhotoListActivity.class), "_dirPhotosModel", "get_dirPhotosModel()Lcom/miretix/shrinker/model/DirImageModel;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhotoListActivity.class), "_gridModel", "get_gridModel()Lcom/miretix/picker/grid/PhotoGridModel;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhotoListActivity.class), "_gridFragment", "get_gridFragment()Lcom/miretix/picker/grid/PhotoGridFragment;"))};

    public PhotoListActivity() {
        super(R.layout.activity_photo_list);
    }

    public static final class Launcher {
        private Launcher() {
        }

        /**
         * Photos and title must not be null. The parameter checks throw before any intent is
         * built.
         */
        public final void launch(Context context, List<String> photos, String title) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(photos, "photos");
            Intrinsics.checkParameterIsNotNull(title, "title");
            Intent intent = new Intent(context, PhotoListActivity.class);
            // Large lists are handed over through the shared holder instead of the intent
            if (photos.size() > 10) {
                // For example, 25 paths go to the holder while the intent gets an empty list,
                // which initViews takes as the signal to read the holder. Lists of 10 or fewer are
                // copied into the intent.
                photoTransfer.setItems(photos);
                intent.putExtra("EXTRA_PHOTOS", (Serializable) new ArrayList());
            } else {
                // An empty photos list also ends up as an empty extra, so initViews then reads
                // whatever the holder contains.
                intent.putExtra("EXTRA_PHOTOS", (Serializable) new ArrayList(photos));
            }
            intent.putExtra("EXTRA_TITLE", title);
            context.startActivity(intent);
        }
    }

    /**
     * Follows the delete task. It shows loading while the task runs, and on finish hides loading
     * and removes the selected paths from the grid. A null status changes nothing.
     */
    static final class RemoveObserver implements Observer<TaskStatus> {
        final PhotoListActivity activity;

        RemoveObserver(PhotoListActivity photoListActivity) {
            this.activity = photoListActivity;
        }

        @Override
        public final void onChanged(TaskStatus taskStatus) {
            boolean finished = false;
            if (taskStatus != null && taskStatus.isRunning()) {
                this.activity.showLoading();
            }
            if (taskStatus != null && taskStatus.isFinished()) {
                finished = true;
            }
            if (finished) {
                this.activity.hideLoading();
                // removeSelectedPhotos reads the selection as it stands at finish time from the
                // grid model, not the set that was passed to deleteFiles.
                this.activity.removeSelectedPhotos();
            }
        }
    }

    /**
     * Receives the paths loaded from photoDirs. A null list is ignored, which leaves the loading
     * indicator showing.
     */
    static final class ImageLoadedObserver implements Observer<List<String>> {
        final PhotoListActivity activity;

        ImageLoadedObserver(PhotoListActivity photoListActivity) {
            this.activity = photoListActivity;
        }

        @Override
        public final void onChanged(List<String> list) {
            if (list != null) {
                this.activity.hideLoading();
                PhotoGridModel model = this.activity.getGridModel();
                Intrinsics.checkExpressionValueIsNotNull(list, "it");
                model.setGridPhotos(list);
            }
        }
    }

    /**
     * Opens the viewer for a clicked path. A null path becomes an empty string, which
     * showViewFragment finds nowhere in a list of real paths, so the viewer starts at the first
     * photo.
     */
    static final class ViewFragmentListener implements Observer<String> {
        final PhotoListActivity activity;

        ViewFragmentListener(PhotoListActivity photoListActivity) {
            this.activity = photoListActivity;
        }

        @Override
        public final void onChanged(String path) {
            if (path == null) {
                path = "";
            }
            this.activity.showViewFragment(path);
        }
    }

    /**
     * Shows the share and delete buttons while select mode is on and removes them otherwise. A
     * null value counts as not selecting.
     */
    static final class SelectModeChangeListener implements Observer<Boolean> {
        final PhotoListActivity activity;

        SelectModeChangeListener(PhotoListActivity photoListActivity) {
            this.activity = photoListActivity;
        }

        @Override
        public final void onChanged(Boolean selecting) {
            if (selecting == null) {
                selecting = Boolean.valueOf(false);
            }
            this.activity.setActionButtonsVisible(selecting.booleanValue());
        }
    }

    /**
     * Switches between the empty layout and the grid as the path list changes. An empty list shows
     * the empty layout, and a null list leaves both as they are.
     */
    static final class GridPhotosObserver implements Observer<List<String>> {
        final PhotoListActivity activity;

        GridPhotosObserver(PhotoListActivity photoListActivity) {
            this.activity = photoListActivity;
        }

        @Override
        public final void onChanged(List<String> list) {
            if (list != null) {
                if (list.isEmpty()) {
                    LinearLayout emptyLayout = (LinearLayout) this.activity.findCachedView(R.id.emptyLayout);
                    Intrinsics.checkExpressionValueIsNotNull(emptyLayout, "emptyLayout");
                    emptyLayout.setVisibility(View.VISIBLE);
                    FrameLayout gridLayout = (FrameLayout) this.activity.findCachedView(R.id.gridLayout);
                    Intrinsics.checkExpressionValueIsNotNull(gridLayout, "gridLayout");
                    gridLayout.setVisibility(View.GONE);
                    return;
                }
                LinearLayout emptyLayout = (LinearLayout) this.activity.findCachedView(R.id.emptyLayout);
                Intrinsics.checkExpressionValueIsNotNull(emptyLayout, "emptyLayout");
                emptyLayout.setVisibility(View.GONE);
                FrameLayout gridLayout = (FrameLayout) this.activity.findCachedView(R.id.gridLayout);
                Intrinsics.checkExpressionValueIsNotNull(gridLayout, "gridLayout");
                gridLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Both click listeners call into the activity, so the selection is read at click time rather
     * than when the listener is created.
     */
    static final class ShareListener implements View.OnClickListener {
        final PhotoListActivity activity;

        ShareListener(PhotoListActivity photoListActivity) {
            this.activity = photoListActivity;
        }

        @Override
        public final void onClick(View view) {
            this.activity.shareSelectedPhotos();
        }
    }

    static final class DeleteListener implements View.OnClickListener {
        final PhotoListActivity activity;

        DeleteListener(PhotoListActivity photoListActivity) {
            this.activity = photoListActivity;
        }

        @Override
        public final void onClick(View view) {
            this.activity.deleteSelectedPhotos();
        }
    }

    private final PhotoGridFragment getGridFragment() {
        return (PhotoGridFragment) this.gridFragment.getValue();
    }

    /**
     * Adds a bottom banner to adLayout only when ad slot 3 is enabled and the screen was opened
     * with directories; otherwise adLayout is hidden. With AdConfig as it stands, isAdEnabled(3)
     * returns false, so the hide branch runs.
     */
    private final void updateAdLayout() {
        if (AdConfig.INSTANCE.isAdEnabled(3) && !getPhotoDirs().isEmpty()) {
            // A new AdView is built and added to adLayout on each call.
            AdView adView = new AdView(this);
            adView.setVisibility(View.VISIBLE);
            adView.setAdUnitId(AdConfig.INSTANCE.getAdUnitId(3));
            adView.setAdSize(AdSize.BANNER);
            adView.loadAd(new AdRequest.Builder().build());
            // Full width and content height, pinned to the bottom of the frame.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            FrameLayout adLayout = (FrameLayout) findCachedView(R.id.adLayout);
            Intrinsics.checkExpressionValueIsNotNull(adLayout, "adLayout");
            adLayout.setVisibility(View.VISIBLE);
            adLayout.addView(adView, layoutParams);
            return;
        }
        FrameLayout adLayout = (FrameLayout) findCachedView(R.id.adLayout);
        Intrinsics.checkExpressionValueIsNotNull(adLayout, "adLayout");
        adLayout.setVisibility(View.GONE);
    }

    /**
     * Reads the current selection, treating a missing value as empty. With nothing selected, a
     * hint toast appears instead of the share flow.
     */
    private final void shareSelectedPhotos() {
        Set selectPhotos = getGridModel().getSelectPhotosData().getValue();
        if (selectPhotos == null) {
            selectPhotos = SetsKt.emptySet();
        }
        Intrinsics.checkExpressionValueIsNotNull(selectPhotos, "_gridModel.selectPhotos.value ?: emptySet()");
        if (selectPhotos.isEmpty()) {
            showToastResource(R.string.list_select_toast);
        } else {
            // toList turns the set into a list in the set's iteration order.
            ShareKt.shareImages(this, CollectionsKt.toList(selectPhotos));
        }
    }

    /**
     * Uses the same empty check as sharing. Otherwise it asks for confirmation, and only a
     * confirmed dialog starts the deletion through DeleteConfirmListener.
     */
    private final void deleteSelectedPhotos() {
        Set selectPhotos = getGridModel().getSelectPhotosData().getValue();
        if (selectPhotos == null) {
            selectPhotos = SetsKt.emptySet();
        }
        Intrinsics.checkExpressionValueIsNotNull(selectPhotos, "_gridModel.selectPhotos.value ?: emptySet()");
        if (selectPhotos.isEmpty()) {
            showToastResource(R.string.list_select_toast);
        } else {
            showConfirmDialog(R.string.list_delete_title, R.string.list_delete_msg, new DeleteConfirmListener(selectPhotos));
        }
    }

    /**
     * Keeps the grid order, drops the selected paths and then leaves select mode. For example,
     * grid [a, b, c] with selection {b} becomes [a, c]. Missing values count as empty, so a null
     * grid list yields an empty list.
     */
    private final void removeSelectedPhotos() {
        Set selectPhotos = getGridModel().getSelectPhotosData().getValue();
        if (selectPhotos == null) {
            selectPhotos = SetsKt.emptySet();
        }
        Intrinsics.checkExpressionValueIsNotNull(selectPhotos, "_gridModel.selectPhotos.value ?: emptySet()");
        List<String> gridPhotos = getGridModel().getGridPhotosData().getValue();
        if (gridPhotos == null) {
            gridPhotos = CollectionsKt.emptyList();
        }
        Intrinsics.checkExpressionValueIsNotNull(gridPhotos, "_gridModel.gridPhotos.value ?: emptyList()");
        List<String> remaining = new ArrayList<>();
        for (String path : gridPhotos) {
            if (!selectPhotos.contains(path)) {
                remaining.add(path);
            }
        }
        getGridModel().setGridPhotos(remaining);
        getGridModel().setSelectMode(false);
    }

    /**
     * Opens the pager over the whole grid list at the clicked photo. For example, path c in [a, b,
     * c] starts at index 2, and a path not in the list starts at 0. The tag lets onBackPressed
     * find and remove this fragment.
     */
    private final void showViewFragment(String path) {
        List<String> gridPhotos = getGridModel().getGridPhotosData().getValue();
        if (gridPhotos == null) {
            gridPhotos = CollectionsKt.emptyList();
        }
        Intrinsics.checkExpressionValueIsNotNull(gridPhotos, "_gridModel.gridPhotos.value ?: emptyList()");
        int startIndex = gridPhotos.indexOf(path);
        PhotoPagerFragment fragment = PhotoPagerFragment.Companion.newInstance(gridPhotos, startIndex == -1 ? 0 : startIndex);
        getSupportFragmentManager().beginTransaction().add(R.id.viewLayout, fragment, "TAG_VIEW_FRAGMENT").commit();
        FrameLayout viewLayout = (FrameLayout) findCachedView(R.id.viewLayout);
        Intrinsics.checkExpressionValueIsNotNull(viewLayout, "viewLayout");
        // viewLayout becomes visible after the transaction is committed. onBackPressed uses this
        // visibility to decide whether the viewer is open.
        viewLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Share and delete are shown together in select mode and removed from layout otherwise.
     */
    private final void setActionButtonsVisible(boolean visible) {
        int visibility = View.VISIBLE;
        AppCompatImageView actionButton = (AppCompatImageView) findCachedView(R.id.btnShare);
        Intrinsics.checkExpressionValueIsNotNull(actionButton, "btnShare");
        actionButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        actionButton = (AppCompatImageView) findCachedView(R.id.btnDelete);
        Intrinsics.checkExpressionValueIsNotNull(actionButton, "btnDelete");
        if (!visible) {
            visibility = View.GONE;
        }
        actionButton.setVisibility(visibility);
    }

    private final ArrayList<String> getInitPhotos() {
        return (ArrayList) this.initPhotos.getValue(this, properties[0]);
    }

    private final String getTitleExtra() {
        return (String) this.title.getValue(this, properties[1]);
    }

    private final ArrayList<String> getPhotoDirs() {
        return (ArrayList) this.photoDirs.getValue(this, properties[2]);
    }

    private final DeleteFileModel getDeleteModel() {
        return (DeleteFileModel) this.deleteModel.getValue();
    }

    private final DirPhotoMapModel getDirPhotosModel() {
        return (DirPhotoMapModel) this.dirPhotosModel.getValue();
    }

    private final PhotoGridModel getGridModel() {
        return (PhotoGridModel) this.gridModel.getValue();
    }

    /**
     * Caches views by id. A null lookup is stored as well but reads back as a miss, so a missing
     * view is searched for again on every call.
     */
    @Override
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // The int id is autoboxed to Integer, matching the keys stored below.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    /**
     * Starts with share and delete hidden, sets the title and picks the empty view or the grid
     * before any data arrives. With directories given, the grid shows while they load, and
     * GridPhotosObserver corrects the choice once paths arrive.
     */
    @Override
    protected void initData() {
        AppCompatImageView actionButton = (AppCompatImageView) findCachedView(R.id.btnShare);
        Intrinsics.checkExpressionValueIsNotNull(actionButton, "btnShare");
        actionButton.setVisibility(View.GONE);
        actionButton = (AppCompatImageView) findCachedView(R.id.btnDelete);
        Intrinsics.checkExpressionValueIsNotNull(actionButton, "btnDelete");
        actionButton.setVisibility(View.GONE);
        ((Topbar) findCachedView(R.id.topbar)).setTitle(getTitleExtra());
        // Empty only when there are neither passed-in paths nor directories.
        if (this.photoList.isEmpty() && getPhotoDirs().isEmpty()) {
            LinearLayout emptyLayout = (LinearLayout) findCachedView(R.id.emptyLayout);
            Intrinsics.checkExpressionValueIsNotNull(emptyLayout, "emptyLayout");
            emptyLayout.setVisibility(View.VISIBLE);
            FrameLayout gridLayout = (FrameLayout) findCachedView(R.id.gridLayout);
            Intrinsics.checkExpressionValueIsNotNull(gridLayout, "gridLayout");
            gridLayout.setVisibility(View.GONE);
        } else {
            LinearLayout emptyLayout = (LinearLayout) findCachedView(R.id.emptyLayout);
            Intrinsics.checkExpressionValueIsNotNull(emptyLayout, "emptyLayout");
            emptyLayout.setVisibility(View.GONE);
            FrameLayout gridLayout = (FrameLayout) findCachedView(R.id.gridLayout);
            Intrinsics.checkExpressionValueIsNotNull(gridLayout, "gridLayout");
            gridLayout.setVisibility(View.VISIBLE);
        }
        // A recreated screen gets its grid fragment back from the fragment manager.
        if (getSupportFragmentManager().findFragmentById(R.id.gridLayout) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.gridLayout, getGridFragment()).commit();
        }
        ((AppCompatImageView) findCachedView(R.id.btnShare)).setOnClickListener(new ShareListener(this));
        ((AppCompatImageView) findCachedView(R.id.btnDelete)).setOnClickListener(new DeleteListener(this));
        updateAdLayout();
    }

    /**
     * Back closes things in order: first the open viewer, then select mode, and only then the
     * screen itself.
     */
    @Override
    public void onBackPressed() {
        FrameLayout viewLayout = (FrameLayout) findCachedView(R.id.viewLayout);
        Intrinsics.checkExpressionValueIsNotNull(viewLayout, "viewLayout");
        // Visibility stands for an open viewer. The layout is hidden even when no fragment with
        // the tag is found.
        if (viewLayout.getVisibility() == View.VISIBLE) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("TAG_VIEW_FRAGMENT");
            if (fragment != null) {
                debug("onBackPressed view fragment not null -> remove");
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
            viewLayout.setVisibility(View.GONE);
        } else if (Intrinsics.areEqual(getGridModel().getSelectModeChangeData().getValue(), Boolean.valueOf(true))) {
            getGridModel().setSelectMode(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Rebuilds photoList from the intent list, or from photoTransfer when that list is empty,
     * which is the Launcher path for more than 10 photos. Clearing first keeps a repeated call
     * from duplicating paths.
     */
    @Override
    protected void initViews() {
        this.photoList.clear();
        if (getInitPhotos().isEmpty()) {
            debug("use transfer data");
            this.photoList.addAll(photoTransfer.getItems());
        } else {
            this.photoList.addAll(getInitPhotos());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The holder is cleared once this screen finishes; a recreated screen reads it again.
        if (isFinishing()) {
            photoTransfer.clear();
        }
    }

    /**
     * Observers are bound to this activity's lifecycle. Without directories, photoList goes
     * straight to the grid. With directories, loading shows until ImageLoadedObserver receives the
     * result of loadImages.
     */
    @Override
    protected void initListeners() {
        getDeleteModel().getStatusLiveData().observe(this, new RemoveObserver(this));
        // Reading dirPhotosModel here creates it through DirPhotosModelFactory even when no
        // directories are given.
        getDirPhotosModel().getImagesData().observe(this, new ImageLoadedObserver(this));
        getGridModel().getPhotoClickData().observe(this, new ViewFragmentListener(this));
        getGridModel().getSelectModeChangeData().observe(this, new SelectModeChangeListener(this));
        getGridModel().getGridPhotosData().observe(this, new GridPhotosObserver(this));
        if (getPhotoDirs().isEmpty()) {
            getGridModel().setGridPhotos(this.photoList);
            return;
        }
        showLoading();
        getDirPhotosModel().loadImages();
    }
}
