package com.jallatix.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Text cache files (the adverts' JSON) on external storage.
 */
public class FileUtil {

    /** The file's text (UTF-8), or "" when it is missing or unreadable. */
    public static String readFile(File file) {
        if (file == null || !file.exists()) {
            return "";
        }
        try {
            return MyIo.readStream(new FileInputStream(file), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** Writes the text to path (making its folders); true when written. */
    public static boolean write(String path, String content) {
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(content.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Deletes the file at path; true when it is gone. */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    /** Makes the folder (with its parents) if it is missing. */
    public static void createDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
