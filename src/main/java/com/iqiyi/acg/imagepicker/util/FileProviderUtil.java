/*
 * Builds the FileProvider authority by appending ".fileprovider" to the app's package name.
 */
package com.iqiyi.acg.imagepicker.util;

import android.content.Context;

public class FileProviderUtil {
    public static String getFileProviderAuthority(Context context) {
        //要与Manifest中的android:authorities保持一致
        return context.getPackageName() + ".fileprovider";
    }
}
