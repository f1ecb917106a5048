/*
 * Puts the plugin-system interface into effect by checking arguments and forwarding each call to
 * the plugin modules. The three invokePlugin overloads all end in PluginStarter.invokePlugin. A
 * JSON payload travels under the extra "plugin_intent_jump_extra", and a bare package name travels
 * under "plugin_id". Invalid input is logged and dropped instead of throwing. Pay records are
 * wrapped as PluginDeliverData and sent to the host, and store or game-center calls go directly to
 * PPSGameLibrary.
 */
package org.velreren.android.plugin.nativeInvoke;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.velreren.android.corejar.model.Game;
import org.velreren.android.corejar.plugin.system.PluginSystemUtil;
import org.velreren.android.plugin.common.PluginDeliverData;
import org.velreren.android.plugin.common.PluginHostInteraction;
import org.velreren.android.plugin.common.commonData.PayData;
import org.velreren.android.plugin.core.PluginStartHelper;
import org.velreren.android.plugin.core.PluginStarter;
import org.velreren.android.plugin.plugins.appstore.PPSGameLibrary;
import org.velreren.pluginlibrary.utils.PluginDebugLog;

/*
 * PluginSystemUtil.IPluginSystemUtil 的实现，把调用转给插件模块
 */
public class PluginSystemUtilImpl implements PluginSystemUtil.IPluginSystemUtil {
    private static final String TAG = "PluginSystemUtilImpl";

    @Override
    public void invokePlugin(Context context, Intent intent) {
        if(context != null && intent != null) {
            PluginStarter.invokePlugin(context, intent);
        } else {
            PluginDebugLog.runtimeLog(TAG, "invokePlugin(Context context, Intent intent) return! intent: " + intent);
        }
    }

    @Override
    public void invokePlugin(Context context, Intent intent, String resultJson) {
        // All three of context, intent and a non-empty resultJson are required. The extra is
        // written into the caller's own Intent object, which is then handed to the two-argument
        // overload.
        if(context != null && intent != null && !TextUtils.isEmpty(resultJson)) {
            intent.putExtra("plugin_intent_jump_extra", resultJson);
            invokePlugin(context,intent);
        } else {
            PluginDebugLog.runtimeLog(TAG,"invokePlugin return! intent: " + intent + " resultJson: " + resultJson);
        }
    }

    @Override
    public void invokePlugin(Context context, String pkgName, String resultJson) {
        // No target component is set on this Intent, so the starter can only find the plugin
        // through the "plugin_id" extra.
        if(context != null && !TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(resultJson)) {
            Intent intent = new Intent();
            intent.putExtra("plugin_id", pkgName);
            intent.putExtra("plugin_intent_jump_extra", resultJson);
            PluginStarter.invokePlugin(context, intent);
        } else {
            PluginDebugLog.runtimeLog(TAG,"invokePlugin return, pkgName: " + pkgName + " resultJson: " + resultJson);
        }
    }

    /**
     * 检查插件是否已安装
     */
    @Override
    public boolean hasPluginInstall(Context context, String pkgName){
        boolean result = false;
        // A null context or an empty package name returns false without asking PluginStartHelper.
        if(context != null && !TextUtils.isEmpty(pkgName)) {
            result = PluginStartHelper.hasPluginIsInstall(context, pkgName);
        }
        return result;
    }

    /***
     * 把插件的支付记录通知给宿主
     */
    @Override
    public void notifyHostPayRecord(String pkgName, String orderId, String payType) {
        // pkgName and orderId are required, but payType is not checked and may be empty or null
        // when it is put into PayData.
        if(!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(orderId)) {
            PayData payData = new PayData(orderId, payType);
            PluginDeliverData deliverData = new PluginDeliverData();
            deliverData.setPackageName(pkgName);
            deliverData.setData(payData.toJson());
            // A new PluginHostInteraction is created for each record, so this class keeps no state
            // between calls.
            PluginHostInteraction mDeliver = new PluginHostInteraction();
            mDeliver.pluginDeliverToHost(deliverData);
        } else {
            PluginDebugLog.runtimeLog(TAG,"notifyHostPayRecord return pkgName: " + pkgName
                    + " orderId: " + orderId + " payType: " + payType);
        }
    }

    /***
     * 调用appStore 或者 游戏中心游戏详情页
     * @param context 上下文对象
     * @param pkgName 插件包名
     * @param game 游戏信息
     */
    @Override
    public void invokeAppSotreOrGameCenter(Context context, String pkgName, Game game, int msg, Object... extraParams) {
        // None of the arguments is checked here, so PPSGameLibrary receives them exactly as given,
        // including the variable extraParams.
        PPSGameLibrary.appstoreTransfer(context, pkgName, game, msg, extraParams);
    }
}
