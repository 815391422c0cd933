/*
 * Runs a photo picker screen. It loads photo directories through PhotoInfoModel, puts a built "all
 * photos" directory (every folder plus camera captures) in front of them, and feeds a drop-down
 * directory list and an embedded grid fragment. Picking a directory pushes that folder's paths,
 * and the part of the selection that falls inside it, into the grid model. Selection changes
 * coming back from the grid are merged into the pick model. initView must run before showDirs or
 * selectDir, because both throw while the popup window is unset.
 */
package com.miretix.picker;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

import com.miretix.android.permission.Permissions;
import com.miretix.app.base.BaseFragment;
import com.miretix.picker.grid.PhotoGridFragment;
import com.miretix.picker.grid.PhotoGridModel;
import com.miretix.picker.utils.ImageCaptureManager;
import com.miretix.picker.utils.PhotoDirectory;
import com.miretix.picker.utils.PhotoInfo;
import com.miretix.shrinkes.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class PhotoPickFragment
  extends BaseFragment
{
  /**
   * Property descriptors passed to the delegated getters. Indexes 0 to 3 are read by getGridStyle,
   * getLoadType, isCameraEnable and isMultiSelectEnable, in that order.
   */
  static final KProperty[] properties;
  public static final Companion Companion;
  
  static
  {
    properties = new KProperty[]{(KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhotoPickFragment.class), "_gridStyle", "get_gridStyle()I")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhotoPickFragment.class), "_loadType", "get_loadType()I")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhotoPickFragment.class), "_cameraEnable", "get_cameraEnable()Z")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhotoPickFragment.class), "_multiSelectEnable", "get_multiSelectEnable()Z")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhotoPickFragment.class), "_pickModel", "get_pickModel()Lcom/miretix/picker/PhotoPickModel;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhotoPickFragment.class), "_gridModel", "get_gridModel()Lcom/miretix/picker/grid/PhotoGridModel;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhotoPickFragment.class), "_photoInfoModel", "get_photoInfoModel()Lcom/miretix/picker/PhotoInfoModel;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhotoPickFragment.class), "_captureManager", "get_captureManager()Lcom/miretix/picker/utils/ImageCaptureManager;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhotoPickFragment.class), "_gridFragment", "get_gridFragment()Lcom/miretix/picker/grid/PhotoGridFragment;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PhotoPickFragment.class), "_dirListAdapter", "get_dirListAdapter()Lcom/miretix/picker/DirListAdatper;"))};
    Companion = new PhotoPickFragment.Companion();
  }
  
  private final ReadOnlyProperty cameraEnable;
  /**
   * Paths of photos taken with the camera while this fragment lives, newest first because each is
   * inserted at index 0. They belong to no loaded folder and only appear in the all-photos
   * directory.
   */
  private final List<String> capturedPaths;
  /**
   * Created in initView. Every reader checks it and throws if it is still null, so nothing may
   * touch it earlier.
   */
  private PopupWindow dirListWindow;
  private final List<PhotoDirectory> dirInfos;
  /**
   * Ids of directories whose select-all toggle is on. selectDir restores the toggle state from
   * this set.
   */
  private final Set<String> fullySelectedDirs;
  private final ReadOnlyProperty gridStyle;
  /**
   * Id of the directory shown in the grid. It starts empty, which matches no directory id.
   */
  private String currentDir;
  private final ReadOnlyProperty loadType;
  /**
   * Cache of view lookups by id used by findView, cleared when the view is destroyed.
   */
  private HashMap viewCache;
  private final String tag;
  private final ReadOnlyProperty multiSelectEnable;
  private final Lazy pickModel;
  private final Lazy gridModel;
  private final Lazy photoInfoModel;
  private final Lazy captureManager;
  private final Lazy gridFragment;
  private final Lazy dirListAdapter;
  /**
   * The current folder's selection as last reported by the grid. applySelectedPhotos compares
   * against it to tell additions from removals.
   */
  private final Set<String> lastSelectedPhotos;
  
  public PhotoPickFragment()
  {
    super(R.layout.__picker_fragment_photo_pick);
    this.tag = "photo-pick";
    // Argument-backed values with defaults: grid style 0, load type 0, camera off, multi-select
    // on.
    this.gridStyle = extraInt("EXTRA_STYLE", 0);
    this.loadType = extraInt("EXTRA_LOAD_TYPE", 0);
    this.cameraEnable = extraBoolean("EXTRA_CAMERA_ENABLE", false);
    this.multiSelectEnable = extraBoolean("EXTRA_ENABLE_MULTI", true);
    // The pick and grid models come from activityViewModel under fixed tags, while the photo info
    // model comes from fragmentViewModel.
    this.pickModel = activityViewModel("TAG_PICK_MODEL", PhotoPickModel.class);
    this.gridModel = activityViewModel("TAG_GRID_MODEL", PhotoGridModel.class);
    this.photoInfoModel = fragmentViewModel("photoInfoModel", PhotoInfoModel.class);
    // These three are built on first use because their factories need getActivity or the
    // arguments, and neither is available yet while the constructor runs.
    this.captureManager = lazyValue(new CaptureManagerFactory());
    this.capturedPaths = new ArrayList<>();
    this.gridFragment = lazyValue(new GridFragmentFactory());
    this.dirListAdapter = lazyValue(new DirAdapterFactory());
    this.dirInfos = new ArrayList<>();
    this.currentDir = "";
    this.lastSelectedPhotos = new LinkedHashSet<>();
    this.fullySelectedDirs = new LinkedHashSet<>();
  }
  
  private final PopupWindow getDirListWindow()
  {
    if (this.dirListWindow == null) {
      Intrinsics.throwUninitializedPropertyAccessException("_dirListWindow");
    }
    return this.dirListWindow;
  }
  
  /**
   * Builds the all-photos directory. Captured paths become PhotoInfo entries dated just below the
   * current time, every folder's photos are appended, and the whole list is sorted newest first.
   */
  private final PhotoDirectory buildAllPhotoDir(List<PhotoDirectory> dirs, List<String> photoPaths)
  {
    List result = new ArrayList();
    long time = System.currentTimeMillis();
    Iterable<String> paths = photoPaths;
    Collection capturedPhotos = new ArrayList(CollectionsKt.collectionSizeOrDefault(paths, 10));
    for (String capturedPath : paths)
    {
      // Each capture is dated one millisecond below the previous one. With current time T, the
      // first path gets T-1 and the second gets T-2, so the newest-first order of capturedPaths
      // survives the sort.
      time -= 1L;
      capturedPhotos.add(new PhotoInfo((int)time, capturedPath, time, 0L));
    }
    result.addAll(capturedPhotos);
    for (PhotoDirectory dir : dirs) {
      result.addAll(dir.getPhotos());
    }
    String allName = getString(R.string.__picker_all_image);
    Intrinsics.checkExpressionValueIsNotNull(allName, "getString(R.string.__picker_all_image)");
    // Larger dates come first. Kotlin's sortedWith is stable, so entries with equal dates keep
    // insertion order, with captures ahead of folder photos.
    List sorted = CollectionsKt.sortedWith(result, new DateDescComparator());
    
    return new PhotoDirectory("DIR_ID_ALL_PHOTO", allName, sorted);
  }
  
  /**
   * Replaces the directory list with the all-photos entry followed by dirs, sizes the popup,
   * rebinds the adapter, then force-selects the first entry.
   */
  private final void showDirs(List<PhotoDirectory> dirs, PhotoDirectory allPhotoDir)
  {
    debug("on Photo infos Loaded : " + dirs.size());
    this.dirInfos.clear();
    this.dirInfos.add(allPhotoDir);
    this.dirInfos.addAll(dirs);
    
    // at most four rows; with fewer folders every entry, the "all photos" one included, is shown
    int visibleDirCount = 4;
    // Example: with 2 folders the list holds 3 entries and the popup is 3 rows tall; with 3
    // folders it is 4 rows; with 10 folders it stays at 4 rows.
    if (dirs.size() < 4) {
      visibleDirCount = this.dirInfos.size();
    }
    PopupWindow popupWindow = this.dirListWindow;
    if (popupWindow == null) {
      Intrinsics.throwUninitializedPropertyAccessException("_dirListWindow");
    }
    // The height is the row count times one directory item's height in pixels, so the list scrolls
    // when there are more rows.
    popupWindow.setHeight(visibleDirCount * dimensionPixelSize(R.dimen.__picker_item_directory_height));
    DirAdapter dirAdapter = getDirListAdapter();
    Iterable<PhotoDirectory> allDirs = this.dirInfos;
    List infos = new ArrayList(CollectionsKt.collectionSizeOrDefault(allDirs, 10));
    for (PhotoDirectory dir : allDirs) {
      // Each row uses the directory's first photo as its cover, or an empty path when the
      // directory has no photos, plus the photo count and the id used on click.
      infos.add(new DirAdapter.DirInfo(dir.getName(), (!dir.getPhotos().isEmpty() ? dir.getPhotos().get(0).getPath() : ""), dir.getPhotos().size(), dir.getId()));
    }
    dirAdapter.setDirs(infos);dirAdapter.notifyDataSetChanged();
    if (!this.dirInfos.isEmpty()) {
      // This always holds because the all-photos entry was just added. The forced reload
      // re-applies the grid even when that directory is already current.
      selectDir(this.dirInfos.get(0).getId(), true);
    }
  }
  
  /**
   * Merges the grid's selection for the current directory into the pick model. In the all-photos
   * directory the grid holds every photo, so its selection replaces the whole selection outright.
   */
  private final void applySelectedPhotos(Set<String> selection)
  {
    if (Intrinsics.areEqual(this.currentDir, "DIR_ID_ALL_PHOTO"))
    {
      getPickModel().updateSelection(selection);
      return;
    }
    Set<String> current = getPickModel().getSelectPhotos().getValue();
    Set selectPhotos;
    // Works on a mutable copy of the pick model's selection, or on an empty set when the model has
    // no value yet.
    if (current == null || (selectPhotos = CollectionsKt.toMutableSet(current)) == null) {
      selectPhotos = new LinkedHashSet();
    }
    // a grown selection adds to the whole selection, a shrunk one removes what was deselected
    if (this.lastSelectedPhotos.size() < selection.size())
    {
      // Example: last {a} and new {a,b} adds b to the full selection; last {a,b} and new {a}
      // removes b. Photos selected in other folders stay untouched either way.
      selectPhotos.addAll(selection);
    }
    else
    {
      Iterable<String> lastSelected = this.lastSelectedPhotos;
      Collection destination = new ArrayList();
      for (String lastPath : lastSelected) {
        if (!selection.contains(lastPath)) {
          destination.add(lastPath);
        }
      }
      for (String deselectedPath : (List<String>)destination) {
        selectPhotos.remove(deselectedPath);
      }
    }
    getPickModel().updateSelection(selectPhotos);
    
    // Stores this selection so the next call can tell growth from shrinkage. The all-photos branch
    // returns before this point and leaves it unchanged.
    this.lastSelectedPhotos.clear();
    this.lastSelectedPhotos.addAll(selection);
  }
  
  private final int getGridStyle()
  {
    return ((Number)this.gridStyle.getValue(this, properties[0])).intValue();
  }
  
  private final int getLoadType()
  {
    return ((Number)this.loadType.getValue(this, properties[1])).intValue();
  }
  
  private final boolean isCameraEnable()
  {
    return ((Boolean)this.cameraEnable.getValue(this, properties[2])).booleanValue();
  }
  
  private final boolean isMultiSelectEnable()
  {
    return ((Boolean)this.multiSelectEnable.getValue(this, properties[3])).booleanValue();
  }
  
  private final PhotoPickModel getPickModel()
  {
    return (PhotoPickModel)this.pickModel.getValue();
  }
  
  private final PhotoGridModel getGridModel()
  {
    return (PhotoGridModel)this.gridModel.getValue();
  }
  
  private final PhotoInfoModel getPhotoInfoModel()
  {
    return (PhotoInfoModel)this.photoInfoModel.getValue();
  }
  
  private final ImageCaptureManager getCaptureManager()
  {
    return (ImageCaptureManager)this.captureManager.getValue();
  }
  
  private final PhotoGridFragment getGridFragment()
  {
    return (PhotoGridFragment)this.gridFragment.getValue();
  }
  
  private final DirAdapter getDirListAdapter()
  {
    return (DirAdapter)this.dirListAdapter.getValue();
  }
  
  /**
   * Flips the select-all toggle for the current directory. Selecting adds grid photos, in grid
   * order, until the overall selection reaches the cap; deselecting hands every grid path to the
   * grid model for removal.
   */
  private final void toggleSelectAll()
  {
    AppCompatImageView imageAllSelect = (AppCompatImageView)findView(R.id.imageAllSelect);Intrinsics.checkExpressionValueIsNotNull(imageAllSelect, "imageAllSelect");
    boolean selectAll;
    if (!imageAllSelect.isSelected()) {
      selectAll = true;
    } else {
      selectAll = false;
    }
    Set<String> selectPhotos = getPickModel().getSelectPhotos().getValue();
    if (selectPhotos == null) {
      selectPhotos = SetsKt.emptySet();
    }
    Intrinsics.checkExpressionValueIsNotNull(selectPhotos, "_pickModel.selectPhotos.value ?: emptySet()");
    
    List<String> gridPhotos = getGridModel().getGridPhotosData().getValue();
    if (gridPhotos == null) {
      gridPhotos = CollectionsKt.emptyList();
    }
    Intrinsics.checkExpressionValueIsNotNull(gridPhotos, "_gridModel.gridPhotos.value ?: emptyList()");
    if (selectAll)
    {
      // At the cap already: nothing is added, the toggle stays off and the directory is not marked
      // as fully selected.
      if (selectPhotos.size() >= Companion.getMaxSelectNum())
      {
        String tips = getString(R.string.__picker_over_max_count_tips, new Object[]{Integer.valueOf(Companion.getMaxSelectNum())});
        Intrinsics.checkExpressionValueIsNotNull(tips, "getString(R.string.__pic\u2026unt_tips, MAX_SELECT_NUM)");
        showToast(tips);return;
      }
      Set allCurrentSelect = new LinkedHashSet();
      Set<String> addedPhotos = new LinkedHashSet<>();
      allCurrentSelect.addAll(selectPhotos);
      for (String path : gridPhotos)
      {
        // Example: with 498 selected and 5 unselected grid photos, the first two are added, the
        // loop stops at 500, and the toast below reports 2.
        if (allCurrentSelect.size() >= Companion.getMaxSelectNum()) {
          break;
        }
        allCurrentSelect.add(path);
        addedPhotos.add(path);
      }
      // Paths that were already selected still count in addedPhotos, so the toast appears when the
      // cap stops the loop early.
      if (addedPhotos.size() < gridPhotos.size())
      {
        String partTips = getString(R.string.__picker_select_part, new Object[] { Integer.valueOf(addedPhotos.size()) });
        Intrinsics.checkExpressionValueIsNotNull(partTips, "getString(R.string.__pic\u2026elect_part, selects.size)");
        showToast(partTips);
      }
      imageAllSelect.setSelected(true);
      if (!addedPhotos.isEmpty()) {
        getGridModel().updateSelectPhotos(addedPhotos, selectAll);
      }
      // The directory is marked as fully selected even when the cap cut the additions short.
      this.fullySelectedDirs.add(this.currentDir);
    }
    else
    {
      imageAllSelect.setSelected(false);
      // Every grid path of the current directory is passed with false, including photos selected
      // before the toggle was turned on.
      getGridModel().updateSelectPhotos(CollectionsKt.toSet(gridPhotos), selectAll);
      this.fullySelectedDirs.remove(this.currentDir);
    }
  }
  
  /**
   * Chains two permission requests. The storage callback asks for camera permission, and the
   * camera callback launches the capture.
   */
  private final void requestCameraPermissions()
  {
    final class StorageGranted extends Lambda implements Function0
    {
      StorageGranted()
      {
        super(0);
      }
      
      @Override
      public Object invoke()
      {
        request();
        return Unit.INSTANCE;
      }
      
      public final void request()
      {
        final class CameraGranted extends Lambda implements Function0
        {
          CameraGranted()
          {
            super(0);
          }
          
          @Override
          public Object invoke()
          {
            launch();
            return Unit.INSTANCE;
          }
          
          public final void launch()
          {
            launchCamera();
          }
        }
        PhotoPickFragment.this.request(Permissions.PermissionType.CAMERA, new CameraGranted());
      }
    }
    request(Permissions.PermissionType.EXTERNAL_STORAGE, new StorageGranted());
  }
  
  private final void launchCamera()
  {
    try
    {
      // The take-photo request code lets onActivityResult recognise this result. If no activity
      // can handle the intent, the error is logged instead of crashing the screen.
      startActivityForResult(getCaptureManager().createCaptureIntent(), ImageCaptureManager.RequestCode.getTakePhotoCode());
    }
    catch (Exception ex)
    {
      error("No Activity for camera", ex);
    }
  }
  
  /**
   * Shows one directory in the grid by updating the title, grid paths, grid selection, camera tile
   * and select-all state. Choosing the current directory again without forceReload only closes the
   * popup.
   */
  private final void selectDir(String dirId, boolean forceReload)
  {
    debug("onDirSelect " + dirId);
    if (Intrinsics.areEqual(this.currentDir, dirId) && (!forceReload))
    {
      PopupWindow popupWindow = this.dirListWindow;
      if (popupWindow == null) {
        Intrinsics.throwUninitializedPropertyAccessException("_dirListWindow");
      }
      if (popupWindow.isShowing())
      {
        popupWindow.dismiss();
      }
      return;
    }
    // currentDir takes the new id before the lookup below.
    this.currentDir = dirId;
    Iterator iterator = this.dirInfos.iterator();
    Object current;
    // Linear search for the entry with this id. An id that is not in dirInfos ends in throwNpe.
    do
    {
      if (!iterator.hasNext())
      {
        current = null;
        break;
      }
      current = iterator.next();
    } while (!Intrinsics.areEqual(((PhotoDirectory)current).getId(), dirId));
    if (current == null) {
      Intrinsics.throwNpe();
    }
    PhotoDirectory directory = (PhotoDirectory)current;
    
    TextView textDir = (TextView)findView(R.id.textDir);Intrinsics.checkExpressionValueIsNotNull(textDir, "textDir");
    textDir.setText(directory.getName());
    Iterable<PhotoInfo> photos = directory.getPhotos();
    List pathList = new ArrayList(CollectionsKt.collectionSizeOrDefault(photos, 10));
    for (PhotoInfo photo : photos) {
      pathList.add(photo.getPath());
    }
    
    // Grid paths keep the directory's order, which is newest first for the all-photos entry.
    getGridModel().setGridPhotos(pathList);
    Set<String> selectPhotos = getPickModel().getSelectPhotos().getValue();
    if (selectPhotos == null) {
      selectPhotos = SetsKt.emptySet();
    }
    Intrinsics.checkExpressionValueIsNotNull(selectPhotos, "_pickModel.selectPhotos.value ?: emptySet()");
    if (Intrinsics.areEqual(dirId, "DIR_ID_ALL_PHOTO"))
    {
      // The all-photos grid shows every photo, so it receives the whole selection.
      // lastSelectedPhotos is left alone because applySelectedPhotos does not read it for this
      // directory.
      getGridModel().setSelectPhotos(selectPhotos);
    }
    else
    {
      // keep only the selected photos that belong to this directory
      Set dirPathSet = CollectionsKt.toSet(pathList);
      List dirSelected = new ArrayList();
      for (String path : selectPhotos) {
        if (dirPathSet.contains(path)) {
          dirSelected.add(path);
        }
      }
      
      // Resets the baseline that applySelectedPhotos compares against to what is already selected
      // in this folder.
      this.lastSelectedPhotos.clear();
      this.lastSelectedPhotos.addAll(dirSelected);
      getGridModel().setSelectPhotos(CollectionsKt.toSet(dirSelected));
    }
    PopupWindow dirWindow = this.dirListWindow;
    if (dirWindow == null) {
      Intrinsics.throwUninitializedPropertyAccessException("_dirListWindow");
    }
    if (dirWindow.isShowing())
    {
      dirWindow.dismiss();
    }
    // The camera tile is offered only in the all-photos directory, the one place where new
    // captures appear.
    getGridModel().setCameraEnable(Intrinsics.areEqual("DIR_ID_ALL_PHOTO", dirId));
    AppCompatImageView imageAllSelect = (AppCompatImageView)findView(R.id.imageAllSelect);Intrinsics.checkExpressionValueIsNotNull(imageAllSelect, "imageAllSelect");
    imageAllSelect.setSelected(this.fullySelectedDirs.contains(dirId));
    // Style 1, which builds a single-select grid, hides the select-all button for all-photos and
    // shows it for folders.
    if (getGridStyle() == 1)
    {
      LinearLayout selectButton = (LinearLayout)findView(R.id.btnSelect);
      Intrinsics.checkExpressionValueIsNotNull(selectButton, "btnSelect");
      selectButton.setVisibility(Intrinsics.areEqual(dirId, "DIR_ID_ALL_PHOTO") ? View.GONE : View.VISIBLE);
    }
  }
  
  /**
   * Acts only on the take-photo request code with RESULT_OK. A capture with an
   * empty path is dropped.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    if ((requestCode == ImageCaptureManager.RequestCode.getTakePhotoCode()) && (resultCode == Activity.RESULT_OK))
    {
      debug("capture image: " + getCaptureManager().getCurrentPhotoPath());
      // onCaptured runs before the path check, whatever the path holds.
      getCaptureManager().onCaptured();
      if (getCaptureManager().getCurrentPhotoPath().length() > 0)
      {
        // Inserted at the front so buildAllPhotoDir gives the newest capture the highest date.
        this.capturedPaths.add(0, getCaptureManager().getCurrentPhotoPath());
        List<PhotoDirectory> dirs = getPhotoInfoModel().getPhotoDirs().getValue();
        if (dirs == null) {
          dirs = CollectionsKt.emptyList();
        }
        Intrinsics.checkExpressionValueIsNotNull(dirs, "_photoInfoModel.photoDirInfos.value ?: emptyList()");
        // Rebuilds the whole list. showDirs then reselects all-photos, so the grid returns there
        // with the new photo on top.
        showDirs(dirs, buildAllPhotoDir(dirs, this.capturedPaths));
      }
    }
  }
  
  @Override
  protected void initView()
  {
    FragmentManager fragmentManager = getFragmentManager();
    if (fragmentManager == null) {
      Intrinsics.throwNpe();
    }
    // The grid fragment is created lazily here and placed into R.id.gridLayout, unless a
    // recreated screen got it back from the fragment manager.
    if (fragmentManager.findFragmentById(R.id.gridLayout) == null) {
      fragmentManager.beginTransaction().add(R.id.gridLayout, getGridFragment()).commit();
    }
    
    // Inflated without a parent because it becomes the popup's content view.
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.__picker_layout_dir_list, null);
    
    RecyclerView dirRecyclerView = (RecyclerView)view.findViewById(R.id.recycleView);Intrinsics.checkExpressionValueIsNotNull(dirRecyclerView, "recycleView");
    dirRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    dirRecyclerView.setAdapter(getDirListAdapter());
    
    // The width is MATCH_PARENT and the height WRAP_CONTENT. showDirs later replaces the
    // height with a row-based value.
    this.dirListWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    
    PopupWindow popupWindow = this.dirListWindow;
    if (popupWindow == null) {
      Intrinsics.throwUninitializedPropertyAccessException("_dirListWindow");
    }
    popupWindow.setOutsideTouchable(false);
    popupWindow.setFocusable(true);
    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    
    getDirListAdapter().setListener(new DirAdapter.OnDirClickListener()
    {
      @Override
      public void onDirClick(DirAdapter.DirInfo dirInfo)
      {
        Intrinsics.checkParameterIsNotNull(dirInfo, "dirInfo");
        // Passing false means tapping the directory already shown just closes the popup.
        selectDir(dirInfo.getDirId(), false);
      }
    });
    LinearLayout dirButton = (LinearLayout)findView(R.id.btnDir);
    dirButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        if (getDirListWindow().isShowing())
        {
          getDirListWindow().dismiss();
        }
        else
        {
          // The popup opens below textDir.
          getDirListWindow().showAsDropDown(findView(R.id.textDir), 0, 0, Gravity.BOTTOM);
        }
      }
    });
    LinearLayout selectButton = (LinearLayout)findView(R.id.btnSelect);
    selectButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        toggleSelectAll();
      }
    });
    // Style 0, the multi-select grid, hides select-all. selectDir changes its visibility only in
    // style 1, so here it stays hidden.
    if (getGridStyle() == 0)
    {
      selectButton.setVisibility(View.GONE);
    }
  }
  
  @Override
  protected void initListener()
  {
    PhotoInfoModel infoModel = getPhotoInfoModel();LifecycleOwner owner = this;
    // Each non-null load result hides the loading indicator and rebuilds the list with an
    // all-photos directory that holds no captured paths.
    infoModel.getPhotoDirs().observe(owner, new Observer()
    {
      @Override
      public void onChanged(Object o)
      {
        onPhotoDirsLoaded((List)o);
      }
      
      public final void onPhotoDirsLoaded(List<PhotoDirectory> dirs)
      {
        if (dirs != null)
        {
          hideLoading();
          
          PhotoDirectory allDir = buildAllPhotoDir(dirs, CollectionsKt.emptyList());
          showDirs(dirs, allDir);
        }
      }
    });
    // Selection changes made in the grid fragment go through applySelectedPhotos into the pick
    // model.
    LiveData<Set<String>> gridFragmentSelection = getGridModel().getSelectPhotosData();
    gridFragmentSelection.observe(owner, new Observer()
    {
      @Override
      public void onChanged(Object o)
      {
        onSelectionUpdated((Set)o);
      }
      
      public final void onSelectionUpdated(Set<String> selection)
      {
        if (selection != null)
        {
          PhotoPickFragment fragment = PhotoPickFragment.this;Intrinsics.checkExpressionValueIsNotNull(selection, "it");fragment.applySelectedPhotos(selection);
        }
      }
    });
    // A camera tile click in the grid starts the storage-then-camera permission chain.
    getGridModel().getCameraClickData().observe(owner, new Observer<Unit>()
    {
      @Override
      public final void onChanged(Unit unit)
      {
        requestCameraPermissions();
      }
    });
    showLoading();
    // In Kotlin's $default helper, mask 2 marks the second parameter as defaulted, so the false
    // passed here is replaced by its declared default.
    PhotoInfoModel.loadData$default(getPhotoInfoModel(), getLoadType(), false, 2, null);
  }
  
  @Override
  public void clearViewCache() {
    if (this.viewCache != null) {
      this.viewCache.clear();
    }
  }
  
  /**
   * Looks up a view by id in the fragment's root and caches it. Returns null before the view
   * exists. A null lookup result is stored but looked up again on the next call.
   */
  @Override
  public View findView(int id)
  {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }
    View view = (View)this.viewCache.get(Integer.valueOf(id));
    if (view == null)
    {
      View root = getView();
      if (root == null)
      {
        return null;
      }
      view = root.findViewById(id);
      this.viewCache.put(Integer.valueOf(id), view);
    }
    return view;
  }
  
  /**
   * Clearing the cache keeps views of the destroyed layout from being returned after the view is
   * recreated.
   */
  @Override
  public void onDestroyView()  {
    super.onDestroyView();
    clearViewCache();
  }
  
  @Override
  public String getLabel() {
    return this.tag; }
  
  private final class CaptureManagerFactory extends Lambda<ImageCaptureManager> implements Function0<ImageCaptureManager>
  {
    CaptureManagerFactory()
    {
      super(0);
    }
    
    /**
     * Runs on first access to the capture manager and throws if the fragment is not attached at
     * that time.
     */
    public final ImageCaptureManager invoke()
    {
      FragmentActivity activity = PhotoPickFragment.this.getActivity();
      if (activity == null) {
        Intrinsics.throwNpe();
      }
      return new ImageCaptureManager(activity);
    }
  }
  
  private final class GridFragmentFactory extends Lambda<PhotoGridFragment> implements Function0<PhotoGridFragment>
  {
    GridFragmentFactory()
    {
      super(0);
    }
    
    /**
     * Style 0 builds a multi-select grid that follows the multi flag; any other style builds a
     * single-select grid, which ignores that flag.
     */
    public final PhotoGridFragment invoke()
    {
      if (getGridStyle() == 0) {
        return PhotoGridFragment.FACTORY.newMultiSelect(isMultiSelectEnable(), isCameraEnable());
      }
      return PhotoGridFragment.FACTORY.newSingleSelect(isCameraEnable());
    }
  }
  
  private final class DirAdapterFactory extends Lambda<DirAdapter> implements Function0<DirAdapter>
  {
    DirAdapterFactory()
    {
      super(0);
    }
    
    public final DirAdapter invoke()
    {
      FragmentActivity activity = PhotoPickFragment.this.getActivity();
      if (activity == null) {
        Intrinsics.throwNpe();
      }
      return new DirAdapter(activity);
    }
  }
  
  public static final class Companion {
    private Companion() {}
    
    /**
     * Upper bound on selected photos, enforced by toggleSelectAll.
     */
    public final int getMaxSelectNum() { return 500; }
    
    /**
     * Builds a style 1 picker, which gets the single-select grid. Multi-select keeps its default,
     * which that grid does not read.
     */
    public final PhotoPickFragment newInstance(boolean cameraEnable, int loadType) {
      PhotoPickFragment fragment = new PhotoPickFragment();
      Bundle args = new Bundle();
      args.putInt("EXTRA_STYLE", 1);
      args.putInt("EXTRA_LOAD_TYPE", loadType);
      args.putBoolean("EXTRA_CAMERA_ENABLE", cameraEnable);fragment.setArguments(args);
      return fragment;
    }
    
    /**
     * Builds a style 0 picker: a multi-select grid with the select-all button hidden.
     */
    public final PhotoPickFragment newInstance(boolean multiSelectEnable, boolean cameraEnable, int loadType) {
      PhotoPickFragment fragment = new PhotoPickFragment();
      Bundle args = new Bundle();
      args.putInt("EXTRA_STYLE", 0);
      args.putInt("EXTRA_LOAD_TYPE", loadType);
      args.putBoolean("EXTRA_ENABLE_MULTI", multiSelectEnable);
      args.putBoolean("EXTRA_CAMERA_ENABLE", cameraEnable);fragment.setArguments(args);
      return fragment;
    }
  }
}
