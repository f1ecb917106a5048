/*
 * Reports the results of plugin patch download, merge and install to QOS statistics. Each public
 * entry point fixes the success flag and a status code in the patchType string ("1" to "7"). It
 * then calls the instance-based deliverPatch, which reads the id, the versions and the install
 * mode from the OnLineInstance. The full deliverPatch builds a JSON string by hand, places it in a
 * DeliverQosStatistics, and sends it through MessageDelivery using the application context.
 */
package org.velreren.android.plugin.patch;

import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.deliver.exbean.DeliverQosStatistics;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/**
 * 推送插件合并信息给QOS
 *
 */
public class PluginPatchDeliverHelper {
    private static final String TAG = "PluginPatchDeliverHelper";

    private static final int PLUGIN_DOWNLOAD = 1;
    private static final int PLUGIN_INSTALL = 2;

    /**
     * 插件安装形式, 静默安装，用户主动点击
     */
    private static final int PLUGIN_AUTOINSTALL_BY_APPLICATION = 1;
    private static final int PLUGIN_MANULLY_INSTALL_BY_USER = 2;

    /**
     * 插件下载: 差量包下载成功、差量包下载失败、差量包合并成功、差量包合并失败
     * 合并出来的是否安装成功
     */
    private static final String PATCH_DOWNLOAD_SUCCESS = "1";
    private static final String PATCH_DOWNLOAD_FAILED = "2";
    private static final String PATCH_MERGE_SUCCESS = "3";
    private static final String PATCH_MERGE_FAILED = "4";
    private static final String PATCH_SO_LOAD_FAILED = "5";
    private static final String PATCH_INSTALL_PATCH_SUCCESS = "6";
    private static final String PATCH_INSTALL_PATCH_FAILED = "7";

    public static void deliverPatchSoLoadFailed(){
        // This passes no instance and an error code of -1.
        deliverPatch(false,PLUGIN_DOWNLOAD,null,-1, PATCH_SO_LOAD_FAILED);
    }

    public static void deliverPatchDownloadSuccess(OnLineInstance ins,int errorCode){
        deliverPatch(true,PLUGIN_DOWNLOAD,ins,errorCode, PATCH_DOWNLOAD_SUCCESS);
    }

    public static void deliverPatchDownloadFailed(OnLineInstance ins,int errorCode){
        deliverPatch(false,PLUGIN_DOWNLOAD,ins,errorCode, PATCH_DOWNLOAD_FAILED);
    }

    public static void deliverPatchMergeError(OnLineInstance ins,int errorCode){
        deliverPatch(false,PLUGIN_DOWNLOAD,ins,errorCode, PATCH_MERGE_FAILED);
    }

    public static void deliverPatchMergeSuccess(OnLineInstance ins){
        // A success report always carries error code 0.
        deliverPatch(true,PLUGIN_DOWNLOAD,ins,0, PATCH_MERGE_SUCCESS);
    }

    public static void deliverPatchInstallSuccess(OnLineInstance ins){
        deliverPatch(true,PLUGIN_DOWNLOAD,ins,0, PATCH_INSTALL_PATCH_SUCCESS);
    }

    public static void deliverPatchInstallFailed(OnLineInstance ins,int errorCode){
        deliverPatch(false,PLUGIN_DOWNLOAD,ins,errorCode, PATCH_INSTALL_PATCH_FAILED);
    }

    /**
     * When ins is null this returns at once and nothing is delivered.
     */
    private static void deliverPatch(boolean success, int type,  OnLineInstance ins, int errorCode,String patchType) {
        if(ins != null) {
            String id = ins.id;
            String pkg_name = ins.packageName;
            String plugin_ver = ins.plugin_ver;
            String plugin_gray_ver = ins.plugin_gray_ver;
            // An install is counted as manual only when the state reason is exactly "manually
            // install". Any other reason, including null, counts as silent, which is value 1.
            int isAuto = "manually install".equals(ins.mPluginState.mStateReason) ? PLUGIN_MANULLY_INSTALL_BY_USER : PLUGIN_AUTOINSTALL_BY_APPLICATION;
            deliverPatch(success, type, isAuto, id, pkg_name, plugin_ver, errorCode, plugin_gray_ver, patchType);
        }
    }

    private static void deliverPatch(boolean success, int type,int isAuto, String id, String pkg_name, String plugin_ver, int errorCode, String plugin_gray_ver,String patchType) {
        String isauto = String.valueOf(isAuto); //1 静默安装，2 用户手动安装
        String nt = "1";
        // nt is "1" for every silent install. For a manual install it is "1" on WiFi and "2" on
        // any other network, for example a user-started install on mobile data gives nt "2".
        if(isAuto == PLUGIN_MANULLY_INSTALL_BY_USER) {
            if(NetworkStatus.WIFI == NetWorkTypeUtils.getNetworkStatus(QyContext.sAppContext)) {
                nt = "1";
            } else {
                nt = "2";
            }
        }

        StringBuilder sb = new StringBuilder();
        // On success the error code is replaced with 0, so a call such as
        // deliverPatchDownloadSuccess(ins, 404) still reports errorcode "0".
        errorCode = success ? 0 : errorCode;
        // Each value is joined in as raw text without JSON escaping, so a quote inside an id or
        // version would break the payload. Null fields become the text "null".
        String d = sb.append("{\"plugin\":").append("{\"plugin_id\":\"" + id + "\",")
                .append("\"plugin_name\":\"" + pkg_name + "\",")
                .append("\"plugin_ver\":\"" + plugin_ver + "\",")
                .append("\"do_type\":\"" + type + "\",")
                .append("\"isauto\":\"" +  isauto + "\",")
                .append("\"istotal\":\"" + patchType + "\",")
                .append("\"errorcode\":\"" + errorCode + "\",")
                .append("\"nt\":\"" + nt + "\",")
                .append("\"plugin_gray_ver\":\"" + plugin_gray_ver + "\"}")
                .append("}").toString();

        DeliverQosStatistics s = new DeliverQosStatistics();
        s.setT("6");
        s.setSt("3");
        if (success) {
            s.setS("1");//status:1 成功。0 失败
        } else {
            s.setS("0");
        }
        s.setD(d);
        // If delivery throws, the stack trace is printed and the exception is swallowed, so a
        // reporting failure never reaches the patch flow.
        try {
            PluginDebugLog.log(TAG, "send QOS deliver data:" + d);
            MessageDelivery.getInstance().deliver(QyContext.sAppContext, s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
