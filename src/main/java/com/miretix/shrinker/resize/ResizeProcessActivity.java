/*
 * Follows a resize run that is already under way in the shared PhotoResizeModel. The result
 * observer moves the counter, progress bar, preview and notification forward for each photo, and
 * the status observer waits for a finished state. The Stop button asks for confirmation before
 * calling cancel, and it is the run ending, canceled or not, that closes the screen. The
 * notification builder is made lazily and reused, so every update edits one notification.
 */
package com.miretix.shrinker.resize;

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

import com.miretix.android.tools.TaskStatus;
import com.miretix.app.base.BaseActivity;
import com.miretix.shrinker.model.PhotoResizeModel;
import com.miretix.shrinker.photo.ImageLoaderKt;
import com.miretix.shrinker.photo.NotificationHelper;
import com.miretix.shrinkes.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Resize counterpart of CompressProcessActivity: shows progress of the shared PhotoResizeModel
 * instance. When the status reports finished, it swaps the progress notification for a finish
 * notification and moves to the result screen. Uses the compress process layout.
 */
public final class ResizeProcessActivity extends BaseActivity {

    /**
     * Built once, on first use, with the total count at that moment. Later changes to the photo
     * list do not resize it.
     */
    private final Lazy notificationBuilder = lazyValue((Function0<NotificationCompat.Builder>) () ->
            NotificationHelper.INSTANCE.buildProgressNotification(this, getTotalCount(), ResizeProcessActivity.class));

    public ResizeProcessActivity() {
        // The base class sets this layout in onCreate and then runs initViews, initData and
        // initListeners, so the views exist before either hook here touches them.
        super(R.layout.activity_shrink_process);
    }

    private PhotoResizeModel getResizeModel() {
        return PhotoResizeModel.Companion.getInstance();
    }

    /**
     * A null list counts as 1 so showProgress never divides by zero before the photos are
     * published.
     */
    private int getTotalCount() {
        // Read fresh on each call, so the text and the bar use the current list while the
        // notification builder keeps its first count.
        List<String> photos = getResizeModel().getPhotos().getValue();
        return photos != null ? photos.size() : 1;
    }

    private NotificationCompat.Builder getNotificationBuilder() {
        return (NotificationCompat.Builder) notificationBuilder.getValue();
    }

    @Override
    protected void initListeners() {
        // Both observers are bound to this activity as lifecycle owner, so they stop with it. A
        // LiveData that already holds a value delivers it on registration, so a run that finished
        // before this screen opened moves on at once.
        getResizeModel().getResult().observe((LifecycleOwner) this, (Observer<ResizeResult>) it -> {
            if (it != null) {
                showProgress(it);
            }
        });
        getResizeModel().getStatus().observe((LifecycleOwner) this, (Observer<TaskStatus>) it -> {
            if (it != null) {
                info("resize state " + it);
                // Only results with code 0 count as successes. The progress notification is
                // cancelled before the finish notification is posted.
                if (it.isFinished()) {
                    // A null list counts as empty, which gives a success count of 0.
                    List<ResizeResult> resizeResults = getResizeModel().getResultList().getValue();

                    if (resizeResults == null) {
                        resizeResults = CollectionsKt.emptyList();
                    }

                    Collection<ResizeResult> succeeded = new ArrayList<>();
                    for (ResizeResult result : resizeResults) {
                        if (result.getResult() == 0) {
                            succeeded.add(result);
                        }
                    }
                    int successCount = succeeded.size();
                    NotificationHelper.INSTANCE.cancelNotification(this);
                    NotificationHelper.INSTANCE.showFinishNotification(this, successCount, ResizeResultActivity.class);
                    startActivity(new Intent(this, ResizeResultActivity.class));
                    // finish removes this screen from the back stack, so Back from the result
                    // screen does not return to a run that has ended.
                    finish();
                }
            }
        });
    }

    /**
     * For example, index 3 of 12 shows "3/12" and progress (3*100)/12 = 25.
     */
    private void showProgress(ResizeResult resizeResult) {
        int index = resizeResult.getIndex();
        int totalCount = getTotalCount();
        TextView tvProcess = (TextView) findCachedView(R.id.tvProcess);
        tvProcess.setText(index + "/" + totalCount);
        ProgressBar progressBar = (ProgressBar) findCachedView(R.id.progressBar);
        // Integer division rounds down: index 1 of 3 gives 33.
        progressBar.setProgress((index * 100) / totalCount);

        // The preview image is only refreshed on every third result.
        if (index % 3 == 0) {
            AppCompatImageView imageProcess = (AppCompatImageView) findCachedView(R.id.imageProcess);
            ImageLoaderKt.loadRounded(imageProcess, getContext(), resizeResult.getResultPhoto(), dpToPx(5));
        }

        NotificationHelper.INSTANCE.updateProgress(this, getNotificationBuilder(), totalCount, index);
    }

    @Override
    protected void initData() {
        ((TextView) findCachedView(R.id.btnStop)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View it) {
                // Cancelling happens only when the user confirms. This screen stays open until the
                // status observer sees a finished state.
                ResizeProcessActivity.this.showConfirmDialog(R.string.compress_stop_title, R.string.compress_stop_msg, (Function1<Boolean, Unit>) confirmed -> {
                    if (confirmed) {
                        ResizeProcessActivity.this.info("cancel resize");
                        ResizeProcessActivity.this.getResizeModel().cancel();
                    }
                    return Unit.INSTANCE;
                });
            }

        });
    }

}
