/*
 * A white list of package names that must not count as hijacking: isHijacked returns true for any
 * non-empty name missing from the set.
 */
package org.velreren.android.video.basepay.hijack;

import android.text.TextUtils;

import java.util.Collection;
import java.util.HashSet;

/**
 * TITLE：白名单过滤器
 *
 */

public class ActivityHijackFilter {

    /**
     * Stays null until the first non-empty entry is added; a null set white-lists nothing.
     */
    protected HashSet<String> mWhiteList;

    public ActivityHijackFilter() {
    }

    public ActivityHijackFilter(Collection<String> whiteList) {
        if (whiteList != null && !whiteList.isEmpty()) {
            mWhiteList = new HashSet<String>(whiteList.size() + 1);

            for (String permission : whiteList) {
                mWhiteList.add(permission);
            }
        }
    }

    /**
     * Adds one name and returns this for chaining, ignoring empty names. The values are matched
     * against the top activity's package name.
     */
    public ActivityHijackFilter withPermission(String permission) {
        if (!TextUtils.isEmpty(permission)) {
            if (mWhiteList == null) {
                mWhiteList = new HashSet<String>();
            }

            mWhiteList.add(permission);
        }

        return this;
    }

    public boolean isHijacked(String permission) {
        // An empty name can't be judged, so it is not treated as hijacking.
        if (TextUtils.isEmpty(permission)) {
            return false;
        }

        if (mWhiteList != null && mWhiteList.contains(permission)) {
            return false;
        }

        return true;
    }
}
