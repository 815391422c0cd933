/*
 * Decodes a photo file, optionally downsampled, and re-encodes it as a JPEG at resultPath; when
 * the source is a JPEG it is first turned upright from its EXIF orientation. compressPhoto drives
 * the work: it validates its inputs, picks a sample size with computeSampleSize unless the
 * resolution is kept, decodes, calls rotateBitmap, compresses into memory and only then writes the
 * bytes to the result file. Logging goes through the TaggedLogger defaults under the label
 * "photo-compress".
 */
package com.miretix.shrinker.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import com.miretix.android.logging.TaggedLogger;
import com.miretix.android.tools.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class PhotoCompressor implements TaggedLogger {
  // Chooses a decode sample size from the longer side and the aspect ratio.
  private final int computeSampleSize(int width, int height) {
    // Odd sides are rounded up to even before comparing; for example, 1001 x 1500 is treated as
    // 1002 x 1500.
    if (width % 2 == 1) {
      width = width + 1;
    }

    if (height % 2 == 1) {
      height = height + 1;
    }

    int longSide = width > height ? width : height;
    int shortSide = width > height ? height : width;
    // scale is short side over long side, so it is at most 1 for positive sizes, and it picks the
    // branch below. For example, 3000 x 4000 gives scale 0.75 and long side 4000, which lands in
    // the sample-2 case.
    float scale = shortSide / (float)longSide;
    int sample;
    if (scale <= 1.0F && (double)scale > 0.5625D) {
      if (longSide < 1664) {
        sample = 1;
      } else if (longSide < 4990) {
        sample = 2;
      } else if (longSide >= 10240) {
        sample = longSide / 1280;
        if (sample == 0) {
          sample = 1;
        }
      } else {
        sample = 4;
      }
    } else if ((double)scale <= 0.5625D && (double)scale > 0.5D) {
      // For example, 1000 x 1800 gives a scale of about 0.556, and 1800 / 1280 is 1 by integer
      // division.
      sample = longSide / 1280;
      if (sample == 0) {
        sample = 1;
      }
    } else {
      // For example, 1000 x 5000 gives scale 0.2, so the sample is ceil(5000 / 6400) = 1.
      double sampleSize = Math.ceil((double)longSide / (1280.0D / (double)scale));
      sample = (int)sampleSize;
    }

    return sample;
  }

  public final Bitmap rotateBitmap(ExifInterface srcExif, Bitmap bitmap) {
    Intrinsics.checkParameterIsNotNull(srcExif, "srcExif");
    Intrinsics.checkParameterIsNotNull(bitmap, "bitmap");
    Matrix matrix = new Matrix();
    // Orientation values other than the three rotations handled below leave rotateAngle at 0, and
    // the bitmap is returned unchanged.
    int orientation = srcExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
    this.debug("rotate image " + bitmap.getWidth() + " * " + bitmap.getHeight() + " orientation: "
        + orientation);
    int rotateAngle = 0;
    switch (orientation) {
      case ExifInterface.ORIENTATION_ROTATE_180: {
        rotateAngle = 180;
        break;
      }
      case ExifInterface.ORIENTATION_ROTATE_90: {
        rotateAngle = 90;
        break;
      }
      case ExifInterface.ORIENTATION_ROTATE_270: {
        rotateAngle = 270;
      }
    }

    if (rotateAngle == 0) {
      return bitmap;
    } else {
      this.debug("rotate angle : " + rotateAngle);
      matrix.postRotate(rotateAngle);
      // Creates a new bitmap and leaves the source as it is; compressPhoto recycles both
      // afterwards.
      Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
          true);
      Intrinsics.checkExpressionValueIsNotNull(rotated, "Bitmap.createBitmap(bitm…map.height, matrix, true)");
      return rotated;
    }
  }

  public final File compressPhoto(String photoPath,
                                  String resultPath,
                                  int quality,
                                  boolean maintainResolution)
      throws Throwable {
    Intrinsics.checkParameterIsNotNull(photoPath, "photoPath");
    Intrinsics.checkParameterIsNotNull(resultPath, "resultPath");
    this.debug("compress src: " + photoPath + " result: " + resultPath + " quality: " + quality);
    // Checks run in a fixed order: arguments first, then the source's existence, and only then is
    // the result file created if missing. A rejected call therefore never creates the result file.
    if (((CharSequence)photoPath).length() == 0 || ((CharSequence)resultPath).length() == 0
        || quality < 0 || quality > 100) {
      StringBuilder message = new StringBuilder();
      message.append("compress photo: ");
      message.append(photoPath);
      message.append(", ");
      message.append(resultPath);
      message.append(", ");
      message.append(quality);
      throw (Throwable)(new IllegalArgumentException(message.toString()));
    } else if (!(new File(photoPath)).exists()) {
      throw (Throwable)(new IOException("There is no source photo! " + photoPath));
    } else {
      if (!(new File(resultPath)).exists()) {
        FileUtils.INSTANCE.createFile(resultPath);
      }

      BitmapFactory.Options options = new BitmapFactory.Options();
      int sample;
      // Keeping the resolution means decoding at full size.
      if (maintainResolution) {
        sample = 1;
      } else {
        // Only the image size is read here, so the decode below can apply inSampleSize from the
        // start.
        Pair<Integer, Integer> size = ImageUtils.INSTANCE.getImageSize(photoPath);
        int width = ((Number) size.getFirst()).intValue();
        int height = ((Number) size.getSecond()).intValue();
        sample = this.computeSampleSize(width, height);
        this.debug("compute size " + width + " * " + height + " --> " + sample);
      }

      options.inSampleSize = sample;

      final Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);
      // The whole JPEG is encoded into memory first, so the result file is opened only after
      // encoding has finished.
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      Bitmap rotatedBitmap = bitmap;
      if (ImageUtils.INSTANCE.isJpegFile(photoPath)) {
        ExifInterface exif = new ExifInterface(photoPath);
        Intrinsics.checkExpressionValueIsNotNull(bitmap, "bitmap");
        rotatedBitmap = this.rotateBitmap(exif, bitmap);
      }

      // Full-size output is written at a slightly lower quality.
      int qualityParam;
      if (sample == 1) {
        // For example, quality 80 gives 76 and 99 gives 94, because the int cast truncates the
        // product.
        qualityParam = (int)(quality * 0.95);
      } else if (maintainResolution) {
        qualityParam = (int)(quality * 0.95);
      } else {
        qualityParam = quality;
      }

      rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, qualityParam, (OutputStream)baos);
      // Both bitmaps are recycled after compress; when no rotation happened they are the same
      // object.
      rotatedBitmap.recycle();
      bitmap.recycle();
      // Opening the stream replaces any existing content of the result file, and close runs even
      // if the write fails.
      FileOutputStream fos = new FileOutputStream(resultPath);
      try {
        fos.write(baos.toByteArray());
        fos.flush();
      } finally {
        fos.close();
      }
      baos.close();
      return new File(resultPath);
    }
  }

  private PhotoCompressor() {
  }

  public void debug(String text) {
    Intrinsics.checkParameterIsNotNull(text, "text");
    TaggedLogger.TaggedLoggerDefaults.debug(this, text);
  }

  @Override
  public void debug(String tag, String text) {
    Intrinsics.checkParameterIsNotNull(tag, "tag");
    Intrinsics.checkParameterIsNotNull(text, "text");
    TaggedLogger.TaggedLoggerDefaults.debug(this, tag, text);
  }

  @Override
  public void error(String tag, String text, Throwable e) {
    Intrinsics.checkParameterIsNotNull(tag, "tag");
    Intrinsics.checkParameterIsNotNull(text, "text");
    Intrinsics.checkParameterIsNotNull(e, "e");
    TaggedLogger.TaggedLoggerDefaults.error(this, tag, text, e);
  }

  @Override
  public void info(String tag, String text) {
    Intrinsics.checkParameterIsNotNull(tag, "tag");
    Intrinsics.checkParameterIsNotNull(text, "text");
    TaggedLogger.TaggedLoggerDefaults.info(this, tag, text);
  }

  @Override
  public void reportError(String tag, String text, Throwable e) {
    Intrinsics.checkParameterIsNotNull(tag, "tag");
    Intrinsics.checkParameterIsNotNull(text, "text");
    Intrinsics.checkParameterIsNotNull(e, "e");
    TaggedLogger.TaggedLoggerDefaults.reportError(this, tag, text, e);
  }

  @Override
  public String getLabel() {
    return "photo-compress";
  }

  public static final PhotoCompressor INSTANCE = new PhotoCompressor();
}
