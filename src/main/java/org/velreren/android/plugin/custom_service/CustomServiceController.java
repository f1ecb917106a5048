/*
 * Tracks whether each of three services, named by fixed string ids, is switched off. A service
 * counts as disabled only while KEY_SETTING_CUSTOM_SERVICE holds "1" and its own boolean
 * preference under its id is true. Setting a status writes that flag, trims the cached order file,
 * tells registered callbacks and the client module, and then saves a comma-joined filter string
 * for downloads. Package names map to ids through a fixed table, and unknown packages map to an
 * empty id.
 */
package org.velreren.android.plugin.custom_service;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class CustomServiceController {
    private static final String TAG = "CustomServiceController";
    /**
     * Callbacks are notified in registration order; registering the same callback twice makes it
     * run twice.
     */
    public static List<ChangeCallback> sChangeCallbacks = new ArrayList<>();
    private static final String KEY_SERVICE_FILTER_CAHNGE = "KEY_SERVICE_FILTER_CAHNGE";
    private static String[] SERVICE_KEYS = {
            "1016",
            "8005",
            "8003"
    };
    public static boolean pwdNotSetYet() {
        // -1 is the same default the PIN dialog compares against, meaning no PIN has been saved.
        return SharedPreferencesFactory.get(QyContext.sAppContext, "KEY_CUSTOM_SERVICE_PWD", -1) == -1 ;
    }

    public static boolean isPluginServiceDisabled(String pkgName) {
        return isServiceDisabled(mappingPkgName2ServiceId(pkgName));
    }
    public static boolean isServiceDisabled(String key) {
        if (key.equals("1016")) {
            return isQixiuDisabled();
        } else if (key.equals("8005")) {
            return isGameCenterDisabled();
        } else if (key.equals("8003")) {
            return isAppStoreDisabled();
        }

        // Unknown ids, including the empty id from an unmapped package, never count as disabled.
        return false;
    }
    public static boolean isQixiuDisabled() {
        return isUsingCustomService() && SharedPreferencesFactory.get(QyContext.sAppContext, "1016", false);
    }

    public static boolean isGameCenterDisabled() {
        return isUsingCustomService() && SharedPreferencesFactory.get(QyContext.sAppContext, "8005", false);
    }

    public static boolean isAppStoreDisabled() {
        return isUsingCustomService() && SharedPreferencesFactory.get(QyContext.sAppContext, "8003", false);
    }

    public static boolean isUsingCustomService() {
        return SharedPreferencesFactory.get(QyContext.sAppContext, "KEY_SETTING_CUSTOM_SERVICE", "-1").equals("1");
    }

    public static String getCustomServiceOrderIds(){
        // Reads the cached order file with null as the fallback.
        return FileUtils.file2String(FileUtils.getFile(QyContext.sAppContext, "content_cache", "SERVER_MANAGER_CUSTOM_ORDER"), null);
    }

    private static boolean isKeyValid(String key) {
        boolean findIt = false;
        for (int i = 0; i < SERVICE_KEYS.length; i++) {
            // TextUtils.equals accepts null, so a null key simply fails to match.
            if (TextUtils.equals(key, SERVICE_KEYS[i])) {
                findIt = true;
                break;
            }
        }
        return findIt;
    }

    public static void setPluginServiceStatus(String pkg,boolean disable){
        String key = mappingPkgName2ServiceId(pkg);
        // Unmapped packages give "" and are ignored.
        if(!TextUtils.isEmpty(key)){
            setServiceStatus(key,disable);
        }
    }

    private static String mappingPkgName2ServiceId(String pkg){
        String key = ""; //default value
        if("com.iqiyi.ishow".equals(pkg)){
            key = "1016";
        }else if("com.velreren.gamecenter".equals(pkg)){
            key = "8005";
        }else if("tv.pps.appstore".equals(pkg)){
            key = "8003";
        }
        return key;
    }

    public static void setServiceStatus(String key, boolean disable) {
        if (!isKeyValid(key)) {
            DebugLog.i(TAG, "key ", key, " is invalid");
            return;
        }

        // The flag is written before callbacks run, so they see the new state; the filter is then
        // rebuilt from the updated flags.
        setDisabled(key, disable);
        notifyServiceChange();
        setServiceFilterToDownloadSp(getServiceFilter());
    }

    private static String getServiceFilter(){
        StringBuilder serviceFilter = new StringBuilder();
        if(isQixiuDisabled()){
            serviceFilter.append("biz_qishow").append(",");
        }
        if(isGameCenterDisabled()){
            serviceFilter.append("biz_gamecenter").append(",");
        }
        if(isAppStoreDisabled()){
            serviceFilter.append("biz_appstore").append(",");
        }
        // The trailing comma is dropped; for example, with the Qixiu and app store services
        // disabled the result is "biz_qishow,biz_appstore", and with none disabled it is "".
        return serviceFilter.length()>0 ? serviceFilter.substring(0,serviceFilter.length()-1) : ""; //去尾部逗号
    }

    private static void setDisabled(String key, boolean isSetDisable) {
        setDisabled(key, isSetDisable, true);
    }

    private static void setDisabled(String key, boolean isSetDisable, boolean set) {
        // The old state is read before the write, so removal from the order file happens only when
        // a service goes from disabled to enabled.
        boolean isDisabled = isServiceDisabled(key);
        if (set) {
            SharedPreferencesFactory.set(QyContext.sAppContext, key, isSetDisable);
        }
        doWithCustomServiceOrder(key, isDisabled && !isSetDisable);
    }

    private static void doWithCustomServiceOrder(String key, boolean isRemove) {
        String ids =  FileUtils.file2String(FileUtils.getFile(QyContext.sAppContext, "content_cache", "SERVER_MANAGER_CUSTOM_ORDER"), null);
        // Removes the id from the comma list. Removing "1016" from "1016,8005" replaces "1016,"
        // and gives "8005". Removing "8005", which ends the list, cuts ",8005" and gives "1016". A
        // lone id gives "".
        if(!StringUtils.isEmpty(ids) && isRemove && ids.contains(key)) {
            if (!ids.endsWith(key)) {
                ids = ids.replace(key + ",", "");
            } else {
                ids = ids.equals(key) ? "" : ids.substring(0, ids.length() - key.length() - 1);
            }
        }
        // The file is rewritten even when nothing was removed.
        FileUtils.string2File(ids, FileUtils.getFile(QyContext.sAppContext, "content_cache", "SERVER_MANAGER_CUSTOM_ORDER").getPath());
    }


    //服务状态变更回调
    public static void registerChangeCallback(ChangeCallback callback) {
        if (callback == null) {
            return;
        }
        // The list is recreated if it was set to null from outside.
        if (sChangeCallbacks == null) {
            sChangeCallbacks = new ArrayList<>();
        }
        sChangeCallbacks.add(callback);
    }

    public static boolean unRegisterCallbacks(ChangeCallback callback) {
        if (callback != null && sChangeCallbacks != null) {
           return sChangeCallbacks.remove(callback);
        }
        return false;
    }

    public interface ChangeCallback{
        void onChanged();
    }

    private static void notifyServiceChange() {
        if(sChangeCallbacks != null){
            for (ChangeCallback act : sChangeCallbacks) {
                if(act!=null ){
                    act.onChanged();
                }
            }
            // The client module message is sent only when the callback list exists.
            ICommunication iCommunication = ModuleManager.getInstance().getClientModule();
            ClientExBean bean = new ClientExBean(1038);
            if (iCommunication != null) {
                iCommunication.sendDataToModule(bean);
            }
        }
    }

    private static void setServiceFilterToDownloadSp(String value){
        SharedPreferencesFactory.set(QyContext.sAppContext,KEY_SERVICE_FILTER_CAHNGE,value,"DownloadConfigHelper",true);
    }

}
