package com.miretix.shrinker;

import static com.miretix.shrinker.ResultsTest.await;
import static com.miretix.shrinker.ResultsTest.writeJpegs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import com.miretix.shrinker.compress.CompressOptionActivity;
import com.miretix.shrinkes.R;
import com.miretix.stubs.MediaStoreStandIn;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J10: another app shares images into the app (share out, J15, is in ResultsTest). */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void sendMultipleOfTwoImagesReachesCompressOptionsWithBothPaths() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        List<String> paths = writeJpegs(Environment.getExternalStorageDirectory() + "/DCIM", "shared", 2);
        // The sending app shares the media store's content Uris of the two photos.
        ArrayList<Uri> uris = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, null, null, "_data ASC")) {
            while (c.moveToNext()) {
                uris.add(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getString(0)));
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        ComponentName target = send.resolveActivity(app.getPackageManager());
        assertEquals(GalleryPickActivity.class.getName(), target.getClassName());

        GalleryPickActivity pick = Robolectric.buildActivity(GalleryPickActivity.class, send.setComponent(target)).setup().get();
        await(() -> ((TextView) pick.findViewById(R.id.tvTotal)).getText().toString().equals("2 photos selected"));
        assertEquals(View.GONE, pick.findViewById(R.id.btnCrop).getVisibility());
        pick.findViewById(R.id.btnCompress).performClick();
        Intent next = shadowOf(pick).getNextStartedActivity();
        assertEquals(CompressOptionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(paths, next.getStringArrayListExtra("EXTRA_FILES"));
    }
}
