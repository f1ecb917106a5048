/*
 * Builds a FileProvider authority by appending ".fileprovider" to the app's package name; for
 * example, package a.b gives a.b.fileprovider.
 */
package com.iqiyi.acg.rn.views.imagepicker.util;

import android.content.Context;

public class ProviderUtil {

    /**
     * FileProvider名称
     */
    public static String getFileProviderName(Context context){
        return context.getPackageName() + ".fileprovider";
    }
}
