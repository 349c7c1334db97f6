package com.jallatix.utils;

public class FileManager {
    /**
     * 获取图片的保存路径
     */
    public static String getSaveFilePath() {
        // Both branches return the same value, so the result is always the root path plus
        // "jallatix/images/".
        if (CommonUtil.hasSDCard()) {
            return CommonUtil.getRootFilePath() + "jallatix/images/";
        }
        return CommonUtil.getRootFilePath() + "jallatix/images/";
    }
}
