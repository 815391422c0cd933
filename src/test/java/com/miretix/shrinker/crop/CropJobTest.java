/*
 * Walks the crop flow from MainActivity without building the picker. The test answers the
 * single-pick request itself, builds the crop screen from the intent Main starts, and hands the
 * crop result back to Main. Main then opens CropResultActivity with the origin and crop paths.
 * setUp gives each test a fresh photo, a crop folder under its own storage, and an empty
 * FileProvider cache, because the share step builds a provider Uri.
 */
package com.miretix.shrinker.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import com.miretix.picker.SinglePickActivity;
import com.miretix.shrinker.MainActivity;
import com.miretix.shrinker.photo.LitAppPrefs;
import com.miretix.shrinkes.R;
import com.yalantis.ucrop.UCropActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Main's crop button -> single pick -> crop screen -> CropResultActivity (share, delete). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropJobTest {
    private MainActivity main;
    private File photo;
    private File cropDir;

    @Before
    public void setUp() throws Exception {
        // Cleared so the share Uri built later maps to this test's storage root.
        com.miretix.picker.utils.FileProviderCache.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        File root = Environment.getExternalStorageDirectory();
        cropDir = new File(root, "LitPhoto_crop");
        cropDir.mkdirs();
        // The default folder is fixed when LitAppPrefs loads (an earlier test's storage); point it here.
        LitAppPrefs.INSTANCE.setCropDir(cropDir.getPath());
        // A 200 by 150 JPEG, large enough for both crop rectangles used below.
        photo = new File(root, "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Main is built after the crop folder is set, so it uses this test's folder.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Crop button, permission granted, pick returns the photo: the crop screen opens (request 69). */
    private UCropActivity pickAndOpenCrop() {
        // The crop button starts the single picker for a result, which is recorded rather than
        // shown.
        main.findViewById(R.id.btnCrop).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SinglePickActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The request code and load type are checked as Main sends them; Main answers only to this
        // request code.
        assertEquals(241, pick.requestCode);
        assertEquals(2, pick.intent.getIntExtra("EXTRA_LOAD_TYPE", 0));
        // Feeding DATA_PICK_PHOTO back makes Main start the crop screen for the chosen photo.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("DATA_PICK_PHOTO", photo.getPath()));
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(69, crop.requestCode);
        // Empties the recorded starts, so later reads see only what Main starts after the crop
        // answer, or null when it starts nothing.
        shadowOf(main).clearNextStartedActivities();
        return Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
    }

    /** Confirms the rectangle and hands the crop result back to Main; returns the screen Main starts. */
    private Intent cropAndReturn(Rect rect) {
        UCropActivity crop = pickAndOpenCrop();
        // Sets the rectangle and confirms it on the crop screen, which writes the file and sets
        // the result.
        crop.setCropRect(rect);
        crop.confirm();
        // Main receives the crop screen's own result code and intent as the answer to the request
        // it made.
        shadowOf(main).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void confirmedCropWritesFileAndOpensResultScreenThatShares() {
        // The rectangle is 100 by 60: 110 minus 10 wide and 80 minus 20 high.
        Intent result = cropAndReturn(new Rect(10, 20, 110, 80));
        assertEquals(CropResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(photo.getPath(), result.getStringExtra("EXTRA_ORIGIN"));
        // The crop path points into the folder set in setUp.
        File cropped = new File(result.getStringExtra("EXTRA_CROP"));
        assertEquals(cropDir, cropped.getParentFile());
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Reads the image size from the header without decoding the pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cropped.getPath(), size);
        // 100 by 60 matches the rectangle exactly, so the crop was not scaled.
        assertEquals(100, size.outWidth);
        assertEquals(60, size.outHeight);

        CropResultActivity screen = Robolectric.buildActivity(CropResultActivity.class, result).setup().get();
        // Tapping the cropped image shows the full-size view in the fragment container.
        screen.findViewById(R.id.imageAfter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fragment).getVisibility());
        // Back first hides the full-size view and leaves the screen open.
        screen.onBackPressed();
        assertEquals(View.GONE, screen.findViewById(R.id.fragment).getVisibility());

        // Share starts a chooser whose inner send intent carries the stream Uri.
        screen.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        // The Uri names the file by the provider's root for external storage plus its path under
        // it.
        assertEquals("content://com.miretix.shrinker.provider/external/LitPhoto_crop/" + cropped.getName(), stream.toString());
    }

    @Test
    public void cancelledCropOpensNoResultScreen() {
        UCropActivity crop = pickAndOpenCrop();
        // Backing out of the crop screen sets a cancel result, which is then handed to Main.
        crop.onBackPressed();
        shadowOf(main).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // A cancelled crop leaves Main with nothing to start.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void deleteRemovesCroppedFileAndReturnsToMain() {
        // A 50 by 50 crop, used only to obtain a file that can be deleted.
        Intent result = cropAndReturn(new Rect(0, 0, 50, 50));
        File cropped = new File(result.getStringExtra("EXTRA_CROP"));
        assertTrue(cropped.exists());
        CropResultActivity screen = Robolectric.buildActivity(CropResultActivity.class, result).setup().get();
        screen.findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The delete finishes in the background, so virtual time moves in 100 ms steps, up to 10
        // s, until the screen is finishing.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The file is gone once the screen is finishing.
        assertFalse(cropped.exists());
        assertEquals(screen.getString(R.string.crop_photo_deleted), ShadowToast.getTextOfLatestToast());
        // After the delete, the screen starts Main.
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
