package com.iqiyi.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.velreren.baselib.utils.app.ApplicationHolder;

/**
 * The app's preference files by name, all private to the app (the paopao screens read and write
 * theirs through it).
 */
public class SharedPrefsProvider {

    private SharedPrefsProvider() {
    }

    public static SharedPreferences getSharedPreferences(String name) {
        return ApplicationHolder.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
