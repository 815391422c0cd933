/*
 * Shares photo files with other apps through the system chooser and registers files with the media
 * scanner. File paths become content Uris through the app's file provider, whose authority is the
 * package name plus ".provider". A failure is recorded with CrashLogger and yields null. The
 * single-photo share passes that Uri on even when it is null, while the multi-photo share drops
 * null Uris before building its list.
 */
package com.miretix.shrinker.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import com.miretix.android.logging.CrashLogger;
import com.miretix.picker.utils.PhotoFileProvider;

import kotlin.collections.CollectionsKt;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class ShareKt {
    /**
     * Returns a content Uri of the app's file provider for the file,
     * or null if it cannot be created.
     */
    public static final Uri getFileUri(Context context, String filePath) {
        try {
            return PhotoFileProvider.getUriForFile(
                    context,
                    context.getPackageName() + ".provider",
                    new File(filePath));
        } catch (Exception e) {
            CrashLogger.INSTANCE.recordException(e);
            return null;
        }
    }

    /**
     * Share image to outside
     */
    public static final void shareImage(Activity activity, String photo) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.putExtra(
                Intent.EXTRA_STREAM,
                ShareKt.getFileUri(activity, photo));
        shareIntent.setType("image/*");
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content Uri.
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser title is a fixed English string.
        activity.startActivity(Intent.createChooser(shareIntent, "Share image to.."));
    }

    /**
     * Share images to outside
     */
    public static final void shareImages(Activity activity, List<String> photos) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // The initial capacity is the list size; the default of 10 applies only to an iterable
        // that is not a Collection.
        Collection<Uri> mappedUris = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(photos, 10));
        Iterator<String> photoIterator = photos.iterator();

        while (photoIterator.hasNext()) {
            String photo = photoIterator.next();
            Uri fileUri = ShareKt.getFileUri(activity, photo);
            mappedUris.add(fileUri);
        }

        Collection<Uri> uris = mappedUris;
        // Example: if three photos are given and the second cannot be mapped, two Uris are shared.
        Collection<Uri> existingUris = new ArrayList<>();
        Iterator<Uri> uriIterator = uris.iterator();

        while (uriIterator.hasNext()) {
            Uri element = uriIterator.next();
            if (element != null) {
                existingUris.add(element);
            }
        }

        uris = existingUris;
        // A fresh ArrayList is passed because putParcelableArrayListExtra takes an ArrayList.
        shareIntent.putParcelableArrayListExtra(
                Intent.EXTRA_STREAM,
                new ArrayList<>(uris));
        shareIntent.setType("image/*");
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(shareIntent, "Share images to.."));
    }

    /**
     * Register new image file to MediaStore
     */
    public static final void scanFile(Context context, String filename) {
        // Scans one file with no MIME type hint, so the scanner infers the type from the file. The
        // callback only logs; the new MediaStore Uri is not handed back to the caller.
        MediaScannerConnection.scanFile(
                context,
                new String[] {filename},
                null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public final void onScanCompleted(String path, Uri uri) {
                        Log.i(
                                "updateGrallery",
                                "path: " + path + " file: " + filename);
                    }
                });
    }
}
