/*
 * Scales a photo file to an exact width and height and rotates JPEG sources by their EXIF data. It
 * then re-encodes the result as JPEG, writes it to the result path and returns a File for it. The
 * arguments are checked first, the source must exist, and the result file is created if it is
 * absent. The whole image is decoded, scaled and compressed in memory, so memory use grows with
 * the source resolution.
 */
package com.miretix.shrinker.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import com.miretix.android.logging.TaggedLogger;
import com.miretix.android.tools.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class PhotoResizer implements TaggedLogger {

    public static final PhotoResizer instance = new PhotoResizer();

    private PhotoResizer() {
    }

    public final File resizePhoto(String photoPath, String resultPath, int width, int height,
                                  int quality) throws Throwable {
        debug("resize src: " + photoPath + " result: " + resultPath + " resolution: " + width + " * " + height);

        // Empty paths or a non-positive dimension fail at once with IllegalArgumentException,
        // before any file is touched.
        if (photoPath.length() == 0 || resultPath.length() == 0 || width <= 0 || height <= 0)
            throw new IllegalArgumentException("resize photo: " + photoPath + ", " + resultPath
                    + ", resolution: " + width + " * " + height);

        File src = new File(photoPath);
        if (!src.exists())
            throw new IOException("There is no source photo! " + photoPath);

        File result = new File(resultPath);
        if (!result.exists())
            FileUtils.INSTANCE.createFile(resultPath);

        BitmapFactory.Options option = new BitmapFactory.Options();
        // Default options decode at full size. decodeFile returns null for data it cannot decode.
        Bitmap srcBitmap = BitmapFactory.decodeFile(photoPath, option);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The target size is used exactly as given, so the aspect ratio is not kept: a 4000x3000
        // photo resized to 1000x1000 is stretched. Filtering is off.
        Bitmap resizedBmp = Bitmap.createScaledBitmap(srcBitmap, width, height,
                false);

        // JPEG photos are rotated according to their EXIF data
        Bitmap rotatedBitmap = resizedBmp;
        if (ImageUtils.INSTANCE.isJpegFile(photoPath)) {
            // EXIF is read from the source file, because the scaled bitmap carries no metadata.
            ExifInterface exif = new ExifInterface(photoPath);
            rotatedBitmap = PhotoCompressor.INSTANCE.rotateBitmap(exif, resizedBmp);
        }

        // quality is passed to Bitmap.compress, which accepts 0..100. The whole file
        // is built in memory before anything is written.
        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        // The bitmaps are released once the JPEG bytes are in the buffer, before the file write.
        rotatedBitmap.recycle();
        resizedBmp.recycle();
        srcBitmap.recycle();

        // The output is always JPEG-encoded, whatever the extension of the result path.
        FileOutputStream fos = new FileOutputStream(resultPath);
        try {
            fos.write(bytes.toByteArray());
            fos.flush();
        } finally {
            fos.close();
        }
        bytes.close();

        return new File(resultPath);
    }

    @Override
    public String getLabel() {
        return "photo-resize";
    }

    @Override
    public void debug(String tag, String text) {
        TaggedLogger.TaggedLoggerDefaults.debug(this, tag, text);
    }

    @Override
    public void reportError(String tag, String text, Throwable e) {
        TaggedLogger.TaggedLoggerDefaults.reportError(this, tag, text, e);
    }

    @Override
    public void info(String tag, String text) {
        TaggedLogger.TaggedLoggerDefaults.info(this, tag, text);
    }

    @Override
    public void error(String tag, String text, Throwable e) {
        TaggedLogger.TaggedLoggerDefaults.error(this, tag, text, e);
    }

    public void debug(String message) {
        TaggedLogger.TaggedLoggerDefaults.debug(this, message);
    }
}
