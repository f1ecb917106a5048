/*
 * Exposes device data and device controls to web pages as plugin calls under the name "Device",
 * with each method packing its result into a JSObject and resolving the PluginCall. Most methods
 * just read an identifier or setting from the app context and return it. The torch, gyroscope and
 * calendar methods drive system services. The gyroscope keeps one sensor listener in a field that
 * openGyroscope replaces and that stopGyroscope or destroy removes. Permission requests from the
 * calendar helper come back through checkPermissions and handleRequestPermissionsResult, which
 * share one stored callback.
 */
package com.iqiyi.webview.plugins;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Build;

import com.iqiyi.webcontainer.utils.ActivityPermissionHost;
import com.iqiyi.webcontainer.utils.CalendarSubscribeHelper;
import com.iqiyi.webcontainer.utils.ResultCallback;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.JSObjectFilter;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.iqiyi.webview.util.SensorStreamListener;
import com.velreren.baselib.crypto.CryptoUtils;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import org.velreren.android.pingback.utils.BuiltinParameters;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.ui.IPermissionsCallBack;
import org.velreren.context.QyContext;
import org.velreren.context.theme.ThemeUtils;
import org.velreren.video.module.api.player.IPlayerApi;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.v2.ModuleManager;

/**
 * Registered as the "Device" plugin; permission results for request code 10000 are routed to this
 * plugin, and the class acts as the permission host handed to CalendarSubscribeHelper.
 */
@WebViewPlugin(name = "Device", requestCodes = 10000)
public class DevicePlugin extends Plugin implements ActivityPermissionHost {

    /**
     * The one sensor listener now registered, or null when none is; openGyroscope replaces it and
     * closeGyroscope clears it.
     */
    private SensorStreamListener mWebViewSensor;
    /**
     * Callback saved by checkPermissions and used for the next permission result only; a second
     * request before that result overwrites the first.
     */
    private IPermissionsCallBack mPermissionCallBack;

    @Override
    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.handleRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the saved callback once and then drops it, so a later result with no
        // pending request reaches no one.
        if(mPermissionCallBack != null) {
            mPermissionCallBack.onRequestPermissionsResult(permissions, grantResults, requestCode);
            mPermissionCallBack = null;
        }
    }

    @PluginMethod
    public void getCpuPlatform(PluginCall call) {
        String cpuPlatform = ModuleManager.getModule("player", IPlayerApi.class).getDeviceCpuPlatform();
        JSObject jsObject = new JSObject();
        jsObject.put("device_cpu", cpuPlatform);
        call.resolve(jsObject);
    }

    @PluginMethod
    public void getCustomEncryptQiyiIdV2(PluginCall call) {
        // Builds the string to encrypt as host, then the page URL's activity query parameter, then
        // the device ID V2; for host h and parameter 7 the source is "h7" followed by the ID.
        String pageUrl = getBridge().getUrl();

        String qiyiActivityID = "";
        String host = "";
        if(StringUtils.isNotEmpty(pageUrl)) {
            // A URL that cannot be parsed leaves host and parameter empty, so only the ID is
            // encrypted.
            try {
                Uri uri = Uri.parse(pageUrl);
                host = uri.getHost();
                qiyiActivityID = uri.getQueryParameter("qiyiActivityID");
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        String source = "";
        if(!StringUtils.isEmpty(host)) {
            source += host;
        }
        if(!StringUtils.isEmpty(qiyiActivityID)) {
            source += qiyiActivityID;
        }
        source += QyContext.getQiyiIdV2(getActivity());
        JSObject jsObject = new JSObject();
        jsObject.put("encryptQiyiIdV2", CryptoUtils.encrypt(source));
        call.resolve(jsObject);
    }

    @PluginMethod
    public void getDfp(PluginCall call) {
        JSObject jsObject = new JSObject();
        // The result from the fingerprint module is put into the response as returned, whatever
        // its type.
        FingerPrintExBean bean = new FingerPrintExBean(101);
        bean.context = QyContext.getAppContext();
        Object dfp = org.velreren.video.module.icommunication.ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(bean);
        jsObject.put("dfp", dfp);
        call.resolve(jsObject);
    }

    @PluginMethod
    public void getIqid(PluginCall call) {
        JSObject jsObject = new JSObject();
        // Both IDs are read from the application context, not from the page's activity.
        jsObject.put("iqid", QyContext.getIQID(QyContext.getAppContext()));
        jsObject.put("biqid", QyContext.getBaseIQID(QyContext.getAppContext()));
        call.resolve(jsObject);
    }

    @PluginMethod
    public void getModel(PluginCall call) {
        JSObject jsObject = new JSObject();
        jsObject.put("device_model", DeviceUtil.getDeviceModel());
        call.resolve(jsObject);
    }

    @PluginMethod
    public void getOaId(PluginCall call) {
        JSObject jsObject = new JSObject();
        jsObject.put("oaid", org.velreren.context.QyContext.getOAID(getContext()));
        call.resolve(jsObject);
    }

    @PluginMethod
    public void getQiyiId(PluginCall call) {
        JSObject jsObject = new JSObject();
        // The V2 ID is returned under the key "qiyiId" here, while getQyId puts the V1 ID under
        // that key.
        jsObject.put("qiyiId", org.velreren.context.QyContext.getQiyiIdV2(QyContext.getAppContext()));
        call.resolve(jsObject);
    }

    @PluginMethod
    public void getQyId(PluginCall call) {
        JSObject jsObject = new JSObject();
        jsObject.put("qiyiId", org.velreren.context.QyContext.getQiyiId(QyContext.getAppContext()));
        jsObject.put("qiyiIdV2", org.velreren.context.QyContext.getQiyiIdV2(QyContext.getAppContext()));
        // The encrypted value is built from the same V2 ID that is returned in plain form under
        // "qiyiIdV2".
        jsObject.put("encryptQiyiIdV2", CryptoUtils.encrypt(org.velreren.context.QyContext.getQiyiIdV2(QyContext.getAppContext())));
        call.resolve(jsObject);
    }

    @PluginMethod
    public void getSid(PluginCall call) {
        // The raw session ID goes through BuiltinParameters.sid before it is returned.
        String sid = BuiltinParameters.sid(org.velreren.context.QyContext.getSid(QyContext.getAppContext()));
        JSObject jsObject = new JSObject();
        jsObject.put("sid", sid);
        call.resolve(jsObject);
    }

    @PluginMethod
    public void getThemeMode(PluginCall call) {
        JSObject jsObject = new JSObject();
        // Reports "dark" when the app is in night mode and "light" otherwise.
        jsObject.put("theme", ThemeUtils.isAppNightMode(getContext()) ? "dark" : "light");
        call.resolve(jsObject);
    }

    @PluginMethod
    public void closeTorch(PluginCall call) {
        setTorchMode(call, false);
    }

    @PluginMethod
    public void openTorch(PluginCall call) {
        setTorchMode(call, true);
    }

    /**
     * Torch control needs API 23 or later; older devices, a missing camera service, a device with
     * no cameras and any exception thrown by the camera calls all reject with the same message.
     */
    private void setTorchMode(PluginCall call, boolean value) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CameraManager manager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);
            try {
                if(manager == null) {
                    call.reject("不支持的操作");
                } else {
                    if (manager.getCameraIdList().length > 0) {
                        // Switches the torch on the first camera ID in the list, whatever camera
                        // that is.
                        manager.setTorchMode(manager.getCameraIdList()[0], value);
                        call.resolve();
                    } else {
                        call.reject("不支持的操作");
                    }
                }
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
                call.reject("不支持的操作");
            }
        } else {
            call.reject("不支持的操作");
        }
    }

    @PluginMethod
    public void openGyroscope(PluginCall call) {
        // Missing keys fall back to 0; an interval of zero or less then becomes 100, so -5 gives
        // 100 and 50 stays 50.
        double gyroUpdateInterval = call.getData().optDouble("gyroUpdateInterval", 0);
        int orientation = call.getData().optInt("orientation", 0);
        if(gyroUpdateInterval <= 0) {
            gyroUpdateInterval = 100;
        }
        SensorManager sManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // Removes the previous listener first, so repeated calls never leave two listeners
        // registered.
        if (mWebViewSensor != null) {
            sManager.unregisterListener(mWebViewSensor);
        }
        // The listener is given the start time and the interval; each object it passes to the
        // filter resolves this call, and a failed sample rejects it.
        mWebViewSensor = new SensorStreamListener(System.currentTimeMillis(), gyroUpdateInterval, new JSObjectFilter() {
            @Override
            public boolean accept(JSObject jsObject, boolean ok) {
                if(ok) {
                    call.resolve(jsObject);
                } else {
                    call.reject("数据采集有误");
                }
                return true;
            }
        });
        // An orientation of 1 selects the orientation sensor; any other value selects the
        // gyroscope. Both use the normal sensor delay.
        if (orientation != 1) {
            sManager.registerListener(mWebViewSensor, sManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            sManager.registerListener(mWebViewSensor, sManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @PluginMethod
    public void stopGyroscope(PluginCall call) {
        closeGyroscope();
        call.resolve();
    }

    /**
     * Does nothing when no listener is active, so calling it more than once is harmless.
     */
    private void closeGyroscope() {
        if (mWebViewSensor != null) {
            SensorManager sManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
            sManager.unregisterListener(mWebViewSensor);
            mWebViewSensor = null;
        }
    }

    @Override
    public void handleOnDestroy() {
        super.handleOnDestroy();
        // Unregisters any active listener so the sensor manager no longer calls into this plugin
        // after destroy.
        closeGyroscope();
    }

    @PluginMethod
    public void addCalendar(PluginCall call) {
        // Maps the helper's result code to the "result" field: 11 gives "2", 10 gives "1" and 12
        // gives "0". Any other code leaves "result" unset but still resolves with the message
        // under "resultCode".
        CalendarSubscribeHelper helper = new CalendarSubscribeHelper(this, new ResultCallback() {
            @Override
            public void onResult(int requestCode, String message) {
                JSObject jsObject = new JSObject();
                jsObject.put("resultCode", message);
                if(requestCode == 11) {
                    jsObject.put("result", "2");
                } else if(requestCode == 10) {
                    jsObject.put("result", "1");
                } else if(requestCode == 12) {
                    jsObject.put("result", "0");
                }
                call.resolve(jsObject);
            }
        });
        // optString returns an empty string for absent keys, so the helper never receives null
        // here.
        helper.subscribe(
            call.getData().optString("allday"),
            call.getData().optString("startdate"),
            call.getData().optString("enddate"),
            call.getData().optString("alertdate"),
            call.getData().optString("title"),
            call.getData().optString("description")
        );
    }

    @Override
    public void checkPermissions(int requestCode, String[] permissions, IPermissionsCallBack permissionCallBack) {
        // Stores the callback before asking for the permissions so that
        // handleRequestPermissionsResult can find it.
        mPermissionCallBack = permissionCallBack;
        requestPermissions(permissions, requestCode);
    }
}
