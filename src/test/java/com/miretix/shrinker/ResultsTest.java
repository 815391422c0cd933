/*
 * Covers the results browser reached from MainActivity and the plain photo list screen. Both tests
 * read the screen's PhotoGridModel under the key "TAG_GRID_MODEL" to see which paths the grid
 * holds. rows opens the folder popup and reads back each folder's title, path and count. grids
 * counts grid fragments after a recreate. await and writeJpegs are package-visible, so ShareTest
 * reuses them.
 */
package com.miretix.shrinker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import com.miretix.picker.grid.PhotoGridFragment;
import com.miretix.picker.grid.PhotoGridModel;
import com.miretix.shrinker.photo.LitAppPrefs;
import com.miretix.shrinkes.R;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Results browsing from Main, with share out of the selected photos. */
@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

    /**
     * Each round moves the main looper 50 ms of virtual time forward and sleeps 10 ms of real time
     * so background loaders can post back. That gives at most about 10 s virtual and 2 s real,
     * after which the final assert fails the test.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Empties dir (the output folders stay the same for the whole run), then writes n small JPEGs. */
    static List<String> writeJpegs(String dir, String name, int n) throws Exception {
        // Only entries directly in the folder are deleted, so counts seen later come from this
        // call alone and not from an earlier test.
        new File(dir).mkdirs();
        for (File old : new File(dir).listFiles()) {
            old.delete();
        }
        List<String> paths = new ArrayList<>();
        // With name "c" and n 1, this writes one 4x4 JPEG named c0.jpg; the returned list keeps
        // the order of writing.
        for (int i = 0; i < n; i++) {
            paths.add(dir + "/" + name + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(paths.get(i))) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        return paths;
    }

    /** The folder popup's rows (title|path|count of "N photos"), shown by tapping the folder bar. */
    private static List<String> rows(PhotoResultActivity results, List<View> items) {
        // Each call taps the folder bar again, and the newest popup window is the one read.
        results.findViewById(R.id.dirLayout).performClick();
        RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.recycleView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Every position is bound into a freshly created holder of view type 0, so rows are
            // read without depending on the list's layout.
            RecyclerView.ViewHolder h = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(h, i);
            TextView path = h.itemView.findViewById(R.id.textPath);
            // A hidden path gives an empty middle field, so the "All photos" row reads "All
            // photos||6" while folder rows carry their path.
            rows.add(((TextView) h.itemView.findViewById(R.id.textName)).getText() + "|"
                    + (path.getVisibility() == View.VISIBLE ? path.getText() : "") + "|"
                    + ((TextView) h.itemView.findViewById(R.id.textCount)).getText().toString().replace(" photos", ""));
            // The tappable row views are kept in the caller's list, in popup order, so a test can
            // later choose a folder by index.
            items.add(h.itemView.findViewById(R.id.itemLayout));
        }
        return rows;
    }

    /** How many photo grids the screen holds. */
    private static int grids(android.support.v4.app.FragmentActivity screen) {
        int grids = 0;
        // Only PhotoGridFragment instances count; other fragments in the manager are ignored.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) grids += f instanceof PhotoGridFragment ? 1 : 0;
        return grids;
    }

    @Test
    public void resultsGroupTheFoldersAndShareAndDeleteTheSelection() throws Exception {
        // Cleared first because the share step below builds provider Uris, which must resolve to
        // this test's storage.
        com.miretix.picker.utils.FileProviderCache.clear();
        Application app = RuntimeEnvironment.getApplication();
        LitAppPrefs prefs = LitAppPrefs.INSTANCE;
        writeJpegs(prefs.getCompressDir(), "c", 1);
        writeJpegs(prefs.getResizeDir(), "r", 3);
        List<String> cropped = writeJpegs(prefs.getCropDir(), "k", 2);
        // Granted before Main is built, so the results screen can list the output folders.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnResult).performClick();
        ActivityController<PhotoResultActivity> screen = Robolectric.buildActivity(PhotoResultActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        PhotoResultActivity results = screen.get();
        // Returns the model the screen itself created under the same key, so the test sees exactly
        // what the grid shows.
        PhotoGridModel grid = ViewModelProviders.of(results).get("TAG_GRID_MODEL", PhotoGridModel.class);
        // The model is filled in the background, and a null value means loading has not finished.
        await(() -> grid.getGridPhotosData().getValue() != null);
        assertEquals("Results", ((TextView) results.findViewById(R.id.titleText)).getText().toString());
        assertEquals(6, grid.getGridPhotosData().getValue().size());
        List<View> items = new ArrayList<>();
        String all = "All photos||", compressed = "Compressed|" + prefs.getCompressDir() + "|";
        String resized = "Resized|" + prefs.getResizeDir() + "|", crop = "Cropped|" + prefs.getCropDir() + "|";
        // Folders come after "All photos" in descending count, so 1, 3 and 2 photos give the order
        // Resized 3, Cropped 2, Compressed 1, below All 6.
        assertEquals(Arrays.asList(all + 6, resized + 3, crop + 2, compressed + 1), rows(results, items));

        // Index 2 is the Cropped row in the order checked above; the idle runs the folder switch.
        items.get(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cropped", ((TextView) results.findViewById(R.id.textDir)).getText().toString());
        // Compared as sets, because the grid's order is not asserted.
        assertEquals(new HashSet<>(cropped), new HashSet<>(grid.getGridPhotosData().getValue()));

        // Long press enters select mode, a tap adds the other photo; share sends both out.
        RecyclerView gridView = results.findViewById(R.id.recycleView);
        // The long press enters select mode with the first cell, and the plain tap then adds the
        // second.
        gridView.getChildAt(0).findViewById(R.id.imageItem).performLongClick();
        gridView.getChildAt(1).findViewById(R.id.imageItem).performClick();
        results.findViewById(R.id.btnShare).performClick();
        // The started activity wraps the real send intent in EXTRA_INTENT, so that inner intent is
        // the one checked.
        Intent share = shadowOf(results).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // Without the read grant the receiving app could not open the content Uris.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Set<String> shared = new HashSet<>();
        for (Uri uri : share.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            // Each Uri is read back through the content resolver, which proves the provider serves
            // it.
            try (Cursor c = app.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                 InputStream in = app.getContentResolver().openInputStream(uri)) {
                assertTrue(c.moveToFirst());
                // The display name joined to the crop folder gives the source file, and the byte
                // comparison below checks that the Uri serves that exact file.
                File file = new File(prefs.getCropDir(), c.getString(0));
                shared.add(file.getPath());
                assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
            }
        }
        assertEquals(new HashSet<>(cropped), shared);

        results.findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deleting both selected photos empties the Cropped view; await waits for the background
        // delete to reload it.
        await(() -> grid.getGridPhotosData().getValue().isEmpty());
        assertFalse(new File(cropped.get(0)).exists() || new File(cropped.get(1)).exists());
        // All drops from 6 to 4, and Cropped, now at 0, sorts last.
        assertEquals(Arrays.asList(all + 4, resized + 3, compressed + 1, crop + 0), rows(results, new ArrayList<>()));

        // A delete from "All photos" also leaves the folder that held the photo.
        items.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // items still holds the rows of the first popup, so the tap above chose "All photos"; this
        // long press selects its first photo, whichever folder that is in.
        gridView.getChildAt(0).findViewById(R.id.imageItem).performLongClick();
        results.findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // 4 photos minus the one deleted leaves 3.
        await(() -> grid.getGridPhotosData().getValue().size() == 3);
        List<String> left = rows(results, new ArrayList<>());
        int inFolders = 0;
        // Adds up the counts after the last '|' on every folder row, skipping the All row at index
        // 0; a total of 3 shows the owning folder lost the photo too.
        for (String row : left.subList(1, left.size())) inFolders += Integer.parseInt(row.substring(row.lastIndexOf('|') + 1));
        assertEquals(all + 3, left.get(0));
        assertEquals(3, inFolders);

        // A recreated screen keeps one grid.
        screen.recreate();
        // A recreated activity restores its fragments, and one grid means the screen did not add a
        // second on top.
        assertEquals(1, grids(screen.get()));
    }

    @Test
    public void photoListOfElevenKeepsItsPhotosWhenRecreated() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Eleven files named p0.jpg to p10.jpg go into a folder under the cache directory, so no
        // storage permission is needed.
        List<String> photos = writeJpegs(app.getCacheDir() + "/list", "p", 11);
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The launch helper is given a bare host activity, and the intent it starts is then used
        // to build the list screen.
        PhotoListActivity.Companion.launch(host, photos, "Eleven");
        ActivityController<PhotoListActivity> screen = Robolectric.buildActivity(PhotoListActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // The model is read only after recreate, so the check covers the rebuilt screen.
        screen.recreate();
        PhotoGridModel grid = ViewModelProviders.of(screen.get()).get("TAG_GRID_MODEL", PhotoGridModel.class);
        // An equal list, not a set, so the eleven paths keep their order across the recreate.
        assertEquals(photos, grid.getGridPhotosData().getValue());
        assertEquals(1, grids(screen.get()));
    }
}
