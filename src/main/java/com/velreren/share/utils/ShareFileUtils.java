package com.velreren.share.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.velreren.basecore.io.FileUtils;

/**
 * Files an image or GIF share hands to WeChat or QQ: copied into the share directory, then given
 * as a content URI that WeChat may read (Android 10 and later refuse it the plain path).
 */
public class ShareFileUtils {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private ShareFileUtils() {
    }

    public static boolean copyFile(File src, File dst) {
        return FileUtils.copyToFile(src, dst);
    }

    public static String getShareUri(Context context, File file) {
        Uri uri = FileUtils.getFileProviderUriFormFile(context, file);
        if (uri == null) {
            return file == null ? "" : file.getPath();
        }
        context.grantUriPermission(WECHAT_PACKAGE, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri.toString();
    }
}
