/*
 * Turns off the push SDK's debug log, initializes QYProperties with the given context, and reads
 * the export key from QYProperties using the app context held by QyContext.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.content.Context;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.context.property.QYProperties;

/**
 * 进程初始化相关
 */

public class AppInitializer {

    public static void init3(Context context) {
        DebugLog.setIsDebug(false);
        QYProperties.getInstance().init(context);
    }

    public static String getExportKey() {
        return QYProperties.getExportKey(QyContext.getAppContext());
    }
}
