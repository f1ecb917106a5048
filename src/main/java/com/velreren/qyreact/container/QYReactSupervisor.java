/*
 * Static entry points that decide whether React Native may be used for a business id, bundle or
 * version and debug flag, and create the shared React host.
 */
package com.velreren.qyreact.container;

import android.content.Context;

import com.velreren.qyreact.base.HostParamsParcel;
import com.velreren.qyreact.core.QYReactEnv;
import com.velreren.qyreact.exception.QYReactException;
import com.velreren.qyreact.utils.QYReactChecker;

public class QYReactSupervisor {

    public static void createReactHost(Context context, HostParamsParcel hostParamsParcel) {
        boolean createReactHostOk = QYReactEnv.createReactNativeHost(context, hostParamsParcel);
        if (!createReactHostOk){
            // A failed creation surfaces as an unchecked QYReactException rather than a return
            // value.
            throw new QYReactException("Oooopps! a big error occur!");
        }
    }

    /**
     * Arguments are reordered on the way: bizId goes second and jsVersion third to isEnable.
     */
    public static boolean isRNAccessible(Context context, String jsVersion, String bizId, boolean debug){
        return QYReactChecker.isEnable(context, bizId, jsVersion, debug);
    }

    public static boolean isRNAccessible(Context context, HostParamsParcel hostParamsParcel){
        return QYReactChecker.isEnable(context, hostParamsParcel.bizId, hostParamsParcel.bundlePath, hostParamsParcel.debugMode);
    }

    public static boolean createReactHostUponRNAccessible(Context context, HostParamsParcel hostParamsParcel){
        // bundlePath fills the version slot, so the check equals the parcel overload; the host is
        // created only when it passes, and creation errors propagate as exceptions.
        boolean RNAccessible = isRNAccessible(context, hostParamsParcel.bundlePath, hostParamsParcel.bizId, hostParamsParcel.debugMode);
        if (RNAccessible){
            createReactHost(context, hostParamsParcel);
        }
        return RNAccessible;
    }
}
