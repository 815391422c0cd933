/*
 * Shows the progress of the compression that the option screen started, by observing the shared
 * PhotoCompressModel. Each emitted CompressResult updates the counter, the progress bar, an
 * occasional preview and the progress notification. When the status reports finished, results with
 * code 0 are counted, the progress notification is replaced by a finish notification, and the
 * screen moves to CompressResultActivity. The stop button cancels the model only after
 * confirmation.
 */
package com.miretix.shrinker.compress;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.miretix.android.tools.TaskStatus;
import com.miretix.app.base.BaseActivity;
import com.miretix.shrinker.model.PhotoCompressModel;
import com.miretix.shrinker.photo.ImageLoaderKt;
import com.miretix.shrinker.photo.NotificationHelper;
import com.miretix.shrinkes.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public final class CompressProcessActivity extends BaseActivity {

    static final KProperty[] delegatedProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CompressProcessActivity.class), "_notificationBuilder",
            "get_notificationBuilder()Landroid/support/v4/app/NotificationCompat$Builder;"))};
    private HashMap viewCache;
    /**
     * Built on first use in showProgress, using the total count known at that moment.
     */
    private final Lazy notificationBuilder = lazyValue((Function0<NotificationCompat.Builder>) () -> NotificationHelper.INSTANCE.buildProgressNotification(this, getTotalCount(), CompressProcessActivity.class));

    public CompressProcessActivity() {
        super(R.layout.activity_shrink_process);
    }

    private PhotoCompressModel getCompressModel() {
        return PhotoCompressModel.Companion.getInstance();
    }

    /**
     * Returns 1 while the photo list has no value yet; otherwise returns its size.
     */
    private int getTotalCount() {
        List<String> photos = (List<String>) getCompressModel().getPhotosLiveData().getValue();
        return photos != null ? photos.size() : 1;
    }

    private NotificationCompat.Builder getNotificationBuilder() {
        return (NotificationCompat.Builder) this.notificationBuilder.getValue();
    }

    @Override
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    protected void initListeners() {
        // Null emissions are skipped, and each non-null result advances the progress display.
        getCompressModel().getResultLiveData().observe((LifecycleOwner) this, (Observer) (Observer<CompressResult>) it -> {
            if (it != null) {
                showProgress(it);
            }
        });
        getCompressModel().getStatusLiveData().observe((LifecycleOwner) this, (Observer) (Observer<TaskStatus>) it -> {
            if (it != null) {
                info("compress state " + it);
                if (it.isFinished()) {
                    // A missing results value is treated as an empty list, which gives a success
                    // count of 0.
                    List<CompressResult> compressResults = (List) getCompressModel().getCompressResults().getValue();

                    if (compressResults == null) {
                        compressResults = CollectionsKt.emptyList();
                    }

                    Iterable results = (Iterable) compressResults;
                    Collection succeeded = new ArrayList();
                    for (Object result : results) {
                        // Only a result code of 0 counts as success. For example, codes 0, 0 and 2
                        // give a success count of 2.
                        if (((CompressResult) result).getResult() == 0) {
                            succeeded.add(result);
                        }
                    }
                    int successCount = ((List) succeeded).size();
                    // The progress notification is cancelled before the finish notification is
                    // shown.
                    NotificationHelper.INSTANCE.cancelNotification(this);
                    NotificationHelper.INSTANCE.showFinishNotification(this, successCount, CompressResultActivity.class);
                    startActivity(new Intent(this, CompressResultActivity.class));
                    finish();
                }
            }
        });
    }

    /**
     * For index 3 of 12, the text reads "3/12" and the bar gets 300 / 12 = 25. The percentage uses
     * integer division, so it rounds down.
     */
    private void showProgress(CompressResult compressResult) {

        int index = compressResult.getIndex();
        int totalCount = getTotalCount();
        TextView tvProcess = (TextView) findCachedView(R.id.tvProcess);
        tvProcess.setText(index + "/" + totalCount);
        ProgressBar progressBar = (ProgressBar) findCachedView(R.id.progressBar);
        progressBar.setProgress((index * 100) / totalCount);

        // The preview image is only refreshed on every third result.
        if (index % 3 == 0) {
            AppCompatImageView imageProcess = (AppCompatImageView) findCachedView(R.id.imageProcess);
            String resultPhoto = compressResult.getResultPhoto();

            // The preview is loaded from the result's output photo, with 5 dp converted to pixels.
            ImageLoaderKt.loadRounded(imageProcess, getContext(), resultPhoto, dpToPx(5));
        }

        // The notification is updated on every result, even when the preview is not refreshed.
        NotificationHelper.INSTANCE.updateProgress(this, getNotificationBuilder(), totalCount, index);
    }


    @Override
    protected void initData() {
        ((TextView) findCachedView(R.id.btnStop)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View it) {
                // Declining the dialog leaves compression running. Confirming only calls cancel on
                // the model, and this handler does not close the screen.
                CompressProcessActivity.this.showConfirmDialog(R.string.compress_stop_title, R.string.compress_stop_msg, (Function1<Boolean, Unit>) confirmed -> {
                    if ((Boolean) confirmed) {
                        CompressProcessActivity.this.info("cancel compress");
                        CompressProcessActivity.this.getCompressModel().cancel();
                    }
                    return Unit.INSTANCE;
                });
            }

        });
    }

}
