package com.yalantis.ucrop.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.List;

/**
 * Stand-in for uCrop's FileUtils (the library is not served to this build), own code written from
 * its callers (the folder settings and shared images): getPath turns a Uri into a file path.
 * - file:// Uris give their path.
 * - Storage document and document-tree Uris (authority com.android.externalstorage.documents,
 *   document id "primary:X") give Environment.getExternalStorageDirectory()/X.
 * - Media document Uris (authority com.android.providers.media.documents, id "image:N") and other
 *   content Uris (MediaStore) give the _data column the provider answers (null where it has none).
 * Anything else gives null.
 */
public final class FileUtils {
    private static final String EXTERNAL_STORAGE_DOCUMENTS = "com.android.externalstorage.documents";
    private static final String MEDIA_DOCUMENTS = "com.android.providers.media.documents";

    private FileUtils() {
    }

    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        String documentId = documentId(uri);
        if (documentId == null) {
            return queryData(context, uri);
        }
        int colon = documentId.indexOf(':');
        String type = colon < 0 ? documentId : documentId.substring(0, colon);
        String rest = colon < 0 ? "" : documentId.substring(colon + 1);
        if (EXTERNAL_STORAGE_DOCUMENTS.equals(uri.getAuthority())) {
            if ("primary".equalsIgnoreCase(type)) {
                File root = Environment.getExternalStorageDirectory();
                return rest.isEmpty() ? root.getPath() : new File(root, rest).getPath();
            }
            return null;
        }
        if (MEDIA_DOCUMENTS.equals(uri.getAuthority()) && "image".equals(type)) {
            return queryData(context, ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(rest)));
        }
        return null;
    }

    /**
     * The document id of a document Uri (.../document/ID), a tree Uri (.../tree/ID) or a document
     * inside a tree (.../tree/ID/document/ID2, giving ID2); null for other Uris.
     */
    private static String documentId(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() >= 4 && "tree".equals(segments.get(0)) && "document".equals(segments.get(2))) {
            return segments.get(3);
        }
        if (segments.size() == 2 && ("tree".equals(segments.get(0)) || "document".equals(segments.get(0)))) {
            return segments.get(1);
        }
        return null;
    }

    private static String queryData(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int data = cursor.getColumnIndex("_data");
            return data >= 0 && cursor.moveToFirst() ? cursor.getString(data) : null;
        } finally {
            cursor.close();
        }
    }
}
