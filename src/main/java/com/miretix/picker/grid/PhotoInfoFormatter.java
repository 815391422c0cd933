/*
 * Reads a photo's file size, modification time and pixel dimensions into a PhotoDetail and turns
 * those values into text for detail views. loadPhotoInfo collects the data once, and the two bind
 * methods make the views visible and fill them through formatFileSize and formatResolution.
 * Everything goes through the single INSTANCE.
 */
package com.miretix.picker.grid;

import android.view.View;
import android.widget.TextView;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import com.miretix.shrinker.photo.ImageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class PhotoInfoFormatter {
    private PhotoInfoFormatter() {
    }

    /**
     * Date-only and full timestamp patterns, shared by every call on INSTANCE.
     */
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat detailFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Builds a pattern such as %.1f from scale and formats with the default locale, so the decimal
     * separator follows that locale.
     */
    private String formatDecimal(double value, int scale) {
        String format = String.format("%." + scale + "f", value);
        Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(\"%.${digits}f\", this)");
        return format;
    }

    private String formatDetailDate(long date) {
        // Zero or negative times, such as the 0 a missing file reports, give empty text.
        if (date <= 0) return "";
        return detailFormatter.format(new Date(date));
    }

    private String formatDate(long date) {
        if (date <= 0) return "";
        return dateFormatter.format(new Date(date));
    }

    public final PhotoDetail loadPhotoInfo(String path) {
        Intrinsics.checkParameterIsNotNull(path, "path");
        final File file = new File(path);
        // File.length and lastModified return 0 for a missing file, which later shows as 1K and an
        // empty date.
        long length = file.length();
        long lastModified = file.lastModified();
        // ImageUtils gives width and height as a Pair of boxed numbers, unboxed here.
        Pair<Integer, Integer> imageSize = ImageUtils.INSTANCE.getImageSize(path);
        int width = ((Number) imageSize.getFirst()).intValue();
        int height = ((Number) imageSize.getSecond()).intValue();
        return new PhotoDetail(path, length, width, height, lastModified, formatDate(lastModified), formatDetailDate(lastModified));
    }

    public final String formatResolution(int width, int height) {
        // A zero in either dimension gives empty text; otherwise 4000 and 3000 give 4000 × 3000.
        if (height == 0 || width == 0) return "";
        return width + " × " + height;
    }

    /**
     * Kilobytes are whole numbers, rounded down, and anything under 1 KB shows as 1K. Up to 1000
     * KB the value is shown as K; above that it is divided by 1024 again with one decimal. For
     * example, 1025000 bytes is 1000 KB, shown as 1000K, and 5242880 bytes is 5120 KB, shown as
     * 5.0M.
     */
    public final String formatFileSize(long length) {
        long kb = length / 1024;
        if (kb < 1) return "1K";
        if (kb >= 0 && kb <= 1000) return kb + "K";
        double mb = (double) kb / 1024;
        return formatDecimal(mb, 1) + 'M';
    }

    public static final PhotoInfoFormatter INSTANCE = new PhotoInfoFormatter();

    /**
     * Shows all four views and fills them with the full timestamp, size, resolution and path.
     */
    public final void bindDetails(final TextView imageLocation, final TextView imageSize, final TextView imageResolution, final TextView imageDate, PhotoDetail info) {
        Intrinsics.checkParameterIsNotNull(imageLocation, "imageLocation");
        Intrinsics.checkParameterIsNotNull(imageSize, "imageSize");
        Intrinsics.checkParameterIsNotNull(imageResolution, "imageResolution");
        Intrinsics.checkParameterIsNotNull(imageDate, "imageDate");
        Intrinsics.checkParameterIsNotNull(info, "info");
        imageLocation.setVisibility(View.VISIBLE);
        imageSize.setVisibility(View.VISIBLE);
        imageResolution.setVisibility(View.VISIBLE);
        imageDate.setVisibility(View.VISIBLE);
        imageDate.setText(info.getDetailDateText());
        imageSize.setText(formatFileSize(info.getLength()));
        imageResolution.setText(formatResolution(info.getWidth(), info.getHeight()));
        imageLocation.setText(info.getPath());
    }

    /**
     * Compact form: uses the date-only text and has no location view.
     */
    public final void bindCompactDetails(final TextView imageSize, final TextView imageResolution, final TextView imageDate, PhotoDetail info) {
        Intrinsics.checkParameterIsNotNull(imageSize, "imageSize");
        Intrinsics.checkParameterIsNotNull(imageResolution, "imageResolution");
        Intrinsics.checkParameterIsNotNull(imageDate, "imageDate");
        Intrinsics.checkParameterIsNotNull(info, "info");
        imageSize.setVisibility(View.VISIBLE);
        imageResolution.setVisibility(View.VISIBLE);
        imageDate.setVisibility(View.VISIBLE);
        imageDate.setText(info.getDateText());
        imageSize.setText(formatFileSize(info.getLength()));
        imageResolution.setText(formatResolution(info.getWidth(), info.getHeight()));
    }
}
