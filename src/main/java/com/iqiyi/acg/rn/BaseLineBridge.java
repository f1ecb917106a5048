/*
 * Supplies the React Native base-line layer with host values. These include identity from
 * QyContext and DeviceUtils, app version and type, carrier, network and device type, the device
 * fingerprint and patch download parameters. It also opens pages through ActivityRouter and
 * reports the outcome to a Promise. Each method answers from the Context or global state it is
 * given, and the class keeps no state of its own. The encrypted device id and the patch parameters
 * reuse getDeviceId and getQiyiId, so changing those changes them too.
 */
package com.iqiyi.acg.rn;

import android.content.ActivityNotFoundException;
import android.content.Context;

import com.facebook.react.bridge.Promise;
import com.velreren.qyreact.baseline.AbsBaseLineBridge;
import com.velreren.qyreact.utils.PatchDownloadParam;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.basecore.algorithm.AESAlgorithm;
import org.velreren.basecore.properties.QYProperties;
import org.velreren.basecore.utils.ApkUtil;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.utils.ApkInfoUtil;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import org.velreren.context.utils.OperatorUtil;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.router.callback.IRouteCallBack;
import org.velreren.video.router.router.ActivityRouter;

public class BaseLineBridge extends AbsBaseLineBridge {

    public static final String TAG = "BaseLineBridge";

    @Override
    public Map<String, String> getSecurityHeaderInfo(Context context) {
        return new HashMap<>();
    }

    @Override
    public String getQiyiId(Context context) {
        return QyContext.getQiyiId();
    }

    @Override
    public String getAppVersion(Context context) {
        return String.valueOf(ApkUtil.getVersionName(context));
    }

    @Override
    public String getNetWorkType(Context context) {
        // Maps the 4G-aware network status to numeric string codes: off 0, Wi-Fi 1, 2G 5, 3G 6, 4G
        // 7, other -1. Any status not listed, including null, yields null.
        NetworkStatus status = NetWorkTypeUtils.getNetworkStatusFor4G(context);
        String netStatus;
        if (status == NetworkStatus.OFF) {
            netStatus = "0";
        } else if (status == NetworkStatus.MOBILE_2G) {
            netStatus = "5";
        } else if (status == NetworkStatus.MOBILE_3G) {
            netStatus = "6";
        } else if (status == NetworkStatus.MOBILE_4G) {
            netStatus = "7";
        } else if (status == NetworkStatus.WIFI) {
            netStatus = "1";
        } else if (status == NetworkStatus.OTHER) {
            netStatus = "-1";
        } else {
            netStatus = null;
        }
        return netStatus;
    }

    @Override
    public String getProvider(Context context) {
        // Uses the carrier enum constant's name with underscores removed, e.g. a constant named
        // A_B becomes AB.
        return OperatorUtil.getOperatorType(context).name().replace("_", "");
    }

    @Override
    public String getChannel() {
        return AppConstants.param_mkey_phone;
    }

    @Override
    public String getAppType(Context context) {
        return ApkInfoUtil.isPpsPackage(context) ? "pps" : "iqiyi";
    }

    @Override
    public boolean isVip() {
        return false;
    }

    @Override
    public String getUserName() {
        return "";
    }

    @Override
    public String getUserId() {
        return "";
    }

    @Override
    public String getUserCookie() {
        return "";
    }

    @Override
    public String getUserIcon() {
        return "";
    }

    @Override
    public String getBalance() {
        return "TODO";
    }
    
    @Override
    public boolean isLogin() {
        return false;
    }


    @Override
    public String createCardCommonParams(Context context, String rpage) {
        return "";
    }

    @Override
    public void track(String event, String rseat, String block, String rank, String extend) {
        
    }

    @Override
    public void flushCupidPingback(Context mContext) {
        
    }

    @Override
    public void sendPageViewPingback(Context mContext, String rpage, boolean isSwitch) {
    }

    @Override
    public void sendCardShowPingback(Context context, String rpage, String block, boolean isMultiPart) {
        
    }

    @Override
    public String getDeviceId(Context context) {
        // The same id feeds getEncryptedDeviceId, so both always describe one device.
        return DeviceUtils.getQyIdV2(context);
    }

    @Override
    public String getDeviceType() {
        // 使用 QYProperties 判断是手机还是平板
        if (QYProperties.isClientPhone()) {
            return "GPhone";
        } else {
            return "GPad";
        }
    }

    @Override
    public String getEncryptedDeviceId(Context context) {
        // AES-encrypts the plain id from getDeviceId rather than reading a separate value.
        return AESAlgorithm.encrypt(getDeviceId(context));
    }

    @Override
    public String getDFP() {
        // Builds a request for the fingerprint module carrying the application context and casts
        // the reply to String. A reply of another type would throw ClassCastException, while a
        // null reply passes through as null.
        FingerPrintExBean exBean = new FingerPrintExBean(101);
        exBean.context = QyContext.sAppContext;
        return (String) ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(exBean);
    }

    @Override
    public boolean handleEvent(Context context, String eventName, String eventValue, String returnType, String returnValues, String extra, boolean isSyn) {
        return true;
    }

    @Override
    public boolean isTestServer() {
        return false;
    }

    @Override
    public PatchDownloadParam getPatchDownloadParam(Context context) {
        // Pairs a fixed identifier with the value of getQiyiId.
        return new PatchDownloadParam("1020", getQiyiId(context));
    }

    @Override
    public void callApi(Context context, String apiName, Promise apiCallback) {
    }

    @Override
    public void get(String url, JSONObject headers, JSONObject paramsJson, Promise promise) {
    }

    @Override
    public void post(String url, JSONObject headers, JSONObject paramsJson, Promise promise) {
    }

    @Override
    public void cancelRequest(String url, Promise promise) {
        
    }

    @Override
    public void getCardV3ConfigData(Context context, Promise callback) {
    }

    @Override
    public void advancedInit() {

    }

    @Override
    public void share(Context context, JSONObject callback, Promise promise) {

    }

    @Override
    public void openUrl(final Context context, String url, final Promise promise) {
        // Delegates routing to ActivityRouter; only failures reach the Promise, as rejections.
        ActivityRouter.getInstance().start(context, url, new IRouteCallBack() {
            @Override
            public void beforeOpen(Context currentContext, String url) {

            }

            @Override
            public void afterOpen(Context currentContext, String url) {

            }

            @Override
            public void notFound(Context currentContext, String url) {
                // The promise is optional; when it is null, a missing page goes unreported.
                if (promise != null) {
                    // The rejection code pageNotFound lets the JavaScript side tell a missing
                    // route apart from openError.
                    promise.reject("pageNotFound", new ActivityNotFoundException());
                }
            }

            @Override
            public void error(Context currentContext, String url, Throwable throwable) {
                if (promise != null) {
                    // Any failure while opening rejects with openError and a fixed message; the
                    // thrown cause is not passed on.
                    promise.reject("openError", new IllegalAccessException("open new page failure,please check your url"));
                }
            }
        });
    }
}
