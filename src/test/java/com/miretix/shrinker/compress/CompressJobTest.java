/*
 * Runs compression jobs on the PhotoCompressModel singleton, both through the real screens and
 * directly on the model. open builds and records each screen so tearDown can destroy it, and next
 * checks and opens the screen the last step started. await idles the main looper while background
 * work finishes. The tests cover the full flow from Main with option changes, a missing source
 * photo, and a Stop that is confirmed while the run still waits for a pool thread.
 */
package com.miretix.shrinker.compress;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.os.*;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.TextView;
import com.miretix.android.thread.TaskExecutor;
import com.miretix.android.tools.TaskStatus;
import com.miretix.picker.grid.PhotoInfoFormatter;
import com.miretix.shrinker.MainActivity;
import com.miretix.shrinker.model.PhotoCompressModel;
import com.miretix.shrinker.photo.LitAppPrefs;
import com.miretix.shrinker.result.ResultDetailActivity;
import com.miretix.shrinkes.R;
import java.io.*;
import java.util.*;
import java.util.concurrent.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompressJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same singleton instance is shared by every test in the run, which is why setUp resets
     * it.
     */
    private final PhotoCompressModel model = PhotoCompressModel.Companion.getInstance();
    private final File root = Environment.getExternalStorageDirectory();
    /**
     * Every screen opened by open is kept here so tearDown can stop it from observing the shared
     * model.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private String dir;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        model.reset();
        // Saved so tearDown can restore the output folder, which the folder picker in the first
        // test changes.
        dir = LitAppPrefs.INSTANCE.getCompressDir();
    }

    // The model and the prefs outlive a test: screens left open would go on observing the model.
    @After
    public void tearDown() {
        LitAppPrefs.INSTANCE.setCompressDir(dir);
        // Each recorded screen is driven through pause, stop and destroy, in that order.
        for (ActivityController<?> c : screens) c.pause().stop().destroy();
    }

    private String jpeg(String name, int side, boolean noisy) throws Exception {
        Bitmap b = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Random r = new Random(1);
        // The fixed seed gives the same noise every run; 600 by 600 means 360000 random pixels,
        // which makes a large JPEG at quality 100, while a plain bitmap stays all zero and
        // compresses small.
        for (int i = 0; noisy && i < side * side; i++) b.setPixel(i % side, i / side, r.nextInt());
        File f = new File(root, name);
        // The name may contain a subfolder, which must already exist.
        try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.JPEG, 100, o); }
        return f.getPath();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Up to 200 rounds of idle plus a 50 ms real sleep, about 10 s in all, before the final
        // assert fails the test.
        for (int i = 0; i < 200 && !done.call(); i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); }
        assertTrue(done.call());
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The idle runs whatever the positive button posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T open(Class<T> cls, Intent i) {
        ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
        screens.add(c);
        return c.get();
    }

    private <T extends Activity> T next(Class<T> cls) {
        // Read from the application's record of starts, so it catches an intent started by any
        // screen.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return open(cls, i);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void compressFromMainWritesSkipsAndDeletesOnlyAfterSuccess() throws Exception {
        // The noisy 600-pixel file is large, and the plain 64-pixel file is small; only the large
        // one is written out in this run.
        String big = jpeg("big.jpg", 600, true), small = jpeg("small.jpg", 64, false);
        long bigSize = new File(big).length();
        MainActivity main = open(MainActivity.class, null);
        // Shrink starts a picker for result, which the test answers directly without building it.
        main.findViewById(R.id.btnShrink).performClick();
        // The answer carries the two chosen paths under DATA_SELECT_PHOTOS.
        shadowOf(main).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("DATA_SELECT_PHOTOS", new ArrayList<>(Arrays.asList(big, small))));

        CompressOptionActivity opt = next(CompressOptionActivity.class);
        opt.findViewById(R.id.btnPath).performClick();
        // A document tree Uri for primary:Out, which leads to output in an Out folder at the
        // storage root.
        shadowOf(opt).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AOut")));
        opt.findViewById(R.id.btnSize).performClick();
        ViewGroup sheet = ShadowDialog.getLatestDialog().findViewById(android.support.design.R.id.design_bottom_sheet);
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) sheet.getChildAt(0)).findViewHolderForAdapterPosition(2).itemView.performClick();
        // Tapping the third entry of the size sheet sets the limit to 100.
        assertEquals(100, LitAppPrefs.INSTANCE.getCompressLimitSize());
        // Ticking delete asks for confirmation, which confirm accepts.
        opt.findViewById(R.id.checkDelete).performClick();
        confirm();
        // The total label becomes visible once the option screen is ready to run.
        await(() -> opt.findViewById(R.id.tvTotal).getVisibility() == View.VISIBLE);
        opt.findViewById(R.id.btnShrink).performClick();

        CompressProcessActivity proc = next(CompressProcessActivity.class);
        // The process screen starts the result screen when the run ends, so a pending start marks
        // the end.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("2/2", text(proc.findViewById(R.id.tvProcess)));
        NotificationManager nm = (NotificationManager) app.getSystemService("notification");
        assertNull(shadowOf(nm).getNotification(12));
        assertNotNull(shadowOf(nm).getNotification(13));

        // Only one file is written, because the small photo is skipped and appears as a skip row
        // further down.
        File out = new File(root, "Out").listFiles()[0];
        // The suffix is one or two digits, for example big_compress_7.jpg.
        assertTrue(out.getName().matches("big_compress_\\d{1,2}\\.jpg"));
        assertTrue(out.length() < bigSize && BitmapFactory.decodeFile(out.getPath()) != null);
        // Delete-after-success removed the written original, while the skipped small photo stays
        // on disk.
        assertTrue(!new File(big).exists() && new File(small).exists());

        next(CompressResultActivity.class);
        // A screen recreated on rotation still shows the results.
        CompressResultActivity res = (CompressResultActivity) screens.get(screens.size() - 1).recreate().get();
        assertEquals(res.getString(R.string.compress_result_exp, 1, 1), text(res.findViewById(R.id.tvDone)));
        assertEquals(PhotoInfoFormatter.INSTANCE.formatFileSize(bigSize), text(res.findViewById(R.id.tvOrigin)));
        assertEquals(PhotoInfoFormatter.INSTANCE.formatFileSize(out.length()), text(res.findViewById(R.id.tvShrink)));
        assertEquals(out.getParent(), text(res.findViewById(R.id.tvPath)));
        // The photo area is filled in later, so it is awaited before the buttons are used.
        await(() -> res.findViewById(R.id.photoLayout).getVisibility() == View.VISIBLE);
        res.findViewById(R.id.btnDetail).performClick();
        // The detail button hands over the output paths only, which is one path here.
        assertEquals(Arrays.asList(out.getPath()), shadowOf(app).getNextStartedActivity().getSerializableExtra("EXTRA_PHOTOS"));
        res.findViewById(R.id.layoutResult).performClick();
        RecyclerView rows = next(ResultDetailActivity.class).findViewById(R.id.recyclerView);
        assertEquals(out.getPath(), text(rows.getChildAt(0).findViewById(R.id.resultPath)));
        // The second detail row is the skipped small photo, and its tip names the 100 limit set
        // earlier.
        assertEquals(res.getString(R.string.result_size_limit, 100L), text(rows.getChildAt(1).findViewById(R.id.skipTips)));
        // Back from the result screen starts Main again rather than only closing.
        res.onBackPressed();
        next(MainActivity.class);
    }

    @Test
    public void vanishedSourceGivesTheCreateFailRow() throws Exception {
        // The folder goes too: the host's BitmapFactory.decodeFile creates a missing file (empty),
        // which a device never does.
        new File(root, "Gone").mkdir();
        String gone = jpeg("Gone/gone.jpg", 64, false);
        assertTrue(new File(gone).delete() && new File(root, "Gone").delete());
        // Called straight on the model without any screen; ResultDetailActivity then reads the
        // results from the same singleton.
        model.startCompress(app, Arrays.asList(gone), root.getPath(), 70, true, false, 50);
        // isFinished is awaited rather than a started screen, because no process screen exists
        // here.
        await(() -> model.getStatusLiveData().getValue().isFinished());
        RecyclerView rows = open(ResultDetailActivity.class, null).findViewById(R.id.recyclerView);
        // The error row embeds the missing path after the fixed message text.
        assertEquals(app.getString(R.string.result_create_fail, "There is no source photo! " + gone),
                text(rows.getChildAt(0).findViewById(R.id.errorTips)));
    }

    @Test
    public void stopCancelsTheRunAfterThePhotoInProgress() throws Exception {
        String big = jpeg("big.jpg", 600, true);
        // Every thread of the pool is held, so the run waits in the queue until Stop was confirmed.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) TaskExecutor.INSTANCE.getDefaultExecutor();
        // Takes the larger of the core size and the current size, so every thread the pool has
        // gets a blocking job.
        int threads = Math.max(pool.getCorePoolSize(), pool.getPoolSize());
        CountDownLatch held = new CountDownLatch(threads), gate = new CountDownLatch(1);
        // Each job counts down and then waits on the gate; an interrupt simply ends the wait.
        for (int i = 0; i < threads; i++) pool.execute(() -> { held.countDown(); try { gate.await(); } catch (InterruptedException e) { } });
        // All threads are confirmed busy before the run is queued, so it cannot start early.
        assertTrue(held.await(10, TimeUnit.SECONDS));
        // Three copies of the same photo are queued behind the blocked threads.
        model.startCompress(app, Arrays.asList(big, big, big), root.getPath(), 70, false, false, -1);
        open(CompressProcessActivity.class, null).findViewById(R.id.btnStop).performClick();
        confirm();
        // Releasing the gate lets the queued run start after Stop was already confirmed.
        gate.countDown();
        await(() -> model.getStatusLiveData().getValue() == TaskStatus.Canceled);
        // Exactly one result shows the run finished the photo in progress and then stopped before
        // the other two.
        assertEquals(1, model.getCompressResults().getValue().size());
        next(CompressResultActivity.class);
    }
}
