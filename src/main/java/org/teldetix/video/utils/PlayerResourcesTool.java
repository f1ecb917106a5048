/*
 * Resolves Android resource ids from a name and a type at runtime, using the Resources object and
 * package name that init captures once. Each typed getter may first look in its own name-to-id map
 * when the force flag is set, then falls back to Resources.getIdentifier. Any lookup made before
 * init returns -1. The string and drawable getters replace an empty name with a fixed default
 * resource name before looking it up.
 */
package org.teldetix.video.utils;

import android.content.Context;
import android.content.res.Resources;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import com.iqiyi.pushsdk.log.DebugLog;

public class PlayerResourcesTool {
    /**
     * Serializes init, so that calls racing on the first capture record only one context's
     * resources.
     */
    final static private Object INIT_LOCK = new Object();

    static Resources mResources;
    static String mPackageName;

    /**
     * When true, each getter that has a map returns the mapped id if one exists, and skips
     * getIdentifier.
     */
    private static boolean isForceGetResourceByR = false;
    private static final Map<String, Integer> stringIds = new HashMap<>(32);
    private static final Map<String, Integer> drawableIds = new HashMap<>(32);
    private static final Map<String, Integer> colorIds = new HashMap<>(32);
    private static final Map<String, Integer> layoutIds = new HashMap<>(16);
    private static final Map<String, Integer> idIds = new HashMap<>(64);
    private static final Map<String, Integer> animIds = new HashMap<>(64);
    private static final Map<String, Integer> dimenIds = new HashMap<>(64);

    /**
     * Only the first effective call takes hold: once either field is set, later calls return at
     * once and keep the first context's resources. The context must be non-null on that call.
     */
    public static void init(Context context) {
        synchronized (INIT_LOCK) {
            if (mResources != null || !TextUtils.isEmpty(mPackageName)) {
                return;
            }
            mPackageName = context.getPackageName();

            mResources = context.getResources();
        }
    }

    /**
     * Returns -1 before init or for an empty name; otherwise it returns getIdentifier's answer,
     * which is 0 when the package has no resource with that name and type.
     */
    private static int getResourceId(String resourceName, String resourceType) {
        if (mResources == null || TextUtils.isEmpty(resourceName)) {
            DebugLog.v("jiangjianhua", "getResourceId null");
            return -1;
        } else {
            return mResources.getIdentifier(resourceName, resourceType, mPackageName);
        }
    }

    public static int getResourceIdForString(String resourceName) {
        if (TextUtils.isEmpty(resourceName)) {
            resourceName = "emptey_string_res";
        }
        if (isForceGetResourceByR) {
            Integer value = stringIds.get(resourceName);
            if (null != value) {
                return value;
            }
        }
        int result = getResourceId(resourceName, "string");
        // Retries with the default empty-string resource name when the first lookup returned -1.
        if (result < 0) {
            result = getResourceId("emptey_string_res", "string");
        }
        return result;
    }

    public static int getResourceIdForID(String resourceName) {
        if (isForceGetResourceByR) {
            Integer value = idIds.get(resourceName);
            if (null != value) {
                return value;
            }
        }
        return getResourceId(resourceName, "id");
    }

    public static int getResourceIdForLayout(String resourceName) {
        if (isForceGetResourceByR) {
            Integer value = layoutIds.get(resourceName);
            if (null != value) {
                return value;
            }
        }
        return getResourceId(resourceName, "layout");
    }

    @DrawableRes
    public static int getResourceIdForDrawable(String resourceName) {
        // An empty name is replaced with the default drawable name, so callers still get a lookup
        // result for it.
        if (TextUtils.isEmpty(resourceName)) {
            resourceName = "default_empty_drawable_transparent";
        }
        if (isForceGetResourceByR) {
            Integer value = drawableIds.get(resourceName);
            if (null != value) {
                return value;
            }
        }
        return getResourceId(resourceName, "drawable");
    }

    @DimenRes
    public static int getResourceIdForDimen(String resourceName) {
        if (isForceGetResourceByR) {
            Integer value = dimenIds.get(resourceName);
            if (null != value) {
                return value;
            }
        }
        return getResourceId(resourceName, "dimen");
    }

    /**
     * Style and attr lookups have no map and always go straight to getIdentifier.
     */
    public static int getResourceIdForStyle(String resourceName) {
        return getResourceId(resourceName, "style");
    }

    public static int getResourceIdForAttr(String resourceName) {
        return getResourceId(resourceName, "attr");
    }

    public static int getResourceIdForColor(String resourceName) {
        if (isForceGetResourceByR) {
            Integer value = colorIds.get(resourceName);
            if (null != value) {
                return value;
            }
        }
        return getResourceId(resourceName, "color");
    }

    public static int getResourceForAnim(String resourceName) {
        return getResourceId(resourceName, "anim");
    }

    /**
     * Same lookup as getResourceIdForDimen, but without checking the dimen map first.
     */
    public static int getResourceForDimen(String resourceName) {
        return getResourceId(resourceName, "dimen");
    }
}
