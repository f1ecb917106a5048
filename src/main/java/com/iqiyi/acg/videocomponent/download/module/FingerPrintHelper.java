/*
 * Sends the fingerprint module a request bean with code 101 and the given context, then casts the
 * reply to String; a non-String reply throws ClassCastException.
 */
package com.iqiyi.acg.videocomponent.download.module;

import android.content.Context;

import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleManager;

public class FingerPrintHelper {

    public static String getFingerPrint(Context context) {
        FingerPrintExBean exBean = new FingerPrintExBean(101);
        exBean.context = context;
        return (String) ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(exBean);
    }
    
}
