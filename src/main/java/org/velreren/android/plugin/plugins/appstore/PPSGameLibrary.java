/*
 * Routes calls from the host app into the app-store plugin and the download plugin.
 * appstoreTransfer is the main entry point. It packs the server id, a package-type flag, the
 * partner key, the event type (as pageId) and a JSON user summary into a Bundle. The event type
 * may then add to that bundle or divert the call, before an Intent and an IPCBean go to
 * PluginStarter. startAppStorePlug and startAppStorePlugService fill an IPCBean with the START
 * marker, login state, cookie and client-module data, then ask IPCPlugNative to start the plugin.
 * The deprecated methods instead initialise the app-store plugin asynchronously and call static
 * methods of a class loaded through its class loader by reflection.
 */
package org.velreren.android.plugin.plugins.appstore;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import org.velreren.basecore.utils.ExceptionUtils;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import java.lang.reflect.Method;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.Game;
import org.velreren.android.plugin.core.PluginStartHelper;
import org.velreren.android.plugin.core.PluginStarter;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCDataCenter;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.android.plugin.ipc.IPlugDataCallback;
import org.velreren.android.plugin.service.ManagerService;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.utils.StringUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.pluginlibrary.Neptune;
import org.velreren.pluginlibrary.listenter.IPluginStatusListener;
import org.velreren.pluginlibrary.runtime.PluginLoadedApk;
import org.velreren.pluginlibrary.runtime.PluginManager;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * 游戏中心辅助类
 */
public class PPSGameLibrary {
    private final static String TAG = PPSGameLibrary.class.getSimpleName();
    public static final String EVENT_TYPE = "eventType";
    /**
     * Event types for appstoreTransfer. The chosen value is written into the bundle under pageId,
     * and startAppStorePlug reads it back from the intent extras under the same key.
     */
    public static final int APPSTORE_MAIN = 1;
    public static final int APPSTORE_GAME_CENTER = 2;
    public static final int APPSTORE_GAME_DETAILE = 3;
    public static final int APPSTORE_SOFT_DETAILE = 4;
    public static final int APPSTORE_DOWNLOAD = 5;
    public static final int APPSTORE_GIFT_DETAILE = 6;
    public static final int APPSTORE_HTML5 = 7;
    public static final int APPSTORE_WIFI_PUSH = 8;
    public static final int APPSTORE_ADD_DOWNLOAD_TASK = 9;
    public static final int APPSTORE_ENTER_DOWNLOAD = 10;
    public static final int APPSTORE_LAN_ADD_DOWNLOAD_TASK = 11;
    //获取用户信息
    public static final int APPSTORE_GET_USERINFO = 12;
    //设置下载类型
    public static final int APPSTORE_SETTING_DOWNLOAD_TYPE = 13;
    public static final int APPSTORE_INSTALL_DIALOG_PINGBACK = 14;
    //发布
    public static final int APPSTORE_RELEASE = 15;
    public static final int APPSTORE_START_SERVICE = 16;
    //第三方打开
    public static final int APPSTORE_THIRD_OPEN = 17;
    public static final int WRT_GAME_CENTER = 18;
    public static final int APPSTORE_QUERY_DOWNLOAD_STATS = 19;
    public static final int APPSTORE__ACTIVITY = 20;
    public static final int GAMECENTER_GAME_DETAIL = 21;

    /**
     * Passed as the last argument of the preference lookup in getDiscoveryGameStatus.
     */
    public static final String PARCELABLE_KEY = "parcelableKey";

    /**
     * Values for the action extra that isShowExitDialogApp puts on the intent sent to the transfer
     * activity.
     */
    public static final int ACTION_GET_LAST_GAME = 1;
    public static final int ACTION_SHOW_EXIT_GAME = 2;
    public static final int ACTION_DO_EVENT = 3;

    /**
     * Bundle keys sent to the plugin. USER_INFO is the one key whose value is masked when
     * appstoreTransfer logs the bundle.
     */
    private final static String DOWNLOAD_TYPE = "download_type";
    private final static String APPSTORE_PAGE_ID = "pageId";
    private final static String APP_PT = "app_pt";
    private final static String SERVERID = "serverid";
    private final static String PARTNER = "partner";
    private final static String USER_INFO = "user_info";

    /**
     * 判断游戏中心页面功能是否开启。
     * return true：开启；false： 关闭；
     */
    public static boolean getDiscoveryGameStatus(Context context) {
        // Reads the open_discovery_game flag and defaults to false when it was never stored.
        return SharedPreferencesFactory.get(context, "open_discovery_game", false,
                PARCELABLE_KEY);
    }

    /**
     * 统一调用游戏中心插件方法名
     *
     * @param serverId  调用游戏中心入口方标记serverid，用将入口定位到游戏中心哪个页面
     * @param eventType 事件标记，用于调用游戏中心插件提供方法类型
     */
    public static void appstoreTransfer(Context context,
                                        String serverId,
                                        Game game,
                                        int eventType,
                                        Object... other) {

        // Read after the switch. When true, the call is dropped unless the app-store package is
        // installed, and the same value is sent as plugin_dialog_hidden. Cases that never set it
        // leave it false, so the install check is skipped.
        boolean isPageJumpWithDialog = false;

        // The start time is logged with the elapsed time at the end. The download cases that
        // return early skip that end log.
        long startTime = System.currentTimeMillis();
        PluginDebugLog.runtimeFormatLog(TAG, "appstoreTransfer接口调用开始时间：%d ,eventType: %d", startTime, eventType);

        //入口数据没有传入serverId
        checkServerid(context, serverId, eventType);

        // 1 when ApkInfoUtil.isPpsPackage reports true, otherwise 2; sent under app_pt.
        int appPt = ApkInfoUtil.isPpsPackage(context) ? 1 : 2;
        String param_mkey_phone = AppConstants.param_mkey_phone;
        // Every event type starts from these five entries. Individual cases may add more before
        // the bundle is copied into the Intent.
        Bundle bundle = new Bundle();
        bundle.putString(SERVERID, serverId);
        bundle.putInt(APP_PT, appPt);
        bundle.putString(PARTNER, param_mkey_phone);
        bundle.putInt(APPSTORE_PAGE_ID, eventType);
        bundle.putString(USER_INFO, getUserInfo());

        // The game travels inside the IPC bean, not the bundle. A null game leaves the bean's
        // field at its default.
        IPCBean ipcData = new IPCBean();
        if (game != null) {
            ipcData.game = game;
        }

        // Most cases only run debug-build checks that toast when required game fields are missing.
        // Those checks never stop the call.
        switch (eventType) {
            case APPSTORE_MAIN:
                break;
            case APPSTORE_HTML5:
                break;
            case APPSTORE_GAME_CENTER:
                break;
            case APPSTORE_GAME_DETAILE:
                // 进入游戏详情页
                if (PluginDebugLog.isDebug()) {
                    if (game != null) {
                        if (TextUtils.isEmpty(game.qipu_id)) {
                            ToastUtils.defaultToast(context, "错误！入口来源:" + serverId + ",进入游戏详情页qipu_id为空！", Toast.LENGTH_LONG);
                        }
                    } else {
                        ToastUtils.defaultToast(context, "错误！入口来源:" + serverId + ",进入游戏详情页game对象为空！", Toast.LENGTH_LONG);
                    }
                }
                break;
            case APPSTORE_SOFT_DETAILE:
                // 进入软件详情页
                if (PluginDebugLog.isDebug()) {
                    if (game != null) {
                        if (TextUtils.isEmpty(game.qipu_id)) {
                            ToastUtils.defaultToast(context, "错误！入口来源:" + serverId + ",进入软件详情页qipu_id为空！", Toast.LENGTH_LONG);
                        }
                    } else {
                        ToastUtils.defaultToast(context, "错误！入口来源:" + serverId + ",进入软件详情页game对象为空！", Toast.LENGTH_LONG);
                    }
                }
                break;
            case APPSTORE_GIFT_DETAILE:
                // 进入礼包详情页
                if (PluginDebugLog.isDebug()) {
                    if (game != null) {
                        if (TextUtils.isEmpty(game.appGiftId)) {
                            ToastUtils.defaultToast(context, "错误！入口来源:" + serverId + ",进入礼包详情页appGiftId为空！", Toast.LENGTH_LONG);
                        }
                    } else {
                        ToastUtils.defaultToast(context, "错误！入口来源:" + serverId + ",进入软件详情页game对象为空！", Toast.LENGTH_LONG);
                    }
                }
                break;
            // Apart from the debug check, the flag stays false here, so the final install check
            // does not apply.
            case APPSTORE_WIFI_PUSH:
                if (PluginDebugLog.isDebug()) {
                    checkParams(context, serverId, game);
                    isPageJumpWithDialog = false;
                    break;
                }
                break;
            case APPSTORE_ADD_DOWNLOAD_TASK:
                if (PluginDebugLog.isDebug()) {
                    checkParams(context, serverId, game);
                    isPageJumpWithDialog = false;
                    break;
                }
                break;
            // There is no break here. After the debug check this case falls through into
            // APPSTORE_GET_USERINFO and sets the flag to true.
            case APPSTORE_LAN_ADD_DOWNLOAD_TASK:
                if (PluginDebugLog.isDebug()) {
                    checkParams(context, serverId, game);
                }
            case APPSTORE_GET_USERINFO:
                isPageJumpWithDialog = true;
                break;
            case APPSTORE_SETTING_DOWNLOAD_TYPE:
                isPageJumpWithDialog = true;
                // other[0] must be an Integer, or the cast throws. For other = {2}, the bundle
                // gets download_type = 2. A missing or null first argument leaves the key out.
                if (!StringUtils.isEmptyArray(other) && other[0] != null) {
                    bundle.putInt(DOWNLOAD_TYPE, (Integer) other[0]);
                }
                break;
            case APPSTORE_INSTALL_DIALOG_PINGBACK:
                isPageJumpWithDialog = true;
                break;
            // In debug builds only a null game is reported. The client module then decides, per
            // server id, whether the download goes to the download service or only to a status
            // query.
            case APPSTORE_DOWNLOAD:
                if (PluginDebugLog.isDebug()) {
                    checkParams(context, serverId, game);
                }
                boolean isShowGameCenter = isShowGameCenter(context, serverId);
                // When shown, the download service in the download plugin starts with its dialog
                // allowed. The method then returns, skipping the app-store launch and the end log.
                if (isShowGameCenter) {
                    Intent intent = new Intent();
                    intent.putExtra("plugin_id", "android.app.fw");
                    intent.putExtra("plugin_dialog_hidden", false);
                    intent.putExtras(bundle);
                    startAppStorePlugService(context, intent, ipcData, "download.appstore.gamedownload.DownloadService");
                    return;
                } else {
                    // Otherwise the download status is queried with a JSON of the game's fields
                    // and status 0; a null game sends an empty object. The break then still runs
                    // the normal app-store launch below with the flag false.
                    JSONObject json = new JSONObject();
                    if (game != null) {
                        try {
                            json.put("qipu_id", game.qipu_id);
                            json.put("status", 0);
                            json.put("pkgName", game.appPackageName);
                            json.put("appName", game.appName);
                            json.put("versionName", game.appVersionName);
                        } catch (JSONException e) {
                            ExceptionUtils.printStackTrace(e);
                        }
                    }
                    // The status query names ClientQueryDownloadStatusCB as the callback
                    // identifier.
                    AppStoreUtilsHelper.getAppDownloadStatus(context, "ClientQueryDownloadStatusCB", json.toString());
                    break;
                }
            // The query goes to the download service with its dialog hidden only when the download
            // plugin is installed. Otherwise the call continues to the app-store launch with the
            // flag true, which then also requires the app-store package.
            case APPSTORE_QUERY_DOWNLOAD_STATS:
                isPageJumpWithDialog = true;
                if (PluginStartHelper.hasPluginIsInstall(context, "android.app.fw")) {
                    Intent intent = new Intent();
                    intent.putExtra("plugin_id", "android.app.fw");
                    intent.putExtra("plugin_dialog_hidden", true);
                    intent.putExtras(bundle);
                    startAppStorePlugService(context, intent, ipcData, "download.appstore.gamedownload.DownloadService");
                    return;
                } else {
                    break;
                }
            case GAMECENTER_GAME_DETAIL:
                break;
            // Copies every key of a JSON object string in other[0] into the bundle as strings. For
            // example {"a":1} becomes a = "1". Keys that match the standard entries, such as
            // serverid, overwrite them. Invalid JSON is only logged and the bundle keeps its
            // standard entries.
            case APPSTORE__ACTIVITY:
                if (!StringUtils.isEmptyArray(other)) {
                    String param = String.valueOf(other[0]);
                    if (!StringUtils.isEmpty(param)) {
                        try {
                            JSONObject json = new JSONObject(String.valueOf(param));
                            Iterator<String> keys = json.keys();
                            while (keys.hasNext()) {
                                String key = String.valueOf(keys.next());
                                bundle.putString(key, String.valueOf(json.get(key)));
                            }
                        } catch (JSONException e) {
                            PluginDebugLog.runtimeLog("JSONException", e.getLocalizedMessage());
                        }
                    }
                }
                break;
            case APPSTORE_RELEASE:
                isPageJumpWithDialog = true;
                break;
            // Starts the download plugin's service first, then still goes on to launch the
            // app-store plugin with the flag set.
            case APPSTORE_START_SERVICE:
                isPageJumpWithDialog = true;
                ManagerService.startPluginService(context, "android.app.fw");
                break;
            case WRT_GAME_CENTER:
                break;
            default:
                break;
        }

        PluginDebugLog.runtimeLog(TAG, "appstoreTransfer 是否显示安装提示框：" + isPageJumpWithDialog);

        // Any exception while building or sending the Intent is printed and swallowed, so callers
        // get no failure signal.
        try {
            //检查插件是否安装
            if (isPageJumpWithDialog && !Neptune.isPackageInstalled(QyContext.sAppContext, "tv.pps.appstore")) {
                return;
            }
            // The plugin_id and plugin_dialog_hidden extras are set before the bundle is merged
            // in, so a bundle key with the same name from APPSTORE__ACTIVITY would replace them.
            Intent intent = new Intent();
            intent.putExtra("plugin_id", "tv.pps.appstore");
            intent.putExtra("plugin_dialog_hidden", isPageJumpWithDialog);
            intent.putExtras(bundle);

            //打印bundle内容，用户信息不打印
            for (Object key : bundle.keySet()) {
                String obj = String.valueOf(key);
                String value = USER_INFO.equals(obj) ? "***" : String.valueOf(bundle.get(obj));
                PluginDebugLog.runtimeFormatLog(TAG + " bundle", "key = %s ,value = %s", obj, value);
            }
            PluginStarter.invokePlugin(context, intent, ipcData);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        long endTime = System.currentTimeMillis();
        PluginDebugLog.runtimeFormatLog(TAG, "appstoreTransfer接口调用结束时间：%d ,耗时：%d", endTime, endTime - startTime);
    }


    /**
     * 启动游戏中心
     */
    public static void startAppStorePlug(Context context, Intent intent, IPCBean ipcData) {
        // A null intent is replaced, so actionType ends as 0 and the component below is set.
        if (intent == null) {
            intent = new Intent();
        }
        int actionType = 0;
        if (intent.getExtras() != null) {
            actionType = intent.getExtras().getInt(APPSTORE_PAGE_ID);
        }

        // Only an intent without an action is pointed at the transfer activity; one with an action
        // keeps its own target. NEW_TASK lets the activity start from a context that is not an
        // activity.
        if (StringUtils.isEmpty(intent.getAction())) {
            ComponentName component = new ComponentName("tv.pps.appstore", "tv.pps.appstore.software.activity.AppStoreTransferActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(component);
        }

        if (ipcData == null) {
            ipcData = new IPCBean();
        }
        // Marks the bean as a START request for IPCPlugNative.
        ipcData.what = IPCPlugNative.IPCDataEnum.START.ordinal();
        ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        // The login flag comes from passport request 100. The unboxing cast throws if the module
        // returns null or a non-Boolean.
        ipcData.isLogin = (Boolean) passportModule.getDataFromModule(PassportExBean.obtain(100));
        ipcData.pakName = "tv.pps.appstore";
        ipcData.mIPCData4Appstore = generateIPCData4Appstore();
        ipcData.intent = intent;
        UserInfo userInfo = (UserInfo) passportModule.getDataFromModule(PassportExBean.obtain(101));
        // The encrypted cookie is copied only when logged in and a login response exists.
        // Otherwise cookie_qencry keeps whatever the passed bean already held.
        if (ipcData.isLogin && userInfo != null && userInfo.getLoginResponse() != null) {
            ipcData.cookie_qencry = userInfo.getLoginResponse().cookie_qencry;
        }
        IPCPlugNative.getInstances().startPlugin(context, ipcData);
    }

    /**
     * 判断游戏中心开关状态
     */
    private static boolean isShowGameCenter(Context mContext, String serverid) {
        // Asks the client module (request 152) with the server id in a bundle. The result is
        // unboxed, so a null reply throws.
        ICommunication clientModule = ModuleManager.getInstance().getClientModule();
        Bundle bundle = new Bundle();
        bundle.putString("serverid", serverid);
        ClientExBean obtain = new ClientExBean(152);
        obtain.mBundle = bundle;
        obtain.mContext = mContext;
        return (Boolean) clientModule.getDataFromModule(obtain);
    }

    /**
     * Same preparation as startAppStorePlug, but aimed at the named component in the download
     * plugin. It adds no NEW_TASK flag and does not read pageId.
     */
    private static void startAppStorePlugService(Context context, Intent intent, IPCBean ipcData, String componentName) {
        if (intent == null) {
            intent = new Intent();
        }
        if (StringUtils.isEmpty(intent.getAction())) {
            ComponentName component = new ComponentName("android.app.fw", componentName);
            intent.setComponent(component);
        }

        if (ipcData == null) {
            ipcData = new IPCBean();
        }
        ipcData.what = IPCPlugNative.IPCDataEnum.START.ordinal();
        ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        ipcData.isLogin = (Boolean) passportModule.getDataFromModule(PassportExBean.obtain(100));
        ipcData.pakName = "android.app.fw";
        ipcData.mIPCData4Appstore = generateIPCData4Appstore();
        ipcData.intent = intent;
        UserInfo userInfo = (UserInfo) passportModule.getDataFromModule(PassportExBean.obtain(101));
        if (ipcData.isLogin && userInfo != null && userInfo.getLoginResponse() != null) {
            ipcData.cookie_qencry = userInfo.getLoginResponse().cookie_qencry;
        }
        IPCPlugNative.getInstances().startPlugin(context, ipcData);
    }

    /**
     * 打开游戏中心插件
     */
    public static void startAppStore(Context context, IPCBean ipcData, String filePath) {
        // ipcData must be non-null. Its intent goes straight to the plugin manager together with
        // the given file path.
        PluginManager.launchPlugin(context, ipcData.intent, filePath);
    }

    /**
     * Debug-only helper that toasts when the game is missing and otherwise does nothing.
     */
    private static void checkParams(Context context, String serverId, Game game) {
        if (game == null) {
            ToastUtils.defaultToast(context, "错误！入口来源:" + serverId + ",添加下载任务game对象为空！", Toast.LENGTH_LONG);
        }
    }

    /**
     * Toasts only in debug builds, and not for the four event types listed here, which are valid
     * without a server id. It never alters the call.
     */
    private static void checkServerid(Context context, String serverId, int eventType) {
        if (TextUtils.isEmpty(serverId)) {
            if (PluginDebugLog.isDebug()) {
                switch (eventType) {
                    case APPSTORE_GET_USERINFO:
                    case APPSTORE_SETTING_DOWNLOAD_TYPE:
                    case APPSTORE_INSTALL_DIALOG_PINGBACK:
                    case APPSTORE_RELEASE:
                        break;
                    default:
                        ToastUtils.defaultToast(context,
                                "错误！入口来源为空！", Toast.LENGTH_LONG);
                        break;
                }
            }
        }
    }

    /**
     * Builds the user_info JSON. It holds code "1" when logged out, or code "2" with uid, cookie,
     * name, icon, VIP flag and a phone flag. Any exception, such as a missing login response, is
     * swallowed and the initial empty result is returned.
     */
    public static String getUserInfo() {
        String result = "";
        try {
            JSONObject obj = new JSONObject();
            ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
            boolean isLogin = (Boolean) passportModule.getDataFromModule(PassportExBean.obtain(100));
            if (isLogin) {
                UserInfo userInfo = (UserInfo) passportModule.getDataFromModule(PassportExBean.obtain(101));
                String uid = userInfo.getLoginResponse().getUserId();
                String authcookie = userInfo.getLoginResponse().cookie_qencry;
                obj.put("code", "2");
                obj.put("uid", uid);
                obj.put("authCookie", authcookie);
                obj.put("name", userInfo.getLoginResponse().uname);
                obj.put("icon", userInfo.getLoginResponse().icon);
                obj.put("isVip", isVipValid());
                // Only whether a phone number exists is exposed, not the number itself.
                String phone = userInfo.getLoginResponse().phone;
                if (TextUtils.isEmpty(phone)) {
                    obj.put("phone", false);
                } else {
                    obj.put("phone", true);
                }
            } else {
                obj.put("code", "1");
            }
            result = obj.toString();
            // Only the code is logged, which keeps the uid and cookie out of the log.
            PluginDebugLog.log("PPSGameCenter", "PhoneAccountActivity notifyAppstoreLoginInfo: code=" + obj.optString("code"));
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 获取最后安装的游戏
     *
     * @param context         上下文
     * @param pluginPackageId 游戏中心的插件包ID
     */
    @Deprecated
    public static void doGetLastCompleteApp(Context context, String pluginPackageId) {
        // Loads the app-store plugin asynchronously. Once initialisation finishes, reflection
        // calls the plugin's static no-argument getLastCompleteApp. Its result is passed to
        // AppStoreCenter.notifyGetLastCompleteApp, or null is passed when the result is not a
        // Game.
        try {
            PluginManager.initPluginAsync(context, "tv.pps.appstore", pluginPackageId, new IPluginStatusListener() {
                @Override
                public void onInitFinished(String pkgName) {
                    try {
                        PluginLoadedApk mLoadedApk = PluginManager.getPluginLoadedApkByPkgName("tv.pps.appstore");
                        // When the plugin is not loaded or has no class loader, AppStoreCenter is
                        // not notified at all.
                        if (mLoadedApk != null && mLoadedApk.getPluginClassLoader() != null) {
                            Class<?> clientClass = mLoadedApk.getPluginClassLoader()
                                    .loadClass("tv.pps.appstore.game.PPSGameLibrary");
                            Method method = clientClass.getDeclaredMethod("getLastCompleteApp");
                            Object result = method.invoke(null);
                            Game game = (result instanceof Game) ? (Game) result : null;
                            AppStoreCenter.notifyGetLastCompleteApp(game);
                        }
                    } catch (Exception e) {
                        ExceptionUtils.printStackTrace(e);
                    }
                }

                @Override
                public void onPluginReady(String pkgName) {
                }
            });
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }


    public static void isShowExitDialogApp(final Game game){
        // Returns at once when the app-store plugin is not installed, so no request is made.
        if (!PluginStartHelper.hasPluginIsInstall(QyContext.sAppContext, "tv.pps.appstore")) {
            PluginDebugLog.runtimeLog(TAG, "isShowExitDialogApp return for no available package!");
            return;
        }

        IPCBean ipcData = new IPCBean();

        Intent intent = new Intent();
        intent.putExtra("action", ACTION_GET_LAST_GAME);
        ComponentName component = new ComponentName("tv.pps.appstore", "tv.pps.appstore.software.activity.AppStoreTransferActivity");
        intent.setComponent(component);

        ipcData.what = IPCPlugNative.IPCDataEnum.START.ordinal();
        ipcData.pakName = "tv.pps.appstore";
        ipcData.intent = intent;
        ipcData.intent.putExtra("action", ACTION_SHOW_EXIT_GAME);
        ipcData.game = game;

        // The common callback is registered before startPlugin so it is in place when data comes
        // back. It clears itself on the first callback so it does not react to later requests.
        IPCPlugNative.getInstances().setCommonCallback(new IPlugDataCallback() {
            @Override
            public void onPlugdDataCallback(IPCBean ipcBean) {
                IPCPlugNative.getInstances().setCommonCallback(null);
            }
        });
        // Uses the application context, so the method needs no caller context.
        IPCPlugNative.getInstances().startPlugin(QyContext.sAppContext, ipcData);
    }

    /**
     * 显示游戏中心退出弹框
     *
     * @param context         上下文
     * @param game            当前游戏
     * @param pluginPackageId 游戏中心的插件包ID
     */

    @Deprecated
    public static void doShowExitDialogApp(Context context, final Game game, String pluginPackageId) {
        try {
            // Same pattern as doGetLastCompleteApp: async load, then a reflective call of the
            // plugin's static isShowExitDialogApp(Game). Any return value is ignored.
            PluginManager.initPluginAsync(context, "tv.pps.appstore", pluginPackageId, new IPluginStatusListener() {
                @Override
                public void onInitFinished(String pkgName) {
                    try {
                        PluginLoadedApk mLoadedApk = PluginManager.getPluginLoadedApkByPkgName("tv.pps.appstore");
                        if (mLoadedApk != null && mLoadedApk.getPluginClassLoader() != null) {
                            Class<?> clientClass = mLoadedApk.getPluginClassLoader()
                                    .loadClass("tv.pps.appstore.game.PPSGameLibrary");
                            Method method = clientClass.getDeclaredMethod("isShowExitDialogApp", Game.class);
                            method.invoke(null, game);
                        }
                    } catch (Exception e) {
                        ExceptionUtils.printStackTrace(e);
                    }
                }

                @Override
                public void onPluginReady(String pkgName) {
                }
            });
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * 视频处理通知
     *
     * @param context         上下文
     * @param pluginPackageId 游戏中心的插件包ID
     * @param eventType       事件类型
     * @param objects         参数
     */
    @Deprecated
    public static void doVideoClientEvent(Context context, final String serverid,
                                          final Game game,
                                          final int eventType,
                                          String pluginPackageId,
                                          final Object... objects) {
        // Unlike the other two deprecated methods, initPluginAsync is not inside a try here, so an
        // exception it throws reaches the caller.
        PluginManager.initPluginAsync(context, "tv.pps.appstore", pluginPackageId, new IPluginStatusListener() {
            @Override
            public void onInitFinished(String pkgName) {
                try {
                    PluginLoadedApk mLoadedApk = PluginManager.getPluginLoadedApkByPkgName("tv.pps.appstore");
                    if (mLoadedApk != null && mLoadedApk.getPluginClassLoader() != null) {
                        Class<?> clientClass = mLoadedApk.getPluginClassLoader()
                                .loadClass("tv.pps.appstore.game.PPSGameLibrary");
                        // The parameter types must match the plugin's method exactly, including
                        // int and Object[]. Otherwise getDeclaredMethod throws and the exception
                        // is only printed. objects is forwarded as one array argument.
                        Method method = clientClass.getDeclaredMethod("doVideoClientEvent", String.class, Game.class, int.class, Object[].class);
                        method.invoke(null, serverid, game, eventType, objects);
                    }
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }

            @Override
            public void onPluginReady(String pkgName) {
            }
        });
    }

    /**
     * Starts the download plugin's service with only the client-module data attached, with no
     * intent and no login state.
     */
    public static void setGameAgent(Context context) {
        IPCBean ipcData = new IPCBean();
        ipcData.mIPCData4Appstore = generateIPCData4Appstore();
        ipcData.pakName = "android.app.fw";
        ManagerService.startPluginService(context, ipcData);
    }

    public static IPCDataCenter.IPCData4Appstore generateIPCData4Appstore() {
        // Client-module request 153. The cast throws if another type comes back.
        return (IPCDataCenter.IPCData4Appstore) ModuleManager.getInstance().getClientModule().getDataFromModule(new ClientExBean(153));
    }

    public static boolean isVipValid() {
        // Passport request 107, unboxed. getUserInfo stores it as isVip.
        return (Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(107));
    }
}
