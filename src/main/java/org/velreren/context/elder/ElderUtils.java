/*
 * Decides once whether the app runs in elder mode: it is true when the "font" settings store holds
 * "1" under the elder key or TalkBack is on, and the result is cached after the first evaluation.
 */
package org.velreren.context.elder;

import com.velreren.baselib.privacy.PrivacyApi;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class ElderUtils {
    private static boolean elderMode;
    private static volatile boolean hasInit;

    public static boolean isElderMode() {
        // This check runs before the cache on every call, so mini mode returns false without
        // storing any value.
        if (PrivacyApi.isAppMiniMode(QyContext.getAppContext())) {
            return false;
        }

        if (!hasInit) {
            elderMode = "1".equals(SharedPreferencesFactory.get(QyContext.getAppContext(),
                    "SP_KEY_SETTING_ELDER_MODE", "", "font"))
                    || QyContext.isTalkbackEnable(QyContext.getAppContext());
            hasInit = true;
        }
        return elderMode;
    }
}
