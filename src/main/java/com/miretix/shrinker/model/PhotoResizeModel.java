/*
 * Resizes a batch of photo files on a background executor and reports progress to the UI through
 * LiveData. resizeToSize and resizeByScale each pick a sizing function and pass it to startResize.
 * startResize sets Running and the photo list on the calling thread, then a worker loops over the
 * photos, writes each resized copy into the target directory and posts one ResizeResult per photo.
 * After the loop it posts the full list, stores the elapsed time and posts Success or Canceled.
 * cancel sets a shared flag that the worker checks between photos, and reset clears that flag
 * along with all four LiveData values.
 */
package com.miretix.shrinker.model;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;

import com.miretix.android.logging.TaggedLogger;
import com.miretix.android.thread.TaskExecutor;
import com.miretix.android.tools.TaskStatus;
import com.miretix.shrinker.photo.FileNamer;
import com.miretix.shrinker.photo.ImageUtils;
import com.miretix.shrinker.photo.PhotoResizer;
import com.miretix.shrinker.photo.ShareKt;
import com.miretix.shrinker.resize.ResizeResult;
import com.miretix.shrinker.result.ErrorMapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class PhotoResizeModel extends ViewModel implements TaggedLogger {

    /**
     * Created once at class load and handed out by Companion.getInstance, so callers of that
     * getter share the same LiveData, cancel flag and elapsed time.
     */
    private static final PhotoResizeModel sharedInstance = new PhotoResizeModel();

    private final MutableLiveData<List<String>> photos = new MutableLiveData<>();
    private final MutableLiveData<TaskStatus> status = new MutableLiveData<>();
    /**
     * Posted once per photo from the worker. postValue can merge posts that arrive before the main
     * thread handles them, so an observer may miss some of them; resultList carries the complete
     * set.
     */
    private final MutableLiveData<ResizeResult> result = new MutableLiveData<>();
    private final MutableLiveData<List<ResizeResult>> resultList = new MutableLiveData<>();

    /**
     * Written by cancel on the caller's thread and read by the worker after each photo, hence
     * atomic. It stays true until reset, so a run started after a cancel without reset stops after
     * its first photo.
     */
    private final AtomicBoolean cancelFlag = new AtomicBoolean(false);
    /**
     * Milliseconds from the start call to the end of the loop, written from the worker thread
     * through setElapsedTime.
     */
    private long elapsedTime;

    public static final Companion Companion = new Companion();

    public final LiveData<List<String>> getPhotos() {
        return this.photos;
    }

    public final LiveData<TaskStatus> getStatus() {
        return this.status;
    }

    public final LiveData<ResizeResult> getResult() {
        return this.result;
    }

    public final LiveData<List<ResizeResult>> getResultList() {
        return this.resultList;
    }

    /**
     * Only a run whose status is Running can be canceled; with no status or a finished one the
     * call does nothing. The worker still completes the photo it is working on before it stops.
     */
    public final void cancel() {
        TaskStatus current = status.getValue();
        if (current != null && current.isRunning()) {
            cancelFlag.set(true);
        }
    }

    /**
     * Uses setValue, so this must run on the main thread, as LiveData requires.
     */
    public final void reset() {
        cancelFlag.set(false);
        this.photos.setValue(null);
        this.status.setValue(null);
        this.result.setValue(null);
        this.resultList.setValue(null);
    }

    /**
     * sizer maps an original width and height to a target pair; the two public entry points supply
     * SizeByMode or SizeByScale.
     */
    private final void startResize(
            final Context context,
            final List<String> photos,
            final String targetDir,
            final int quality,
            final boolean deleteOrigin,
            final long sizeLimitKb,
            final Function2<? super Integer, ? super Integer, Pair<Integer, Integer>> sizer
    ) {
        debug("start resize: " + photos.size() + " quality: " + quality);
        // These use setValue, so startResize must be called on the main thread; the worker below
        // uses only postValue.
        this.status.setValue(TaskStatus.Running);
        this.photos.setValue(photos);

        // Captured before the task is queued, so the elapsed time includes any wait in the
        // executor queue.
        final long startTime = System.currentTimeMillis();
        TaskExecutor.INSTANCE.executeDefault((Function0) new Function0() {
            @Override
            public Object invoke() {
                runResize();
                return Unit.INSTANCE;
            }

            public final void runResize() {
                // Collects every ResizeResult in loop order, including photos that were skipped or
                // whose error was mapped.
                List allResults = new ArrayList();
                int origWidth;
                int origHeight;
                int newWidth;
                int newHeight;
                String resultPhoto;
                long origSize;

                int index = 0;
                Iterator<String> iterator = photos.iterator();
                while (iterator.hasNext()) {
                    String photo = iterator.next();
                    String resultName = FileNamer.instance.resizeName(new File(photo).getName());
                    resultPhoto = new File(targetDir, resultName).getAbsolutePath();
                    // Read before the size-limit check, so every result carries the source
                    // dimensions even when the photo is skipped.
                    Pair<Integer, Integer> size = ImageUtils.INSTANCE.getImageSize(photo);
                    origWidth = size.getFirst();
                    origHeight = size.getSecond();
                    Pair<Integer, Integer> newSize = sizer.invoke(origWidth, origHeight);
                    newWidth = newSize.getFirst();
                    newHeight = newSize.getSecond();
                    Pair<Integer, String> outcome;
                    try {
                        // Outcome codes are 0 after a resize, 2 when the file is within the limit,
                        // 201 when the target is not smaller, or whatever ErrorMapper returns for
                        // a thrown error.
                        if (PhotoResizeModel.this.needsResize(photo, sizeLimitKb)) {
                            PhotoResizeModel.this.info("resize: " + photo + " origin: " + origWidth + " * " + origHeight + "  to: " + newWidth + " * " + newHeight);
                            // Both dimensions must shrink strictly. With scale 100, or a mode 1
                            // width of 4000 on a 4000-wide photo, the photo is skipped with 201.
                            if (newWidth < origWidth && newHeight < origHeight) {
                                PhotoResizer.instance.resizePhoto(photo, resultPhoto, newWidth, newHeight, quality);
                                ShareKt.scanFile(context, resultPhoto);
                                outcome = new Pair<>(0, "");
                            } else {
                                // target size is not smaller than the original
                                PhotoResizeModel.this.debug("skip photo: " + photo);
                                outcome = new Pair<>(201, "");
                            }
                        } else {
                            // file is already within the size limit
                            PhotoResizeModel.this.debug("skip photo: " + photo);
                            outcome = new Pair<>(2, "");
                        }
                    } catch (Throwable error) {
                        // Any Throwable from the check, the resize or the scan is caught per
                        // photo, so one bad file does not stop the batch.
                        PhotoResizeModel.this.reportError("error photo: " + photo, error);
                        outcome = ErrorMapper.instance.mapError(error);
                    }
                    // Read after the resize but before the delete below, so origSize still holds
                    // the source length; File.length gives 0 for a missing file.
                    origSize = (long) new File(photo).length();
                    int code = outcome.getFirst();
                    String message = outcome.getSecond();
                    boolean deleted = false;
                    // Only a successful resize (code 0) may delete the source; skipped and failed
                    // photos keep their original.
                    if (code == 0 && deleteOrigin) {
                        try {
                            deleted = new File(photo).delete();
                        } catch (Exception e) {
                            PhotoResizeModel.this.error("can not delete file: " + photo, e);
                        }
                    }

                    // index numbers the results from 0 in loop order. deleteOrigin records the
                    // request, while deleted records whether File.delete returned true.
                    ResizeResult r = new ResizeResult(
                            index++,
                            photo,
                            resultPhoto,
                            origSize,
                            origWidth,
                            origHeight,
                            newWidth,
                            newHeight,
                            deleteOrigin,
                            deleted,
                            code,
                            message
                    );
                    allResults.add(r);
                    PhotoResizeModel.this.result.postValue(r);
                    // Checked after the result is posted, so a canceled run still reports the
                    // photo it was working on.
                    if (PhotoResizeModel.this.cancelFlag.get()) {
                        break;
                    }
                }

                // The list and the time are set before the status, because observers of a
                // finished status read them at once.
                PhotoResizeModel.this.resultList.postValue(allResults);
                PhotoResizeModel.this.setElapsedTime(System.currentTimeMillis() - startTime);
                // The flag is read again here, so a cancel that arrives during the last photo
                // still ends the run as Canceled.
                if (PhotoResizeModel.this.cancelFlag.get()) {
                    PhotoResizeModel.this.status.postValue(TaskStatus.Canceled);
                } else {
                    PhotoResizeModel.this.status.postValue(TaskStatus.Success);
                }

            }
        });
    }

    public final void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    // A limit of 0 or less means every photo is resized.
    private final boolean needsResize(String photo, long sizeLimitKb) {
        // Example: with a limit of 500, a 500,999-byte file is left alone because 500999 / 1000 is
        // 500, which is not above 500; a 501,000-byte file is resized.
        if (sizeLimitKb <= 0) return true;
        // A missing file counts as within the limit and ends with code 2.
        if (!new File(photo).exists()) return false;
        return new File(photo).length() / 1000 > sizeLimitKb;
    }

    public final void resizeToSize(Context context,
                                   List<String> photos,
                                   String targetDir,
                                   int quality,
                                   boolean deleteOrigin,
                                   long sizeLimitKb,
                                   int mode,
                                   int width,
                                   int height
    ) {
        // The mode and target dimensions are passed through unchecked; SizeByMode combines them
        // with each photo's own size.
        startResize(context, photos, targetDir, quality, deleteOrigin, sizeLimitKb, new SizeByMode(mode, width, height));
    }

    public final void resizeByScale(Context context,
                                    List<String> photos,
                                    String targetDir,
                                    int quality,
                                    boolean deleteOrigin,
                                    long sizeLimitKb,
                                    int scale
    ) {
        // A scale outside 1 to 100 returns before any status or photo list is set, so observers
        // see no change.
        if (scale <= 0 || scale > 100) return;

        startResize(context, photos, targetDir, quality, deleteOrigin, sizeLimitKb, new SizeByScale(scale));
    }

    /**
     * Each logging method forwards to the TaggedLogger defaults with this model as the logger,
     * which supplies the label returned by getLabel.
     */
    @Override
    public void info(String text) {
        TaggedLogger.TaggedLoggerDefaults.info(this, text);
    }

    @Override
    public void info(String tag, String text) {
        TaggedLogger.TaggedLoggerDefaults.info(this, tag, text);
    }

    @Override
    public void error(String tag, String text, Throwable e) {
        TaggedLogger.TaggedLoggerDefaults.error(this, tag, text, e);
    }

    @Override
    public void error(String text, Throwable exception) {
        TaggedLogger.TaggedLoggerDefaults.error(this, text, exception);
    }

    @Override
    public void debug(String text) {
        TaggedLogger.TaggedLoggerDefaults.debug(this, text);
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
    public void reportError(String text, Throwable exception) {
        TaggedLogger.TaggedLoggerDefaults.reportError(this, text, exception);
    }

    @Override
    public String getLabel() {
        return "photo-resize";
    }

    public static final class Companion {

        private Companion() {
        }

        public final PhotoResizeModel getInstance() {
            return sharedInstance;
        }
    }
}
