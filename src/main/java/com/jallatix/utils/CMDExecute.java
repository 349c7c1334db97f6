package com.jallatix.utils;

import java.io.File;

/**
 * Reads the processor description (/proc/cpuinfo).
 */
public class CMDExecute {

    /** The text of /proc/cpuinfo, "" if it can't be read. */
    public static String fetch_cpu_info() {
        return FileUtil.readFile(new File("/proc/cpuinfo"));
    }
}
