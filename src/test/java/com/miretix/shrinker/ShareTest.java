/*
 * Feeds images into GalleryPickActivity the way another app's ACTION_SEND or ACTION_SEND_MULTIPLE
 * would. The screen turns each incoming Uri into a file path: Uris the media store answers with a
 * path are selected, while an app-provider Uri yields none and is dropped. The selected count is
 * read from the total label, and Compress either refuses with a toast or passes the paths on to
 * CompressOptionActivity.
 */
package com.miretix.shrinker;

import static com.miretix.shrinker.ResultsTest.await;
import static com.miretix.shrinker.ResultsTest.writeJpegs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;
import com.miretix.picker.utils.FileProviderCache;
import com.miretix.shrinker.compress.CompressOptionActivity;
import com.miretix.shrinkes.R;
import com.miretix.stubs.MediaStoreStandIn;
import java.io.File;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Another app shares images into the app (share out is in ResultsTest). */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** A Uri of a FileProvider-style provider (the app's own), which answers no _data column. */
    private static Uri providerUri(String path) throws Exception {
        // Cleared on every call, so the provider resolves its roots against this test's storage
        // folder.
        FileProviderCache.clear();
        return FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.miretix.shrinker.provider", new File(path));
    }

    @Test
    public void sendOfUriWithoutFilePathSelectsNothing() throws Exception {
        // Only one photo is shared, and its Uri is the app's own provider Uri.
        String path = writeJpegs(Environment.getExternalStorageDirectory() + "/DCIM", "shared", 1).get(0);
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, providerUri(path));
        GalleryPickActivity pick = Robolectric.buildActivity(GalleryPickActivity.class, send).setup().get();
        // The only Uri resolves to no path, so the label settles on zero.
        await(() -> ((TextView) pick.findViewById(R.id.tvTotal)).getText().toString().equals("0 photos selected"));
        pick.findViewById(R.id.btnCompress).performClick();
        // With nothing selected, Compress shows the toast and starts no screen.
        assertEquals("Please select photos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pick).getNextStartedActivity());
    }

    @Test
    public void sendMultipleOfTwoImagesReachesCompressOptionsWithBothPaths() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers MediaStoreStandIn under the "media" authority, so the media store query below
        // and the picker's later lookups are answered by that provider.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        List<String> paths = writeJpegs(Environment.getExternalStorageDirectory() + "/DCIM", "shared", 2);
        // The sending app shares the media store's content Uris of the two photos, and one Uri with no file path.
        ArrayList<Uri> uris = new ArrayList<>(List.of(providerUri(paths.get(0))));
        // Sorting by _data puts shared0 before shared1, so the Uris follow the order of paths,
        // which the last assertion relies on.
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, null, null, "_data ASC")) {
            while (c.moveToNext()) {
                uris.add(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getString(0)));
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Confirms the manifest routes a multi-image send of image/jpeg to GalleryPickActivity, as
        // it would for a real sender.
        ComponentName target = send.resolveActivity(app.getPackageManager());
        assertEquals(GalleryPickActivity.class.getName(), target.getClassName());

        GalleryPickActivity pick = Robolectric.buildActivity(GalleryPickActivity.class, send.setComponent(target)).setup().get();
        // Three Uris go in and two are selected, because the provider Uri gives no path and is
        // skipped.
        await(() -> ((TextView) pick.findViewById(R.id.tvTotal)).getText().toString().equals("2 photos selected"));
        // With two photos selected, the crop button is hidden.
        assertEquals(View.GONE, pick.findViewById(R.id.btnCrop).getVisibility());
        pick.findViewById(R.id.btnCompress).performClick();
        Intent next = shadowOf(pick).getNextStartedActivity();
        assertEquals(CompressOptionActivity.class.getName(), next.getComponent().getClassName());
        // The next screen receives file paths, not Uris, in the order they were shared.
        assertEquals(paths, next.getStringArrayListExtra("EXTRA_FILES"));
    }
}
