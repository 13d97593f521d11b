package com.lanvelor.fnsdk.core.util;

import java.io.File;

public class FileUtils
{
    /**
     * The file name's extension without the dot, "" when it has none.
     */
    public static String getFileExt(final String path) {
        if (path == null) {
            return "";
        }
        final String name = path.substring(path.lastIndexOf(File.separatorChar) + 1);
        final int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
