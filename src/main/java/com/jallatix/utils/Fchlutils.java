package com.jallatix.utils;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.List;

/**
 * Files on external storage (cache texts, picture folders), bundled assets and the device id.
 */
public class Fchlutils {

    /** The external storage root, with a trailing "/". */
    public static String SDPATH = Environment.getExternalStorageDirectory() + "/";

    /** The file's text (UTF-8), or "" when it is missing or unreadable. */
    public static String readFile(String path) {
        return FileUtil.readFile(new File(path));
    }

    /** Writes the text to path (making its folders); true when written. */
    public static boolean writeFile(String path, String content) {
        return FileUtil.write(path, content);
    }

    /** Writes the text to the file name in the folder dir. */
    public static boolean writeFile(String dir, String fileName, String content) {
        return writeFile(new File(dir, fileName).getPath(), content);
    }

    /** Makes the folder at this full path (with its parents). */
    public static File creatSDDir(String dirPath) {
        File dir = new File(dirPath);
        dir.mkdirs();
        return dir;
    }

    /** True when the file at this full path exists. */
    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void deleteDirectory(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteDirectory(f);
                }
            }
        }
        file.delete();
    }

    /** Adds the names of the files in the folder to list and returns it. */
    public static List<String> getImagPath(String dirPath, List<String> list) {
        File[] files = new File(dirPath).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    list.add(f.getName());
                }
            }
        }
        return list;
    }

    /** The text of a file bundled in assets, or "" if it can't be read. */
    public static String getAssetContent(Context context, String fileName) {
        try {
            return MyIo.readStream(context.getAssets().open(fileName), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** Drops the trailing zeros of a decimal: "5.50" gives "5.5", "5.00" gives "5"; other text stays. */
    public static String trimzero(String s) {
        if (s != null && s.matches("-?[0-9]+\\.[0-9]+")) {
            s = s.replaceAll("0+$", "");
            s = s.replaceAll("\\.$", "");
        }
        return s;
    }

    /** The phone's device id (IMEI), or the Android id where that is not given. */
    @SuppressWarnings("MissingPermission")
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            id = tm.getDeviceId();
        } catch (Exception e) {
            id = null;
        }
        if (id == null || id.length() == 0) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    /** The device id sent with a search. */
    public static String getDeviceInfo(Context context) {
        return getDeviceId(context);
    }
}
