/*
 * Static holder for shared host values. It keeps an id-to-string map filled through updateVar, and
 * account and download values that each getter reads from the current IPCDataCenter. The center
 * starts as a new IPCDataCenter and can be swapped by setIPCDataCenter; after a swap, every getter
 * reads from the new one.
 */
package org.velreren.android.plugin.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.android.plugin.ipc.IPCDataCenter;

/**
 * 用于统管全局信息
 */
public class VariableCollection {

    public static final int VAR_ID_QYIDV2 = 0;
    /**
     * A ConcurrentHashMap rejects null values, so updateVar with a null value throws
     * NullPointerException.
     */
    private static Map<Integer, String> sVarMap = new ConcurrentHashMap<Integer, String>();
    private static IPCDataCenter mDataCenter = new IPCDataCenter();

    private static String getVar(int id) {
        return sVarMap.get(id);
    }

    /**
     * A null argument is ignored, so mDataCenter is never null and the getters can call it without
     * a check.
     */
    public static void setIPCDataCenter(IPCDataCenter ipcDataCenter){
        if(ipcDataCenter != null){
            mDataCenter = ipcDataCenter;
        }
    }

    public static void updateVar(int id, String value) {
        sVarMap.put(id, value);
    }

    public static String getUid() {
        return mDataCenter.getUid();
    }

    public static String getCookieQencry() {
        return mDataCenter.getCookieQencry();
    }

    public static String getUIcon() {
        return mDataCenter.getUIcon();
    }

    public static String getUName() {
        return mDataCenter.getUName();
    }

    public static boolean isLogin() {
        return mDataCenter.isLogin();
    }

    public static String getAccount() {
        return mDataCenter.getAccount();
    }

    public static boolean isVip() {
        return mDataCenter.isVip();
    }

    public static String getPhone() {
        return mDataCenter.getPhone();
    }

    public static String getEmail() {
        return mDataCenter.getEmail();
    }

    public static String getAccountType() {
        return mDataCenter.getAccountType();
    }

    public static String getHCDNlibPath() {
        return mDataCenter.getHCDNlibPath();
    }

    public static int getHCDNDownloadType(){
        return mDataCenter.getHCDNDownloadType();
    }
}
