/*
 * Keeps the package name and Resources of the first context passed to init, and resolves attribute
 * ids by name against them. init holds a lock and fills both fields only while both are unset, so
 * later calls with other contexts change nothing.
 */
package org.teldetix.video.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.HashMap;

public class ResourceHelper {

    /**
     * 获得资源所在的包名
     */
    static String packageName;

    /**
     * 获得资源
     */
    static Resources resources;

    private static final Object lock = new Object();

    static {
        new HashMap<>(32);
        new HashMap<>(32);
        new HashMap<>(32);
        new HashMap<>(16);
        new HashMap<>(64);
        new HashMap<>(64);
        new HashMap<>(64);
    }

    public static void init(Context context) {
        synchronized (lock) {
            if (resources == null && TextUtils.isEmpty(packageName)) {
                packageName = context.getPackageName();
                resources = context.getResources();
            }
        }
    }

    private static int getIdentifier(String resName, String defType) {
        // Returns -1 before init or for an empty name; otherwise Resources.getIdentifier answers,
        // and it gives 0 when nothing matches.
        if (resources == null || TextUtils.isEmpty(resName)) {
            return -1;
        }
        return resources.getIdentifier(resName, defType, packageName);
    }

    public static int getAttrId(String resName) {
        return getIdentifier(resName, "attr");
    }
}
