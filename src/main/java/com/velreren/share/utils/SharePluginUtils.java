/*
 * Sends share requests to a separately packaged share plugin through the plugin center module.
 * Each entry point first asks the plugin center, through queryPluginCenter, whether that plugin
 * package is available. It then builds an explicit Intent aimed at an activity inside the plugin,
 * adds either the ShareBean or a response Intent plus statistics extras, and hands it over wrapped
 * in a PluginCenterExBean. The transport depends on the calling process: the main process talks to
 * the module directly, and other processes go through the host-process variant.
 */
package com.velreren.share.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugin.exbean.PluginExBean;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;

import com.velreren.share.ShareManager;
import com.velreren.share.util.ShareConfigManager;
import com.velreren.share.wrapper.debug.DebugProxy;

public class SharePluginUtils {

    /**
     * Returns true only when the plugin center answers with a Boolean true; a null or non-Boolean
     * answer counts as unavailable.
     */
    public static boolean isPluginAvailable() {
        // Without the plugin check the share plugin is treated as available
        if (!ShareConfigManager.getInstance().isEnabled()) return true;

        // The query bean carries a fixed request code plus the plugin package name, so the plugin
        // center knows which plugin to check.
        PluginCenterExBean bean = PluginCenterExBean.obtain(100);
        bean.packageName = "com.iqiyi.share";
        Object res = queryPluginCenter(bean);

        return res instanceof Boolean && (Boolean)res;
    }

    /**
     * Same path as shareViaPluginCenter and shareWithPluginSecondary: all three delegate to
     * shareViaPlugin.
     */
    public static void shareWithPlugin(final Context context, ShareBean shareBean, Callback<PluginExBean> callback) {
        shareViaPlugin(context, shareBean, callback);
    }

    public static void shareWithPluginSecondary(final Context context, ShareBean shareBean, Callback<PluginExBean> callback) {
        shareViaPlugin(context, shareBean, callback);
    }

    private static void shareViaPlugin(Context context, ShareBean shareBean, Callback<PluginExBean> callback) {
        // When the plugin is unavailable the request is only logged and the callback is never
        // invoked, so callers cannot rely on getting an answer.
        if (!isPluginAvailable()) {
            DebugProxy.log("SharePluginUtils", "shareViaPlugin return for no available package!");
            return;
        }
        //通过插件去实现分享
        startPluginForShare(context, shareBean, callback);
    }

    /**
     * 启动插件去进行分享
     *
     * @param shareBean 分享对象
     */
    public static void startPluginForShare(Context context, final ShareBean shareBean, Callback<PluginExBean> callback) {
        // The check runs again here because this method is public and can be called without going
        // through shareViaPlugin.
        if (!isPluginAvailable()) {
            DebugProxy.log("SharePluginUtils", "startPluginForShare return for no available package!");
            return;
        }
        DebugProxy.log("SharePluginUtils", "startPluginForShare");
        Intent mIntent = new Intent();
        mIntent.putExtra("plugin_id", "com.iqiyi.share");
        ComponentName mComponentName = new ComponentName("com.iqiyi.share", "com.iqiyi.share.ShareTransferActivity");
        // The bean's rpage and block become the statistics source and sub-source, which the plugin
        // center receives together with the start Intent.
        mIntent.putExtra("biz_plugin_center_statistics_from", shareBean.getRpage());
        mIntent.putExtra("biz_plugin_center_statistics_sub_from", shareBean.getBlock());
        // 设置要启动的组件
        mIntent.setComponent(mComponentName);
        // The whole ShareBean travels inside the Intent under the key "shareBean", so the plugin's
        // transfer activity can read it.
        mIntent.putExtra("shareBean", shareBean);
        startPluginWithIntent(context, mIntent, callback);
    }

    /**
     * Picks the transport by process, judged from the application context: the main process reads
     * the module's data directly and any other process asks the host-process module. The raw
     * Object is returned for the caller to type-check.
     */
    private static Object queryPluginCenter(PluginCenterExBean bean) {
        ICommunication communication = ModuleManager.getInstance().getPluginCenterModule();
        if (QyContext.isMainProcess(QyContext.getAppContext())) {
            return communication.getDataFromModule(bean);
        } else {
            return communication.getDataFromHostProcessModule(bean);
        }
    }

    public static void shareViaPluginCenter(Context context, ShareBean shareBean, Callback<PluginExBean> callback) {
        shareViaPlugin(context, shareBean, callback);
    }

    /**
     * Forwards a share response Intent to the plugin's entry activity. The statistics here come
     * from ShareManager's static fields rather than from a ShareBean. The request always goes
     * through sendDataToModule with no callback, and, unlike startPluginWithIntent, it sets
     * packageName on the bean.
     */
    public static void startPluginApResp(Context mContext, Intent data) {
        if (!isPluginAvailable()) {
            DebugProxy.log("SharePluginUtils", "startPluginAPResp return for no available package!");
            return;
        }
        final Intent shareIntent = new Intent();
        shareIntent.putExtra("plugin_id", "com.iqiyi.share");
        shareIntent.setComponent(new ComponentName("com.iqiyi.share", "com.iqiyi.share.ap.ShareEntryActivity"));

        shareIntent.putExtra("shareRespIntent", data);
        shareIntent.putExtra("biz_plugin_center_statistics_from", ShareManager.statFrom);
        shareIntent.putExtra("biz_plugin_center_statistics_sub_from", ShareManager.statSubFrom);


        ICommunication communication = ModuleManager.getInstance().getPluginCenterModule();
        PluginCenterExBean bean = PluginCenterExBean.obtain(105);
        bean.mContext = mContext;
        bean.packageName = "com.iqiyi.share";
        bean.startIntent = shareIntent;
        communication.sendDataToModule(bean);
    }

    private static void startPluginWithIntent(final Context mContext, final Intent intent, Callback<PluginExBean> callback) {
        PluginCenterExBean bean = PluginCenterExBean.obtain(105);
        bean.mContext = mContext;
        bean.startIntent = intent;
        ICommunication communication = ModuleManager.getInstance().getPluginCenterModule();

        // The process check here uses the caller's context, whereas queryPluginCenter uses the
        // application context.
        if (QyContext.isMainProcess(mContext)){
            communication.sendDataToModule(bean, callback);
        }else {
            communication.sendDataToHostProcessModule(bean, callback);
        }
    }

}
