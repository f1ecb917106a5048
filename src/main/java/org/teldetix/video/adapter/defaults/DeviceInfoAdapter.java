/*
 * Supplies the player's DeviceInfoProvider with values read on every call from app-wide constants,
 * context helpers, the privacy API and the fingerprint module, keeping no state of its own. What
 * each getter returns follows its body rather than its interface name. For example, getOsVersion
 * returns the joined SSID and BSSID, getImei returns the resolution from QyContext, and getCpuArch
 * returns AppConstants2.huiduVersion.
 */
package org.teldetix.video.adapter.defaults;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.DeviceInfoProvider;
import com.iqiyi.video.qyplayersdk.util.AppConstants2;
import com.velreren.baselib.privacy.PrivacyApi;
import org.velreren.basecore.utils.StringUtils;

import org.teldetix.video.mode.PlayerGlobals;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleManager;

public class DeviceInfoAdapter implements DeviceInfoProvider {
    /**
     * Builds "ssid@bssid" with every colon in the BSSID replaced by "Z". An empty or null BSSID
     * leaves just "ssid@". For example, SSID "home" and BSSID "aa:bb" give "home@aaZbb". A null
     * SSID is concatenated as "null".
     */
    private String combineDeviceIds(Context context) {
        String ssid = PrivacyApi.getSSID(context);
        String bssid = PrivacyApi.getBSSID(context);
        return ssid + "@" + (!TextUtils.isEmpty(bssid) ? bssid.replace(":", "Z") : "");
    }

    @Override
    public String getBuildId() {
        return AppConstants2.appChannelKey;
    }

    @Override
    public String getSid() {
        return QyContext.getSid();
    }

    @Override
    public String getCpuArch() {
        return AppConstants2.huiduVersion;
    }

    @Override
    public String getBrand() {
        StringBuilder builder = new StringBuilder();
        builder.append("cn_");
        // Only two results are possible: "cn_s" when simplified mode is on and "cn_t" otherwise.
        builder.append(AppConstants2.isSimplifiedMode() ? "s" : "t");
        return builder.toString();
    }

    @Override
    public String getManufacturer(Context context) {
        return QyContext.getClientVersion(context);
    }

    @Override
    public String getMacAddress(Context context) {
        // Request code 101 is sent to the fingerprint module. PlayerEnvAdapter.getDfp builds the
        // same request. The context argument is not used; PlayerGlobals.appContext is read
        // instead.
        FingerPrintExBean fingerPrintExBean = new FingerPrintExBean(101);
        Context appContext = PlayerGlobals.appContext;
        fingerPrintExBean.context = appContext;
        String currentProcessName = QyContext.getCurrentProcessName(appContext);
        Context currentAppContext = PlayerGlobals.appContext;
        // In a plugin process the request goes to the host process's module, otherwise to the
        // local one. The reply is cast to String, so a non-String reply throws ClassCastException.
        boolean isPluginProcess = QyContext.isPluginProcess(currentProcessName, currentAppContext.getPackageName());
        if (isPluginProcess) {
            return (String) ModuleManager.getInstance().getFingerPrintModule().getDataFromHostProcessModule(fingerPrintExBean);
        }
        return (String) ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(fingerPrintExBean);
    }

    @Override
    public String getDeviceId(Context context) {
        return StringUtils.encode(QyContext.getQiyiId(context));
    }

    @Override
    public String getDisplayInfo(Context context) {
        // The HD package always reports "GPad"; every other package reports the platform type.
        return ApkInfoUtil.isQiyiHdPackage(context) ? "GPad" : PlatformUtil.getPlatFormType(context);
    }

    @Override
    public String getIqid(Context context) {
        return QyContext.getIQID(context);
    }

    @Override
    public String getOsVersion(Context context) {
        return combineDeviceIds(context);
    }

    @Override
    public String getImei(Context context) {
        return QyContext.getResolution(context);
    }
}
