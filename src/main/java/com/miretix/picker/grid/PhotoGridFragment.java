/*
 * Photo picker grid screens. An abstract fragment turns photo paths from a shared PhotoGridModel
 * into UiPhoto items held in its own LiveData, and two nested subclasses draw that list through
 * their adapters and turn taps into model calls. Data flows from model paths through setGridPhotos
 * into the gridPhotos LiveData and on to renderPhotos. Selection sets come back through
 * onSelectionChanged, which flips flags on the existing items and republishes the list. The camera
 * header is added or removed as the model's camera-enable data changes, and that data is seeded
 * from the fragment argument; PhotoGridFactory builds each subclass with its Bundle arguments.
 */
package com.miretix.picker.grid;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import kotlin.Lazy;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

import com.miretix.android.recyclerview.HeaderAndFooterRecyclerView;
import com.miretix.android.ui.PlaceholderDrawables;
import com.miretix.app.base.BaseFragment;
import com.miretix.shrinkes.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public abstract class PhotoGridFragment extends BaseFragment {

    /**
     * Private, so only the nested subclasses can extend it; passes the grid layout whose
     * recycleView the methods below look up.
     */
    private PhotoGridFragment() {
        super(R.layout.__picker_fragment_photo_grid);
    }

    public static final PhotoGridFactory FACTORY = new PhotoGridFactory();

    private final String tag = "photo-pick";
    /**
     * Reads the EXTRA_CAMERA_ENABLE argument set by PhotoGridFactory through properties[0], and
     * gives false when the argument is absent.
     */
    private final ReadOnlyProperty cameraEnableExtra
            = extraBoolean("EXTRA_CAMERA_ENABLE", false);

    /**
     * This fragment's UiPhoto list, created empty on first access; setGridPhotos and
     * onSelectionChanged write it, and the observer in initListener passes it to renderPhotos.
     */
    private final Lazy gridPhotosLazy = lazyValue(GridPhotosLiveDataFactory.INSTANCE);
    /**
     * Model obtained through activityViewModel under the key TAG_GRID_MODEL; it supplies paths,
     * the selection, the camera flag and select mode, and it receives clicks.
     */
    private final Lazy gridModelLazy = activityViewModel("TAG_GRID_MODEL",
            PhotoGridModel.class);

    /**
     * Property metadata passed to the delegates' getValue calls; isCameraEnabled uses entry 0.
     */
    final static KProperty[]
            properties = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhotoGridFragment.class), "_cameraEnable", "get_cameraEnable()Z")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhotoGridFragment.class), "_gridPhotos", "get_gridPhotos()Landroid/arch/lifecycle/MutableLiveData;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhotoGridFragment.class), "gridModel", "getGridModel()Lcom/miretix/picker/grid/PhotoGridModel;"))};

    /**
     * Applies a set of selected paths to the current items in place. Every flag is cleared first,
     * so any photo missing from the set ends up unselected, and then each item whose path is in
     * the set is marked. For example, items a, b, c with a selected and the set {c} end as
     * a=false, b=false, c=true. Paths in the set with no matching item are ignored.
     */
    private void onSelectionChanged(final Set<String> photos) {
        debug("[grid] on photo select " + photos.size());
        final List<UiPhoto> uiPhotos = getGridPhotos().getValue();
        // Before any photos are posted the LiveData holds null, so nothing is marked and an empty
        // list is published.
        final List<UiPhoto> list = uiPhotos == null ? CollectionsKt.<UiPhoto>emptyList() : uiPhotos;
        for (UiPhoto uiPhoto : list) {
            uiPhoto.setSelected(false);
        }
        final List<UiPhoto> selected = new ArrayList<>();
        for (UiPhoto uiPhoto : list) {
            if (photos.contains(uiPhoto.getPath())) {
                selected.add(uiPhoto);
            }
        }
        for (UiPhoto uiPhoto : selected) {
            uiPhoto.setSelected(true);
        }
        // Republishes the same list instance after changing its items, so the observer calls
        // renderPhotos again; setValue must run on the main thread.
        getGridPhotos().setValue(list);
    }

    /**
     * Adds the camera header only when it is wanted and absent, and clears headers only when one
     * is present, so repeated camera-enable updates never stack duplicate headers.
     */
    private void setHeaderVisible(boolean enableCamera) {
        final boolean hasCamera = ((HeaderAndFooterRecyclerView) findView(R.id.recycleView)).getHasHeaders();
        if (hasCamera == enableCamera) return;
        if (enableCamera) {
            addCameraHeader();
        } else {
            // remove header
            ((HeaderAndFooterRecyclerView) findView(R.id.recycleView)).clearHeaders();
        }
    }

    private boolean isCameraEnabled() {
        return (boolean) cameraEnableExtra.getValue(this, properties[0]);
    }

    private MutableLiveData<List<UiPhoto>> getGridPhotos() {
        return (MutableLiveData) gridPhotosLazy.getValue();
    }

    /**
     * Builds the camera tile from the same item layout as a photo cell, hides its selection marker
     * and shows the camera drawable; taps go to the model's postCameraClick. The view is inflated
     * against the recycler to get layout params but is not attached, because addHeader inserts it.
     */
    private void addCameraHeader() {
        final View head = LayoutInflater
                .from(getActivity())
                .inflate(R.layout.__picker_item_photo, (HeaderAndFooterRecyclerView) findView(R.id.recycleView),
                        false);
        head.findViewById(R.id.v_selected).setVisibility(View.GONE);
        final FragmentActivity activity = getActivity();
        // Throws NullPointerException when the fragment is detached, since the drawable needs a
        // context.
        if (activity == null) Intrinsics.throwNpe();
        ((ImageView) head.findViewById(R.id.iv_photo)).setImageDrawable(PlaceholderDrawables.INSTANCE.getCameraDrawable(activity));
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                getGridModel().postCameraClick();
            }
        });
        ((HeaderAndFooterRecyclerView) findView(R.id.recycleView)).addHeader(head);
    }

    /**
     * Subclasses draw the given list; it is never null, because a null value is replaced by an
     * empty list first.
     */
    protected abstract void renderPhotos(List<UiPhoto> list);

    @Override
    protected void initListener() {
        // Wires four streams: photo items to renderPhotos, selection sets to onSelectionChanged,
        // path lists to setGridPhotos and the camera flag to setHeaderVisible. Each observer turns
        // a null value into an empty collection or false, and this fragment is the lifecycle owner
        // for all of them.
        getGridPhotos().observe(this, new Observer<List<UiPhoto>>() {
            @Override
            public final void onChanged(List<UiPhoto> list) {
                renderPhotos(list != null ? list : CollectionsKt.<UiPhoto>emptyList());
            }
        });
        getGridModel().getSelectPhotosData().observe(this, new Observer<Set<String>>() {
            @Override
            public final void onChanged(Set<String> photos) {
                onSelectionChanged(photos != null ? photos : SetsKt.<String>emptySet());
            }
        });
        getGridModel().getGridPhotosData().observe(this, new Observer<List<String>>() {
            @Override
            public final void onChanged(List<String> photos) {
                setGridPhotos(photos != null ? photos : CollectionsKt.<String>emptyList());
            }
        });
        getGridModel().getCameraEnableData().observe(this, new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean enable) {
                setHeaderVisible(enable != null ? enable : false);
            }
        });
        // Copies the fragment argument into the shared model after the observers are registered;
        // the header itself only changes through the camera-enable observer above.
        getGridModel().setCameraEnable(isCameraEnabled());
    }

    /**
     * Replaces the items with new unselected UiPhoto objects, one for each path, in order. Their
     * flags stay false until the next selection update reaches onSelectionChanged.
     */
    private void setGridPhotos(List<String> list) {
        debug("[grid]set grid photos : " + list.size());
        if (list.isEmpty()) {
            getGridPhotos().setValue(CollectionsKt.<UiPhoto>emptyList());
            return;
        }
        // collectionSizeOrDefault gives the list's size here, so the ArrayList is sized exactly.
        final List<UiPhoto> uiPhotos = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (String path : list) {
            uiPhotos.add(new UiPhoto(path, false));
        }
        getGridPhotos().setValue(uiPhotos);
    }

    @Override
    public void clearViewCache() {
        if (viewCache != null) viewCache.clear();
    }

    protected final PhotoGridModel getGridModel() {
        return (PhotoGridModel) gridModelLazy.getValue();
    }

    /**
     * Looks each id up once and caches the result. When the view is not created yet it returns
     * null without caching anything, so a later call tries again.
     */
    @Override
    public View findView(int id) {
        if (viewCache == null) viewCache = new HashMap<>();
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = getView();
            if (view == null) return null;
            view = view.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the cached views, so lookups after the view is recreated do not return views from
        // the destroyed hierarchy.
        clearViewCache();
    }

    @Override
    public String getLabel() {
        return tag;
    }

    /**
     * Creates the grid fragments with their options stored as Bundle arguments, which are kept
     * when the fragment is recreated.
     */
    public final static class PhotoGridFactory {
        private PhotoGridFactory() {
        }

        /**
         * Returns the variant where a tap toggles selection; only the camera flag is set.
         */
        public final PhotoGridFragment newSingleSelect(boolean enableCamera) {
            final CameraPhotoGridFragment fragment = new CameraPhotoGridFragment();
            final Bundle bundle = new Bundle();
            bundle.putBoolean("EXTRA_CAMERA_ENABLE", enableCamera);
            fragment.setArguments(bundle);
            return fragment;
        }

        /**
         * Returns the variant where a long press must start selection first; with enableMulti
         * false, every tap is a plain photo click.
         */
        public final PhotoGridFragment newMultiSelect(boolean enableMulti, boolean enableCamera) {
            final MultiSelectPhotoGridFragment fragment = new MultiSelectPhotoGridFragment();
            final Bundle bundle = new Bundle();
            bundle.putBoolean("EXTRA_ENABLE_MULTI", enableMulti);
            bundle.putBoolean("EXTRA_CAMERA_ENABLE", enableCamera);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /**
     * Lookup cache for findView, created on the first lookup and cleared when the view is
     * destroyed; each subclass keeps its own cache under the same name.
     */
    private HashMap viewCache;

    /**
     * Grid where a tap posts a photo click until a long press enters select mode, after which taps
     * toggle selection. The adapter's select mode follows the model's select-mode data, not the
     * listener.
     */
    public final static class MultiSelectPhotoGridFragment extends PhotoGridFragment {
        private HashMap viewCache;

        /**
         * Gives true when the argument is missing.
         */
        private final ReadOnlyProperty enableMultiSelectExtra = extraBoolean(
                "EXTRA_ENABLE_MULTI", true);

        private boolean isMultiSelectEnabled() {
            return (boolean) enableMultiSelectExtra.getValue(this, multiSelectProperties[0]);
        }

        /**
         * Adapter created on first use by initView or renderPhotos; an activity must be attached
         * at that moment, or a NullPointerException is thrown.
         */
        private final Lazy gridAdapterLazy = lazyValue(new Function0<PhotoGridAdapter>() {
            @Override
            public final PhotoGridAdapter invoke() {
                Context context = getActivity();
                if (context == null) Intrinsics.throwNpe();
                Intrinsics.checkExpressionValueIsNotNull(context, "activity!!");
                return new PhotoGridAdapter(context);
            }
        });

        private PhotoGridAdapter getGridAdapter() {
            return (PhotoGridAdapter) gridAdapterLazy.getValue();
        }

        final static KProperty[]
                multiSelectProperties = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MultiSelectPhotoGridFragment.class), "_enableMultiSelect", "get_enableMultiSelect()Z")),
                Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MultiSelectPhotoGridFragment.class), "_gridAdapter", "get_gridAdapter()Lcom/miretix/picker/grid/NormalGridAdapter;"))};

        @Override
        protected void renderPhotos(List<UiPhoto> list) {
            getGridAdapter().setPhotos(list);
            getGridAdapter().notifyDataSetChanged();
        }

        @Override
        protected void initView() {
            getGridAdapter().setListener(new PhotoGridAdapter.OnPhotoActionListener() {
                @Override
                public void onPhotoClick(UiPhoto uiPhoto, int position) {
                    // Toggles the tapped photo only while multi-select is allowed and the adapter
                    // is in select mode, asking for the opposite of its current flag; otherwise
                    // the tap is a plain click.
                    if (isMultiSelectEnabled() && getGridAdapter().getSelectMode()) {
                        getGridModel().updateSelectPhotos(SetsKt.setOf(uiPhoto.getPath()), !uiPhoto.isSelected());
                    } else {
                        getGridModel().postPhotoClick(uiPhoto.getPath());
                    }
                }

                @Override
                public void onPhotoLongClick(UiPhoto uiPhoto, int position) {
                    if (!isMultiSelectEnabled()) return;
                    // Asks the model to enter select mode, and the adapter switches once the
                    // select-mode observer receives that value; the long-pressed photo is toggled
                    // in the same step.
                    if (!getGridAdapter().getSelectMode()) getGridModel().setSelectMode(true);
                    getGridModel().updateSelectPhotos(SetsKt.setOf(uiPhoto.getPath()), !uiPhoto.isSelected());
                }
            });
            HeaderAndFooterRecyclerView recycleView = (HeaderAndFooterRecyclerView) findView(R.id.recycleView);
            // Three columns per row.
            recycleView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            recycleView.setAdapter(getGridAdapter());
        }

        @Override
        protected void initListener() {
            super.initListener();
            getGridModel().getSelectModeChangeData().observe(this, new Observer<Boolean>() {
                @Override
                public final void onChanged(Boolean isSelectMode) {
                    // A null value counts as leaving select mode. Leaving it empties the model's
                    // selection, and the adapter is redrawn only when its mode actually changes.
                    isSelectMode = isSelectMode != null ? isSelectMode : false;
                    boolean selectMode = isSelectMode;
                    if (!selectMode) {
                        getGridModel().setSelectPhotos(SetsKt.<String>emptySet());
                    }
                    if (getGridAdapter().getSelectMode() != selectMode) {
                        getGridAdapter().setSelectMode(selectMode);
                        getGridAdapter().notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public void clearViewCache() {
            if (viewCache != null) viewCache.clear();
        }

        @Override
        public View findView(int id) {
            if (viewCache == null) viewCache = new HashMap<>();
            View view = (View) viewCache.get(id);
            if (view == null) {
                view = getView();
                if (view == null) return null;
                view = view.findViewById(id);
                viewCache.put(id, view);
            }
            return view;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            clearViewCache();
        }
    }

    /**
     * Grid where every tap toggles that photo's selection through the model; it has no select mode
     * and no long-press handling.
     */
    public final static class CameraPhotoGridFragment extends PhotoGridFragment {
        final static KProperty[]
                cameraProperties = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CameraPhotoGridFragment.class), "_gridAdapter", "get_gridAdapter()Lcom/miretix/picker/grid/SelectGridAdapter;"))};

        private HashMap viewCache;

        /**
         * Adapter created on first use; a NullPointerException is thrown if no activity is
         * attached then.
         */
        private final Lazy gridAdapterLazy = lazyValue(new Function0<SelectGridAdapter>() {
            @Override
            public final SelectGridAdapter invoke() {
                Context context = getActivity();
                if (context == null) Intrinsics.throwNpe();
                Intrinsics.checkExpressionValueIsNotNull(context, "activity!!");
                return new SelectGridAdapter(context);
            }
        });

        private SelectGridAdapter getSelectAdapter() {
            return (SelectGridAdapter) gridAdapterLazy.getValue();
        }

        @Override
        protected void renderPhotos(List<UiPhoto> list) {
            getSelectAdapter().setItems(list);
            getSelectAdapter().notifyDataSetChanged();
        }

        @Override
        protected void initView() {
            getSelectAdapter().setOnItemClickListener(new SelectGridAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(final UiPhoto tappedPhoto, int position) {
                    // Asks for the opposite of the photo's current flag; the visible change
                    // arrives when the model's selection data reaches onSelectionChanged.
                    getGridModel().updateSelectPhotos(SetsKt.setOf(tappedPhoto.getPath()), !tappedPhoto.isSelected());
                }
            });
            HeaderAndFooterRecyclerView recycleView = (HeaderAndFooterRecyclerView) findView(R.id.recycleView);
            recycleView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            recycleView.setAdapter(getSelectAdapter());
        }

        @Override
        public void clearViewCache() {
            if (viewCache != null) viewCache.clear();
        }

        @Override
        public View findView(int id) {
            if (viewCache == null) viewCache = new HashMap<>();
            View view = (View) viewCache.get(id);
            if (view == null) {
                view = getView();
                if (view == null) return null;
                view = view.findViewById(id);
                viewCache.put(id, view);
            }
            return view;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            clearViewCache();
        }
    }

    /**
     * Grid item: a fixed path plus a selected flag that onSelectionChanged changes in place.
     */
    public final static class UiPhoto {
        private final String path;
        private boolean selected;

        public UiPhoto(String path, boolean selected) {
            // A null path is rejected at construction.
            Intrinsics.checkParameterIsNotNull(path, "path");
            this.path = path;
            this.selected = selected;
        }

        public final String getPath() {
            return path;
        }

        public final void setSelected(boolean selected) {
            this.selected = selected;
        }

        public final boolean isSelected() {
            return selected;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if ((obj instanceof UiPhoto)) {
                    final UiPhoto photo = (UiPhoto) obj;
                    if (Intrinsics.areEqual(path, photo.path)) {
                        if (this.selected == photo.selected) {
                            return true;
                        }
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            String paths = path;
            int result = 31 * (paths != null ? paths.hashCode() : 0);
            boolean booleans = this.selected;
            int intValue = booleans ? 1 : 0;
            return result + intValue;
        }

        @Override
        public String toString() {
            return "UiPhoto(path=" + path + ", isSelect=" + selected + ")";
        }

    }
}
