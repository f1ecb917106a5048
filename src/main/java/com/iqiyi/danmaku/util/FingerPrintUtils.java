/*
 * Requests a fingerprint from the fingerprint module by sending a request bean with code 101 and
 * the app context, then casts whatever the module returns to String.
 */
package com.iqiyi.danmaku.util;

import org.velreren.context.QyContext;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleManager;

public class FingerPrintUtils {
    public static String getFingerPrint() {
        FingerPrintExBean aidl = new FingerPrintExBean(101);
        aidl.context = QyContext.getAppContext();
        return (String) ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(aidl);
    }
}
