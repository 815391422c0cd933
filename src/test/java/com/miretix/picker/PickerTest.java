/*
 * Drives the photo pickers the way MainActivity starts them. The photos are JPEG files written to
 * Robolectric's external storage and listed through MediaStoreStandIn, registered under the
 * "media" authority. Each test writes files with chosen modification times, taps a Main button to
 * capture the picker intent, builds the picker from it, and polls until the background scan fills
 * the grid model. Helpers lay out lists at a fixed size before tapping children, and idle the main
 * looper after clicks so posted work runs before the assertions. Other tests cover the directory
 * scanner, fragment restoring, grid-row rebinding and the pager's image loads.
 */
package com.miretix.picker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.bumptech.glide.Glide;
import com.miretix.picker.grid.PhotoGridAdapter;
import com.miretix.picker.grid.SelectGridAdapter;
import com.miretix.picker.grid.PhotoGridFragment;
import android.net.Uri;
import android.os.*;
import android.support.v4.app.FragmentActivity;
import android.view.*;
import android.widget.TextView;
import com.miretix.picker.grid.PhotoGridModel;
import com.miretix.picker.utils.*;
import com.miretix.shrinker.MainActivity;
import com.miretix.shrinker.compress.CompressOptionActivity;
import com.miretix.shrinker.photo.*;
import com.miretix.shrinkes.R;
import com.miretix.stubs.MediaStoreStandIn;
import java.io.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The pickers as MainActivity launches them, served by the MediaStore stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    private final File root = Environment.getExternalStorageDirectory();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Cleared before every test so nothing an earlier test cached carries over.
        com.miretix.picker.utils.FileProviderCache.clear();
        // Granting storage and camera up front keeps the pickers from stopping at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void jpeg(OutputStream o) {
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
    }

    /**
     * Writes a small JPEG at root/path and sets its modification time to seconds × 1000 ms, so
     * 4000 gives 4,000,000. Larger values sort as newer.
     */
    private String img(String path, long seconds) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        try (OutputStream o = new FileOutputStream(f)) { jpeg(o); }
        f.setLastModified(seconds * 1000);
        return f.getPath();
    }

    /** Taps a Main button and builds the picker it starts, once the grid holds photos. */
    private <T extends FragmentActivity> T open(int button, Class<T> cls, int requestCode) throws Exception {
        main.findViewById(button).performClick();
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(requestCode, pick.requestCode);
        T a = Robolectric.buildActivity(cls, pick.intent).setup().get();
        // Polls at most 200 × 50 ms, 10 s in all, idling the main looper so the scan result posted
        // from the background is delivered. It returns even if the grid is still empty.
        for (int i = 0; i < 200 && grid(a) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return a;
    }

    private static List<String> grid(FragmentActivity a) {
        List<String> l = ViewModelProviders.of(a).get("TAG_GRID_MODEL", PhotoGridModel.class)
                .getGridPhotosData().getValue();
        // An empty list counts as not loaded, so open keeps polling until photos appear.
        return l == null || l.isEmpty() ? null : l;
    }

    /** Lays out a list and clicks view id (0: the item) of its child at index. */
    private static void tap(View list, int index, int id) {
        // 1 << 30 is MeasureSpec.EXACTLY. Measuring and laying out at 1080 × 1920 makes the
        // RecyclerView create its children, so getChildAt finds them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, 1 << 30), View.MeasureSpec.makeMeasureSpec(1920, 1 << 30));
        list.layout(0, 0, 1080, 1920);
        View v = ((ViewGroup) list).getChildAt(index);
        (id == 0 ? v : v.findViewById(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickDir(Activity a, int index) {
        a.findViewById(R.id.btnDir).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The index counts popup rows; the 500-photo test picks folder A with 1 and folder B with
        // 2.
        tap(popup.findViewById(R.id.recycleView), index, R.id.itemLayout);
    }

    @Test
    public void multiPickHandsTwoPhotosToCompressOptions() throws Exception {
        LitAppPrefs.INSTANCE.setCompressDir(new File(root, "out").getPath());
        LitAppPrefs.INSTANCE.setCropDir(new File(root, "crop").getPath());
        String a1 = img("A/a1.jpg", 4000), a2 = img("A/a2.jpg", 3000), b1 = img("B/b1.jpg", 2000);
        String cropped = img("crop/c.jpg", 1000);
        // out/o.jpg is the newest file, so its absence from the grid shows that the compress
        // folder is filtered out, not merely sorted last.
        img("out/o.jpg", 5000);
        // 631 is the request code of the multi picker that btnShrink starts.
        MultiPickActivity a = open(R.id.btnShrink, MultiPickActivity.class, 631);
        // loadType 1 hides the compress folder only; all photos newest first
        assertEquals(Arrays.asList(a1, a2, b1, cropped), grid(a));
        View grid = a.findViewById(R.id.recycleView);
        tap(grid, 1, R.id.imageItem); // child 0 is the camera tile
        // Child 2 is a2, so the selection is a1 then a2, in tap order.
        tap(grid, 2, R.id.imageItem);
        assertEquals("2", ((TextView) a.findViewById(R.id.tvSelectNum)).getText().toString());
        a.findViewById(R.id.doneLayout).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The picked paths are read from the TagRegistry entry, not from the result intent.
        assertEquals(Arrays.asList(a1, a2), TagRegistry.Companion.getOrCreate("TAG_PICK_MULTI").getItems());

        // Returning the picker's result to Main must make Main start CompressOptionActivity with
        // the same paths under EXTRA_FILES.
        shadowOf(main).receiveResult(a.getIntent(), Activity.RESULT_OK, shadowOf(a).getResultIntent());
        Intent options = shadowOf(main).getNextStartedActivity();
        assertEquals(CompressOptionActivity.class.getName(), options.getComponent().getClassName());
        assertEquals(Arrays.asList(a1, a2), options.getStringArrayListExtra("EXTRA_FILES"));
    }

    @Test
    public void moreThan500ShowsDialogAndNoResult() throws Exception {
        // Folder A gets 500 photos with times 100 to 599, all newer than B's single photo at 50.
        for (int i = 0; i < 500; i++) img("A/" + i + ".jpg", 100 + i);
        img("B/b.jpg", 50);
        MultiPickActivity a = open(R.id.btnShrink, MultiPickActivity.class, 631);
        pickDir(a, 1);
        a.findViewById(R.id.btnSelect).performClick(); // select all 500 of A
        pickDir(a, 2);
        // In a folder view child 0 is a photo, which is why the count rises to 501.
        tap(a.findViewById(R.id.recycleView), 0, R.id.imageItem);
        assertEquals("501", ((TextView) a.findViewById(R.id.tvSelectNum)).getText().toString());
        a.findViewById(R.id.doneLayout).performClick();
        // With more than 500 selected, done shows a dialog, keeps the picker open and sets no
        // result.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getResultIntent());
    }

    @Test
    public void singlePickReturnsViewedPhoto() throws Exception {
        img("A/a1.jpg", 3000);
        String a2 = img("A/a2.jpg", 2000);
        // 241 is the single picker's request code. The grid again starts with the camera tile, so
        // child 2 is a2, the older photo.
        SinglePickActivity a = open(R.id.btnCrop, SinglePickActivity.class, 241);
        View grid = a.findViewById(R.id.recycleView);
        tap(grid, 2, R.id.imageItem);
        assertEquals(View.VISIBLE, a.findViewById(R.id.viewLayout).getVisibility());
        a.onBackPressed(); // closes the viewer first
        assertEquals(View.GONE, a.findViewById(R.id.viewLayout).getVisibility());
        assertFalse(a.isFinishing());
        tap(grid, 2, R.id.imageItem);
        a.findViewById(R.id.btnDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The chosen path comes back in the result intent under DATA_PICK_PHOTO.
        assertEquals(a2, shadowOf(a).getResultIntent().getStringExtra("DATA_PICK_PHOTO"));
    }

    @Test
    public void cameraTileCapturesThroughFileProviderToTopOfAllPhotos() throws Exception {
        img("A/a1.jpg", 3000);
        MultiPickActivity a = open(R.id.btnShrink, MultiPickActivity.class, 631);
        shadowOf(a).clearNextStartedActivities(); // the picker's own start is still queued
        // Id 0 clicks the tile view itself rather than a view inside it.
        tap(a.findViewById(R.id.recycleView), 0, 0); // the camera tile
        Intent capture = shadowOf(a).getNextStartedActivity();
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
        // "output" is MediaStore.EXTRA_OUTPUT. Its authority shows that the capture target is a
        // FileProvider content URI, not a file path.
        Uri out = capture.getParcelableExtra("output");
        assertEquals("com.miretix.shrinker.provider", out.getAuthority());
        try (OutputStream o = a.getContentResolver().openOutputStream(out)) { jpeg(o); } // the camera's part
        // After the capture result, the new file must appear under Pictures, non-empty, at the
        // head of the grid as its newest photo.
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        String shot = grid(a).get(0);
        assertTrue(shot.startsWith(new File(root, "Pictures").getPath()) && new File(shot).length() > 0);
    }

    @Test
    public void scannerGroupsByFolderBiggestFirstNewestFirst() throws Exception {
        // Y holds two photos and X one, so Y lists first even though x is the newest file. Within
        // Y, y2 at 2000 precedes y1 at 1000.
        String x = img("X/x.jpg", 9000), y1 = img("Y/y1.jpg", 1000), y2 = img("Y/y2.jpg", 2000);
        List<PhotoDirectory> dirs = PhotoScanner.INSTANCE.loadDirectories(RuntimeEnvironment.getApplication());
        assertEquals("[Y, X]", "[" + dirs.get(0).getName() + ", " + dirs.get(1).getName() + "]");
        assertEquals(Arrays.asList(y2, y1, x), Arrays.asList(dirs.get(0).getPhotos().get(0).getPath(),
                dirs.get(0).getPhotos().get(1).getPath(), dirs.get(1).getPhotos().get(0).getPath()));
    }

    @Test
    public void recreatedPickerKeepsOneFragmentEach() throws Exception {
        img("A/a1.jpg", 3000);
        main.findViewById(R.id.btnShrink).performClick();
        ActivityController<MultiPickActivity> c = Robolectric.buildActivity(MultiPickActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup();
        // Recreating restores fragments from saved state. The counts stay at one each only if
        // onCreate does not add a second pick or grid fragment on top.
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        int pick = 0, grids = 0;
        for (android.support.v4.app.Fragment f : c.get().getSupportFragmentManager().getFragments()) {
            pick += f instanceof PhotoPickFragment ? 1 : 0;
            grids += f instanceof PhotoGridFragment ? 1 : 0;
        }
        // Compared as one string so a failure shows both counts at once.
        assertEquals("1 pick, 1 grid", pick + " pick, " + grids + " grid");
    }

    /** A row rebound before its detail load ends keeps showing the details of its new photo. */
    @Test
    public void reboundGridRowsKeepTheirOwnPhotoDetails() throws Exception {
        // The modification times, 100 and 200 days after the epoch, are far enough apart that the
        // two photos' date texts differ.
        String a = img("A/a.jpg", 86400L * 100), b = img("A/b.jpg", 86400L * 200);
        List<PhotoGridFragment.UiPhoto> photos = Arrays.asList(new PhotoGridFragment.UiPhoto(a, false), new PhotoGridFragment.UiPhoto(b, false));
        PhotoGridAdapter grid = new PhotoGridAdapter(main);
        grid.setPhotos(photos);
        SelectGridAdapter select = new SelectGridAdapter(main);
        select.setItems(photos);
        FrameLayout parent = new FrameLayout(main);
        // Both adapters run the same sequence, and view type 0 is passed to createViewHolder for
        // every holder.
        for (RecyclerView.Adapter adapter : new RecyclerView.Adapter[]{grid, select}) {
            RecyclerView.ViewHolder shown = adapter.createViewHolder(parent, 0), row = adapter.createViewHolder(parent, 0),
                    other = adapter.createViewHolder(parent, 0);
            adapter.bindViewHolder(shown, 1);
            awaitDate(shown);
            adapter.bindViewHolder(row, 0); // a's details are still loading ...
            adapter.bindViewHolder(row, 1); // ... when the row shows b from the cache
            // other gets a's details after a full load, giving the date text that a should show.
            adapter.bindViewHolder(other, 0);
            awaitDate(other);
            shadowOf(Looper.getMainLooper()).idle();
            // row's late result for a must not overwrite b's date: row has to match shown and
            // differ from other.
            assertNotEquals(date(other), date(shown));
            assertEquals(date(shown), date(row));
        }
    }

    private static String date(RecyclerView.ViewHolder h) {
        return ((TextView) h.itemView.findViewById(R.id.imageDate)).getText().toString();
    }

    /**
     * Polls at most 200 × 20 ms, 4 s in all, until the date text is filled.
     */
    private static void awaitDate(RecyclerView.ViewHolder h) throws Exception {
        for (int i = 0; i < 200 && date(h).isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void leavingAPagerPageClearsItsImageLoad() throws Exception {
        PickerPagerAdapter pager = new PickerPagerAdapter(Glide.with(main));
        pager.setPaths(Arrays.asList(img("A/a.jpg", 1000)));
        FrameLayout container = new FrameLayout(main);
        View page = (View) pager.instantiateItem(container, 0);
        ImageView image = page.findViewById(R.id.iv_pager);
        // Glide keeps a view's request in its tag. A set tag means a load was started, and a null
        // tag after destroyItem means that load was cleared.
        assertNotNull(image.getTag());
        pager.destroyItem(container, 0, page);
        assertNull(image.getTag());
    }
}
