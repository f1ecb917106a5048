/*
 * Exposes the plugin-center module to React Native as "TYPluginApi". The module is looked up from
 * ModuleManager under the key "plugincenter". Query methods hand their result to the JS callback
 * as a single string: booleans become "true"/"false", sizes become decimal text, and state becomes
 * toString() or null. Action methods such as download, uninstall, the service status setter and
 * the navigation calls return nothing. Each method catches and logs its own exceptions; when one
 * occurs, the callback is not invoked. startPlugin takes a JSON string, builds an explicit Intent
 * from it and hands that Intent to the plugin center.
 */
package com.fenrenor.XAPlugin.iqiyi.chat;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.velreren.video.module.api.plugincenter.IPluginCenterApi;
import org.velreren.video.module.plugincenter.exbean.state.BasePluginState;
import org.velreren.video.module.v2.ModuleManager;

/**
 * 插件中心API
 */
@ReactModule(name = SsportTyPYluginApi.RN_NAME)
public class SsportTyPYluginApi extends ReactContextBaseJavaModule {
    /**
     * The same tag string as the chat module, so the logs of both modules appear under one tag.
     */
    private static final String TAG = "TYChatRoomManager";
    /**
     * Static and separate from the chat module's flag. setDebug here logs the new value even when
     * logging is being switched off.
     */
    private static Boolean DEBUG = false;
    
    private Map<String, Object> constants = null;
    
    // RN module name
    protected static final String RN_NAME = "TYPluginApi";

    // rn 插件传递过来parma key
    private static final String RN_IN_P_K_PKG = "pkg";
    /**
     * Keys that startPlugin reads from its JSON. The "extrs" value is also the extra's name in the
     * Intent, and in goToPluginByReg's Bundle.
     */
    private static final String RN_IN_P_K_CLAZZNAME = "clazzName";
    private static final String RN_IN_P_K_EXTRS = "extrs";
    private static final String RN_IN_P_K_SHOW_DIALOG = "dialog";
    /**
     * Intent extra that startPlugin always sets to true.
     */
    private static final String PLUGIN_DIALOG_HIDDEN = "plugin_dialog_hidden";

    private ReactApplicationContext mContext;
    /**
     * Looked up once, in the constructor, and used by every method except startPlugin. If the
     * lookup returned null, each call would throw inside its try and only be logged.
     */
    private IPluginCenterApi plugincenterApi;

    public SsportTyPYluginApi(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
        plugincenterApi = ModuleManager.getModule("plugincenter", IPluginCenterApi.class);
        if (DEBUG) {
            log("create");
        }
    }

    /**
     * @return the JavaScript constants to export
     */
    @Override
    public Map<String, Object> getConstants() {
        return constants;
    }

    @Override
    public String getName() {
        return RN_NAME;
    }

    @ReactMethod
    public void setDebug(Boolean debug) {
        DEBUG = debug;
        log("setDebug " + debug);
    }

    private void sendEvent(ReactContext reactContext, String eventName, @Nullable String params) {
        try {
            reactContext.getJSModule(DeviceEventManagerModule. RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        } catch (Exception e) {
            log("sendEvent " + eventName, e);
        }
    }

    //获取插件本地库的路径 (返回值）
    @ReactMethod
    public void getPluginLibPath(String pluginName, String suggestedAbi, final Callback cb) {
        // The library path is passed to JS unchanged; the callback fires only if the lookup does
        // not throw.
        try {
            String r = plugincenterApi.getPluginLibPath(pluginName, suggestedAbi);
            if (DEBUG) {
                log("getPluginLibPath " + pluginName + ", " + suggestedAbi);
            }
            callback(r, cb);
        } catch (Exception e) {
            log("getPluginLibPath", e);
            e.printStackTrace();
        }
    }

    //插件的版本
    @ReactMethod
    public void getPluginVersion(String pluginName, final Callback cb) {
        try {
            String r = plugincenterApi.getPluginVersion(pluginName);
            if (DEBUG) {
                log("getPluginVersion " + pluginName + ", r:" + r);
            }
            callback(r, cb);
        } catch (Exception e) {
            log("getPluginVersion", e);
            e.printStackTrace();
        }
    }

    //插件的灰度版本 (返回值）
    @ReactMethod
    public void getPluginGrayVersion(String pluginName, final Callback cb) {
        try {
            String r = plugincenterApi.getPluginGrayVersion(pluginName);
            if (DEBUG) {
                log("getPluginGrayVersion " + pluginName + ", r:" + r);
            }

            callback(r, cb);
        } catch (Exception e) {
            log("getPluginGrayVersion", e);
            e.printStackTrace();
        }
    }

    //是否安装该插件 (返回值）
    @ReactMethod
    public void isPluginInstalled(String pluginName, final Callback cb) {
        try {
            boolean r = plugincenterApi.isPluginInstalled(pluginName);
            if (DEBUG) {
                log("isPluginInstalled " + pluginName + ", r:" + r);
            }

            // Booleans are sent as the strings "true" or "false". The other boolean queries follow
            // the same rule.
            callback(String.valueOf(r), cb);
        } catch (Exception e) {
            log("isPluginInstalled", e);
            e.printStackTrace();
        }
    }

    //插件状态 (返回值）
    @ReactMethod
    public void getPluginState(String pluginName, final Callback cb) {
        try {
            if (DEBUG) {
                log("isPluginInstalled " + pluginName);
            }

            BasePluginState state = plugincenterApi.getPluginState(pluginName);
            // A null state reaches JS as a null argument; otherwise the state's toString() text is
            // sent.
            String result = state == null ? null : state.toString();

            callback(result, cb);
        } catch (Exception e) {
            log("getPluginState", e);
            e.printStackTrace();
        }
    }

    //插件服务端是否下线该插件 (返回值）
    @ReactMethod
    public void isPluginOffline(String pluginName, final Callback cb) {
        try {
            boolean r = plugincenterApi.isPluginOffline(pluginName);
            if (DEBUG) {
                log("isPluginOffline " + pluginName + ", r:" + r);
            }
            callback(String.valueOf(r), cb);
        } catch (Exception e) {
            log("isPluginOffline", e);
            e.printStackTrace();
        }
    }

    //是否在审核阶段 (返回值）
    @ReactMethod
    public void isPluginInAudit(String pluginName, final Callback cb) {
        try {
            boolean r = plugincenterApi.isPluginInAudit(pluginName);
            if (DEBUG) {
                log("isPluginInAudit " + pluginName + ", r:" + r);
            }
            callback(String.valueOf(r), cb);
        } catch (Exception e) {
            log("isPluginInAudit", e);
            e.printStackTrace();
        }
    }

    //插件当前包大小
    @ReactMethod
    public void getPluginPackageSize(String pluginName, final Callback cb) {
        try {
            long r = plugincenterApi.getPluginPackageSize(pluginName);
            if (DEBUG) {
                log("getPluginPackageSize " + pluginName + ", r:" + r);
            }
            // The long size is sent as decimal text, e.g. 1048576 becomes "1048576".
            callback(String.valueOf(r), cb);
        } catch (Exception e) {
            log("getPluginPackageSize", e);
            e.printStackTrace();
        }
    }

    //下载插件
    @ReactMethod
    public void downloadPlugin(String pluginName, String arg1) {
        try {
            if (DEBUG) {
                log("downloadPlugin " + pluginName + ", reason:" + arg1);
            }
            // arg1 is passed through unchanged; the debug log labels it as the reason.
            plugincenterApi.downloadPlugin(pluginName, arg1);
        } catch (Exception e) {
            log("downloadPlugin", e);
            e.printStackTrace();
        }
    }

    //卸载插件
    @ReactMethod
    public void uninstallPlugin(String pluginName, String arg1) {
        try {
            // The debug log is written only after the call returns, so a throwing uninstall shows
            // only the exception line.
            plugincenterApi.uninstallPlugin(pluginName, arg1);

            if (DEBUG) {
                log("uninstallPlugin " + pluginName);
            }
        } catch (Exception e) {
            log("uninstallPlugin", e);
            e.printStackTrace();
        }
    }

    //设置插件客服入口的disable或者enable状态
    @ReactMethod
    public void setCustomServiceStatus(String pluginName, boolean disable) {
        try {
            plugincenterApi.setCustomServiceStatus(pluginName, disable);
            if (DEBUG) {
                log("setCustomServiceStatus " + pluginName + ", disable: " + disable);
            }

        } catch (Exception e) {
            log("setCustomServiceStatus", e);
            e.printStackTrace();
        }
    }

    //获取当前插件的客服入口是否禁用
    @ReactMethod
    public void isCustomServiceDisabled(String pluginName, final Callback cb) {
        try {
            boolean r = plugincenterApi.isCustomServiceDisabled(pluginName);
            if (DEBUG) {
                log("isCustomServiceDisabled " + pluginName + ", r:" + r);
            }

            callback(String.valueOf(r), cb);
        } catch (Exception e) {
            log("isCustomServiceDisabled", e);
            e.printStackTrace();
        }
    }

    //根据schema去打开某一个插件
    @ReactMethod
    public void goToPluginBySchema(final String schema) {
        try {
            // A null or empty schema returns quietly, with no call and no log.
            if (TextUtils.isEmpty(schema)) {
                return;
            }

            plugincenterApi.goToPluginBySchema(mContext, schema);
            if (DEBUG) {
                log("goToPluginBySchema " + schema);
            }
        } catch (Exception e) {
            log("goToPluginBySchema", e);
            e.printStackTrace();
        }
    }

    //跳转到插件里的某个页面
    @ReactMethod
    public void goToPluginByReg(String pkg, String reg, String extra) {
        try {
            // pkg and reg are both required. extra is optional; when it is empty, an empty Bundle
            // is passed on.
            if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(reg)) {
                return;
            }

        Bundle params = new Bundle();
            if (!TextUtils.isEmpty(extra)) {
                params.putString(RN_IN_P_K_EXTRS, extra);
        }
            plugincenterApi.goToPluginByReg(mContext, pkg, reg, params);

        if (DEBUG) {
                log("goToPluginByReg " + pkg + ", regJson: " + reg + ", extra: " + extra);
            }
        } catch (Exception e) {
            log("goToPluginByReg", e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void startPlugin(String params) {
        try {
            if (DEBUG) {
                log("startPlugin " + params);
            }

            // For example, {"pkg":"a.b","clazzName":"a.b.Main","extrs":"x"} gives an Intent for
            // component a.b/a.b.Main, with plugin_dialog_hidden=true and extrs="x". An unparsable
            // or empty map, or a missing pkg or clazzName, returns without starting anything.
            Map<String, String> p = parseHasMap(params);
            if (p == null || p.isEmpty()) {
                return;
            }

            String pkg = p.get(RN_IN_P_K_PKG);
            String clazzName = p.get(RN_IN_P_K_CLAZZNAME);
            String extrs = p.get(RN_IN_P_K_EXTRS);

            if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(clazzName)) {
                return;
            }

            Intent intent = new Intent();
            intent.setComponent(new ComponentName(pkg, clazzName));
            intent.putExtra(PLUGIN_DIALOG_HIDDEN, true);
            if (!TextUtils.isEmpty(extrs)) {
                intent.putExtra(RN_IN_P_K_EXTRS, extrs);
            }

            // Makes a fresh lookup into a local variable that hides the field. This call therefore
            // uses the module returned now, not the one cached in the constructor.
            IPluginCenterApi plugincenterApi = ModuleManager.getModule("plugincenter", IPluginCenterApi.class);
            plugincenterApi.startPlugin(mContext, pkg, intent);
        } catch (Exception e) {
            log("startPlugin", e);
            e.printStackTrace();
        }
    }

    /**
     * Same parsing as in the chat module: null for null, empty or malformed input, and for nested
     * values.
     */
    private static HashMap<String, String> parseHasMap(String params) {
        HashMap<String, String> res = null;
        try {
            Type type = new TypeToken<HashMap<String, String>>(){}.getType();
            res = new Gson().fromJson(params, type);
        } catch (Exception e) {
            log("parseHasMap from: " + params, e);
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Invokes cb with one string argument, which may be null. A null cb is skipped, and an
     * exception from invoke is logged using cb's string form.
     */
    private void callback(String result, Callback cb) {
        if (cb != null) {
            try {
                cb.invoke(result);
            } catch (Exception e) {
                log("" + cb, e);
            }
        }
    }

    private static void log(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * A null getMessage() shows up as "Exception: null" in the log line.
     */
    private static void log(String msg, Exception e) {
        log(msg + " Exception: " + e.getMessage());
    }
}
