/*
 * Builds a FileProvider authority: the package name plus ".fileprovider".
 */
package com.iqiyi.acg.imagepicker.util;

import android.content.Context;

public class ProviderUtil {

    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".fileprovider";
    }
}
