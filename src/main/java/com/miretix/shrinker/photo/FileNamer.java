/*
 * Builds output file names for compressed, resized and cropped photos by adding a tag and a small
 * time-based number to the base name. The three methods share one shape and differ only in the
 * prefix word.
 */
package com.miretix.shrinker.photo;

import com.miretix.android.tools.FileUtils;

import kotlin.Pair;

public final class FileNamer {

    public static final FileNamer instance = new FileNamer();

    private FileNamer() {
    }

    public final String compressName(String fileName) {
        // The number is the current time in milliseconds modulo 100, so it runs from 0 to 99. For
        // example, 1234567 ms gives compress_67.
        String uniqueName = "compress_" + System.currentTimeMillis() % (long)100;
        // An empty input yields only the tag, for example compress_67.jpg.
        if (fileName.length() == 0) {
            return uniqueName + ".jpg";
        }

        Pair<String, String> fileInfo = FileUtils.INSTANCE.splitExtension(fileName);
        String name = fileInfo.getFirst();
        String ext = fileInfo.getSecond();

        // With no extension the name falls back to .jpg. Otherwise the original extension follows
        // the tag.
        return ext.length() == 0 ? name + "_" + uniqueName + ".jpg" : name + "_" + uniqueName + "." + ext;
    }

    public final String resizeName(String fileName) {
        String uniqueName = "resize_" + System.currentTimeMillis() % (long)100;
        if (fileName.length() == 0) {
            return uniqueName + ".jpg";
        }

        Pair<String, String> fileInfo = FileUtils.INSTANCE.splitExtension(fileName);
        String name = fileInfo.getFirst();
        String ext = fileInfo.getSecond();

        return ext.length() == 0 ? name + "_" + uniqueName + ".jpg" : name + "_" + uniqueName + "." + ext;
    }

    public final String cropName(String fileName) {
        String uniqueName = "crop_" + System.currentTimeMillis() % (long)100;
        if (fileName.length() == 0) {
            return uniqueName + ".jpg";
        }

        Pair<String, String> fileInfo = FileUtils.INSTANCE.splitExtension(fileName);
        String name = fileInfo.getFirst();
        String ext = fileInfo.getSecond();

        return ext.length() == 0 ? name + "_" + uniqueName + ".jpg" : name + "_" + uniqueName + "." + ext;
    }
}
