/*
 * Plugin helpers. One parses a JSON array into RouterData entries, one switches a single plugin on
 * or off through the plugin module, and one opens the video-transfer plugin through the plugin
 * center module. The on/off state is kept in a static flag so that repeated enable calls send only
 * one enable request until the next disable.
 */
package com.iqiyi.acg.videocomponent.download.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.acg.runtime.animation.AppGlobals;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.video.module.adddownload.exbean.RouterData;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugin.exbean.PluginExBean;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;

public class PluginHelper {

    /**
     * Each array element becomes a RouterData whose deviceID and deviceName are read with
     * optString, so a missing key gives an empty string. Text that fails to parse as a JSON array
     * is logged and yields an empty list.
     */
    static ArrayList<RouterData> parseRouterDataList(String json){
        ArrayList<RouterData> list = new ArrayList<>();
        try {
            JSONArray ja = new JSONArray(json);
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jsonObject = ja.optJSONObject(i);
                RouterData rd = new RouterData();
                rd.setDeviceID(jsonObject.optString("deviceID"));
                rd.setDeviceName(jsonObject.optString("deviceName"));
                list.add(rd);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Set when an enable request is sent and cleared by every disable call; neither happens when
     * the speed-ratio early return fires.
     */
    private static boolean fwPluginEnabled = false;

    public static void setFwPluginState(boolean enablePlugin){
        // A stored ratio of exactly 100 skips both enabling and disabling. When the key is unset,
        // the default of 20 lets the call proceed.
        int speed = SharedPreferencesFactory.get(AppGlobals.appContext, "fw_dlspeed_ratio", 20);
        if (100 == speed) {
            return;
        }
        // Enable requests are deduplicated by the flag, while every disable call sends a request
        // even if nothing was enabled before.
        if(enablePlugin){
            if(fwPluginEnabled){//已经启用过，不需要操作
                return;
            }
            fwPluginEnabled = true;
            PluginExBean pluginExBean = new PluginExBean(40964);
            pluginExBean.setPackageName("android.app.fw");
            ModuleManager.getInstance().getPluginModule()
                    .sendDataToModule(pluginExBean);
        }else{
            fwPluginEnabled = false;
            PluginExBean pluginExBean = new PluginExBean(40965);
            pluginExBean.setPackageName("android.app.fw");
            ModuleManager.getInstance().getPluginModule()
                    .sendDataToModule(pluginExBean);
        }
    }

    public static void jumpToVideoTransfer(Activity act, int jumpVideoTransType){
        Intent intent = new Intent();
        intent.putExtra("VIDEO_TRANSFER_JUMP_TYPE", jumpVideoTransType);
        // The same id goes into the intent as "plugin_id" and is also passed to the plugin center
        // as the package name.
        intent.putExtra("plugin_id", "org.velreren.videotransfer");
        launchPluginCenter(act, "org.velreren.videotransfer", intent);
    }

    private static void launchPluginCenter(Context mContext, String id, Intent i){
        ICommunication plugin = ModuleManager.getInstance().getPluginCenterModule();
        // The request bean obtained with code 105 carries the context, the package name and the
        // start intent to the plugin center module.
        PluginCenterExBean pluginCenterBean = PluginCenterExBean.obtain(105);
        pluginCenterBean.mContext=mContext;
        pluginCenterBean.packageName=id;
        pluginCenterBean.startIntent=i;
        plugin.sendDataToModule(pluginCenterBean);

    }
}
