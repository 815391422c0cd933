/*
 * Holds the app's persisted photo settings as one singleton backed by the "LitApp_default_pref"
 * preferences: three directory paths, two long size limits and six boolean flags. The static block
 * builds each setting as a ReadWriteProperty from a value type, the holder's SharedPreferences, a
 * key and a supplier of a value computed at class load. The public getters and setters forward to
 * that property along with the matching KProperty from the properties array. Loading the class
 * also creates three directories under external storage before any setting is read.
 */
package com.miretix.shrinker.photo;

import android.content.SharedPreferences;
import android.os.Environment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import com.miretix.android.prefs.PreferenceHolder;
import com.miretix.android.prefs.PreferenceProperty;

import java.io.File;

public final class LitAppPrefs extends PreferenceHolder {
  /**
   * Every getter and setter depends on this index order: properties[0] is compressDir and
   * properties[10] is hasQualityItemSubmit. Reordering entries without updating the indices hands
   * a delegate the wrong property. The array is set before INSTANCE and the static block, because
   * static initializers run in textual order.
   */
  static final KProperty[] properties = {
      (KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(LitAppPrefs.class), "compressDir", "getCompressDir()Ljava/lang/String;")),
      (KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(LitAppPrefs.class), "resizeDir", "getResizeDir()Ljava/lang/String;")),
      (KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(LitAppPrefs.class), "cropDir", "getCropDir()Ljava/lang/String;")),
      (KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(LitAppPrefs.class), "resizeLimitSize", "getResizeLimitSize()J")),
      (KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(LitAppPrefs.class), "compressLimitSize", "getCompressLimitSize()J")),
      (KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(LitAppPrefs.class), "hasDeleteOriginTipShow", "getHasDeleteOriginTipShow()Z")),
      (KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(LitAppPrefs.class), "maintainResolutionForCompress", "getMaintainResolutionForCompress()Z")),
      (KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(LitAppPrefs.class), "resizeWithCompressionOption", "getResizeWithCompressionOption()Z")),
      (KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(LitAppPrefs.class), "hasResultShow", "getHasResultShow()Z")),
      (KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(LitAppPrefs.class), "hasFirstCompressTry", "getHasFirstCompressTry()Z")),
      (KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(LitAppPrefs.class), "hasQualityItemSubmit", "getHasQualityItemSubmit()Z"))};

  /**
   * Created before the static block runs, so the block can call ensureDir and getPreference on it
   * while building the delegates.
   */
  public static final LitAppPrefs INSTANCE = new LitAppPrefs();

  private static final ReadWriteProperty compressDir;
  private static final ReadWriteProperty resizeDir;
  private static final ReadWriteProperty cropDir;
  private static final ReadWriteProperty resizeLimitSize;
  private static final ReadWriteProperty compressLimitSize;
  private static final ReadWriteProperty hasDeleteOriginTipShow;
  private static final ReadWriteProperty maintainResolutionForCompress;
  private static final ReadWriteProperty resizeWithCompressionOption;
  private static final ReadWriteProperty hasResultShow;
  private static final ReadWriteProperty hasFirstCompressTry;
  private static final ReadWriteProperty hasQualityItemSubmit;

  // Returns the directory under external storage, creating it if missing.
  private final File ensureDir(String dir) {
    // The name is resolved against the root of external storage; for example, "LitPhoto" becomes a
    // direct child of that directory.
    File externalDir = Environment.getExternalStorageDirectory();
    File file = new File(externalDir, dir);

    // mkdir creates only the last path segment and its result is ignored, so the File is returned
    // the same way whether or not the directory was made.
    if (!file.exists()) {
        file.mkdir();
    }

    return file;
  }

  public final String getCompressDir() {
    // The delegate returns Object, which is cast here to the declared type; each getter below
    // follows the same pattern with its own index.
    return (String) compressDir.getValue(this, properties[0]);
  }

  public final void setCompressDir(String compressDir) {
    // Rejects null for the String settings. The long and boolean setters need no check because
    // their primitive values are boxed on the way in.
    Intrinsics.checkParameterIsNotNull(compressDir, "<set-?>");
    LitAppPrefs.compressDir.setValue(this, properties[0], compressDir);
  }

  public final String getResizeDir() {
    return (String) resizeDir.getValue(this, properties[1]);
  }

  public final void setResizeDir(String resizeDir) {
    Intrinsics.checkParameterIsNotNull(resizeDir, "<set-?>");
    LitAppPrefs.resizeDir.setValue(this, properties[1], resizeDir);
  }

  public final String getCropDir() {
    return (String) cropDir.getValue(this, properties[2]);
  }

  public final void setCropDir(String cropDir) {
    Intrinsics.checkParameterIsNotNull(cropDir, "<set-?>");
    LitAppPrefs.cropDir.setValue(this, properties[2], cropDir);
  }

  public final long getResizeLimitSize() {
    // Reading through Number unboxes the value to a long whichever numeric wrapper the delegate
    // returns.
    return ((Number) resizeLimitSize.getValue(this, properties[3])).longValue();
  }

  public final void setResizeLimitSize(long resizeLimitSize) {
    LitAppPrefs.resizeLimitSize.setValue(this, properties[3], resizeLimitSize);
  }

  public final long getCompressLimitSize() {
    return ((Number) compressLimitSize.getValue(this, properties[4])).longValue();
  }

  public final void setCompressLimitSize(long value) {
    compressLimitSize.setValue(this, properties[4], value);
  }

  public final boolean getHasDeleteOriginTipShow() {
    // Unboxes the Boolean, so a null from the delegate would throw here.
    return (Boolean) hasDeleteOriginTipShow.getValue(this, properties[5]);
  }

  public final void setHasDeleteOriginTipShow(boolean value) {
    hasDeleteOriginTipShow.setValue(this, properties[5], value);
  }

  public final boolean getMaintainResolutionForCompress() {
    return (Boolean) maintainResolutionForCompress.getValue(this, properties[6]);
  }

  public final void setMaintainResolutionForCompress(boolean maintainResolutionForCompress) {
    LitAppPrefs.maintainResolutionForCompress.setValue(this, properties[6],
        maintainResolutionForCompress);
  }

  public final boolean getResizeWithCompressionOption() {
    return (Boolean) resizeWithCompressionOption.getValue(this, properties[7]);
  }

  public final void setResizeWithCompressionOption(boolean resizeWithCompressionOption) {
    LitAppPrefs.resizeWithCompressionOption.setValue(this, properties[7],
        resizeWithCompressionOption);
  }

  public final boolean getHasResultShow() {
    return (Boolean) hasResultShow.getValue(this, properties[8]);
  }

  public final void setHasResultShow(boolean value) {
    hasResultShow.setValue(this, properties[8], value);
  }

  public final boolean getHasFirstCompressTry() {
    return (Boolean) hasFirstCompressTry.getValue(this, properties[9]);
  }

  public final void setHasFirstCompressTry(boolean value) {
    hasFirstCompressTry.setValue(this, properties[9], value);
  }

  public final boolean getHasQualityItemSubmit() {
    return (Boolean) hasQualityItemSubmit.getValue(this, properties[10]);
  }

  public final void setHasQualityItemSubmit(boolean value) {
    hasQualityItemSubmit.setValue(this, properties[10], value);
  }

  private LitAppPrefs() {
    // Passes the preferences name to PreferenceHolder; every delegate below gets its
    // SharedPreferences from this same instance through getPreference.
    super("LitApp_default_pref");
  }


  static {
    // Directory paths are computed once, at class load, and each supplier returns the captured
    // absolute path. The directory is created even when a different path is already stored under
    // the key.
    String compressPath = INSTANCE.ensureDir("LitPhoto").getAbsolutePath();
    SharedPreferences preferences = INSTANCE.getPreference();
    // "photo_store_path" is the stored key for the compress directory. Keys are the persisted
    // names, so renaming one cuts it off from values saved under the old key.
    compressDir = new PreferenceProperty(String.class, preferences, "photo_store_path", new Function0() {
      public final Object invoke() {
         return compressPath;
      }
    });
    String resizePath = INSTANCE.ensureDir("LitPhoto_resize").getAbsolutePath();
    preferences = INSTANCE.getPreference();
    resizeDir = new PreferenceProperty(String.class, preferences, "resize_photo_store_path", new Function0() {
      public final Object invoke() {
         return resizePath;
      }
    });
    String cropPath = INSTANCE.ensureDir("LitPhoto_crop").getAbsolutePath();
    preferences = INSTANCE.getPreference();
    cropDir = new PreferenceProperty(String.class, preferences, "crop_photo_store_path", new Function0() {
      public final Object invoke() {
         return cropPath;
      }
    });
    // Both size limits use 50 as the supplied value, held as a long so it boxes to the Long the
    // delegate is typed for.
    long resizeLimitDefault = 50L;
    preferences = INSTANCE.getPreference();
    resizeLimitSize = new PreferenceProperty(Long.class, preferences, "resize_limit_size", new Function0() {
      public final Object invoke() {
         return resizeLimitDefault;
      }
    });
    long compressLimitDefault = 50L;
    preferences = INSTANCE.getPreference();
    compressLimitSize = new PreferenceProperty(Long.class, preferences, "compress_limit_size", new Function0() {
      public final Object invoke() {
         return compressLimitDefault;
      }
    });
    // Each of the six Boolean settings from here on gets a supplier returning false. The suppliers
    // capture these locals because anonymous classes can only capture effectively final values.
    boolean deleteTipDefault = false;
    preferences = INSTANCE.getPreference();
    hasDeleteOriginTipShow = new PreferenceProperty(Boolean.class, preferences, "compress_delete_origin_tips_showed", new Function0() {
      public final Object invoke() {
         return deleteTipDefault;
      }
    });
    boolean maintainDefault = false;
    preferences = INSTANCE.getPreference();
    maintainResolutionForCompress = new PreferenceProperty(Boolean.class, preferences, "compress_maintain_resolution", new Function0() {
      public final Object invoke() {
         return maintainDefault;
      }
    });
    boolean resizeWithDefault = false;
    preferences = INSTANCE.getPreference();
    resizeWithCompressionOption = new PreferenceProperty(Boolean.class, preferences, "resize_with_compression", new Function0() {
      public final Object invoke() {
         return resizeWithDefault;
      }
    });
    boolean resultShowDefault = false;
    preferences = INSTANCE.getPreference();
    hasResultShow = new PreferenceProperty(Boolean.class, preferences, "compress_result_show", new Function0() {
      public final Object invoke() {
         return resultShowDefault;
      }
    });
    boolean firstTryDefault = false;
    preferences = INSTANCE.getPreference();
    hasFirstCompressTry = new PreferenceProperty(Boolean.class, preferences, "compress_first_compress_try", new Function0() {
      public final Object invoke() {
         return firstTryDefault;
      }
    });
    boolean qualityDefault = false;
    preferences = INSTANCE.getPreference();
    hasQualityItemSubmit = new PreferenceProperty(Boolean.class, preferences, "quality_rate_show", new Function0() {
      public final Object invoke() {
         return qualityDefault;
      }
    });
  }
}
