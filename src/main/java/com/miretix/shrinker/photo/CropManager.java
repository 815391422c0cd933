/*
 * Starts a uCrop session for one photo and, when the crop screen comes back with RESULT_OK, opens
 * CropResultActivity with the source path and the cropped output path. startCrop must run before
 * handleCropResult, because it fills the two path fields that the result handler passes on. The
 * output file goes into the configured crop directory under a name built by FileNamer.cropName.
 * handleCropResult returns whether a result belonged to the crop screen, so an activity can
 * forward its results here.
 */
package com.miretix.shrinker.photo;

import android.app.Activity;
import android.net.Uri;

import com.miretix.android.logging.TaggedLogger;
import com.miretix.shrinker.crop.CropResultActivity;
import com.yalantis.ucrop.UCrop;

import java.io.File;

public final class CropManager implements TaggedLogger {

    private final Activity activity;

    /**
     * Paths of the latest crop. Both are empty until startCrop runs, and each later call
     * overwrites them, so only the most recent crop is reported.
     */
    private String originPath;
    private String resultPath;

    public CropManager(Activity activity) {
        this.activity = activity;
        originPath = "";
        resultPath = "";
    }

    public final void startCrop(String photo) {
        String fileName = new File(photo).getName();
        String cropDir = LitAppPrefs.INSTANCE.getCropDir();
        // The source file name only feeds FileNamer.cropName. The output lands in the crop
        // directory, not beside the source.
        File resultFile = new File(cropDir, FileNamer.instance.cropName(fileName));

        originPath = photo;
        resultPath = resultFile.getAbsolutePath();

        info("start crop, origin: " + originPath + ", result: " + resultPath);

        UCrop
                .of(Uri.fromFile(new File(originPath)), Uri.fromFile(resultFile))
                .start(activity);
    }

    public final boolean handleCropResult(int requestCode, int resultCode) {
        // request code of the crop screen started in startCrop
        if (requestCode == UCrop.REQUEST_CROP) {
            if (resultCode == Activity.RESULT_OK) {
                CropResultActivity.Companion.start(activity, originPath, resultPath);
            }
            // Returns true for any crop request code, a cancelled crop included, so the caller
            // treats the result as consumed. False leaves the result for other handlers.
            return true;
        }
        return false;
    }

    @Override
    public String getLabel() {
        return "crop-manager";
    }

    @Override
    public void debug(String tag, String text) {
        TaggedLogger.TaggedLoggerDefaults.debug(this, tag, text);
    }

    @Override
    public void reportError(String tag, String text, Throwable e) {
        TaggedLogger.TaggedLoggerDefaults.reportError(this, tag, text, e);
    }

    @Override
    public void info(String tag, String text) {
        TaggedLogger.TaggedLoggerDefaults.info(this, tag, text);
    }

    @Override
    public void error(String tag, String text, Throwable e) {
        TaggedLogger.TaggedLoggerDefaults.error(this, tag, text, e);
    }

    public void info(String message) {
        TaggedLogger.TaggedLoggerDefaults.info(this, message);
    }
}
