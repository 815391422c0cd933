/*
 * Scans the device's photo directories on a background executor and publishes the list as
 * LiveData. loadData returns early when a list is already held, unless force is set; otherwise the
 * worker loads every directory through PhotoScanner and filters by load type. Types 1, 2 and 3
 * drop directories located in the compress, crop or resize folder from LitAppPrefs, and any other
 * value keeps them all. The result is posted, so observers receive it on the main thread, and a
 * failure is only logged. Every TaggedLogger override checks its arguments for null and delegates
 * to the interface defaults.
 */
package com.miretix.picker;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.miretix.android.AppContextHolder;
import com.miretix.android.logging.TaggedLogger;
import com.miretix.android.thread.TaskExecutor;
import com.miretix.picker.utils.PhotoDirectory;
import com.miretix.picker.utils.PhotoInfo;
import com.miretix.picker.utils.PhotoScanner;
import com.miretix.shrinker.photo.LitAppPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class PhotoInfoModel extends ViewModel implements TaggedLogger {

    private final String tag = "load-info";
    /**
     * Stays null until a scan succeeds; loadData treats a non-null value as a cache.
     */
    private final MutableLiveData<List<PhotoDirectory>> photoDirsData = new MutableLiveData();

    public final LiveData<List<PhotoDirectory>> getPhotoDirs() {
        return this.photoDirsData;
    }

    // drops every directory whose first photo lies in one of the given folders
    private final List<PhotoDirectory> filterExcluded(List<PhotoDirectory> dirs, Set<String> excludedDirs) {
        Collection<PhotoDirectory> result = new ArrayList<>();
        for (PhotoDirectory dir : dirs) {
            // Stays false when the check throws, so a directory with no photos, where get(0)
            // fails, is kept rather than dropped.
            boolean excluded = false;
            try {
                // Only the parent folder of the first photo is compared, as an exact string: for
                // "/pics/Crop/a.jpg" the parent is "/pics/Crop", which must equal the excluded
                // entry character for character.
                excluded = excludedDirs.contains(new File(((PhotoInfo) dir.getPhotos().get(0)).getPath()).getParent());
            } catch (Exception e) {}
            if (!excluded) {
                result.add(dir);
            }
        }
        return (List) result;
    }

    public final void loadData(int loadType, boolean force) {
        this.info("load data, force: " + force);
        // The cache check runs on the caller's thread, but postValue sets the value later, so a
        // second call made before the first result lands starts another scan.
        if (this.photoDirsData.getValue() != null && !force) {
            this.info("have cache, return!");
        } else {
            TaskExecutor.INSTANCE.executeDefault(new Function0<Unit>() {
                public final void load() {
                    try {
                        PhotoInfoModel.this.debug("start load data bg");
                        // Directory loading runs on the executor, off the caller's thread, and
                        // uses the application context.
                        List dirs = PhotoScanner.INSTANCE.loadDirectories(AppContextHolder.INSTANCE.getAppContext());
                        List resultDirs;
                        switch(loadType) {
                            case 1:
                                resultDirs = PhotoInfoModel.this.filterExcluded(dirs, SetsKt.setOf(LitAppPrefs.INSTANCE.getCompressDir()));
                                break;
                            case 2:
                                resultDirs = PhotoInfoModel.this.filterExcluded(dirs, SetsKt.setOf(LitAppPrefs.INSTANCE.getCropDir()));
                                break;
                            case 3:
                                resultDirs = PhotoInfoModel.this.filterExcluded(dirs, SetsKt.setOf(LitAppPrefs.INSTANCE.getResizeDir()));
                                break;
                            default:
                                resultDirs = dirs;
                        }

                        // postValue is required because this runs off the main thread; observers
                        // get the value later, on the main thread.
                        PhotoInfoModel.this.photoDirsData.postValue(resultDirs);
                    } catch (Exception e) {
                        // On failure nothing is posted, so the previous value, or null on a first
                        // load, remains and a later call scans again.
                        PhotoInfoModel.this.error("load info fail", e);
                    }

                }

                @Override
                public Unit invoke() {
                    this.load();
                    return Unit.INSTANCE;
                }
            });
        }
    }

    /**
     * Default-argument bridge: bit 2 of mask marks force as omitted and makes it false, while
     * loadType has no default and is always passed through. For example, mask 2 with force true
     * still loads without forcing.
     */
    public static void loadData$default(PhotoInfoModel model, int loadType, boolean force, int mask, Object marker) {
        if ((mask & 2) != 0) {
            force = false;
        }

        model.loadData(loadType, force);
    }

    @Override
    public void debug(String text) {
        Intrinsics.checkParameterIsNotNull(text, "text");
        TaggedLogger.TaggedLoggerDefaults.debug(this, text);
    }

    @Override
    public void info(String tag, String text) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        Intrinsics.checkParameterIsNotNull(text, "text");
        TaggedLogger.TaggedLoggerDefaults.info(this, tag, text);
    }

    @Override
    public void debug(String tag, String text) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        Intrinsics.checkParameterIsNotNull(text, "text");
        TaggedLogger.TaggedLoggerDefaults.debug(this, tag, text);
    }

    @Override
    public void error(String tag, String text, Throwable e) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        Intrinsics.checkParameterIsNotNull(text, "text");
        Intrinsics.checkParameterIsNotNull(e, "e");
        TaggedLogger.TaggedLoggerDefaults.error(this, tag, text, e);
    }

    @Override
    public void reportError(String tag, String text, Throwable e) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        Intrinsics.checkParameterIsNotNull(text, "text");
        Intrinsics.checkParameterIsNotNull(e, "e");
        TaggedLogger.TaggedLoggerDefaults.reportError(this, tag, text, e);
    }

    @Override
    public void error(String text, Throwable exception) {
        Intrinsics.checkParameterIsNotNull(text, "text");
        Intrinsics.checkParameterIsNotNull(exception, "exception");
        TaggedLogger.TaggedLoggerDefaults.error(this, text, exception);
    }

    @Override
    public void info(String text) {
        Intrinsics.checkParameterIsNotNull(text, "text");
        TaggedLogger.TaggedLoggerDefaults.info(this, text);
    }

    @Override
    public String getLabel() {
        return this.tag;
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public static final PhotoInfoModel.Companion Companion = new PhotoInfoModel.Companion();
    private static final PhotoInfoModel sharedInstance = new PhotoInfoModel();

}
