package com.velreren.baselib.utils.app;

import android.content.Intent;
import android.os.Bundle;

import com.velreren.baselib.utils.a.b;

/**
 * Safe Intent / Bundle extra reads under their short names (the video pages'), over
 * {@link b}: c the Intent's string, b the Bundle's string, a the int / boolean with a default.
 */
public class d {

    public static String c(Intent intent, String name) {
        return b.getStringExtra(intent, name);
    }

    public static int a(Intent intent, String name, int defaultValue) {
        return b.getIntExtra(intent, name, defaultValue);
    }

    public static String b(Bundle bundle, String name) {
        return b.getStringExtra(bundle, name);
    }

    public static boolean a(Bundle bundle, String name, boolean defaultValue) {
        return b.getBooleanExtra(bundle, name, defaultValue);
    }
}
