package com.miretix.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the device's media provider, which Robolectric lacks: it answers the MediaStore
 * image queries the app makes (PhotoScanner, FileUtils.getPath) from the .jpg/.jpeg/.png files
 * found under a root folder, read afresh at every query (so new and deleted files show at once,
 * as after a media scan). Not part of the app: tests and the start command register it under the
 * authority "media":
 * <pre>
 *   MediaStoreStandIn media = Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
 *   media.setRoot(dir); // optional, default Environment.getExternalStorageDirectory()
 * </pre>
 * Uris: MediaStore.Images.Media.EXTERNAL_CONTENT_URI and one image under it (.../media/ID).
 * Columns: _id, _data, _display_name, _size, mime_type, date_added, date_modified (seconds),
 * bucket_id, bucket_display_name (the folder), width, height. Selection: "col=?" terms joined by
 * AND / OR (no parentheses), filled from the selection args in order. Sort order: "col [ASC|DESC]"
 * terms separated by commas. Anything else is refused with IllegalArgumentException; it is
 * read-only.
 */
public class MediaStoreStandIn extends ContentProvider {
    private static final String[] COLUMNS = {"_id", "_data", "_display_name", "_size", "mime_type",
            "date_added", "date_modified", "bucket_id", "bucket_display_name", "width", "height"};
    private static final Pattern TERM = Pattern.compile("\\s*(\\w+)\\s*=\\s*\\?\\s*");
    private static final int IMAGES = 1;
    private static final int IMAGE_ID = 2;

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private final Map<String, Long> ids = new HashMap<>();
    private File root;

    @Override
    public boolean onCreate() {
        matcher.addURI(MediaStore.AUTHORITY, "external/images/media", IMAGES);
        // Only the external image collection and single images in it are matched. Any other
        // MediaStore Uri, such as video or the internal volume, makes query throw
        // IllegalArgumentException here, while a device's provider answers it.
        matcher.addURI(MediaStore.AUTHORITY, "external/images/media/#", IMAGE_ID);
        return true;
    }

    /** The folder scanned for images; null gives Environment.getExternalStorageDirectory(). */
    public void setRoot(File root) {
        this.root = root;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = matcher.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown Uri " + uri);
        }
        String[] columns = projection == null ? COLUMNS : projection;
        for (String column : columns) {
            checkColumn(column);
        }
        List<List<String[]>> where = parseSelection(selection, selectionArgs);
        List<Image> images = new ArrayList<>();
        List<File> files = new ArrayList<>();
        scan(root == null ? Environment.getExternalStorageDirectory() : root, files);
        for (File file : files) {
            Image image = new Image(file, idOf(file));
            if ((match != IMAGE_ID || image.id == ContentUris.parseId(uri)) && image.matches(where)) {
                images.add(image);
            }
        }
        if (sortOrder != null && !sortOrder.trim().isEmpty()) {
            Collections.sort(images, comparator(sortOrder));
        }
        MatrixCursor cursor = new MatrixCursor(columns, images.size());
        for (Image image : images) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = image.value(columns[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        if (matcher.match(uri) == IMAGES) {
            return "vnd.android.cursor.dir/image";
        }
        Cursor cursor = query(uri, new String[]{"mime_type"}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A device's provider accepts inserts, updates and deletes; here all three always throw
        // UnsupportedOperationException.
        throw new UnsupportedOperationException("MediaStoreStandIn is read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("MediaStoreStandIn is read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("MediaStoreStandIn is read-only");
    }

    /** Collects the image files under dir, in name order. */
    private static void scan(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                scan(child, out);
            } else if (mimeType(child) != null) {
                out.add(child);
            }
        }
    }

    private static String mimeType(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return name.endsWith(".png") ? "image/png" : null;
    }

    /** A file keeps its id for the life of this provider; new files get the next number. */
    private synchronized long idOf(File file) {
        String path = file.getAbsolutePath();
        Long id = ids.get(path);
        if (id == null) {
            // Ids run 1, 2, 3 in the order files are first seen by any query. They are held only
            // in memory and restart with each provider instance, so they do not match the row ids
            // a device assigns.
            id = (long) ids.size() + 1;
            ids.put(path, id);
        }
        return id;
    }

    private static void checkColumn(String column) {
        if (!Arrays.asList(COLUMNS).contains(column)) {
            throw new IllegalArgumentException("Unknown column " + column);
        }
    }

    /** OR of ANDs of {column, value} pairs; null when there is no selection. */
    private static List<List<String[]>> parseSelection(String selection, String[] args) {
        if (selection == null || selection.trim().isEmpty()) {
            return null;
        }
        List<List<String[]>> or = new ArrayList<>();
        int next = 0;
        for (String disjunct : selection.trim().split("(?i)\\s+or\\s+")) {
            List<String[]> and = new ArrayList<>();
            for (String term : disjunct.split("(?i)\\s+and\\s+")) {
                Matcher m = TERM.matcher(term);
                if (!m.matches() || args == null || next >= args.length) {
                    throw new IllegalArgumentException("Unsupported selection " + selection);
                }
                checkColumn(m.group(1));
                and.add(new String[]{m.group(1), args[next++]});
            }
            or.add(and);
        }
        if (next != args.length) {
            throw new IllegalArgumentException("Selection " + selection + " takes " + next + " args");
        }
        return or;
    }

    private static Comparator<Image> comparator(String sortOrder) {
        final List<String[]> keys = new ArrayList<>();
        for (String key : sortOrder.trim().split("\\s*,\\s*")) {
            String[] parts = key.trim().split("\\s+");
            if (parts.length > 2 || (parts.length == 2 && !parts[1].matches("(?i)asc|desc"))) {
                throw new IllegalArgumentException("Unsupported sort order " + sortOrder);
            }
            checkColumn(parts[0]);
            keys.add(parts);
        }
        return new Comparator<Image>() {
            @Override
            public int compare(Image a, Image b) {
                for (String[] key : keys) {
                    int result = compareValues(a.value(key[0]), b.value(key[0]));
                    if (result != 0) {
                        return key.length == 2 && key[1].equalsIgnoreCase("desc") ? -result : result;
                    }
                }
                return 0;
            }
        };
    }

    /** Nulls first, numbers by value, text by its characters. */
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        return a.toString().compareTo(b.toString());
    }

    /** One image file as a row; width and height are read only when asked for. */
    private static final class Image {
        final File file;
        final long id;

        Image(File file, long id) {
            this.file = file;
            this.id = id;
        }

        boolean matches(List<List<String[]>> where) {
            if (where == null) {
                return true;
            }
            for (List<String[]> and : where) {
                boolean all = true;
                for (String[] term : and) {
                    Object value = value(term[0]);
                    all &= value != null && value.toString().equals(term[1]);
                }
                if (all) {
                    return true;
                }
            }
            return false;
        }

        Object value(String column) {
            File folder = file.getAbsoluteFile().getParentFile();
            switch (column) {
                case "_id":
                    return id;
                case "_data":
                    return file.getAbsolutePath();
                case "_display_name":
                    return file.getName();
                case "_size":
                    return file.length();
                case "mime_type":
                    return mimeType(file);
                case "date_added":
                case "date_modified":
                    // Both dates are the file's modification time here; on a device, date_added is
                    // when the item entered the media database.
                    return file.lastModified() / 1000;
                case "bucket_id":
                    return (long) folder.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode();
                case "bucket_display_name":
                    return folder.getName();
                case "width":
                case "height":
                    // Width and height are decoded from the file's header on every read instead of
                    // being stored at scan time. A file that cannot be opened gives null.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    try (InputStream in = new FileInputStream(file)) {
                        BitmapFactory.decodeStream(in, null, options);
                    } catch (IOException e) {
                        return null;
                    }
                    return column.equals("width") ? options.outWidth : options.outHeight;
                default:
                    throw new IllegalArgumentException("Unknown column " + column);
            }
        }
    }
}
