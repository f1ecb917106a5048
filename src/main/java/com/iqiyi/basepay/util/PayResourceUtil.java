package com.iqiyi.basepay.util;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.basepay.api.QYPayManager;

/**
 * Looks up a drawable of the app by the name a cashier theme gives (e.g. its success picture).
 */
public class PayResourceUtil {
    private PayResourceUtil() {
    }

    /**
     * Returns 0 for an empty name, a name no drawable has, or before the pay manager holds a
     * context; callers then use their own default.
     */
    public static int getDrawableId(String name) {
        Context context = QYPayManager.getInstance().mContext;
        if (context == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
