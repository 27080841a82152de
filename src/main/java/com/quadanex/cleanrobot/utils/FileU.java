package com.quadanex.cleanrobot.utils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the files of a directory (the log folder) and tells their total size.
 */
public class FileU {

    private FileU() {
    }

    /** The plain files directly in the directory; an empty list when there are none. */
    public static List<File> getFiles(String dirPath) {
        List<File> files = new ArrayList<>();
        File[] list = new File(dirPath).listFiles();
        if (list != null) {
            for (File file : list) {
                if (file.isFile()) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    /** The total size of those files, as text such as "0B", "12.5KB" or "1.2MB". */
    public static String getFileLength(String dirPath) {
        long size = 0;
        for (File file : getFiles(dirPath)) {
            size += file.length();
        }
        DecimalFormat format = new DecimalFormat("#.#");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "KB";
        }
        return format.format(size / (1024.0 * 1024.0)) + "MB";
    }
}
