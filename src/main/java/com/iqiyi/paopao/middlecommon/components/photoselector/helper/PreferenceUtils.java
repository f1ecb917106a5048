package com.iqiyi.paopao.middlecommon.components.photoselector.helper;

import android.content.Context;

/**
 * The photo selector's preferences (the path of the photo the camera was asked to write, ...), in
 * one private preference file of the app.
 */
public class PreferenceUtils {

    private static final String FILE_NAME = "pp_photo_selector";
    private static final PreferenceUtils INSTANCE = new PreferenceUtils();

    private PreferenceUtils() {
    }

    public static PreferenceUtils getInstance() {
        return INSTANCE;
    }

    public String getString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
