/*
 * Robolectric tests of the photo resize job write JPEGs under the external storage DCIM folder.
 * They push them through the resize screens or call PhotoResizeModel.resizeToSize directly, then
 * check the results held by the model and the files it wrote. Work may finish on other threads, so
 * await keeps draining the main looper and sleeping until a condition holds. The model and
 * LitAppPrefs are shared by every test, so setUp grants storage permissions, resets the resize
 * limit and rewrites both noisy photos each time. NATIVE graphics mode makes Bitmap encode and
 * decode real pixel data, which the size checks need.
 */
package com.miretix.shrinker.resize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;
import com.miretix.android.tools.TaskStatus;
import com.miretix.shrinker.MainActivity;
import com.miretix.shrinker.PhotoListActivity;
import com.miretix.shrinker.model.PhotoResizeModel;
import com.miretix.shrinker.photo.ImageUtils;
import com.miretix.shrinker.photo.LitAppPrefs;
import com.miretix.shrinker.result.ResultDetailActivity;
import com.miretix.shrinkes.R;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResizeJobTest {
    private final PhotoResizeModel model = PhotoResizeModel.Companion.getInstance();
    private ArrayList<String> photos;

    /** Noise JPEGs at quality 100 are far above the 50 KB default limit; a flat one is far below. */
    static String jpeg(String name, int w, int h, boolean noise) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        f.getParentFile().mkdirs();
        int[] px = new int[w * h];
        // The fixed seed gives the same noise, and so the same file bytes, on every run.
        Random r = new Random(1);
        // OR-ing 0xff000000 forces full alpha on each random pixel. The flat image is one opaque
        // colour throughout, which JPEG stores in very few bytes.
        for (int i = 0; i < px.length; i++) px[i] = noise ? 0xff000000 | r.nextInt() : 0xff336699;
        try (FileOutputStream o = new FileOutputStream(f)) {
            Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, o);
        }
        return f.getAbsolutePath();
    }

    static void await(BooleanSupplier done) throws Exception {
        // At most 200 rounds of 50 ms, about ten seconds. Each round runs whatever is posted to
        // the main looper, such as screen updates, then gives other threads time; the assert after
        // the loop turns a timeout into a failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // Reset every time because the limit lives in preferences that persist across tests.
        LitAppPrefs.INSTANCE.setResizeLimitSize(50L);
        photos = new ArrayList<>(Arrays.asList(jpeg("a.jpg", 400, 300, true), jpeg("b.jpg", 240, 160, true)));
    }

    private ResizeOptionActivity optionScreen(Intent intent) throws Exception {
        ResizeOptionActivity option = Robolectric.buildActivity(ResizeOptionActivity.class, intent).setup().get();
        // Tests click only once the total label shows, so the screen is ready before any input.
        await(() -> option.findViewById(R.id.tvTotal).isShown());
        return option;
    }

    /**
     * sizes holds a width and a height per photo, chosen by each result's index: index 1 checks
     * sizes[2] and sizes[3]. So (200, 150, 120, 80) expects 200x150 for the first photo and 120x80
     * for the second.
     */
    private void assertOutputs(int... sizes) throws Exception {
        List<ResizeResult> results = model.getResultList().getValue();
        assertEquals(sizes.length / 2, results.size());
        for (ResizeResult result : results) {
            File out = new File(result.getResultPhoto());
            // Every output here must have result code 0; the last test shows codes 2 and 201 for
            // other outcomes.
            assertEquals(0, result.getResult());
            assertEquals(new File(LitAppPrefs.INSTANCE.getResizeDir()), out.getParentFile());
            int i = result.getIndex() * 2;
            // getImageSize returns a Kotlin Pair, so the expected value is built as one with boxed
            // ints, which lets equals match.
            assertEquals(new kotlin.Pair<>(sizes[i], sizes[i + 1]), ImageUtils.INSTANCE.getImageSize(out.getPath()));
        }
    }

    @Test
    public void percentResizeFromMainHalvesBothPhotos() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnResize).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // The picker's answer is faked under the key DATA_SELECT_PHOTOS. The main screen then
        // starts the option screen, and the test reuses that intent unchanged.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("DATA_SELECT_PHOTOS", photos));
        ResizeOptionActivity option = optionScreen(shadowOf(main).getNextStartedActivity());

        // No mode is chosen here, and the outputs must be half size: 400x300 becomes 200x150 and
        // 240x160 becomes 120x80.
        option.findViewById(R.id.btnResize).performClick();
        Activity process = Robolectric.buildActivity(ResizeProcessActivity.class, shadowOf(option).getNextStartedActivity()).setup().get();
        // peek leaves the started intent in place, so getNextStartedActivity can still take it
        // below.
        await(() -> shadowOf(process).peekNextStartedActivity() != null);
        assertOutputs(200, 150, 120, 80);

        // A screen recreated on rotation still shows the results.
        Activity result = Robolectric.buildActivity(ResizeResultActivity.class, shadowOf(process).getNextStartedActivity()).setup().recreate().get();
        await(() -> result.findViewById(R.id.image2).isShown());
        assertEquals(result.getString(R.string.resize_result_exp, 2, 0), ((TextView) result.findViewById(R.id.tvDone)).getText().toString());
        result.findViewById(R.id.btnDetail).performClick();
        assertEquals(PhotoListActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        result.findViewById(R.id.layoutResult).performClick();
        Intent detail = shadowOf(result).getNextStartedActivity();
        assertEquals(1, detail.getIntExtra("EXTRA_TYPE", 0));
        RecyclerView rows = Robolectric.buildActivity(ResultDetailActivity.class, detail).setup().get().findViewById(R.id.recyclerView);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Back from the result screen must start the main screen rather than return to the process
        // screen.
        result.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pixelModeOneKeepsTypedWidthAndRatio() throws Exception {
        ResizeOptionActivity option = optionScreen(new Intent().putExtra("EXTRA_FILES", photos));
        option.findViewById(R.id.pixelLayout).performClick();
        ((EditText) option.findViewById(R.id.editWidth)).setText("100");
        option.findViewById(R.id.btnResize).performClick();
        // No process screen is built here, so completion is read from the model's status instead.
        await(() -> model.getStatus().getValue() == TaskStatus.Success);
        // 400x300 -> 100x75; 240x160 -> 100x66 (truncated)
        assertOutputs(100, 75, 100, 66);
    }

    @Test
    public void skipsPhotoUnderLimitWith2AndUpscaleWith201() throws Exception {
        List<String> files = Arrays.asList(jpeg("flat.jpg", 400, 300, false), photos.get(0));
        // The flat 400x300 photo is under the limit of 50, and the noisy one is asked for 800x600,
        // twice its size. The first result belongs to the flat photo.
        model.resizeToSize(RuntimeEnvironment.getApplication(), files, LitAppPrefs.INSTANCE.getResizeDir(), 95, false, 50L, 1, 800, 600);
        await(() -> model.getStatus().getValue() == TaskStatus.Success);
        List<ResizeResult> results = model.getResultList().getValue();
        assertEquals(2, results.get(0).getResult());
        assertEquals(201, results.get(1).getResult());
    }
}
