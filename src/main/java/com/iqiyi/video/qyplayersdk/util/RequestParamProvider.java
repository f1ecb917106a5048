/*
 * Supplies values for request parameters from several sources: stored preferences, device and
 * network helpers, the player core controller, a cache file, and the passport adapter given at
 * construction. Every getter reads its source again on each call; nothing is cached. Most getters
 * return strings ready for a query parameter, with defaults substituted when the stored value is
 * missing or empty.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.PlayerEnvironmentHelper;
import com.norvabex.cupid.Cupid;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import java.util.UUID;

import org.teldetix.video.net.NetworkHelper2;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.teldetix.video.constants.PlayerConstants;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public final class RequestParamProvider {
    /**
     * The only instance state; the auth cookie, user id and VIP flag all delegate to it.
     */
    private final IPassportAdapter passportAdapter;

    public RequestParamProvider(IPassportAdapter passportAdapter) {
        this.passportAdapter = passportAdapter;
    }

    private boolean isCustomServiceEnabled() {
        // Custom service counts as enabled only when the stored value is exactly "1". When nothing
        // is stored the default "-1" keeps it off.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "KEY_SETTING_CUSTOM_SERVICE", "-1").equals("1");
    }

    public String getCoreType() {
        // Core checks run in priority order: big core "1", simplified big core "5", system core
        // "4", and "" when none applies.
        return DLController.getInstance().checkIsBigCore() ? "1" : DLController.getInstance().checkIsSimplifiedBigCore() ? "5" : DLController.getInstance().checkIsSystemCore() ? "4" : "";
    }

    public String getClientVersion(Context context) {
        return QyContext.getClientVersion(context);
    }

    public String getCustCount(Context context) {
        return SharedPreferencesFactory.get(context, "cust_count", "");
    }

    public String getCupidAppendString() {
        return Cupid.getRequestAppendString();
    }

    public String getDeviceModel() {
        return DeviceUtil.getDeviceModel();
    }

    public String getSourceType(Context context) {
        // Falls back to "10" when the environment source type is null or empty.
        return !TextUtils.isEmpty(PlayerEnvironmentHelper.getSourceType()) ? PlayerEnvironmentHelper.getSourceType() : "10";
    }

    public String getPlatformType(Context context) {
        return PlatformUtil.getPlatFormType(context);
    }

    public String getProfileThreadId(Context context) {
        return UrlAppendCommonParamTool.getProfile(context);
    }

    public String getLocalSite(Context context) {
        // 1023 serves as the "not stored" marker. The current site is tried first, then
        // local_site, and finally 2007 is used. Example: neither key stored gives "2007", while
        // current unset and local_site 5 gives "5".
        int site = SharedPreferencesFactory.get(context, "current_local_site", 1023);
        if (site == 1023) {
            site = SharedPreferencesFactory.get(context, "local_site", 1023);
        }

        if (site == 1023) {
            site = 2007;
        }

        return String.valueOf(site);
    }

    public String getQiyiId(Context context) {
        return QyContext.getQiyiId(context);
    }

    public String getAuthCookie() {
        return passportAdapter.getAuthCookie();
    }

    public String getUserId() {
        return passportAdapter.getUserId();
    }

    public boolean isVip() {
        return passportAdapter.isVip();
    }

    public boolean isMergeEnabled(Context context) {
        return SharedPreferencesFactory.get(context, "KEY_MERGE", false);
    }

    public static String generateUuid() {
        // UUID text with the dashes removed, leaving 32 hex characters.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    public String getAdVersion() {
        return DLController.getInstance().getPlayCoreStatus().mAdVersion;
    }

    public String getAppVersion() {
        return AppConstants2.getAppVersion();
    }

    public String getPpsIpMessage(Context context) {
        return SharedPreferencesFactory.get(context, "PPS_IP_MESSAGE", "");
    }

    public String getLocationInfo(Context context) {
        return NetworkHelper2.getNetworkTypeName(context);
    }

    public int getScreenStatus() {
        // Always returns the ordinal of SCREEN_DEFAULT, whatever the actual screen state.
        return PlayerConstants.SCREEN_STATUS.SCREEN_DEFAULT.ordinal();
    }

    public String getBizTags() {
        // Each tag needs both the custom service flag and its own stored flag. Example: only the
        // 1016 and 8003 flags set gives "biz_qishow,biz_appstore", and none set gives "".
        String bizTags = "";
        if (isCustomServiceEnabled()
                && SharedPreferencesFactory.get(QyContext.getAppContext(), "1016", false)) {
            bizTags += "biz_qishow" + ",";
        }

        if (isCustomServiceEnabled()
                && SharedPreferencesFactory.get(QyContext.getAppContext(), "8005", false)) {
            bizTags += "biz_gamecenter" + ",";
        }

        if (isCustomServiceEnabled()
                && SharedPreferencesFactory.get(QyContext.getAppContext(), "8003", false)) {
            bizTags += "biz_appstore" + ",";
        }

        // Removes the comma left after the last appended tag.
        if (bizTags.endsWith(",")) {
            bizTags = bizTags.substring(0, bizTags.length() - 1);
        }
        return bizTags;
    }

    public int getNetworkType(Context context) {
        return DeviceUtils.getNetworkType(context);
    }

    public String getNetworkInfoList(Context context) {
        return DeviceUtils.getNetworkInfo(context, ",");
    }

    public String getDeviceScore(Context context) {
        int level = DeviceUtils.getDeviceLevel(context);
        return String.valueOf(level);
    }

    public String getDeviceBrand() {
        return DeviceUtil.getDeviceBrand();
    }

    public String getSourceTypeOrDefault(Context context) {
        // Falls back to "0" when the sub source type is null or empty.
        return !TextUtils.isEmpty(PlayerEnvironmentHelper.getSubSourceType()) ? PlayerEnvironmentHelper.getSubSourceType() : "0";
    }

    public String getServerCustomOrder() {
        // Returns the text of the SERVER_MANAGER_CUSTOM_ORDER file under content_cache, passing
        // null as the fallback argument to file2String.
        return FileUtils.file2String(FileUtils.getFile(QyContext.getAppContext(), "content_cache", "SERVER_MANAGER_CUSTOM_ORDER"), null);
    }

    public String getFixedDefault() {
        return "0";
    }
}
