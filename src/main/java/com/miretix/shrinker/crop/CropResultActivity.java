/*
 * Screen shown after a photo crop. It takes the cropped file's path from the EXTRA_CROP intent
 * extra, which Companion.start sets, and shows a rounded thumbnail and the crop directory path.
 * initData wires the delete, share, confirm and thumbnail clicks and sets up a banner and an
 * interstitial ad. initListeners watches the delete model's status LiveData. Every exit goes
 * through onBackPressed: it closes the full-screen pager if it is open, otherwise it shows a
 * loaded interstitial whose close leads to MainActivity, otherwise it goes straight to
 * MainActivity.
 */
package com.miretix.shrinker.crop;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.support.v7.widget.AppCompatImageView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.miretix.app.base.BaseActivity;
import com.miretix.android.tools.TaskStatus;
import com.miretix.shrinker.AdConfig;
import com.miretix.shrinker.MainActivity;
import com.miretix.shrinkes.R;
import com.miretix.shrinker.tracking.CropTracker;
import com.miretix.shrinker.model.DeleteFileModel;
import com.miretix.shrinker.photo.ImageLoaderKt;
import com.miretix.shrinker.photo.LitAppPrefs;
import com.miretix.shrinker.photo.ShareKt;
import com.miretix.picker.PhotoPagerFragment;

import java.util.HashMap;

public final class CropResultActivity extends BaseActivity {
  /**
   * getCropFile reads index 1 for cropFile, so the array order in the static block must stay
   * aligned with it.
   */
  static final KProperty[] delegatedProperties;
  public static final Companion Companion;
  private final ReadOnlyProperty originFile;
  private final ReadOnlyProperty cropFile;
  private final Lazy deleteModel;
  private final Lazy fullAd;
  /**
   * Map from view id to the view found for it; created on the first call to findCachedView.
   */
  private HashMap viewCache;

  /**
   * Reads the delegated property with its KProperty metadata; the value is an empty string when
   * the extra was absent.
   */
  private final String getCropFile() {
    return (String)this.cropFile.getValue(this, delegatedProperties[1]);
  }

  private final DeleteFileModel getDeleteModel() {
    return (DeleteFileModel) this.deleteModel.getValue();
  }

  private final InterstitialAd getFullAd() {
    return (InterstitialAd) this.fullAd.getValue();
  }

  private final void setupAds() {
    // When enabled, a large banner is built in code and anchored to the bottom of adLayout, which
    // is made visible. Otherwise adLayout is set to GONE so it takes no space.
    if (AdConfig.INSTANCE.isAdEnabled(2)) {
      AdView adView = new AdView(this);
      adView.setVisibility(View.VISIBLE);
      adView.setAdUnitId(AdConfig.INSTANCE.getAdUnitId(2));
      adView.setAdSize(AdSize.LARGE_BANNER);
      adView.loadAd(new AdRequest.Builder().build());
      FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      adParams.gravity = Gravity.BOTTOM;
      FrameLayout adLayout = (FrameLayout)this.findCachedView(R.id.adLayout);
      Intrinsics.checkExpressionValueIsNotNull(adLayout, "adLayout");
      adLayout.setVisibility(View.VISIBLE);
      adLayout.addView(adView, adParams);
    } else {
      FrameLayout adLayout = (FrameLayout)this.findCachedView(R.id.adLayout);
      Intrinsics.checkExpressionValueIsNotNull(adLayout, "adLayout");
      adLayout.setVisibility(View.GONE);
    }

    // The interstitial is configured and loaded only under this flag. onBackPressed tests the same
    // flag before calling isLoaded, so getFullAd is never reached there when the flag is off.
    if (AdConfig.INSTANCE.isAdEnabled(7)) {
      this.getFullAd().setAdUnitId(AdConfig.INSTANCE.getAdUnitId(7));
      // Whenever the listener's onAdClosed callback fires, the result is goToMain, the same exit taken
      // when no ad is involved.
      this.getFullAd().setAdListener((AdListener)(new AdListener() {
        @Override
        public void onAdClosed() {
          CropResultActivity.this.goToMain();
        }
      }));
      this.getFullAd().loadAd(new AdRequest.Builder().build());
    }

  }

  /**
   * Makes the container visible and adds a pager over a one-item list holding the crop file,
   * starting at position 0.
   */
  private final void showResultFragment() {
    FrameLayout fragmentLayout = (FrameLayout)this.findCachedView(R.id.fragment);
    Intrinsics.checkExpressionValueIsNotNull(fragmentLayout, "fragment");
    fragmentLayout.setVisibility(View.VISIBLE);
    this.getSupportFragmentManager().beginTransaction().add(R.id.fragment, PhotoPagerFragment.Companion.newInstance(CollectionsKt.listOf(this.getCropFile()), 0)).commit();
  }

  /**
   * Finishing after the launch keeps this screen out of the task, so back from MainActivity does
   * not return here.
   */
  private final void goToMain() {
    MainActivity.Companion.launch((Activity)this);
    this.finish();
  }

  /**
   * The callback deletes only on a true answer. Progress and completion come back through the
   * status observer in initListeners, not from this method.
   */
  private final void confirmDelete() {
    CropTracker.INSTANCE.track("result_delete");
    final class DeleteConfirmCallback extends Lambda implements Function1 {
      DeleteConfirmCallback() {
        super(1);
      }

      @Override
      public Object invoke(Object value) {
        // Bridges the generic Function1 call: unboxes the Boolean answer and returns Unit.
        onConfirmed(((Boolean) value).booleanValue());
        return Unit.INSTANCE;
      }

      public final void onConfirmed(boolean isConfirm) {
        if (isConfirm) {
          CropResultActivity.this.getDeleteModel().deleteFile(CropResultActivity.this.getCropFile());
        }

      }
    }
    this.showConfirmDialog(R.string.crop_delete_title, R.string.crop_delete_msg, new DeleteConfirmCallback());
  }

  @Override
  public View findCachedView(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    View cached;
    View found;
    // On a miss the lookup result is stored even if null. A stored null reads as a miss again, so
    // that id is looked up afresh on each call.
    if ((cached = (View)this.viewCache.get(id)) == null) {
      found = this.findViewById(id);
      this.viewCache.put(id, found);
      cached = found;
    }

    return cached;
  }

  @Override
  protected void initData() {
    CropTracker.INSTANCE.track("result_show");
    ((AppCompatImageView)this.findCachedView(R.id.btnDelete)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        CropResultActivity.this.confirmDelete();
      }
    });
    ((AppCompatImageView)this.findCachedView(R.id.btnShare)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        CropTracker.INSTANCE.track("result_share");
        ShareKt.shareImage(CropResultActivity.this, CropResultActivity.this.getCropFile());
      }
    });
    TextView pathView = (TextView)this.findCachedView(R.id.tvPath);
    Intrinsics.checkExpressionValueIsNotNull(pathView, "tvPath");
    // Shows the crop directory from preferences, not the cropped file's own path.
    pathView.setText(LitAppPrefs.INSTANCE.getCropDir());
    ((TextView)this.findCachedView(R.id.btnConfirm)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        // Confirm goes through onBackPressed so it follows the same pager, ad and main-screen
        // rules as the system back key.
        CropResultActivity.this.onBackPressed();
      }
    });
    ((AppCompatImageView)this.findCachedView(R.id.imageAfter)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        CropResultActivity.this.showResultFragment();
      }
    });
    AppCompatImageView imageAfter = (AppCompatImageView)this.findCachedView(R.id.imageAfter);
    Intrinsics.checkExpressionValueIsNotNull(imageAfter, "imageAfter");
    // Corner radius is 5 dp, converted to pixels before loading.
    ImageLoaderKt.loadRounded(imageAfter, this, this.getCropFile(), this.dpToPx(5));

    // Ad setup runs last, and any Throwable is passed to error(). A failure there leaves the click
    // handlers and thumbnail above already in place.
    try {
      this.setupAds();
    } catch (Throwable error) {
      this.error(error);
    }

  }

  @Override
  public void onBackPressed() {
    FrameLayout fragmentLayout = (FrameLayout)this.findCachedView(R.id.fragment);
    Intrinsics.checkExpressionValueIsNotNull(fragmentLayout, "fragment");
    // Branch order matters. An open pager is closed first without leaving. Next, with the ad
    // disabled or not yet loaded, the screen leaves directly. Only otherwise is the interstitial
    // shown, and its onAdClosed then calls goToMain.
    if (fragmentLayout.getVisibility() == View.VISIBLE) {
      this.getSupportFragmentManager().popBackStack();
      fragmentLayout.setVisibility(View.GONE);
    } else if (!AdConfig.INSTANCE.isAdEnabled(7) || !this.getFullAd().isLoaded()) {
      this.goToMain();
    } else {
      this.getFullAd().show();
    }

  }

  @Override
  protected void initListeners() {
    this.getDeleteModel().getStatusLiveData().observe(this, new Observer<TaskStatus>() {
      @Override
      public final void onChanged(TaskStatus status) {
        // Null statuses are ignored. Running shows the loader; finished hides it, shows a toast
        // and leaves through onBackPressed, which only closes the pager if that is open.
        if (status != null && status.isRunning()) {
          CropResultActivity.this.showLoading();
        }

        if (status != null && status.isFinished()) {
          CropResultActivity.this.hideLoading();
          CropResultActivity.this.showToastResource(R.string.crop_photo_deleted);
          CropResultActivity.this.onBackPressed();
        }

      }
    });
  }

  /**
   * The layout id goes to BaseActivity. Both extras default to an empty string when missing. The
   * delete model is obtained under the key "deleteFile". The interstitial is created lazily, with
   * this Activity as context, on the first getFullAd call.
   */
  public CropResultActivity() {
    super(R.layout.activity_crop_result);
    this.originFile = this.extraString("EXTRA_ORIGIN", "");
    this.cropFile = this.extraString("EXTRA_CROP", "");
    this.deleteModel = this.viewModel("deleteFile", DeleteFileModel.class);
    final class FullAdFactory extends Lambda implements Function0 {
      FullAdFactory() {
        super(0);
      }

      @Override
      public Object invoke() {
        return createInterstitialAd();
      }

      public final InterstitialAd createInterstitialAd() {
        return new InterstitialAd(CropResultActivity.this);
      }
    }
    this.fullAd = this.lazyValue(new FullAdFactory());
  }

  static {
    // Entry order is originFile, cropFile, then the two lazy properties; getters index into this
    // array by position.
    delegatedProperties = new KProperty[]{
        (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CropResultActivity.class), "originFile", "getOriginFile()Ljava/lang/String;")),
        (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CropResultActivity.class), "cropFile", "getCropFile()Ljava/lang/String;")),
        (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CropResultActivity.class), "_deleteModel", "get_deleteModel()Lcom/miretix/shrinker/model/DeleteFileModel;")),
        (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CropResultActivity.class), "_fullAd", "get_fullAd()Lcom/google/android/gms/ads/InterstitialAd;"))};
    Companion = new Companion();
  }

  public static final class Companion {
    /**
     * The extra keys must match the ones read by extraString in the constructor, or the screen
     * receives empty paths.
     */
    public final void start(Activity activity, String originFile, String cropFile) {
      Intrinsics.checkParameterIsNotNull(activity, "activity");
      Intrinsics.checkParameterIsNotNull(originFile, "origin");
      Intrinsics.checkParameterIsNotNull(cropFile, "cropFile");
      Intent intent = new Intent(activity, CropResultActivity.class);
      intent.putExtra("EXTRA_CROP", cropFile);
      intent.putExtra("EXTRA_ORIGIN", originFile);
      activity.startActivity(intent);
    }

    private Companion() {
    }
  }
}
