/*
 * Holds a static map keyed by fileId whose only shown use is removal: removeFileId recreates the
 * map if null and ignores empty ids.
 */
package com.iqiyi.sdk.cloud.upload.util;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 与上传文件无关的工具类
 */

public class UploadFileUtils {
    // 以 fileId 为 key 的记录
    private static HashMap<String, String> fileIdMap = new HashMap<>();

    public static void removeFileId(String fileId) {
        if (fileIdMap == null) {
            fileIdMap = new HashMap<>();
        }
        if (!TextUtils.isEmpty(fileId)) {
            fileIdMap.remove(fileId);
        }
    }

}
