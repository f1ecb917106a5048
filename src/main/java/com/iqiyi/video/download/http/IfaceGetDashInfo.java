package com.iqiyi.video.download.http;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.module.DownloadExternalHelper;
import com.iqiyi.video.download.module.PassportHelper2;
import com.iqiyi.video.download.module.PlayerHelper;
import com.iqiyi.video.download.utils.DashParamHelper;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.velreren.baselib.utils.BaseCollectionUtils;
import com.velreren.baselib.utils.StringParser;
import org.velreren.basecore.utils.StringUtils;
import java.util.UUID;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.ProtectWrapper;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.download.exbean.DownloadConstance;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class IfaceGetDashInfo extends IfaceTask {
    /**
     * Each defaults to "0". cdnType, allowFlag and appendId are appended in this order as
     * QYID-keyed values after the messageId.
     */
    public String cdnType  = "0";
    public String allowFlag = "0";
    public String appendId = "0";
    protected String tvSource = "0";
    public String abId = "0";
    /**
     * Captured once, at construction. When needsEncrypt is set, getUrl overwrites it with
     * DashParamHelper.updateDefaultFeatures, so each later call updates the value that was already
     * updated.
     */
    public String clientInfo = DashParamHelper.getDownloadFeature();
    /**
     * rateLevel, profile and boostFlag are read only when needsEncrypt is true, as arguments to
     * DashParamHelper.appendDrmParams.
     */
    public int rateLevel;
    public int profile;
    public boolean boostFlag;
    public boolean needsEncrypt = false;

    protected String getPlatformCode() {
        return PlatformUtil.getPlatformCode(QyContext.getAppContext());
    }
    protected String getSourceType() {
        return "3";
    }

    /**
     * Passes the query built so far to ProtectWrapper.getQdvf. If the native library is not
     * loaded, the UnsatisfiedLinkError is logged and an empty string comes back, so the URL still
     * carries the parameter, with no value.
     */
    private static String getProtectedValue(String param) {
        String protectedValue = "";
        try {
            Context appContext = QyContext.getAppContext();
            protectedValue = ProtectWrapper.getQdvf(appContext, param, "");
        } catch (UnsatisfiedLinkError error) {
            ExceptionLogger.printStackTrace(error);
        }
        return protectedValue;
    }

    /**
     * A random UUID with its hyphens removed, 32 hex characters, so each URL built carries a new
     * messageId.
     */
    public static String randomMessageId() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    @Override
    protected String getUrl(Context context, Object ... params) {
        String[] cookieAndUserId = DownloadExternalHelper.getLoginCookies();
        String cookie = cookieAndUserId[0];
        String userId = cookieAndUserId[1];

        if (!BaseCollectionUtils.isEmptyArray(params, 1)) {
            StringUtils.maskNull((String) params[0]);
        }

        String tvid = "";
        // Index 1 is tvid, index 2 the rate (any object, through toString) and index 3 the
        // duration. Each is read only when isEmptyArray reports the array long enough; a missing
        // one falls back to an empty string or the current time. Index 3 must hold a Long, or the
        // cast throws ClassCastException.
        if (!BaseCollectionUtils.isEmptyArray(params, 2)) {
            tvid = StringUtils.maskNull((String) params[1]);
        }


        String rate = "";
        if (!BaseCollectionUtils.isEmptyArray(params, 3)) {
            rate = StringUtils.maskNull(params[2].toString());
        }

        long duration;
        if (!BaseCollectionUtils.isEmptyArray(params, 4)) {
            duration = (long) params[3];
        } else {
            duration = System.currentTimeMillis();
        }

        String locale = "";
        if (ModeContext.isTaiwanMode()) {
            locale = "";
        }

        String srcPlatform = getPlatformCode();
        String tobeRate = convertRateCode(rate);

        StringBuilder builder = new StringBuilder();
        builder.append("/dash");
        builder.append(Q);
        builder.append("tvid").append(EQ).append(tvid);
        builder.append(AND);
        builder.append(QYID).append(EQ).append("0");
        builder.append(AND);
        builder.append(QYID).append(EQ).append(tvSource);
        builder.append(AND);
        builder.append("abid").append(EQ).append(abId);

        builder.append(AND);
        builder.append("src").append(EQ).append(srcPlatform);

        builder.append(AND);
        builder.append(QYID).append(EQ).append(getSourceType());
        builder.append(AND);
        builder.append(QYID).append(EQ).append("1");
        builder.append(AND);
        builder.append("uid").append(EQ).append(userId);
        builder.append(AND);
        builder.append(QYID).append(EQ).append(cookie);
        builder.append(AND);
        builder.append(QYID).append(EQ).append("");
        builder.append(AND);
        builder.append(QYID).append(EQ).append("0");

        builder.append(AND);
        builder.append("messageId").append(EQ).append(randomMessageId());

        builder.append(AND);
        builder.append(QYID).append(EQ).append("0");
        builder.append(AND);
        builder.append(QYID).append(EQ).append(cdnType);
        builder.append(AND);
        builder.append(QYID).append(EQ).append(allowFlag);
        builder.append(AND);
        builder.append(QYID).append(EQ).append(appendId);
        builder.append(AND);
        builder.append("locale").append(EQ).append(locale);
        builder.append(AND);
        builder.append("applang").append(EQ).append(ModeContext.getSysLangString());

        builder.append(AND);
        builder.append(QYID).append(EQ).append(QyContext.getClientVersion(context));

        builder.append(AND);
        builder.append("k_tag").append(EQ).append("1");
        builder.append(AND);
        // A duration of 0 is replaced here by the current time. A caller passing 0L therefore
        // sends the send time in milliseconds, as does a caller passing only three params.
        builder.append(QYID).append(EQ).append(duration == 0 ? System.currentTimeMillis() : duration);
        builder.append(AND);
        builder.append(QYID).append(EQ).append("");
        builder.append(AND);
        builder.append("k_uid").append(EQ).append(DownloadExternalHelper.getQiyiId());
        builder.append(AND);
        builder.append(QYID).append(EQ).append("4");
        builder.append(AND);
        builder.append(QYID).append(EQ).append(getFingerPrint(context));

        appendExtraParams(builder);

        // Order matters: clientInfo must be rewritten before it is appended just below. The DRM
        // parameters land between the extra parameters and clientInfo.
        if (needsEncrypt) {
            clientInfo = DashParamHelper.updateDefaultFeatures(clientInfo);
            DashParamHelper.appendDrmParams(builder, rateLevel, profile, boostFlag);
        }

        builder.append(AND);
        builder.append(QYID).append(EQ).append(clientInfo);
        // When the preference download_play_rate_zqyh_close is 1, the converted rate is sent only
        // if convertRateCode found a mapping. Otherwise the DashParamHelper feature code is sent
        // instead and the rate goes unused.
        if (isRateCloseEnabled()) {
            if (!StringUtils.isEmpty(tobeRate)) {
                builder.append(AND);
                builder.append(QYID).append(EQ).append(tobeRate);
            }
        } else {
            String fc = DashParamHelper.getFeatureCode();
            builder.append(AND);
            builder.append(QYID).append(EQ).append(fc);
        }

        builder.append(AND);
        builder.append(QYID).append(EQ).append(DashParamHelper.getFeature4());
        builder.append(AND);
        builder.append(QYID).append(EQ).append("");
        builder.append(AND);
        builder.append(QYID).append(EQ).append(DashParamHelper.getFeatureWithMultiBitrate());
        builder.append(AND);
        builder.append(QYID).append(EQ).append(PlayerHelper.getVCodecAbility2(""));

        builder.append(DashParamHelper.getFr600Param());

        // The protected value is computed over the query as it stands at this point, so anything
        // appended after it would not be part of its input. The sDashUrl base is prepended only
        // afterwards.
        String dfp = getProtectedValue(builder.toString());
        builder.append(AND).append(QYID).append(EQ).append(dfp);
        String url = DownloadConstance.sDashUrl + builder.toString();

        DebugLog.i("IfaceGetDownloadVRSInfo", "dataRate: " + tobeRate);
        DebugLog.i("IfaceGetDownloadVRSInfo", url);
        return url;
    }

    /**
     * Converts a rate only when PlayerHelper.isRateSupportH2652 accepts it, mapping 4, 8, 16, 128,
     * 512 and 2048 to 2, 4, 16, 1, 32 and 128. For example, "8" yields "4". Any other value, an
     * unaccepted rate or a parse failure (logged) yields the empty string.
     */
    public static String convertRateCode(String rate) {
        String tobeRate = "";
        if (PlayerHelper.isRateSupportH2652(StringParser.toInt(rate))) {
            try {
                switch (Integer.parseInt(rate)) {
                    case 4:
                        tobeRate = String.valueOf(2);
                        break;
                    case 8:
                        tobeRate = String.valueOf(4);
                        break;
                    case 16:
                        tobeRate = String.valueOf(16);
                        break;
                    case 128:
                        tobeRate = String.valueOf(1);
                        break;
                    case 512:
                        tobeRate = String.valueOf(32);
                        break;
                    case 2048:
                        tobeRate = String.valueOf(128);
                        break;
                }
            } catch (NumberFormatException e) {
                ExceptionLogger.printStackTrace(e);
            }
        }
        return tobeRate;
    }

    private boolean isRateCloseEnabled() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "download_play_rate_zqyh_close", 0) == 1;
    }

    /**
     * Splits the VIP type list on commas. With two or more entries, e.g. "1,4", each is appended
     * as its own QYID-keyed parameter and the method returns. With one entry or an empty string,
     * the list is fetched again and appended as a single parameter.
     */
    protected void appendExtraParams(StringBuilder builder) {
        String vipTypesStr = PassportHelper2.getAllVipTypes2();
        if (!TextUtils.isEmpty(vipTypesStr)) {
            String[] vipTypes = vipTypesStr.split(",");
            if (vipTypes.length > 1) {
                for (String vip : vipTypes) {
                    builder.append(AND);
                    builder.append(QYID).append(EQ).append(vip);
                }
                return;
            }
        }

        builder.append(AND);
        builder.append(QYID).append(EQ).append(PassportHelper2.getAllVipTypes2());
    }

    /**
     * Asks the fingerprint module for the fingerprint string, passing a FingerPrintExBean that
     * carries the context. If ModuleManager has no such module, the parameter is sent empty. The
     * result is cast to String, so any other return type throws ClassCastException.
     */
    public String getFingerPrint(Context context) {
        FingerPrintExBean fingerPrintExBean = new FingerPrintExBean(102);
        fingerPrintExBean.context = context;
        ICommunication communication = ModuleManager.getInstance().getFingerPrintModule();
        if (communication != null) {
            return (String) communication.getDataFromHostProcessModule(fingerPrintExBean);
        }
        return "";
    }
}
