/*
 * Shows photos grouped by directory, lets the user switch directories from a drop-down popup, and
 * share or delete the photos selected in the grid. Companion.start puts the directory paths, their
 * titles and a screen title into the intent; initData builds the views and popup, and
 * initListeners subscribes to the view models and starts loadPhotoMap when there are directories.
 * Each loaded map is copied into dirPhotosMap, which feeds the popup through setDirPhotos and the
 * grid through switchDir and PhotoGridModel. A finished delete trims every directory list and the
 * grid of the selected photos.
 */
package com.miretix.shrinker;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.miretix.app.base.BaseActivity;
import com.miretix.android.tools.BundleExtras;
import com.miretix.android.tools.TaskStatus;
import com.miretix.android.ui.widget.Topbar;
import com.miretix.picker.PhotoPagerFragment;
import com.miretix.picker.grid.PhotoGridFragment;
import com.miretix.picker.grid.PhotoGridModel;
import com.miretix.shrinker.model.DeleteFileModel;
import com.miretix.shrinker.model.DirPhotoMapModel;
import com.miretix.shrinker.photo.ShareKt;
import com.miretix.shrinkes.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Lazy;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

/**
 * Shows the photos of each directory.
 * <ul>
 * <li>takes the list of directories</li>
 * <li>takes the title and the directory titles</li>
 * </ul>
 */
public final class PhotoResultActivity
    extends BaseActivity {

    /**
     * Intent extra keys shared by Companion.start, which writes them, and the delegates below,
     * which read them.
     */
    private static final String EXTRA_TITLE = "EXTRA_TITLE";

    private static final String EXTRA_DIR_LIST = "EXTRA_DIRS";

    private static final String EXTRA_DIR_TITLE_LIST = "EXTRA_DIR_TITLES";

    /**
     * Id of the entry that holds every photo; setDirPhotos always lists it first and
     * dirDisplayTitle shows the all-images string for it instead of a folder title.
     */
    private static final String DIR_ID_ALL_PHOTO = "DIR_ID_ALL_PHOTO";

    private static final String TAG_GRID_MODEL = "TAG_GRID_MODEL";

    /**
     * Tag that lets removeViewFragment find the pager fragment that showViewFragment added.
     */
    private static final String TAG_VIEW_FRAGMENT = "TAG_VIEW_FRAGMENT";

    /**
     * Read from the intent through a delegate; getTitleExtra passes delegatedProperties[0] as the
     * property argument.
     */
    private final ReadOnlyProperty title = BundleExtras.DefaultImpls.extraString$default(this, EXTRA_TITLE, (String) null, 2, (Object) null);

    /**
     * Directory paths from the intent; their positions are what titleOfDir uses to pick a title
     * from dirTitles.
     */
    private final ReadOnlyProperty dirs = BundleExtras.DefaultImpls.extraStringList$default(this, EXTRA_DIR_LIST, (ArrayList) null, 2, (Object) null);

    /**
     * Titles matched to dirs by index, so title i belongs to path i.
     */
    private final ReadOnlyProperty dirTitles = BundleExtras.DefaultImpls.extraStringList$default(this, EXTRA_DIR_TITLE_LIST, (ArrayList) null, 2, (Object) null);


    /**
     * Directory id to photo paths, replaced whole by each map from DirPhotoMapModel and trimmed
     * after deletes; a LinkedHashMap keeps insertion order when iterated.
     */
    private final Map<String, List<String>> dirPhotosMap = new LinkedHashMap<>();

    /**
     * Starts at the all-photos entry, so the first loaded map shows every photo; only switchDir
     * changes it, and the map observer reopens it on each reload.
     */
    private String currentDirId = DIR_ID_ALL_PHOTO;


    /**
     * Created on first use; setupDirListPopup binds it to the popup's RecyclerView and sets its
     * click listener, and setDirPhotos fills it.
     */
    private final Lazy dirListAdapter = lazyValue(new Function0<DirAdapter>() {
        @Override
        public DirAdapter invoke() {
            return new DirAdapter(PhotoResultActivity.this);
        }

    });

    /**
     * Its status LiveData drives the loading indicator and, once finished, removeSelectedPhotos.
     */
    private final Lazy deleteModel = viewModel("deleteFiles",
            DeleteFileModel.class);

    /**
     * The factory gets the directory paths so the model knows what to load; ViewModelProviders
     * returns the same instance for the key loadDirImage when the activity is recreated.
     */
    private final Lazy dirPhotosModel = lazyValue(new Function0<DirPhotoMapModel>() {
        @Override
        public DirPhotoMapModel invoke() {
            return ViewModelProviders.of(PhotoResultActivity.this,
                    DirPhotoMapModel.Companion.createFactory(
                        getDirs()))
                .get("loadDirImage", DirPhotoMapModel.class);
        }
    });

    /**
     * Holds the grid's photo list, selection, select mode and photo clicks; every grid change on
     * this screen goes through it.
     */
    private final Lazy gridModel =
        viewModel(TAG_GRID_MODEL, PhotoGridModel.class);

    /**
     * Created by GridFragmentFactory on first use and added to gridLayout only when the fragment
     * manager holds no fragment there.
     */
    private final Lazy gridFragment = lazyValue(GridFragmentFactory.INSTANCE);

    private final PhotoGridFragment getGridFragment() {
        return (PhotoGridFragment) gridFragment.getValue();
    }

    /**
     * Created by setupDirListPopup during initData; toggleDirList and switchDir use it without a
     * null check, so they must not run before that.
     */
    private PopupWindow dirListWindow;

    /**
     * The window spans the full width and wraps the list's height.
     */
    private final void setupDirListPopup() {
        final View view = LayoutInflater.from(getSelf())
            .inflate(R.layout.__picker_layout_dir_list, null);
        RecyclerView listView = view.findViewById(R.id.recycleView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(getDirListAdapter());
        dirListWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dirListWindow.setOutsideTouchable(false);
        // Focusable so the window takes touch and key input, including back, while it shows.
        dirListWindow.setFocusable(true);
        dirListWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // However the popup closes, the arrow is set back to pointing down here.
        dirListWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public final void onDismiss() {
                ((AppCompatImageView) PhotoResultActivity.this.findCachedView(R.id.imageArrow))
                        .setImageResource(R.drawable.ic_arrow_down);
            }
        });
        // A chosen directory goes through switchDir, which also dismisses the popup.
        getDirListAdapter().setListener(new DirAdapter.OnDirClickListener() {
            @Override
            public void onDirClick(DirAdapter.DirInfo dirInfo) {
                switchDir(dirInfo.getDirId());
            }
        });
    }

    /**
     * Dismissing relies on the dismiss listener to reset the arrow; showing sets the up arrow
     * itself and anchors the list below dirLayout.
     */
    private final void toggleDirList() {
        if (dirListWindow.isShowing()) {
            dirListWindow.dismiss();
        }
        else {
            ((AppCompatImageView) findCachedView(R.id.imageArrow)).setImageResource(R.drawable.ic_arrow_on);
            dirListWindow.showAsDropDown((FrameLayout) findCachedView(R.id.dirLayout), 0, 0, Gravity.TOP);
        }
    }

    private final void setupAdView() {
        // With ads enabled for id 4 a banner is added to the bottom of adLayout; otherwise
        // adLayout is hidden.
        if (AdConfig.INSTANCE.isAdEnabled(4)) {
            AdView adView = new AdView(this);
            adView.setVisibility(View.VISIBLE);
            adView.setAdUnitId(AdConfig.INSTANCE.getAdUnitId(4));
            adView.setAdSize(AdSize.BANNER);
            // The ad request is sent before the view is attached to adLayout.
            adView.loadAd(new AdRequest.Builder().build());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            );
            FrameLayout adLayout = (FrameLayout) findCachedView(R.id.adLayout);
            adLayout.setVisibility(View.VISIBLE);
            adLayout.addView(adView, layoutParams);
        }
        else {
            FrameLayout adLayout = (FrameLayout) findCachedView(R.id.adLayout);
            adLayout.setVisibility(View.GONE);
        }
    }


    /**
     * A null selection value counts as empty, and an empty selection shows a toast instead of
     * sharing.
     */
    private final void shareSelected() {
        Set<String> selectPhotos = getGridModel().getSelectPhotosData().getValue();
        if (selectPhotos == null) {
            selectPhotos = SetsKt.emptySet();
        }
        if (selectPhotos.isEmpty()) {
            showToastResource(R.string.list_select_toast);
            return;
        }
        // The selected set is copied to a list for ShareKt.shareImages, so the order follows the
        // set's iteration order.
        ShareKt.shareImages(this, CollectionsKt.toList(selectPhotos));
    }

    /**
     * Uses the same empty-selection guard as shareSelected, then asks for confirmation before
     * anything is deleted.
     */
    private final void deleteSelected() {
        Set<String> selectPhotos = getGridModel().getSelectPhotosData().getValue();
        if (selectPhotos == null) {
            selectPhotos = SetsKt.emptySet();
        }
        if (selectPhotos.isEmpty()) {
            showToastResource(R.string.list_select_toast);
            return;
        }
        // Captured as a final local so the dialog callback deletes the selection as it was when
        // the button was pressed.
        final Set<String> photosToDelete = selectPhotos;
        // The dialog's Boolean result is unboxed and handed to onConfirm; the callback must return
        // Unit.INSTANCE to satisfy Function1.
        showConfirmDialog(R.string.list_delete_title, R.string.list_delete_msg, new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean confirmed) {
                onConfirm(confirmed.booleanValue());
                return Unit.INSTANCE;
            }

            // Only a confirmed dialog starts the delete; its outcome comes back through the delete
            // model's status observer in initListeners.
            public final void onConfirm(boolean isConfirm) {
                if (isConfirm) {
                    getDeleteModel().deleteFiles(CollectionsKt.toList(photosToDelete));
                }
            }

        });
    }


    /**
     * Called after a delete finishes, and assumes every selected photo is gone. For example, if
     * the open list is [a,b,c] and the selection is {b}, the open list becomes [a,c]. Every entry
     * is trimmed, so a delete from the all-photos entry also leaves the real directories.
     */
    private final void removeSelectedPhotos() {
        Set<String> selectPhotos = getGridModel().getSelectPhotosData().getValue();
        if (selectPhotos == null) {
            selectPhotos = SetsKt.emptySet();
        }
        // A null grid list counts as empty, which leaves the open entry with an empty list.
        List<String> currentPhotos = getGridModel().getGridPhotosData().getValue();
        if (currentPhotos == null) {
            currentPhotos = CollectionsKt.emptyList();
        }
        // Filters the grid's own list, keeping its order; for grid [a,b,c] and selection {b} this
        // gives [a,c].
        List<String> destPhotos = new ArrayList<>();
        for (String path : currentPhotos) {
            if (!selectPhotos.contains(path)) {
                destPhotos.add(path);
            }
        }

        // Each entry gets a new list through setValue, so no list from the loaded map is changed
        // in place.
        for (Map.Entry<String, List<String>> entry : dirPhotosMap.entrySet()) {
            List<String> allPhotos = new ArrayList<>();
            for (String path : entry.getValue()) {
                if (!selectPhotos.contains(path)) {
                    allPhotos.add(path);
                }
            }
            entry.setValue(allPhotos);
        }
        // The open entry gets the list filtered from the grid, the same one the grid shows next.
        dirPhotosMap.put(currentDirId, destPhotos);
        // Passes the trimmed map so the popup counts drop by the deleted photos.
        setDirPhotos(dirPhotosMap);
        // The selection is cleared before the new grid list is set and select mode ends, so no
        // deleted path stays selected.
        getGridModel().setSelectPhotos(SetsKt.emptySet());
        getGridModel().setGridPhotos(destPhotos);
        getGridModel().setSelectMode(false);
    }

    private final DirAdapter getDirListAdapter() {
        return (DirAdapter) dirListAdapter.getValue();
    }

    private final DeleteFileModel getDeleteModel() {
        return (DeleteFileModel) deleteModel.getValue();
    }

    /**
     * The getters below unwrap the lazy holders and delegates with unchecked casts to their known
     * types.
     */
    private final DirPhotoMapModel getDirPhotosModel() {
        return (DirPhotoMapModel) dirPhotosModel.getValue();
    }

    private final PhotoGridModel getGridModel() {
        return (PhotoGridModel) gridModel.getValue();
    }

    /**
     * Indexes 0 to 2 of delegatedProperties go with the title, dirs and dirTitles delegates, in
     * that order.
     */
    private final String getTitleExtra() {
        return (String) title.getValue(this, delegatedProperties[0]);
    }

    /**
     * Besides titles, this list is the loader's input and decides in initData and initListeners
     * whether anything loads at all.
     */
    private final ArrayList<String> getDirs() {
        return (ArrayList<String>) dirs.getValue(this, delegatedProperties[1]);
    }

    private final ArrayList<String> getDirTitles() {
        return (ArrayList<String>) dirTitles.getValue(this, delegatedProperties[2]);
    }

    /**
     * Dismisses the popup first, since this also runs from a click inside it.
     */
    private final void switchDir(String dirId) {
        if (dirListWindow.isShowing()) {
            dirListWindow.dismiss();
        }
        // An id missing from dirPhotosMap gives an empty list, so the empty layout shows and the
        // grid hides.
        List<String> photos = dirPhotosMap.get(dirId);
        if (photos == null) {
            photos = CollectionsKt.emptyList();
        }
        getGridModel().setGridPhotos(photos);
        if (photos.isEmpty()) {
            LinearLayout emptyLayout = (LinearLayout) findCachedView(R.id.emptyLayout);
            emptyLayout.setVisibility(View.VISIBLE);
            FrameLayout gridLayout = (FrameLayout) findCachedView(R.id.gridLayout);
            gridLayout.setVisibility(View.GONE);
        }
        else {
            LinearLayout emptyLayout = (LinearLayout) findCachedView(R.id.emptyLayout);
            emptyLayout.setVisibility(View.GONE);
            FrameLayout gridLayout = (FrameLayout) findCachedView(R.id.gridLayout);
            gridLayout.setVisibility(View.VISIBLE);
        }
        TextView dirTextView = (TextView) findCachedView(R.id.textDir);
        // The bar shows the all-images string or the directory's title from titleOfDir, and the
        // arrow is reset to point down.
        dirTextView.setText(dirDisplayTitle(dirId));
        ((AppCompatImageView) findCachedView(R.id.imageArrow)).setImageResource(R.drawable.ic_arrow_down);
        // Stored last, so the map observer's switchDir(currentDirId) reopens this directory after
        // a reload and removeSelectedPhotos writes the filtered list under it.
        this.currentDirId = dirId;
    }

    /**
     * Builds the popup rows: the all-photos entry first, then the other directories by photo
     * count, most first.
     */
    private final void setDirPhotos(Map<String, ? extends List<String>> dirPhotos) {
        // Missing all-photos entry still gets a row, with a count of 0.
        List<String> photos = dirPhotos.get(DIR_ID_ALL_PHOTO);
        if (photos == null) {
            photos = CollectionsKt.emptyList();
        }
        // The DIR_ID_ALL_PHOTO folder comes first, the others by number of photos, most first
        List<Pair<String, List<String>>> otherDirs = new ArrayList<>();
        // Skips the all-photos entry so it is not listed twice after being inserted at the front.
        for (Pair<String, List<String>> pair : MapsKt.<String, List<String>>toList(dirPhotos)) {
            if (!Intrinsics.areEqual(pair.getFirst(), DIR_ID_ALL_PHOTO)) {
                otherDirs.add(pair);
            }
        }
        List<Pair<String, List<String>>> dirPairs = new ArrayList<>();
        // sortedWith is stable, so directories with the same count keep the map's order; for x=1,
        // y=3 the rows become all-photos, y, x.
        List<Pair<String, List<String>>> pairs = CollectionsKt.sortedWith(otherDirs,
                new DirSizeComparator<Pair<String, List<String>>>());
        dirPairs.addAll(pairs);
        // Inserted at index 0 after sorting, so its count never affects its place.
        dirPairs.add(0, new Pair<>(DIR_ID_ALL_PHOTO, photos));
        List<DirAdapter.DirInfo> dirInfos = new ArrayList<>();
        for (Pair<String, List<String>> pair : dirPairs) {
            String dirId = pair.getFirst();
            // Rows carry the display title, the path (none for the all-photos row), the photo
            // count and the id that onDirClick passes back to switchDir.
            dirInfos.add(new DirAdapter.DirInfo(dirDisplayTitle(dirId),
                    Intrinsics.areEqual(dirId, DIR_ID_ALL_PHOTO) ? "" : dirId,
                    pair.getSecond().size(),
                    dirId));
        }
        getDirListAdapter().setDirs(dirInfos);
        getDirListAdapter().notifyDataSetChanged();
    }

    /**
     * Both the popup rows and the directory bar take their text from here.
     */
    private final String dirDisplayTitle(String dirId) {
        return Intrinsics.areEqual(dirId, DIR_ID_ALL_PHOTO) ? getString(R.string.__picker_all_image) : titleOfDir(
                dirId);
    }

    /**
     * Looks up the title at the path's index in dirs; a path not in dirs, or a dirTitles list
     * shorter than dirs, gives an empty title.
     */
    private final String titleOfDir(String dirId) {
        int index = getDirs().indexOf(dirId);
        // With dirs [p, q] and dirTitles [P], q has index 1, which fails the size check, so its
        // title is empty.
        if (index >= 0 && index < getDirTitles().size()) {
            return getDirTitles().get(index);
        }
        return "";
    }

    /**
     * Shows share and delete only in select mode and hides the arrow then.
     */
    private final void setSelectionMode(boolean inSelectMode) {
        AppCompatImageView btnShare = (AppCompatImageView) findCachedView(R.id.btnShare);
        btnShare.setVisibility(inSelectMode ? View.VISIBLE : View.GONE);
        AppCompatImageView btnDelete = (AppCompatImageView) findCachedView(R.id.btnDelete);
        btnDelete.setVisibility(inSelectMode ? View.VISIBLE : View.GONE);
        FrameLayout dirLayout = (FrameLayout) findCachedView(R.id.dirLayout);
        // Disabled while selecting, so tapping the bar does not open the directory list.
        dirLayout.setEnabled(!inSelectMode);
        AppCompatImageView imageArrow = (AppCompatImageView) findCachedView(R.id.imageArrow);
        imageArrow.setVisibility(inSelectMode ? View.GONE : View.VISIBLE);
    }

    /**
     * Opens a pager over the grid at the tapped photo.
     */
    private final void showViewFragment(String photo) {
        List<String> photos = getGridModel().getGridPhotosData().getValue();
        if (photos == null) {
            photos = CollectionsKt.emptyList();
        }
        // A photo not in the grid list, such as the empty path used for a null click value, gives
        // -1 and the pager starts at 0.
        int startIndex = photos.indexOf(photo);
        PhotoPagerFragment pagerFragment = PhotoPagerFragment.Companion.newInstance(
                photos,
                startIndex == -1 ? 0 : startIndex);
        // Added with TAG_VIEW_FRAGMENT into viewLayout; onBackPressed uses viewLayout's visibility
        // to decide whether the pager is open.
        getSupportFragmentManager().beginTransaction()
            .add(R.id.viewLayout, pagerFragment, TAG_VIEW_FRAGMENT)
            .commit();
        FrameLayout dirLayout = (FrameLayout) findCachedView(R.id.dirLayout);
        dirLayout.setVisibility(View.GONE);
        FrameLayout viewLayout = (FrameLayout) findCachedView(R.id.viewLayout);
        viewLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Removes the pager if the fragment manager still has it and restores the directory bar either
     * way.
     */
    private final void removeViewFragment() {
        Fragment viewFragment = getSupportFragmentManager().findFragmentByTag(TAG_VIEW_FRAGMENT);
        if (viewFragment != null) {
            debug("onBackPressed view fragment not null -> remove");
            getSupportFragmentManager().beginTransaction()
                .remove(viewFragment)
                .commit();
        }
        // These resets run even when no pager fragment was found, so the layouts always leave the
        // pager state.
        FrameLayout dirLayout = (FrameLayout) findCachedView(R.id.dirLayout);
        dirLayout.setVisibility(View.VISIBLE);
        FrameLayout viewLayout = (FrameLayout) findCachedView(R.id.viewLayout);
        viewLayout.setVisibility(View.GONE);
    }


    /**
     * View id to view, filled on first lookup by findCachedView.
     */
    private HashMap viewCache;

    /**
     * Looks up a view once and caches it; a null from findViewById is stored but still counts as
     * missing, so that id is looked up again next time.
     */
    @Override
    public View findCachedView(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }

    /**
     * Share and delete start hidden until select mode turns on.
     */
    @Override
    protected void initData() {
        AppCompatImageView btnShare = (AppCompatImageView) findCachedView(R.id.btnShare);
        btnShare.setVisibility(View.GONE);
        AppCompatImageView btnDelete = (AppCompatImageView) findCachedView(R.id.btnDelete);
        btnDelete.setVisibility(View.GONE);
        Topbar topbar = (Topbar) findCachedView(R.id.topbar);
        topbar.setTitle(getTitleExtra());
        // No directories means nothing loads in initListeners, so the empty layout shows and the
        // directory bar hides for good.
        if (getDirs().isEmpty()) {
            LinearLayout emptyLayout = (LinearLayout) findCachedView(R.id.emptyLayout);
            emptyLayout.setVisibility(View.VISIBLE);
            FrameLayout gridLayout = (FrameLayout) findCachedView(R.id.gridLayout);
            gridLayout.setVisibility(View.GONE);
            FrameLayout dirLayout = (FrameLayout) findCachedView(R.id.dirLayout);
            dirLayout.setVisibility(View.GONE);
        }
        else {
            LinearLayout emptyLayout = (LinearLayout) findCachedView(R.id.emptyLayout);
            emptyLayout.setVisibility(View.GONE);
            FrameLayout gridLayout = (FrameLayout) findCachedView(R.id.gridLayout);
            gridLayout.setVisibility(View.VISIBLE);
            FrameLayout dirLayout = (FrameLayout) findCachedView(R.id.dirLayout);
            dirLayout.setVisibility(View.VISIBLE);
        }
        // A recreated screen gets its grid fragment back from the fragment manager.
        if (getSupportFragmentManager().findFragmentById(R.id.gridLayout) == null) {
            getSupportFragmentManager().beginTransaction()
                .add(R.id.gridLayout, getGridFragment())
                .commit();
        }
        ((AppCompatImageView) findCachedView(R.id.btnShare)).setOnClickListener(new View.OnClickListener() {


            @Override
            public final void onClick(View view) {
                shareSelected();
            }
        });
        ((AppCompatImageView) findCachedView(R.id.btnDelete)).setOnClickListener(new View.OnClickListener() {


            @Override
            public final void onClick(View view) {
                deleteSelected();
            }
        });

        ((FrameLayout) findCachedView(R.id.dirLayout)).setOnClickListener(new View.OnClickListener() {


            @Override
            public final void onClick(View view) {
                toggleDirList();
            }
        });
        // setupDirListPopup creates dirListWindow, which toggleDirList and switchDir need.
        setupDirListPopup();
        setupAdView();
    }

    /**
     * Back closes one layer at a time: an open pager first, then select mode, and only then the
     * screen.
     */
    @Override
    public void onBackPressed() {
        FrameLayout viewFrameLayout = (FrameLayout) findCachedView(R.id.viewLayout);
        // viewLayout is visible only between showViewFragment and removeViewFragment.
        if (viewFrameLayout.getVisibility() == View.VISIBLE) {
            removeViewFragment();
        }
        else if (Intrinsics.areEqual(getGridModel().getSelectModeChangeData().getValue(), true)) {
            getGridModel().setSelectMode(false);
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * Subscribes to the delete, directory-map and grid models, all bound to this activity's
     * lifecycle.
     */
    @Override
    protected void initListeners() {
        getDeleteModel().getStatusLiveData().observe(this, new Observer<TaskStatus>() {

            @Override
            public final void onChanged(TaskStatus taskStatus) {
                // Null statuses are ignored; a running status shows loading.
                if (taskStatus != null && taskStatus.isRunning()) {
                    showLoading();
                }
                // Checked separately from the running case, so a status that reports both shows
                // and then hides loading.
                if (taskStatus != null && taskStatus.isFinished()) {
                    hideLoading();
                    // Removes whatever is selected when the finished status arrives, so the
                    // selection must still hold the deleted paths then.
                    removeSelectedPhotos();
                }
            }
        });
        // A null map is ignored and keeps the loading indicator up.
        getDirPhotosModel().getMapData().observe(this, new Observer<Map<String, List<String>>>() {
            @Override
            public final void onChanged(Map<String, List<String>> map) {
                if (map != null) {
                    hideLoading();
                    // Replaced whole, so directories missing from the new map vanish from the
                    // popup.
                    dirPhotosMap.clear();
                    dirPhotosMap.putAll(map);
                    setDirPhotos(map);
                    // Reopens the directory the user was on, or the all-photos entry on the first
                    // load.
                    switchDir(currentDirId);
                }
            }
        });
        // Each photo tap in the grid opens the pager.
        getGridModel().getPhotoClickData().observe(this, new Observer<String>() {

            @Override
            public final void onChanged(String clickedPhoto) {
                // A null click value becomes an empty path, which the pager turns into index 0.
                PhotoResultActivity.this.showViewFragment(clickedPhoto == null ? "" : clickedPhoto);
            }
        });
        // The grid model reports select-mode changes here, including the ones this screen makes in
        // onBackPressed and removeSelectedPhotos.
        getGridModel().getSelectModeChangeData().observe(PhotoResultActivity.this, new Observer<Boolean>() {

            @Override
            public final void onChanged(Boolean inSelectMode) {
                // Null counts as not selecting.
                PhotoResultActivity.this.setSelectionMode(inSelectMode == null ? false : inSelectMode);
            }
        });
        // Keeps the empty layout and grid in step with any list the grid model gets, including the
        // trimmed one after a delete.
        getGridModel().getGridPhotosData().observe(this, new Observer<List<String>>() {
            @Override
            public final void onChanged(List<String> list) {
                if (list != null) {
                    if (list.isEmpty()) {
                        LinearLayout emptyLayout = (LinearLayout) PhotoResultActivity.this.findCachedView(R.id.emptyLayout);
                        emptyLayout.setVisibility(View.VISIBLE);
                        FrameLayout gridLayout = (FrameLayout) PhotoResultActivity.this.findCachedView(R.id.gridLayout);
                        gridLayout.setVisibility(View.GONE);
                    }
                    else {
                        LinearLayout emptyLayout = (LinearLayout) PhotoResultActivity.this.findCachedView(R.id.emptyLayout);
                        emptyLayout.setVisibility(View.GONE);
                        FrameLayout gridLayout = (FrameLayout) PhotoResultActivity.this.findCachedView(R.id.gridLayout);
                        gridLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Loading starts only with directories to scan; the map observer hides the indicator shown
        // here.
        if (!getDirs()
            .isEmpty()) {
            showLoading();
            getDirPhotosModel().loadPhotoMap();
        }
    }


    public static final class Companion {

        private Companion() {}

        /**
         * Opens this screen; dirs and dirTitles must line up by index, because titleOfDir pairs
         * them that way.
         */
        public final void start(Context context, List<String> dirs, List<String> dirTitles, String title) {
            Intent intent = new Intent(context, PhotoResultActivity.class);
            // Both lists are copied into new ArrayLists before being stored as intent extras.
            intent.putExtra(EXTRA_DIR_LIST, new ArrayList<>(dirs));
            intent.putExtra(EXTRA_DIR_TITLE_LIST, new ArrayList<>(dirTitles));
            intent.putExtra(EXTRA_TITLE, title);
            // Uses the given context to start the activity.
            context.startActivity(intent);
        }
    }

    public static final Companion Companion = new Companion();

    public PhotoResultActivity() {
        super(R.layout.activity_photo_result);
    }

    // Metadata of the Kotlin delegated properties
    static final KProperty[] delegatedProperties = {
        Reflection.property1(
            new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(PhotoResultActivity.class),
                "_title",
                "get_title()Ljava/lang/String;"
        )),
        Reflection.property1(
            new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(PhotoResultActivity.class),
                "_photoDirs",
                "get_photoDirs()Ljava/util/ArrayList;"
        )),
        Reflection.property1(
            new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(PhotoResultActivity.class),
                "_dirTitles",
                "get_dirTitles()Ljava/util/ArrayList;"
        )),
        Reflection.property1(
            new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(PhotoResultActivity.class),
                "_dirListAdapter",
                "get_dirListAdapter()Lcom/miretix/shrinker/DirListAdatper;"
        )),
        Reflection.property1(
            new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(PhotoResultActivity.class),
                "_deleteModel",
                "get_deleteModel()Lcom/miretix/shrinker/model/DeleteFileModel;"
        )),
        Reflection.property1(
            new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(PhotoResultActivity.class),
                "_dirPhotosModel",
                "get_dirPhotosModel()Lcom/miretix/shrinker/model/DirPhotoMapModel;"
        )),
        Reflection.property1(
            new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(PhotoResultActivity.class),
                "_gridModel",
                "get_gridModel()Lcom/miretix/picker/grid/PhotoGridModel;"
        )),
        Reflection.property1(
            new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(PhotoResultActivity.class),
                "_gridFragment",
                "get_gridFragment()Lcom/miretix/picker/grid/PhotoGridFragment;")
        )
    };
}
