/*
 * Shows and changes the output folders for compress, resize and crop. initData fills each label
 * from LitAppPrefs and makes each row open the system folder picker with its own request code: 924
 * for compress, 424 for resize and 923 for crop. onActivityResult turns the chosen tree URI into a
 * file path with FileUtils.getPath. It then writes that path to the matching label and preference.
 * SettingTracker gets an event when the screen shows and on each row click.
 */
package com.miretix.shrinker.reside;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;


import com.miretix.app.base.BaseActivity;
import com.miretix.shrinker.tracking.SettingTracker;
import com.miretix.shrinker.photo.LitAppPrefs;
import com.miretix.shrinkes.R;
import com.yalantis.ucrop.util.FileUtils;

import java.util.HashMap;

public final class SettingsActivity extends BaseActivity {
  private HashMap viewCache;

  public SettingsActivity() {
    super(R.layout.activity_settings);
  }

  // Looks up views by id once and keeps them for later calls.
  @Override
  public View findCachedView(int id) {
    if (viewCache == null) {
      viewCache = new HashMap();
    }
    View view = (View) viewCache.get(id);
    if (view == null) {
      view = findViewById(id);
      viewCache.put(id, view);
    }
    return view;
  }

  @Override
  protected void initData() {
    SettingTracker.INSTANCE.track("show");
    TextView tvCompressPath = (TextView) findCachedView(R.id.tvCompressPath);
    // The label starts with the folder stored in LitAppPrefs, before any change made on this
    // screen.
    tvCompressPath.setText((CharSequence) LitAppPrefs.INSTANCE.getCompressDir());
    ((FrameLayout) findCachedView(R.id.btnCompressPath)).setOnClickListener(new View.OnClickListener() {
      public final void onClick(View view) {
        SettingTracker.INSTANCE.track("compress_path_click");
        SettingsActivity.this.openDocumentTree(924);
      }
    });
    TextView tvResizePath = (TextView) findCachedView(R.id.tvResizePath);
    tvResizePath.setText((CharSequence) LitAppPrefs.INSTANCE.getResizeDir());
    ((FrameLayout) findCachedView(R.id.btnResizePath)).setOnClickListener(new View.OnClickListener() {
      public final void onClick(View view) {
        SettingTracker.INSTANCE.track("resize_path_click");
        SettingsActivity.this.openDocumentTree(424);
      }
    });
    TextView tvCropPath = (TextView) findCachedView(R.id.tvCropPath);
    tvCropPath.setText((CharSequence) LitAppPrefs.INSTANCE.getCropDir());
    ((FrameLayout) findCachedView(R.id.btnCropPath)).setOnClickListener(new View.OnClickListener() {
      public final void onClick(View view) {
        SettingTracker.INSTANCE.track("crop_path_click");
        SettingsActivity.this.openDocumentTree(923);
      }
    });
  }


  /**
   * The request code comes back in onActivityResult and is the only thing that tells which folder
   * the pick is for.
   */
  private final void openDocumentTree(int requestCode) {
    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
    try {
      this.startActivityForResult(intent, requestCode);
    } catch (Exception e) {
      showToastResource(R.string.setting_dir_picker_fail);
      this.error("open document tree fail", (Throwable) e);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelled results and unknown request codes go to the base class.
    if (resultCode != Activity.RESULT_OK || requestCode != 923 && requestCode != 424 && requestCode != 924) {
      super.onActivityResult(requestCode, resultCode, data);
    } else if (data != null && null != data.getData()) {
      Uri uriTree = data.getData();
      String filePath = null;
      try {
        // If resolving the path throws, filePath stays null and the error is only logged.
        filePath = FileUtils.getPath((Context) this, uriTree);
      } catch (Exception e) {
        this.error("get folder path fail", (Throwable) e);
      }
      // When no path was found, the labels and preferences keep their old values.
      if (null != filePath) {
        // Each code updates both the label and LitAppPrefs, so the two stay in step.
        if (requestCode == 924) {
          TextView tvCompressPath = (TextView) findCachedView(R.id.tvCompressPath);
          tvCompressPath.setText((CharSequence) filePath);
          LitAppPrefs.INSTANCE.setCompressDir(filePath);
        }
        if (requestCode == 424) {
          TextView tvResizePath = (TextView) findCachedView(R.id.tvResizePath);
          tvResizePath.setText((CharSequence) filePath);
          LitAppPrefs.INSTANCE.setResizeDir(filePath);
        }
        if (requestCode == 923) {
          TextView tvCropPath = (TextView) findCachedView(R.id.tvCropPath);
          tvCropPath.setText((CharSequence) filePath);
          LitAppPrefs.INSTANCE.setCropDir(filePath);
        }
      }
    }
  }

  /**
   * Companion has no members and a private constructor, so this field holds the only instance
   * created in this class.
   */
  public static final SettingsActivity.Companion Companion = new SettingsActivity.Companion();

  public static final class Companion {
    private Companion() {
    }
  }
}
