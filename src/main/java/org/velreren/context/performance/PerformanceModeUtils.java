/*
 * Reports whether performance mode is on. In app mini mode it always returns false. Otherwise it
 * reads the stored setting once, caches it in static fields and never reads it again, so later
 * changes to the preference are not seen.
 */
package org.velreren.context.performance;

import com.velreren.baselib.privacy.PrivacyApi;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * 高性能模式状态获取
 * 注意不会处理状态修改
 * 简版模式需要关闭高性能模式的一些功能处理
 */
public class PerformanceModeUtils {

    private static boolean performanceMode;
    private static volatile boolean hasInit;

    public static boolean isPerformanceMode() {

        if (PrivacyApi.isAppMiniMode(QyContext.getAppContext())) {
            //简版模式需要关闭高性能模式的一些功能处理
            return false;
        }

        if (!hasInit) {
            performanceMode = "1".equals(SharedPreferencesFactory.get(QyContext.getAppContext(),
                    "SP_KEY_SETTING_PERFORMANCE_MODE", "", "font"));
            hasInit = true;
        }
        return performanceMode;
    }


}
