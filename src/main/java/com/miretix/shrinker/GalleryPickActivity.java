/*
 * Collects the images to work on in initViews from the EXTRA_FILES extra, the static fileTransfer
 * registry, or an image share intent, then shows their count and wires the compress, resize and
 * crop buttons. A FilesAccessModel built lazily from originalFiles reports which files still
 * exist; its live data refreshes the count, and withSelectedPaths prefers that list over
 * originalFiles, asks for storage permission and passes the list to the pressed button's action.
 * Compress and resize start their option screens and finish this one; crop hands the first path to
 * CropManager, and the activity finishes only when onActivityResult sees a crop result it handled.
 * initData reads originalFiles, so initViews must have filled it first.
 */
package com.miretix.shrinker;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.miretix.android.permission.Permissions;
import com.miretix.android.tools.BundleExtras;
import com.miretix.app.base.BaseActivity;
import com.miretix.shrinker.compress.CompressOptionActivity;
import com.miretix.shrinker.model.FilesAccessModel;
import com.miretix.shrinker.resize.ResizeOptionActivity;
import com.miretix.shrinker.photo.CropManager;
import com.miretix.shrinker.photo.TagRegistry;
import com.miretix.shrinkes.R;
import com.yalantis.ucrop.util.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

/**
 * Lets the user compress, resize or crop the picked or shared images.
 */
public final class GalleryPickActivity extends BaseActivity {

  // Metadata of the delegated properties, in declaration order.
  static final KProperty[] delegatedProperties;

  /**
   * Holds no members and cannot be created elsewhere; it only exists as the static Companion
   * field.
   */
  public static final Companion Companion = new Companion();

  /**
   * Static, so it is shared by every instance of this activity under one tag rather than owned by
   * a single screen.
   */
  private static final TagRegistry fileTransfer = TagRegistry.Companion.getOrCreate("TTAG_GALLERY_PICK");

  /**
   * Caches each lookup by id; a null result is stored too, but since get then returns null the
   * next call simply looks it up again.
   */
  @Override
  public View findCachedView(int viewId) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }
    View view = (View) this.viewCache.get(viewId);
    if (view == null) {
      view = findViewById(viewId);
      this.viewCache.put(viewId, view);
    }
    return view;
  }

  @Override
  protected void initData() {
    // Cropping handles a single image only.
    if (this.originalFiles.size() > 1) {
      // btnCrop is looked up before its listener is set below; hiding it keeps it from being
      // tapped, though the listener is still attached.
      TextView btnCrop = (TextView) this.findCachedView(R.id.btnCrop);
      btnCrop.setVisibility(View.GONE);
    }

    ((TextView) this.findCachedView(R.id.btnCompress)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        // Passed to withSelectedPaths, which runs it through runWithPermission with the selected
        // list.
        final class CompressAction extends Lambda implements Function1 {
          CompressAction() {
            super(1);
          }

          public final void openCompress(List<String> selectedPaths) {
            CompressOptionActivity.Companion.launch(GalleryPickActivity.this, selectedPaths);
            // The pick screen closes once the compress option screen has been started.
            GalleryPickActivity.this.finish();
          }

          @Override
          public Object invoke(Object value) {
            this.openCompress((List) value);
            return Unit.INSTANCE;
          }
        }
        withSelectedPaths(new CompressAction());
      }
    });
    ((TextView) this.findCachedView(R.id.btnResize)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        final class ResizeAction extends Lambda implements Function1 {
          ResizeAction() {
            super(1);
          }

          public final void openResize(List<String> selectedPaths) {
            ResizeOptionActivity.Companion.start(GalleryPickActivity.this, selectedPaths);
            GalleryPickActivity.this.finish();
          }

          @Override
          public Object invoke(Object value) {
            this.openResize((List) value);
            return Unit.INSTANCE;
          }
        }
        withSelectedPaths(new ResizeAction());
      }
    });
    ((TextView) this.findCachedView(R.id.btnCrop)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        final class CropAction extends Lambda implements Function1 {
          CropAction() {
            super(1);
          }

          public final void openCrop(List<String> selectedPaths) {
            // Only the first path is cropped; the button is hidden when more than one file was
            // collected. The activity is not finished here; that happens in onActivityResult.
            getCropManager().startCrop(selectedPaths.get(0));
          }

          @Override
          public Object invoke(Object value) {
            this.openCrop((List) value);
            return Unit.INSTANCE;
          }
        }
        withSelectedPaths(new CropAction());
      }
    });
    TextView tvTotal = (TextView) this.findCachedView(R.id.tvTotal);
    // This first count uses every collected path; initListeners replaces it with the number of
    // files that still exist.
    tvTotal.setText(this.getString(R.string.option_image_select, new Object[]{this.originalFiles.size()}));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // When CropManager reports that it handled this result, the activity closes; any other result
    // goes to the base class.
    if (this.getCropManager().handleCropResult(requestCode, resultCode)) {
      this.finish();
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * The layout id is passed to BaseActivity. Both dependencies are lazy, so the view model is
   * created on first use, when its factory is given the originalFiles list.
   */
  public GalleryPickActivity() {
    super(R.layout.activity_gallery_pick);
    final class AccessFileModelProvider extends Lambda implements Function0 {
      AccessFileModelProvider() {
        super(0);
      }

      public final FilesAccessModel provide() {
        // The model is stored in this activity's ViewModelStore under the key
        // "access_files_model", so later lookups with that key return the same instance.
        return ViewModelProviders.of(GalleryPickActivity.this,
                (ViewModelProvider.Factory) FilesAccessModel.Companion.factory(originalFiles)).get("access_files_model", FilesAccessModel.class);
      }

      @Override
      public Object invoke() {
        return this.provide();
      }
    }

    this.accessFileModel = this.lazyValue(new AccessFileModelProvider());
    final class CropManagerProvider extends Lambda implements Function0 {
      CropManagerProvider() {
        super(0);
      }

      public final CropManager create() {
        return new CropManager(GalleryPickActivity.this);
      }

      @Override
      public Object invoke() {
        return this.create();
      }
    }

    this.cropManager = this.lazyValue(new CropManagerProvider());
  }

  @Override
  protected void initViews() {
    // Source order: files from the EXTRA_FILES extra, then items held in fileTransfer, then images shared
    // through a SEND or SEND_MULTIPLE intent.
    this.originalFiles.clear();
    List<String> targetFiles;
    List sourceFiles;
    // A non-empty EXTRA_FILES wins: with two paths in the extra, the fileTransfer items are
    // ignored yet still cleared below.
    if (this.getArgumentsFiles().isEmpty()) {
      this.debug("use transfer data");
      targetFiles = this.originalFiles;
      sourceFiles = fileTransfer.getItems();
    } else {
      targetFiles = this.originalFiles;
      sourceFiles = this.getArgumentsFiles();
    }

    targetFiles.addAll(sourceFiles);
    // fileTransfer is cleared on both branches, so items it handed over are never picked up again by a
    // later open.
    fileTransfer.clear();
    // Without handed-over files, fall back to images shared by other apps.
    if (this.originalFiles.isEmpty()) {
      Intent intent = this.getIntent();
      String action = intent.getAction();
      String type = this.getIntent().getType();
      // The prefix test is case-sensitive, so a type of "image/png" matches but "IMAGE/PNG" does
      // not, and a missing type skips the share handling.
      if (type != null && StringsKt.startsWith(type, "image/", false)) {
        if (Intrinsics.areEqual(action, Intent.ACTION_SEND)) {
          Uri image = (Uri) this.getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
          if (image != null) {
            // A stream whose path cannot be resolved is dropped without a message.
            String imagePath = FileUtils.getPath(this, image);
            if (imagePath != null) {
              this.originalFiles.add(imagePath);
            }
          }
        }

        // The two action checks are separate ifs, but an intent carries only one action, so at
        // most one branch adds paths.
        if (Intrinsics.areEqual(action, Intent.ACTION_SEND_MULTIPLE)) {
          ArrayList imageUris = this.getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
          if (imageUris != null) {
            Iterator iterator = imageUris.iterator();

            while (iterator.hasNext()) {
              Uri uri = (Uri) iterator.next();
              String path = FileUtils.getPath(this, uri);
              if (path != null) {
                this.originalFiles.add(path);
              }
            }
          }
        }
      }
    }

  }

  @Override
  protected void initListeners() {
    // The observer is tied to this activity's lifecycle; a null list leaves the shown count
    // unchanged.
    this.getAccessFileModel().getExistingFilesData().observe(this,
            new Observer() {
      public final void onChanged(List list) {
        if (list != null) {
          TextView tvTotal = (TextView) GalleryPickActivity.this.findCachedView(R.id.tvTotal);
          tvTotal.setText(GalleryPickActivity.this.getString(R.string.option_image_select, new Object[]{list.size()}));
          // Shows the count of files that still exist, for example 2 when 3 were picked and 1 has
          // since been deleted.
          tvTotal.setVisibility(View.VISIBLE);
        }

      }

      @Override
      public void onChanged(Object value) {
        this.onChanged((List) value);
      }
    });
    // Started after the observer is attached, so the result of the check updates tvTotal.
    this.getAccessFileModel().checkExistence();
  }

  /**
   * Before the existence check has produced a value, the list falls back to originalFiles. With an
   * empty list only a toast is shown and the callback never runs; otherwise it runs through
   * runWithPermission with that list.
   */
  private final void withSelectedPaths(final Function1 callback) {
    List list = (List) this.getAccessFileModel().getExistingFilesData().getValue();
    if (list == null) {
      list = this.originalFiles;
    }

    List paths = list;
    if (paths.isEmpty()) {
      this.showToast("Please select photos");
    } else {
      this.runWithPermission(Permissions.PermissionType.EXTERNAL_STORAGE,
              R.string.main_rationale_storage_title,
              R.string.main_rationale_storage,
              new ListCallbackRunner(callback, paths));
    }
  }

  private final ArrayList getArgumentsFiles() {
    // Index 0 is the argumentsFiles entry in delegatedProperties.
    return (ArrayList) this.argumentsFiles.getValue(this, delegatedProperties[0]);
  }

  private final Lazy accessFileModel;
  private final Lazy cropManager;
  /**
   * Filled by initViews on each call, which clears it first so entries are not repeated.
   */
  private final List<String> originalFiles = new ArrayList<>();

  private final ReadOnlyProperty argumentsFiles = BundleExtras.DefaultImpls.extraStringList$default(this, "EXTRA_FILES", (ArrayList) null, 2, (Object) null);

  private final FilesAccessModel getAccessFileModel() {
    return (FilesAccessModel) this.accessFileModel.getValue();
  }

  private final CropManager getCropManager() {
    return (CropManager) this.cropManager.getValue();
  }

  /**
   * Created on the first findCachedView call.
   */
  private HashMap viewCache;

  static {
    // The order must match the index read by getArgumentsFiles, 0 for argumentsFiles; 1 is
    // accessFileModel and 2 cropManager.
    KProperty[] properties = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(GalleryPickActivity.class), "_argumentsFiles", "get_argumentsFiles()Ljava/util/ArrayList;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(GalleryPickActivity.class), "_accessFileModel", "get_accessFileModel()Lcom/miretix/shrinker/model/FilesAccessModel;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(GalleryPickActivity.class), "_cropManager", "get_cropManager()Lcom/miretix/shrinker/utils/CropManager;"))};
    delegatedProperties = properties;
  }

  public static final class Companion {
    private Companion() {
    }
  }
}
