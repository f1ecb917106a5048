/*
 * Maps resource names to integer ids in the app's package, using a Resources object and a package
 * name kept in static fields that ActivityResources also reads. The fields are set once by init,
 * or filled lazily from ApplicationHolder on the first lookup if init has not run.
 */
package com.velreren.baselib.utils.app;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

public class ResourceFinder {

    private static Object sLock = new Object();

    static Resources resources;
    static String packageName;

    public static void init(Context context) {
        synchronized (sLock) {
            // Only the first call that finds both fields unset stores values; later calls keep the
            // data from the first context.
            if (resources == null && TextUtils.isEmpty(packageName)) {
                packageName = context.getPackageName();
                resources = context.getResources();
            }
        }
    }

    public static int getId(String idName) {
        return getIdentifier(idName, "id");
    }

    public static int getLayout(String layoutName) {
        return getIdentifier(layoutName, "layout");
    }

    public static int getString(String stringName) {
        if (TextUtils.isEmpty(stringName)) {
            // An empty name is replaced by a fallback string name, as getDrawable does for
            // drawables, so the lookup still yields a real id.
            stringName = "emptey_string_res";
        }
        return getIdentifier(stringName, "string");
    }

    /** The id of the named string (getString). */
    public static int getStringId(String stringName) {
        return getString(stringName);
    }

    /** The id of the named view id (getId). */
    public static int getResourceIdForID(String idName) {
        return getId(idName);
    }

    public static int getStyle(String styleName){
        return getIdentifier(styleName, "style");
    }

    private static int getIdentifier(String name, String type) {
        ensureInitialized();
        if (resources == null || TextUtils.isEmpty(name)) {
            // -1 means there is no Resources object or no name; an unknown name instead gets 0
            // from Resources.getIdentifier.
            return -1;
        }
        return resources.getIdentifier(name, type, packageName);
    }

    public static int getDrawable(String drawableName) {
        if (TextUtils.isEmpty(drawableName)) {
            drawableName = "default_empty_drawable_transparent";
        }
        return getIdentifier(drawableName, "drawable");
    }

    private static void ensureInitialized() {
        // Without a held application the fields stay as they are, so a lookup before init returns
        // -1.
        if (ApplicationHolder.getApplication() == null) {
            return;
        }

        if (resources == null) {
            resources = ApplicationHolder.getApplication().getResources();
        }

        if (packageName == null) {
            packageName = ApplicationHolder.getApplication().getPackageName();
        }
    }
}
