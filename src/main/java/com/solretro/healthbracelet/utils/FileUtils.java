package com.solretro.healthbracelet.utils;

import android.content.Context;

import java.io.File;

/**
 * 文件路径
 */
public class FileUtils {

    /**
     * 下载的 OTA 固件文件名
     */
    private static final String OTA_FILE_NAME = "ota_firmware.img";
    private static String sOtaPath;

    /**
     * 建好 OTA 文件夹 (DownloadFileUtils 不建文件夹)
     */
    public static void init(Context context) {
        File dir = new File(context.getFilesDir(), "ota");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        sOtaPath = dir.getAbsolutePath();
    }

    /**
     * @return 下载的 OTA 固件的完整路径
     */
    public static String getByFileName() {
        return sOtaPath + File.separator + OTA_FILE_NAME;
    }
}
