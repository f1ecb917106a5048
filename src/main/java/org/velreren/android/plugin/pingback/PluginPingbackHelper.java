/*
 * Sends usage pingbacks for plugins along two paths. Per-event methods for the plugin loading
 * dialog, plugin page and detail page all go through sendPluginPingbackInternal, which fills one
 * ClickPingbackNewStatistics record and hands it to MessageDelivery. The daily batch path checks a
 * stored yyyyMMdd date and waits five minutes on a Timer. It then posts one JSON array for all
 * plugin packages straight to PING_BACK_URL, and stores today's date only when a response arrives.
 * Both paths share the static package-to-ID table and the state-to-code mapping, and both read
 * plugin version and state from PluginController.
 */
package org.velreren.android.plugin.pingback;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.deliver.DeliverHelper;
import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.android.plugin.core.PluginController;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.deliver.exbean.ClickPingbackNewStatistics;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.state.BasePluginState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadFailedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadPausedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadingState;
import org.velreren.video.module.plugincenter.exbean.state.InstallFailedState;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;
import org.velreren.video.module.plugincenter.exbean.state.InstallingState;
import org.velreren.video.module.plugincenter.exbean.state.OffLineState;
import org.velreren.video.module.plugincenter.exbean.state.OriginalState;

public class PluginPingbackHelper {
    private static final String TAG = "PluginPingbackHelper";

    /**
     * Maps a plugin package name to the f_sid value sent with each pingback. It is filled once in
     * the static block and afterwards only read through getPluginDeliverID, which falls back to
     * "-1" for packages not listed here.
     */
    private static HashMap<String, String> pluginDeliverIDMap = new HashMap<>();

    /**
     * SharedPreferences key holding the yyyyMMdd day of the last batch state pingback that got a
     * response.
     */
    private static final String PLUGIN_STATE_PB_DATE = "plugin_state_pb_date";
    /**
     * Endpoint used only by the batch state post; the per-event pingbacks go through
     * MessageDelivery instead.
     */
    public static final String PING_BACK_URL = "http://pingback.example/v5/alt/act";

    static {
        pluginDeliverIDMap.put("com.iqiyi.ishow", "1016");
        pluginDeliverIDMap.put("com.iqiyi.imall", "6000");
        pluginDeliverIDMap.put("com.velreren.video.reader", "6500");
        pluginDeliverIDMap.put("org.velreren.android.tickets", "6600");
        pluginDeliverIDMap.put("tv.pps.appstore", "8003");
        pluginDeliverIDMap.put("com.velreren.gamecenter", "8005");
        pluginDeliverIDMap.put("com.velreren.cartoon", "9008");
        pluginDeliverIDMap.put("com.velreren.game.live.plugin", "9009");
        pluginDeliverIDMap.put("com.velreren.routerplugin", "9015");
        pluginDeliverIDMap.put("org.velreren.videotransfer", "9016");
        pluginDeliverIDMap.put("com.velreren.module.voice", "9017");
        pluginDeliverIDMap.put("com.iqiyi.share", "9018");
        pluginDeliverIDMap.put("com.velreren.plugin.qimo", "9020");
        pluginDeliverIDMap.put("com.velreren.plugin.wallet", "9022");
        pluginDeliverIDMap.put("tv.pps.bi.biplugin", "9023");
        pluginDeliverIDMap.put("android.app.fw", "9024");
        pluginDeliverIDMap.put("com.velreren.traffic", "9028");
        pluginDeliverIDMap.put("com.velreren.lightning", "9029");
        pluginDeliverIDMap.put("com.iqiyi.loan", "9030");
        pluginDeliverIDMap.put("com.iqiyi.android.ar", "9032");
        pluginDeliverIDMap.put("com.iqiyi.knowledge", "9036");
        pluginDeliverIDMap.put("com.velreren.passport.plugin", "9037");
    }

    /******************************************************************************
     * 插件加载对话框---点击外部
     *
     * @param pluginPackage 插件包名
     *        点击区域：对话框外面的灰色区域
     *        The classification pingback of the modular plugin 20
     *        plugin_out 插件外/加载
     ******************************************************************************/
    public static void sendDialogClickOutPingback(String pluginPackage, String rpage) {
        sendClickPingbackInternal(pluginPackage, "plugin_out", rpage);
    }

    /******************************************************************************
     * 插件加载对话框---点击【继续】
     *
     * @param pluginPackage 插件包名
     *        点击区域：点击对话框的【继续】
     *        The classification pingback of the modular plugin 20
     *        plugin_into 插件内/续用
     ******************************************************************************/
    public static void sendDialogClickOKPingback(String pluginPackage, String rpage) {
        sendClickPingbackInternal(pluginPackage, "plugin_into", rpage);
    }

    /******************************************************************************
     * 插件加载对话框---点击【取消】
     *
     * @param pluginPackage 插件包名
     *        点击区域：点击对话框的【取消】
     *        The classification pingback of the modular plugin 20
     *        plugin_cls 插件关/取消
     ******************************************************************************/
    public static void sendDialogClickCancelPingback(String pluginPackage, String rpage) {
        sendClickPingbackInternal(pluginPackage, "plugin_cls", rpage);
    }

    /******************************************************************************
     * 插件加载对话框---显示
     *
     * @param pluginPackage 插件包名
     *        展示对话框(工具方法)
     *        The classification pingback of the modular plugin 21
     *        plugin_fc 插件 公用对话框
     ******************************************************************************/
    public static void sendDialogShowPingback(String pluginPackage, String rpage) {

        // Show events use t "21" instead of the click value "20". A null rseat is skipped just
        // like an empty one, because sendPluginPingbackInternal tests it with TextUtils.isEmpty.
        sendPluginPingbackInternal(pluginPackage, null, "21", "plugin_fc",null ,rpage);
    }

    /******************************************************************************
     * 插件加载对话框---dismiss
     *
     * @param pluginPackage 插件包名
     *        关闭对话框(工具方法)
     *        The classification pingback of the modular plugin 20
     *        plugin_fc_cls 插件 公用对话框/关闭
     ******************************************************************************/
    public static void sendDialogDismissPingback(String pluginPackage, String rpage) {
        sendClickPingbackInternal(pluginPackage, "plugin_fc_cls", rpage);
    }

    /******************************************************************************
     * 插件页面---显示
     *
     * @param pluginPackage 插件包名
     * @param rpage
     *        The classification pingback of the modular plugin 22
     *        plugin_fc 插件 公用对话框
     ******************************************************************************/
    public static void sendPageShowPingback(String pluginPackage, String rpage) {
        // Page display uses t "22". The empty rseat here has the same effect as the null passed by
        // sendDialogShowPingback.
        sendPluginPingbackInternal(pluginPackage, null, "22", "plugin_fc", "", rpage);
    }

    /******************************************************************************
     * 插件详情页按钮---显示
     *
     * @param pluginPackage 插件包名
     *        The classification pingback of the modular plugin 21
     *        rpage: plugin_info
     ******************************************************************************/
    public static void sendDetailBtnShowPingback(String pluginPackage, String rpage) {
        // The caller's rpage argument is sent as the block, and the page is fixed to
        // "plugin_info", so the argument positions differ from the other show methods.
        sendPluginPingbackInternal(pluginPackage, null, "21", rpage ,"", "plugin_info");
    }

    /******************************************************************************
     * 插件详情页---点击
     *
     * @param pluginPackage 插件包名
     *        The classification pingback of the modular plugin 20
     *        rpage: plugin_info
     ******************************************************************************/
    public static void sendDetailClickPingback(String pluginPackage, String rpage) {
        // The caller's rpage becomes the rseat of a click pingback whose page is fixed to
        // "plugin_info". The block is still "plugin_fc".
        sendClickPingbackInternal(pluginPackage, rpage, "plugin_info");
    }

    private static void sendClickPingbackInternal(String pluginPackage, String rseat, String rpage) {
        // All click events share t "20" and block "plugin_fc" and pass no state, so mcnt stays
        // unset; only rseat and rpage vary between them.
        sendPluginPingbackInternal(pluginPackage, null, "20", "plugin_fc",rseat, rpage);
    }

    /******************************************************************************
     * 插件运行状态统计
     *
     * @param pluginPackage 插件包名
     *        t 20 block: plugin_status
     ******************************************************************************/
    public static void sendPluginStartPingback(String pluginPackage, BasePluginState state, String rseat,
            String rpage) {

        // Unlike the click helpers, this passes a state, so mcnt is filled from getPluginStateID,
        // for example "5" for an InstalledState.
        sendPluginPingbackInternal(pluginPackage, state, "20", "plugin_status", rseat, rpage);
    }

    /******************************************************************************
     * 批量插件运行状态统计（每天第一次发送，延迟5分钟）
     *
     *        t 20 rseat: plugin_status
     ******************************************************************************/
    public static void sendPluginStateBatchPingbackIfNeed() {
        // Checked here so that no Timer is started at all when today's batch has already been
        // answered.
        if (!needPingbackPluginState()) {
            PluginDebugLog.log(TAG, "no need to pingback plugin state for this app start");
            return;
        }

        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                // The task runs once, so its timer thread is let go when it fires.
                timer.cancel();
                // Checked again after the delay, because another task scheduled on the same day
                // may have received its response in the meantime.
                if (!needPingbackPluginState()) {
                    PluginDebugLog.log(TAG, "no need to pingback plugin state for this app start");
                    return;
                }
                sendPluginStateBatchPingbackInternal();
            }
        };
        // Each call that gets past the check creates its own Timer. The delay is 5 * 60 * 1000 =
        // 300000 ms.
        // 5分钟后发送
        timer.schedule(task, 5 * 60 * 1000);
    }

    private static boolean needPingbackPluginState() {
        String lastDate = SharedPreferencesFactory.get(QyContext.sAppContext, PLUGIN_STATE_PB_DATE, "");
        // Both sides are yyyyMMdd strings in the default locale and time zone. Any stored value
        // other than today's, including the empty default on first run, lets the batch go out.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        // 当天已经回传过了
        if (today.equals(lastDate)) {
            return false;
        }
        return true;
    }

    private static void sendPluginStateBatchPingbackInternal() {
        // One JSON object is built per package returned here. An empty list still posts a body of
        // msg=[].
        List<String> pluginPkgNames = PluginController.getInstance().getAllPluginPkgs();
        JSONArray jsonArray = new JSONArray();

        for (String key : pluginPkgNames) {

            JSONObject json = new JSONObject();

            // A fresh map per plugin gives each entry its own copy of the common click parameters
            // plus the fields below. Its values are then copied into the JSONObject key by key.
            HashMap<String, String> map = new HashMap<String, String>();
            DeliverHelper.addClickPublicParams(QyContext.sAppContext, map);

            map.put("t", "20");
            map.put("rseat", "plugin_status");
            // Unlisted packages get "-1", the same fallback as the per-event path.
            map.put("f_sid", getPluginDeliverID(key));
            // 获取版本号
            OnLineInstance instance = PluginController.getInstance().getPluginInstance(key);
            if (instance != null) {
                map.put("f_ver", instance.plugin_ver);
            } else {
                map.put("f_ver", "0.0");
            }



            // 添加状态
            map.put("mcnt", getPluginStateID(instance != null ? instance.mPluginState : null));
            // mcnt can be null at this point when there is no instance or when its state matches
            // none of the tested classes. A JSONException is only printed, so that key is skipped
            // and the rest of the object is kept.
            Set<Map.Entry<String, String>> set = map.entrySet();
            for (Map.Entry<String, String> entry : set) {
                try {
                    json.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            jsonArray.put(json);
        }

        // One POST carries the whole batch, so all plugins are reported or dropped together.
        Request<String> req = new Request.Builder<String>().url(PING_BACK_URL).method(Request.Method.POST)
                .disableAutoAddParams().build(String.class);

        // The body is msg= followed by the array text. Each object in it holds t "20", rseat
        // "plugin_status", f_sid, f_ver, mcnt and the common parameters, and the charset is given
        // separately as utf-8.
        req.setBody("application/x-www-form-urlencoded; charset=", String.format("msg=%s", jsonArray.toString()),
                "utf-8");

        PluginDebugLog.log(TAG, "send plugin state pingback");

        req.sendRequest(new IHttpCallback<String>() {
            @Override
            public void onResponse(String response) {
                // The date is recorded only on a response, formatted the same way as in
                // needPingbackPluginState, so the next check on the same day returns false.
                long now = System.currentTimeMillis();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

                SharedPreferencesFactory.set(QyContext.sAppContext, PLUGIN_STATE_PB_DATE,
                        dateFormat.format(new Date(now)));
            }

            @Override
            public void onErrorResponse(HttpException e) {
                // No date is stored on error, so the next call of
                // sendPluginStateBatchPingbackIfNeed on the same day schedules the batch again.
                PluginDebugLog.log(TAG, "pingback plugin state error" + e.getMessage());
            }
        });
    }

    /**
     * times goes into the t field: "20" for clicks and status, "21" for shows and "22" for page
     * display. f_ver falls back to "0.0" when PluginController has no instance for the package.
     */
    private static void sendPluginPingbackInternal(String pluginPackage, BasePluginState state, String times, String block,
            String rseat, String rpage) {
        ClickPingbackNewStatistics statistics = new ClickPingbackNewStatistics();
        statistics.t = times;
        // An empty or null rseat leaves the record's field unassigned.
        if (!TextUtils.isEmpty(rseat)) {
            statistics.rseat = rseat;
        }
        statistics.block = block;
        statistics.rpage = rpage;
        statistics.f_sid = getPluginDeliverID(pluginPackage);
        // mcnt is set only when a state is passed, and sendPluginStartPingback is the only public
        // method here that passes one.
        if (state != null) {
            statistics.mcnt = getPluginStateID(state);
        }
        // 获取版本号
        OnLineInstance instance = PluginController.getInstance().getPluginInstance(pluginPackage);
        if (instance != null) {
        	statistics.setF_ver(instance.plugin_ver);
        } else {
        	statistics.setF_ver("0.0");
        }

        MessageDelivery.getInstance().deliver(QyContext.sAppContext, statistics);
    }

    private static String getPluginDeliverID(String pluginPackage) {
        // A package that is null or not in the table gets "-1".
        if (pluginDeliverIDMap.containsKey(pluginPackage)) {
            return pluginDeliverIDMap.get(pluginPackage);
        } else {
            return "-1";
        }
    }

    /**
     * Several states share a code: original, downloading and paused downloads all report "1". For
     * example, DownloadFailedState gives "3" and InstallFailedState gives "6". A null state, or
     * any class not tested below, yields null.
     */
    private static String getPluginStateID(BasePluginState state) {
    	String cnt = null;
        if (state instanceof OffLineState) {
        	cnt = "0";
        } else if (state instanceof OriginalState) {
        	cnt = "1";
        } else if (state instanceof DownloadingState) {
        	cnt = "1";
        } else if (state instanceof DownloadPausedState) {
        	cnt = "1";
        } else if (state instanceof DownloadedState) {
        	cnt = "2";
        } else if (state instanceof DownloadFailedState) {
        	cnt = "3";
        } else if (state instanceof InstallingState) {
        	cnt = "4";
        } else if (state instanceof InstalledState) {
        	cnt = "5";
        } else if (state instanceof InstallFailedState) {
        	cnt = "6";
        }
        return cnt;
    }

}
