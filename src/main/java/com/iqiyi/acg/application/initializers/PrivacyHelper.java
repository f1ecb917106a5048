/*
 * Installs a PrivacyLogic into PrivacyApi. Its licence check reads the stored agree_permission
 * flag, while context and main-process answers come from QyContext and cache intervals come from
 * PrivacyApi itself.
 */
package com.iqiyi.acg.application.initializers;

import android.content.Context;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.velreren.baselib.privacy.PrivacyApi;
import com.velreren.baselib.privacy.PrivacyLogic;

import org.velreren.context.QyContext;

public class PrivacyHelper {
    /**
     * Only a true answer is cached: once agreement reads true it is never read again, while false
     * is re-read from settings on each call, so a later agreement is picked up.
     */
    private static boolean permissionAgreed;

    public static boolean isPermissionAgreed() {
        if (!permissionAgreed) {
            permissionAgreed = PluginSettings.getInstance(AppGlobals.appContext).getBoolean("agree_permission", false);
        }
        return permissionAgreed;
    }

    public static void initPrivacy() {
        PrivacyApi.setLogic(new PrivacyLogic() {
            @Override
            public long getIntervalTime(int cacheName) {
                return PrivacyApi.getCacheTtl(cacheName);
            }

            @Override
            public Context getContext() {
                return QyContext.getAppContext();
            }

            @Override
            public boolean isLicensed() {
                return isPermissionAgreed();
            }

            @Override
            public boolean isMainProcess(Context context) {
                return QyContext.isMainProcess(context);
            }
        });
    }
}
