package com.miretix.shrinker;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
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
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Shows a photo list that comes either from handed-over paths or from images loaded out of
 * directories. Share and delete act on the grid's current selection.
 */
public final class PhotoListActivity extends BaseActivity {

    /**
     * Holds the selection as it was when the confirm dialog opened, so later selection changes do
     * not change what gets deleted.
     */
    private final class DeleteConfirmListener extends Lambda implements Function1 {
        private final Set selected;

        DeleteConfirmListener(Set selected) {
            super(1);
            this.selected = selected;
        }

        @Override
        public Object invoke(Object o) {
            onConfirm(((Boolean) o).booleanValue());
            return Unit.INSTANCE;
        }

        /**
         * Deletion starts only on a positive answer. The grid entries are not removed here;
         * RemoveObserver removes them once the delete task reports it has finished.
         */
        public final void onConfirm(boolean z) {
            if (z) {
                deleteModelOf(PhotoListActivity.this).deleteFiles(CollectionsKt.toList((Iterable) selected));
            }
        }
    }

    private final class DirImageModelFactory extends Lambda implements Function0 {
        DirImageModelFactory() {
            super(0);
        }

        @Override
        public Object invoke() {
            return create();
        }

        /**
         * The ViewModel is stored under the "loadDirImage" key, so the factory and its directory
         * list are used only when no instance exists yet under that key.
         */
        public final DirPhotoMapModel create() {
            return ViewModelProviders.of((FragmentActivity) PhotoListActivity.this, (ViewModelProvider.Factory) DirPhotoMapModel.Companion.createFactory(photoDirOf(PhotoListActivity.this))).get("loadDirImage", DirPhotoMapModel.class);
        }
    }

    public static final Launcher Companion = new Launcher(null);
    private static final TagRegistry log = TagRegistry.Companion.getOrCreate("TAG_PHOTO_LIST");
    /**
     * These extra keys must match the ones Launcher writes into the intent.
     */
    private final ReadOnlyProperty initPhotos = BundleExtras.DefaultImpls.extraStringList$default((BundleExtras) this, "EXTRA_PHOTOS", (ArrayList) null, 2, (Object) null);
    private final List<String> photoList = new ArrayList();
    private final ReadOnlyProperty title = BundleExtras.DefaultImpls.extraString$default((BundleExtras) this, "EXTRA_TITLE", (String) null, 2, (Object) null);
    private final ReadOnlyProperty photoDir = BundleExtras.DefaultImpls.extraStringList$default((BundleExtras) this, "EXTRA_DIRS", (ArrayList) null, 2, (Object) null);
    private final Lazy deleteModel = viewModel("deleteFiles", DeleteFileModel.class);
    private final Lazy<DirPhotoMapModel> dirPhotosModel = lazyValue(new DirImageModelFactory());
    private final Lazy gridModel = viewModel("TAG_GRID_MODEL", PhotoGridModel.class);
    private final Lazy<PhotoGridFragment> gridFragment = lazyValue(GridFragmentProvider.INSTANCE);
    private HashMap viewCache;
    /**
     * The getters index this array by position: 0 initPhotos, 1 title, 2 photoDir, 3 deleteModel,
     * 4 dirPhotosModel, 5 gridModel, 6 gridFragment. Keep the order when adding entries.
     */
    static final KProperty[] properties = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhotoListActivity.class), "_initPhotos", "get_initPhotos()Ljava/util/ArrayList;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhotoListActivity.class), "_title", "get_title()Ljava/lang/String;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhotoListActivity.class), "_photoDir", "get_photoDir()Ljava/util/ArrayList;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhotoListActivity.class), "_deleteModel", "get_deleteModel()Lcom/miretix/shrinker/model/DeleteFileModel;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhotoListActivity.class), "_dirPhotosModel", "get_dirPhotosModel()Lcom/miretix/shrinker/model/DirImageModel;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhotoListActivity.class), "_gridModel", "get_gridModel()Lcom/miretix/picker/grid/PhotoGridModel;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhotoListActivity.class), "_gridFragment", "get_gridFragment()Lcom/miretix/picker/grid/PhotoGridFragment;"))};

    public PhotoListActivity() {
        super(R.layout.activity_photo_list);
    }

    public static final class Launcher {
        public Launcher(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Launcher() {
        }

        /**
         * A list of exactly 10 paths still goes in the intent; 11 or more go through the holder.
         * Either way, the title extra is always set.
         */
        public final void launch(Context context, List<String> list, String str) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(list, "photos");
            Intrinsics.checkParameterIsNotNull(str, "title");
            Intent intent = new Intent(context, PhotoListActivity.class);
            // Large lists are handed over through the shared holder instead of the intent
            if (list.size() > 10) {
                // The extra is set to an empty list here, and that empty list is what makes
                // initViews read the holder instead.
                PhotoListActivity.getLogger().setItems(list);
                intent.putExtra("EXTRA_PHOTOS", (Serializable) new ArrayList());
            } else {
                // The paths are copied into an ArrayList so the extra can be stored as
                // Serializable.
                intent.putExtra("EXTRA_PHOTOS", (Serializable) new ArrayList(list));
            }
            intent.putExtra("EXTRA_TITLE", str);
            context.startActivity(intent);
        }
    }

    static final class RemoveObserver implements Observer<TaskStatus> {
        final PhotoListActivity activity;

        RemoveObserver(PhotoListActivity photoListActivity) {
            this.activity = photoListActivity;
        }

        /**
         * A null status is ignored. The loading indicator is shown while the task runs and hidden
         * once it has finished. Selected entries leave the grid only after that point.
         */
        @Override
        public final void onChanged(TaskStatus taskStatus) {
            boolean z = false;
            if (taskStatus != null && taskStatus.isRunning()) {
                this.activity.showLoading();
            }
            if (taskStatus != null && taskStatus.isFinished()) {
                z = true;
            }
            if (z) {
                this.activity.hideLoading();
                PhotoListActivity.onRemoveSelected(this.activity);
            }
        }
    }

    static final class ImageLoadedObserver implements Observer<List<String>> {
        final PhotoListActivity activity;

        ImageLoadedObserver(PhotoListActivity photoListActivity) {
            this.activity = photoListActivity;
        }

        /**
         * A null list keeps the loading indicator up. A non-null list goes to the grid model,
         * which then drives GridPhotosObserver.
         */
        @Override
        public final void onChanged(List<String> list) {
            if (list != null) {
                this.activity.hideLoading();
                PhotoGridModel model = PhotoListActivity.gridModelOf(this.activity);
                Intrinsics.checkExpressionValueIsNotNull(list, "it");
                model.setGridPhotos(list);
            }
        }
    }

    static final class ViewFragmentListener implements Observer<String> {
        final PhotoListActivity activity;

        ViewFragmentListener(PhotoListActivity photoListActivity) {
            this.activity = photoListActivity;
        }

        @Override
        public final void onChanged(String str) {
            PhotoListActivity photoListActivity = this.activity;
            // A null path becomes "", which is not in the grid list, so the pager opens at index
            // 0.
            if (str == null) {
                str = "";
            }
            PhotoListActivity.showViewFragmentFor(photoListActivity, str);
        }
    }

    static final class SelectModeChangeListener implements Observer<Boolean> {
        final PhotoListActivity activity;

        SelectModeChangeListener(PhotoListActivity photoListActivity) {
            this.activity = photoListActivity;
        }

        @Override
        public final void onChanged(Boolean bool) {
            PhotoListActivity photoListActivity = this.activity;
            // A null mode counts as "not selecting", which hides the share and delete buttons.
            if (bool == null) {
                bool = Boolean.valueOf(false);
            }
            PhotoListActivity.updateActionButtons(photoListActivity, bool.booleanValue());
        }
    }

    static final class GridPhotosObserver implements Observer<List<String>> {
        final PhotoListActivity activity;

        GridPhotosObserver(PhotoListActivity photoListActivity) {
            this.activity = photoListActivity;
        }

        @Override
        public final void onChanged(List<String> list) {
            // A null list leaves the current visibility unchanged. An empty list shows the empty
            // layout in place of the grid.
            if (list != null) {
                if (list.isEmpty()) {
                    LinearLayout linearLayout = (LinearLayout) this.activity.findCachedView(R.id.emptyLayout);
                    Intrinsics.checkExpressionValueIsNotNull(linearLayout, "emptyLayout");
                    linearLayout.setVisibility(View.VISIBLE);
                    FrameLayout frameLayout = (FrameLayout) this.activity.findCachedView(R.id.gridLayout);
                    Intrinsics.checkExpressionValueIsNotNull(frameLayout, "gridLayout");
                    frameLayout.setVisibility(View.GONE);
                    return;
                }
                LinearLayout linearLayout2 = (LinearLayout) this.activity.findCachedView(R.id.emptyLayout);
                Intrinsics.checkExpressionValueIsNotNull(linearLayout2, "emptyLayout");
                linearLayout2.setVisibility(View.GONE);
                FrameLayout frameLayout2 = (FrameLayout) this.activity.findCachedView(R.id.gridLayout);
                Intrinsics.checkExpressionValueIsNotNull(frameLayout2, "gridLayout");
                frameLayout2.setVisibility(View.VISIBLE);
            }
        }
    }

    static final class ShareListener implements View.OnClickListener {
        final PhotoListActivity activity;

        ShareListener(PhotoListActivity photoListActivity) {
            this.activity = photoListActivity;
        }

        @Override
        public final void onClick(View view) {
            PhotoListActivity.onShareClicked(this.activity);
        }
    }

    static final class DeleteListener implements View.OnClickListener {
        final PhotoListActivity activity;

        DeleteListener(PhotoListActivity photoListActivity) {
            this.activity = photoListActivity;
        }

        @Override
        public final void onClick(View view) {
            PhotoListActivity.onDeleteClicked(this.activity);
        }
    }

    private final PhotoGridFragment getGridFragment() {
        Lazy lazy = this.gridFragment;
        KProperty kProperty = properties[6];
        return (PhotoGridFragment) lazy.getValue();
    }

    /**
     * The banner is added only when slot 3 is enabled and the list came from directories.
     * Otherwise the ad container is hidden. The banner spans the full width and is pinned to the
     * bottom, with height wrapping its content.
     */
    private final void updateAdLayout() {
        if (AdConfig.INSTANCE.isAdEnabled(3) && !((Collection) getPhotoDir()).isEmpty()) {
            AdView adView = new AdView((Context) this);
            adView.setVisibility(View.VISIBLE);
            adView.setAdUnitId(AdConfig.INSTANCE.getAdUnitId(3));
            adView.setAdSize(AdSize.BANNER);
            adView.loadAd(new AdRequest.Builder().build());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
            layoutParams.gravity = 80;
            FrameLayout frameLayout = (FrameLayout) findCachedView(R.id.adLayout);
            Intrinsics.checkExpressionValueIsNotNull(frameLayout, "adLayout");
            frameLayout.setVisibility(View.VISIBLE);
            ((FrameLayout) findCachedView(R.id.adLayout)).addView(adView, layoutParams);
            return;
        }
        FrameLayout frameLayout2 = (FrameLayout) findCachedView(R.id.adLayout);
        Intrinsics.checkExpressionValueIsNotNull(frameLayout2, "adLayout");
        frameLayout2.setVisibility(View.GONE);
    }

    /**
     * With nothing selected, a toast is shown instead of an empty share.
     */
    private final void shareSelectedPhotos() {
        Set set = (Set) getGridModel().getSelectPhotosData().getValue();
        if (set == null) {
            set = SetsKt.emptySet();
        }
        Intrinsics.checkExpressionValueIsNotNull(set, "_gridModel.selectPhotos.value ?: emptySet()");
        if (set.isEmpty()) {
            showToastResource(R.string.list_select_toast);
        } else {
            ShareKt.shareImages(this, CollectionsKt.toList((Iterable) set));
        }
    }

    /**
     * With nothing selected, a toast is shown and no dialog opens.
     */
    private final void deleteSelectedPhotos() {
        Set set = (Set) getGridModel().getSelectPhotosData().getValue();
        if (set == null) {
            set = SetsKt.emptySet();
        }
        Intrinsics.checkExpressionValueIsNotNull(set, "_gridModel.selectPhotos.value ?: emptySet()");
        if (set.isEmpty()) {
            showToastResource(R.string.list_select_toast);
        } else {
            showConfirmDialog(R.string.list_delete_title, R.string.list_delete_msg, new DeleteConfirmListener(set));
        }
    }

    /**
     * Builds a new list of the grid entries not in the selection, keeping their order. Every copy
     * of a selected path is dropped. Select mode is then turned off.
     */
    private final void removeSelectedPhotos() {
        Set set = (Set) getGridModel().getSelectPhotosData().getValue();
        if (set == null) {
            set = SetsKt.emptySet();
        }
        Intrinsics.checkExpressionValueIsNotNull(set, "_gridModel.selectPhotos.value ?: emptySet()");
        List<String> list = (List) getGridModel().getGridPhotosData().getValue();
        if (list == null) {
            list = CollectionsKt.emptyList();
        }
        Intrinsics.checkExpressionValueIsNotNull(list, "_gridModel.gridPhotos.value ?: emptyList()");
        PhotoGridModel gridModel = getGridModel();
        Iterable<String> iterable = list;
        Collection arrayList = new ArrayList();
        for (Object obj : iterable) {
            if (!set.contains((String) obj)) {
                arrayList.add(obj);
            }
        }
        gridModel.setGridPhotos((List) arrayList);
        getGridModel().setSelectMode(false);
    }

    public static final void onShareClicked(PhotoListActivity activity) {
        activity.shareSelectedPhotos();
    }

    public static final void showViewFragmentFor(PhotoListActivity activity, String path) {
        activity.showViewFragment(path);
    }

    public static final void updateActionButtons(PhotoListActivity activity, boolean visible) {
        activity.setActionButtonsVisible(visible);
    }

    public static final void onDeleteClicked(PhotoListActivity activity) {
        activity.deleteSelectedPhotos();
    }

    public static final DeleteFileModel deleteModelOf(PhotoListActivity activity) {
        return activity.getDeleteModel();
    }

    public static final void onRemoveSelected(PhotoListActivity activity) {
        activity.removeSelectedPhotos();
    }

    public static final PhotoGridModel gridModelOf(PhotoListActivity activity) {
        return activity.getGridModel();
    }

    public static final ArrayList photoDirOf(PhotoListActivity activity) {
        return activity.getPhotoDir();
    }

    public static final TagRegistry getLogger() {
        return log;
    }

    /**
     * The pager opens over the grid's current list. Example: with list [a, b, c] and path "b", it
     * starts at index 1; a path not in the list starts at 0.
     */
    private final void showViewFragment(String str) {
        List<String> list = (List) getGridModel().getGridPhotosData().getValue();
        if (list == null) {
            list = CollectionsKt.emptyList();
        }
        Intrinsics.checkExpressionValueIsNotNull(list, "_gridModel.gridPhotos.value ?: emptyList()");
        int indexOf = list.indexOf(str);
        PhotoPagerFragment fragment = PhotoPagerFragment.Companion.newInstance(list, indexOf == -1 ? 0 : indexOf);
        getSupportFragmentManager().beginTransaction().add(R.id.viewLayout, (Fragment) fragment, "TAG_VIEW_FRAGMENT").commit();
        FrameLayout frameLayout = (FrameLayout) findCachedView(R.id.viewLayout);
        Intrinsics.checkExpressionValueIsNotNull(frameLayout, "viewLayout");
        // onBackPressed uses this visibility to decide whether back closes the pager.
        frameLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Share and delete are shown together in select mode (0 is VISIBLE) and removed from layout
     * otherwise (8 is GONE).
     */
    private final void setActionButtonsVisible(boolean z) {
        int i = 0;
        AppCompatImageView appCompatImageView = (AppCompatImageView) findCachedView(R.id.btnShare);
        Intrinsics.checkExpressionValueIsNotNull(appCompatImageView, "btnShare");
        appCompatImageView.setVisibility(z ? 0 : 8);
        appCompatImageView = (AppCompatImageView) findCachedView(R.id.btnDelete);
        Intrinsics.checkExpressionValueIsNotNull(appCompatImageView, "btnDelete");
        if (!z) {
            i = 8;
        }
        appCompatImageView.setVisibility(i);
    }

    private final ArrayList<String> getInitPhotos() {
        return (ArrayList) this.initPhotos.getValue(this, properties[0]);
    }

    private final String getTitleExtra() {
        return (String) this.title.getValue(this, properties[1]);
    }

    private final ArrayList<String> getPhotoDir() {
        return (ArrayList) this.photoDir.getValue(this, properties[2]);
    }

    private final DeleteFileModel getDeleteModel() {
        Lazy lazy = this.deleteModel;
        KProperty kProperty = properties[3];
        return (DeleteFileModel) lazy.getValue();
    }

    private final DirPhotoMapModel getDirPhotosModel() {
        Lazy lazy = this.dirPhotosModel;
        KProperty kProperty = properties[4];
        return (DirPhotoMapModel) lazy.getValue();
    }

    private final PhotoGridModel getGridModel() {
        Lazy lazy = this.gridModel;
        KProperty kProperty = properties[5];
        return (PhotoGridModel) lazy.getValue();
    }

    /**
     * Views are cached by id. A missing view is stored as null, which reads the same as absent, so
     * it is looked up again on the next call.
     */
    @Override
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    protected void initData() {
        AppCompatImageView appCompatImageView = (AppCompatImageView) findCachedView(R.id.btnShare);
        Intrinsics.checkExpressionValueIsNotNull(appCompatImageView, "btnShare");
        appCompatImageView.setVisibility(View.GONE);
        appCompatImageView = (AppCompatImageView) findCachedView(R.id.btnDelete);
        Intrinsics.checkExpressionValueIsNotNull(appCompatImageView, "btnDelete");
        appCompatImageView.setVisibility(View.GONE);
        ((Topbar) findCachedView(R.id.topbar)).setTitle(getTitleExtra());
        // This reads photoList, so the empty state matches the handed-over photos only once
        // initViews has filled the list. A directory listing always starts with the grid visible.
        if (this.photoList.isEmpty() && ((Collection) getPhotoDir()).isEmpty()) {
            LinearLayout linearLayout = (LinearLayout) findCachedView(R.id.emptyLayout);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout, "emptyLayout");
            linearLayout.setVisibility(View.VISIBLE);
            FrameLayout frameLayout = (FrameLayout) findCachedView(R.id.gridLayout);
            Intrinsics.checkExpressionValueIsNotNull(frameLayout, "gridLayout");
            frameLayout.setVisibility(View.GONE);
        } else {
            LinearLayout linearLayout2 = (LinearLayout) findCachedView(R.id.emptyLayout);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout2, "emptyLayout");
            linearLayout2.setVisibility(View.GONE);
            FrameLayout frameLayout2 = (FrameLayout) findCachedView(R.id.gridLayout);
            Intrinsics.checkExpressionValueIsNotNull(frameLayout2, "gridLayout");
            frameLayout2.setVisibility(View.VISIBLE);
        }
        // A recreated screen gets its grid fragment back from the fragment manager.
        if (getSupportFragmentManager().findFragmentById(R.id.gridLayout) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.gridLayout, (Fragment) getGridFragment()).commit();
        }
        ((AppCompatImageView) findCachedView(R.id.btnShare)).setOnClickListener(new ShareListener(this));
        ((AppCompatImageView) findCachedView(R.id.btnDelete)).setOnClickListener(new DeleteListener(this));
        updateAdLayout();
    }

    @Override
    public void onBackPressed() {
        FrameLayout frameLayout = (FrameLayout) findCachedView(R.id.viewLayout);
        Intrinsics.checkExpressionValueIsNotNull(frameLayout, "viewLayout");
        // The layout is hidden even when no fragment is found under the tag.
        if (frameLayout.getVisibility() == 0) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("TAG_VIEW_FRAGMENT");
            if (fragment != null) {
                debug("onBackPressed view fragment not null -> remove");
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
            FrameLayout frameLayout2 = (FrameLayout) findCachedView(R.id.viewLayout);
            Intrinsics.checkExpressionValueIsNotNull(frameLayout2, "viewLayout");
            frameLayout2.setVisibility(View.GONE);
        } else if (Intrinsics.areEqual((Boolean) getGridModel().getSelectModeChangeData().getValue(), Boolean.valueOf(true))) {
            getGridModel().setSelectMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void initViews() {
        this.photoList.clear();
        if (getInitPhotos().isEmpty()) {
            debug("use transfer data");
            this.photoList.addAll((Collection) log.getItems());
        } else {
            this.photoList.addAll(getInitPhotos());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The holder is cleared once this screen finishes; a recreated screen reads it again.
        if (isFinishing()) {
            log.clear();
        }
    }

    @Override
    protected void initListeners() {
        LifecycleOwner owner = (LifecycleOwner) this;
        getDeleteModel().getStatusLiveData().observe(owner, (Observer) new RemoveObserver(this));
        getDirPhotosModel().getImagesData().observe(owner, (Observer) new ImageLoadedObserver(this));
        getGridModel().getPhotoClickData().observe(owner, (Observer) new ViewFragmentListener(this));
        getGridModel().getSelectModeChangeData().observe(owner, (Observer) new SelectModeChangeListener(this));
        getGridModel().getGridPhotosData().observe(owner, (Observer) new GridPhotosObserver(this));
        if (((Collection) getPhotoDir()).isEmpty()) {
            getGridModel().setGridPhotos(this.photoList);
            return;
        }
        showLoading();
        getDirPhotosModel().loadImages();
    }
}
