package com.evvofen.trueme.utils;

import java.io.File;

/** File access for stored photo paths. */
public final class FileUtils {

    private FileUtils() {
    }

    /** The file at the path, or null when there is no path or no such file. */
    public static File getFile(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        File file = new File(path);
        return file.isFile() ? file : null;
    }
}
