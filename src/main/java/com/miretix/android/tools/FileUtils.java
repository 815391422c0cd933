/*
 * Creates directories and files, first making any missing parent directories, and splits a file
 * name at its last dot. A single shared INSTANCE serves all callers.
 */
package com.miretix.android.tools;

import java.io.File;
import java.io.IOException;

import kotlin.Pair;

public final class FileUtils {

    public static final FileUtils INSTANCE = new FileUtils();

    /**
     * Recurses up to the first ancestor that exists, then creates each level on the way back down,
     * so parents always exist before their children.
     */
    public final void mkdirs(File dir) {

        if (dir.exists())
            return;

        File parentFile = dir.getParentFile();
        // A bare relative name has no parent part, so there is nothing above it to create.
        if (parentFile != null && !parentFile.exists())
            mkdirs(parentFile);
        dir.mkdir();

    }

    public final void createFile(String file) throws IOException {
        createFileWithParents(new File(file));
    }

    /**
     * Examples: "a.tar.gz" gives ("a.tar", "gz"), "name." gives ("name", ""), and ".bashrc" gives
     * ("", "bashrc").
     */
    public final Pair<String, String> splitExtension(String fileName) {

        if (fileName.length() == 0)
            return new Pair<>("", "");

        if (!fileName.contains("."))
            return new Pair<>(fileName, "");
        int dot = fileName.lastIndexOf('.');
        String prefix = fileName.substring(0, dot);
        int dotPos = dot + 1;
        return new Pair<>(prefix,
                dotPos == fileName.length()
                        ? ""
                        : fileName.substring(dotPos));
    }

    public final void createFileWithParents(File file) throws IOException {
        // An existing file is left untouched. Otherwise createNewFile may throw IOException.
        if (file.exists()) return;
        if (file.getParentFile() != null && !file.getParentFile().exists())
            mkdirs(file.getParentFile());
        file.createNewFile();
    }

    private FileUtils() {
    }
}
