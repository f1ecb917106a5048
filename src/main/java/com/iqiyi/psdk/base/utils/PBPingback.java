/*
 * Builds analytics pingback URLs for the passport flows and sends them. Most public send methods
 * funnel into sendPingbackAutoType, which picks the type t from whichever of rseat and block is
 * non-empty. sendPingbackFull then appends user, device, version, VIP, region and login-flow
 * fields and hands the URL to the configured sender. sendSigninPingback is throttled through a
 * timestamp kept in shared preferences and sends after a three-second delay. sendErrorPingback and
 * sendMobileLoginFailPingback build their own URLs and send them through the passport HTTP client,
 * ignoring the outcome.
 */
package com.iqiyi.psdk.base.utils;

import com.iqiyi.psdk.base.PBUtil;

import com.iqiyi.psdk.base.PassportSdkFacade;


import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.logout.SharedPrefs;
import com.iqiyi.psdk.base.login.PBLoginFlow;

import org.json.JSONObject;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public class PBPingback {

    /**
     * act is passed in the rpage position, with a null rseat, an empty block and an empty mcnt.
     */
    public static void sendPingback(String act) {
        sendPingbackAutoType(URL_HCPPA, act, null, "", "", false);
    }

    /**
     * Same as sendPingback, but the embed flag adds a second mcnt=login_embed after the empty mcnt
     * field.
     */
    public static void sendEmbedPingback(String act){
        sendPingbackAutoType(URL_HCPPA, act, null, "", "", true);
    }

    public static void sendPingbackWithMcnt(String act, String mcnt) {
        sendPingbackAutoType(URL_HCPPA, act, null, "", mcnt, false);
    }

    /**
     * Skips the automatic type choice and always sends t=TYPE_BLOCK ("21"), with act as rpage and
     * the embed flag set.
     */
    public static void sendEmbedBlockPingback(String act, String block) {
        sendPingbackTyped(URL_HCPPA, act, "", block, "", true, TYPE_BLOCK);
    }

    /**
     * This is the only sender that passes a non-empty rtime, because every other path goes through
     * sendPingbackTyped with an empty rtime. It sends the literal type "30", which is outside the
     * TYPE constants.
     */
    public static void sendEmbedTimedPingback(String act, String rtime) {
        sendPingbackFull(URL_HCPPA, act, "", "", "", true, "30", rtime);
    }

    /**
     * mcnt is empty and the embed flag is off; note that the argument order here is rpage, rseat,
     * block.
     */
    public static void sendPagePingback(String rpage, String rseat, String block) {
        sendSeatPingback(rpage, rseat, block, "");
    }

    /** A click on rseat of page rpage (in block when given): the pages' click forms. */
    public static void click(String rseat, String rpage) {
        // The parameters come as rseat then rpage, the reverse of sendPagePingback, and block is
        // empty. A non-empty rseat therefore gives t=TYPE_SEAT.
        sendPagePingback(rpage, rseat, "");
    }

    public static void sendClick(String rseat, String rpage) {
        sendPagePingback(rpage, rseat, "");
    }

    /**
     * block is the middle argument here, while rpage comes last.
     */
    public static void sendClick(String rseat, String block, String rpage) {
        sendPagePingback(rpage, rseat, block);
    }

    public static void clickPingback(String rseat, String block, String rpage) {
        sendPagePingback(rpage, rseat, block);
    }

    /**
     * The fourth argument travels as mcnt; the embed flag stays false.
     */
    public static void sendClickWithFlag(String rseat, String block, String rpage, String mcnt) {
        sendSeatPingback(rpage, rseat, block, mcnt);
    }

    /** Why finger sign-in is off or how it ended, by its code (mcnt) under the finger_login act. */
    public static void sendFingerPingback(String code) {
        sendPingbackWithMcnt("finger_login", code);
    }

    public static void sendSeatPingback(String rpage, String rseat, String block, String mcnt) {
        // Arguments go out as given: rpage as rpage, rseat as rseat and block as block.
        sendPingbackAutoType(URL_HCPPA, rpage, rseat, block, mcnt, false);
    }

    /**
     * Same as sendSeatPingback with an empty mcnt and the embed flag set.
     */
    public static void sendEmbedSeatPingback(String rpage, String rseat, String block) {
        sendPingbackAutoType(URL_HCPPA, rpage, rseat, block, "", true);
    }

    /**
     * Parameters shift position on the way out: rseat goes out as rpage, block goes out as rseat,
     * and the literal "Passport" goes out as block. For example, ("psprt_a", "login") sends
     * rpage=login&rseat=psprt_a&block=Passport with t=20 plus mcnt=login_embed.
     */
    public static void sendEmbedPassportPingback(String block, String rseat) {
        sendPingbackAutoType(URL_HCPPA, rseat, block, "Passport", "", true);
    }

    /**
     * Same shifted mapping as sendEmbedPassportPingback, without the login_embed mcnt.
     */
    public static void sendPassportPingback(String block, String rseat) {
        sendPingbackAutoType(URL_HCPPA, rseat, block, "Passport", "", false);
    }

    public static void sendSigninPingback() {
        // The stored default is 0 when no sign-in ping has been recorded yet.
        long lastTime = SharedPrefs.getLong(LAUNCH_STATE_LAST_TIME, 0L, "com.iqiyi.passportsdk.SharedPreferences");
        // The throttle window is decided by StringUtils2; inside it, nothing is scheduled.
        if (StringUtils2.isWithinThrottle(lastTime, System.currentTimeMillis())) {
            return;
        }
        // The time is stored before the delayed send, so a repeat call during the three-second
        // wait already sees a fresh timestamp.
        SharedPrefs.putLong(LAUNCH_STATE_LAST_TIME, System.currentTimeMillis(), "com.iqiyi.passportsdk.SharedPreferences");
        QosReporter.flush();

        // URL_SIGN has no trailing "?", so one is added here. The base fields are fixed now, while
        // pu, stime and vtype are appended by the delayed runnable.
        final StringBuilder sb = new StringBuilder(URL_SIGN).append("?").append("u=").append(StringUtils2.urlEncode(StringUtils2.getUid())).append("&ptid=")
                .append(PassportSdkFacade.getPassportProfile().getPtid()).append("&agenttype=").append(PassportSdkFacade.getPassportProfile().getAgentType()).append("&device_type=")
                .append(StringUtils2.getDeviceType()).append("&v=").append(StringUtils2.getAppVersion(PassportSdkFacade.getContext())).append("&qyidv2=")
                .append(StringUtils2.getQyidV2());
        // The runnable captures sb and extends it when it runs, so login state and time are read
        // three seconds after the call, not at call time.
        StringUtils2.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String pu = PassportSdkFacade.isLogin() ? PBUtil.getUserId()
                        : "";
                sb.append("&pu=" ).append( pu )
                .append("&stime=").append(System.currentTimeMillis());
                // vtype is "1" for a VIP user and "0" otherwise, and it is sent only when logged
                // in.
                if (PassportSdkFacade.isLogin()) {
                    sb.append("&vtype=").append( PBUtil.isVipUser() ? "1" : "0" );
                }
                PassportSdkFacade.getConfig().sendPingback(String.valueOf(sb));
                // The time is stored when the send is scheduled and again after sending.
                SharedPrefs.putLong(LAUNCH_STATE_LAST_TIME, System.currentTimeMillis(), "com.iqiyi.passportsdk.SharedPreferences");
            }
        }, 3000);

    }

    /**
     * Joins the non-null parts after "psprt_" with underscores and sends the result through
     * sendEmbedPassportPingback. Because of that method's parameter shift, the joined text goes
     * out as rseat and rpage stays rpage. For example, ("login", "a", null, "b") gives
     * rseat=psprt_a_b. With no parts, the trailing "_" is cut and the result is "psprt".
     */
    public static void sendJoinedPassportPingback(String rpage, String... parts) {
        StringBuilder builder = new StringBuilder(100);
        builder.append("psprt");
        builder.append("_");
        for (String part : parts) {
            if (part != null) {
                builder.append(part);
                builder.append("_");
            }
        }
        // drop the trailing separator
        builder.deleteCharAt(builder.length() - 1);
        sendEmbedPassportPingback(builder.toString(), rpage);
    }

    public static void sendPingbackWithFlag(String rpage, String rseat, String block, String mcnt, boolean isEmbedFlag) {
        sendPingbackAutoType(URL_HCPPA, rpage, rseat, block, mcnt, isEmbedFlag);
    }

    /**
     * The type follows the first non-empty field. A non-empty rseat gives "20"; else a non-empty
     * block gives "21"; else "22". For example, rseat "" and block "top" give t=21.
     */
    public static void sendPingbackAutoType(String url, String rpage, String rseat, String block, String mcnt, boolean isEmbedFlag) {
        sendPingbackTyped(url, rpage, rseat, block, mcnt, isEmbedFlag, !StringUtils2.isEmpty(rseat) ? TYPE_SEAT : !StringUtils2.isEmpty(block) ? TYPE_BLOCK : TYPE_NOTYPE);
    }

    private static void sendPingbackTyped(String url, String rpage, String rseat, String block, String mcnt, boolean isEmbedFlag, String type) {
        sendPingbackFull(url, rpage, rseat, block, mcnt, isEmbedFlag, type, "");
    }

    private static void sendPingbackFull(String url, String rpage, String rseat, String block, String mcnt, boolean isEmbedFlag, String type, String rtime) {


        // Without a config there is no sender, so the ping is dropped silently.
        if (PassportSdkFacade.getConfig() == null) {
            return;
        }
        StringBuilder sb = new StringBuilder(url);
        UserInfo userInfo = PassportSdkFacade.getUserInfo();
        // One timestamp serves as both stime and rn.
        long curTime = System.currentTimeMillis();
        sb.append("t=");
        sb.append(type);
        sb.append("&bstp=");
        sb.append("0");
        sb.append("&p1=");
        sb.append(PassportSdkFacade.getPassportProfile().getPingbackP1());
        sb.append("&u=");
        sb.append(StringUtils2.urlEncode(StringUtils2.getUid()));
        sb.append("&pu=");
        // pu is empty when there is no login response.
        sb.append(userInfo.getLoginResponse() == null ? "" : userInfo.getLoginResponse().getUserId());
        sb.append("&v=");
        sb.append(StringUtils2.getAppVersion(PassportSdkFacade.getContext()));
        sb.append("&stime=");
        sb.append(curTime);
        sb.append("&rn=");
        sb.append(curTime);
        sb.append("&hu=");
        // hu is the code from getVipType, which is -1 when VIP data is missing or matches no rule.
        sb.append(getVipType());
        sb.append("&mcnt=");
        sb.append(mcnt);
        sb.append("&qyidv2=");
        sb.append(StringUtils2.getQyidV2());
        sb.append("&mod=");
        // When the region and language pair is not one of the four mapped pairs, getRegionLangCode
        // returns null and StringBuilder appends the text "null".
        sb.append(getRegionLangCode());
        sb.append("&s2=");
        // The s2, s3 and s4 values are read from the PBLoginFlow instance when the ping is sent.
        sb.append(PBLoginFlow.get().getS2());
        sb.append("&s3=");
        sb.append(PBLoginFlow.get().getS3());
        sb.append("&s4=");
        sb.append(PBLoginFlow.get().getS4());
        // rpage, rseat and block are optional and appended without URL encoding, unlike u.
        if (!StringUtils2.isEmpty(rpage)) {
            sb.append("&rpage=");
            sb.append(rpage);
        }
        if (!StringUtils2.isEmpty(rseat)) {
            sb.append("&rseat=");
            sb.append(rseat);
        }
        if (!StringUtils2.isEmpty(block)) {
            sb.append("&block=");
            sb.append(block);
        }
        if (isEmbedFlag) {
            // This adds a second mcnt parameter after the one appended earlier.
            sb.append("&mcnt=login_embed");
        }
        if (!StringUtils2.isEmpty(rtime)) {
            sb.append("&rtime=");
            sb.append(rtime);
        }
        // r_ftype and ce come from PBLoginFlow at send time and are left out when empty.
        if (!StringUtils2.isEmpty(PBLoginFlow.get().getRFtype())) {
            sb.append("&r_ftype=");
            sb.append(PBLoginFlow.get().getRFtype());
        }
        if (!StringUtils2.isEmpty(PBLoginFlow.get().getCe())) {
            sb.append("&ce=");
            sb.append(PBLoginFlow.get().getCe());
        }

        PassportSdkFacade.getConfig().sendPingback(sb.toString());
    }

    /**
     * Maps region "tw" or "cn" with language "zh_CN" or "zh_TW" to a region code with a script
     * suffix. For example, region "cn" with "zh_TW" gives "cn_t", and "tw" with "zh_CN" gives
     * "tw_s". Any other pair gives null.
     */
    private static String getRegionLangCode() {
        if ("tw".equals(PassportSdkFacade.getPassportProfile().getRegion())) {
            if ("zh_CN".equals(PassportSdkFacade.getPassportProfile().getLang())) {
                return "tw_s";
            } else if ("zh_TW".equals(PassportSdkFacade.getPassportProfile().getLang())) {
                return "tw_t";
            }
        } else if ("cn".equals(PassportSdkFacade.getPassportProfile().getRegion())) {
            if ("zh_CN".equals(PassportSdkFacade.getPassportProfile().getLang())) {
                return "cn_s";
            } else if ("zh_TW".equals(PassportSdkFacade.getPassportProfile().getLang())) {
                return "cn_t";
            }
        }
        return null;

    }

    /**
     * Builds a standalone error-report URL on URL_STDERR_SUFFIX and sends it through the passport
     * HTTP client. Common parameters are added by UrlAppendCommonParamTool, and adding other
     * parameters is disabled.
     */
    public static void sendErrorPingback(String uri, String fc, String sc, String ec, String emsg , String operator , String oprr , String sys) {
        Logger.log("PBPingback--->" , "abnormalPingback");
        final StringBuilder sb = new StringBuilder(URL_STDERR_SUFFIX);
        sb.append("p1=").append(StringUtils2.urlEncode(PassportSdkFacade.getPassportProfile().getPingbackP1())).append("&");
        // Here u carries QyidV2, while the act pingbacks send getUid as u.
        sb.append("u=").append(StringUtils2.urlEncode(StringUtils2.getQyidV2())).append("&");
        sb.append("pu=").append(StringUtils2.urlEncode(PassportSdkFacade.isLogin() ? PBUtil.getUserId()
                : "")).append("&");
        sb.append("os=").append(StringUtils2.urlEncode(StringUtils2.getOsVersion())).append("&");
        sb.append("v=").append(StringUtils2.urlEncode(StringUtils2.getAppVersion(PassportSdkFacade.getContext()))).append("&");
        // Concatenating with "" turns whatever getNetworkType returns into a string before
        // encoding.
        sb.append("net_work=").append(StringUtils2.urlEncode(StringUtils2.getNetworkType(PassportSdkFacade.getContext()) + "")).append("&");
        sb.append("ua_model=").append(StringUtils2.urlEncode(StringUtils2.getDeviceType())).append("&");
        sb.append("ptid=").append(StringUtils2.urlEncode(PassportSdkFacade.getPassportProfile().getPtid())).append("&");
        sb.append("agenttype=").append(StringUtils2.urlEncode(PassportSdkFacade.getPassportProfile().getAgentType())).append("&");
        // md is "false" only when MD is restricted and not granted; otherwise it is "true".
        sb.append("md=").append(StringUtils2.urlEncode((PassportSdkFacade.getConfig().isMdRestricted() && !PassportSdkFacade.getConfig().isMdGranted())?
                (String.valueOf(false)):(String.valueOf(true)))).append("&");
        sb.append("uri=").append(StringUtils2.urlEncode(uri)).append("&");
        sb.append("fc=").append(StringUtils2.urlEncode(fc)).append("&");
        sb.append("sc=").append(StringUtils2.urlEncode(sc)).append("&");
        sb.append("ec=").append(StringUtils2.urlEncode(ec)).append("&");
        sb.append("emsg=").append(StringUtils2.urlEncode(emsg)).append("&");


        // operator, oprr and sys are appended raw, unlike the URL-encoded fields above.
        sb.append("operator=").append(operator).append("&");
        sb.append("oprr=").append(oprr).append("&");
        sb.append("sys=").append(sys);
        // Both callbacks are empty, so neither success nor failure of the report is acted on.
        HttpRequest request = HttpRequest.create(JSONObject.class).method(0)
                .url(UrlAppendCommonParamTool.appendCommonParamsAllSafe(sb, PassportSdkFacade.getContext(),
                        3).toString())
                .disableAddOtherParams()
                .callback(new ICallback<JSONObject>() {
                    @Override
                    public void onFailed(Object failObj) {
                    }

                    @Override
                    public void onSuccess(JSONObject data) {
                    }
                });
        PassportSdkFacade.getHttpClient().request(request);
    }

    public static void sendQosPingback(int event, String extraMsg) {
        Logger.log("PBPingback--->" , "sendQosPingback");
        // The event number is passed to QosReporter as its decimal string.
        QosReporter.report(String.valueOf(event), extraMsg);
    }

    public static void sendMobileLoginFailPingback(int mop, int stage, int ret, String sc) {
        Logger.log("PBPingback--->" , "sendMobileLoginFailPingback");
        // An empty sc is replaced by "NIL", so the sc field is never sent blank.
        if (StringUtils2.isEmpty(sc)) {
            sc = "NIL";
        }
        // This report has its own URL with fixed t, ct and p1 values, instead of the profile's p1.
        StringBuilder sb = new StringBuilder("http://log.example/qos?");
        sb.append("t=").append(11).append("&ct=").append("okf").append("&p1=").append("8_84_840").
                append("&agenttype=").append(StringUtils2.urlEncode(PassportSdkFacade.getPassportProfile().getAgentType()))
                .append("&v=").append(StringUtils2.urlEncode(StringUtils2.getAppVersion(PassportSdkFacade.getContext())))
                .append("&u=").append(StringUtils2.urlEncode(StringUtils2.getQyidV2()))
                .append("&mop=").append(StringUtils2.urlEncode(String.valueOf(mop)))
                .append("&stage=").append(StringUtils2.urlEncode(String.valueOf(stage)))
                .append("&ret=").append(StringUtils2.urlEncode(String.valueOf(ret)))
                .append("&sc=").append(StringUtils2.urlEncode(sc));
        HttpRequest request = HttpRequest.create(JSONObject.class).method(0)
                .url(UrlAppendCommonParamTool.appendCommonParamsAllSafe(sb, PassportSdkFacade.getContext(),
                        3).toString())
                .disableAddOtherParams()
                .callback(new ICallback<JSONObject>() {
                    @Override
                    public void onFailed(Object failObj) {
                    }

                    @Override
                    public void onSuccess(JSONObject data) {
                    }
                });
        // As with the error report, the response is ignored.
        PassportSdkFacade.getHttpClient().request(request);
    }

    /**
     * Builds the hu code from the login response's VIP fields. vipType, payType and status are
     * parsed as ints, each defaulting to 0. A positive type and pay with status 2 or 0 give 0.
     * Otherwise, with status 1 and pay of zero or more, vipType 1 gives 3, 3 gives 2, 4 gives 4
     * and 58 gives 58. Anything else gives -1. For example, "4", "0", "1" gives 4.
     */
    private static int getVipType() {
        UserInfo userInfo = PassportSdkFacade.getUserInfo();
        // With no user, login response or VIP record there is nothing to classify, so the result
        // is -1.
        if (userInfo == null || userInfo.getLoginResponse() == null || userInfo.getLoginResponse().vip == null) {
            return -1;
        }
        int type = -1;
        int v_t_v = 0, v_p_v = 0, v_a_v = 0;
        try {
            if (userInfo.getLoginResponse().vip.vipType != null && !StringUtils2.isEmpty(userInfo.getLoginResponse().vip.vipType)) {
                v_t_v = Integer.parseInt(userInfo.getLoginResponse().vip.vipType);
            }
            if (userInfo.getLoginResponse().vip.payType != null && !StringUtils2.isEmpty(userInfo.getLoginResponse().vip.payType)) {
                v_p_v = Integer.parseInt(userInfo.getLoginResponse().vip.payType);
            }
            if (userInfo.getLoginResponse().vip.status != null && !StringUtils2.isEmpty(userInfo.getLoginResponse().vip.status)) {
                v_a_v = Integer.parseInt(userInfo.getLoginResponse().vip.status);
            }
        } catch (NumberFormatException e) {
            Logger.log(TAG, e.toString());
        }
        // This branch is checked first, so type 1, pay 2, status 0 gives 0, not 3.
        if (v_t_v > 0 && v_p_v > 0 && (v_a_v == 2 || v_a_v == 0)) {
            type = 0;
        } else if ((v_t_v == s_pvalue && v_p_v > 0 && v_a_v == 1) || (v_t_v == s_pvalue && v_a_v == 1 && v_p_v == 0)) {
            type = 3;
        } else if ((v_t_v == s_dvalue && v_p_v > 0 && v_a_v == 1) || (v_t_v == s_dvalue && v_a_v == 1 && v_p_v == 0)) {
            type = 2;
        } else if ((v_t_v == s_zvalue && v_p_v > 0 && v_a_v == 1) || (v_t_v == s_zvalue && v_a_v == 1 && v_p_v == 0)) {
            type = 4;
        } else if ((v_t_v == s_kvalue && v_p_v > 0 && v_a_v == 1) || (v_t_v == s_kvalue && v_a_v == 1 && v_p_v == 0)) {
            type = 58;
        }

        return type;
    }

    /**
     * These are the vipType values matched in getVipType.
     */
    private static final int s_pvalue = 1;
    private static final int s_dvalue = 3;
    private static final int s_zvalue = 4;
    private static final int s_kvalue = 58;
    /**
     * This is the shared-preferences key for the last sign-in ping time, stored in the passport
     * SDK preferences file.
     */
    public static final String LAUNCH_STATE_LAST_TIME = "sendLaunchState_last_time";
    /**
     * The TYPE values are sent as the t parameter and chosen by sendPingbackAutoType.
     */
    public static final String TYPE_SEAT = "20";
    public static final String TYPE_BLOCK = "21";
    public static final String TYPE_NOTYPE = "22";

    /**
     * The URL ends in "?", so sendPingbackFull appends "t=" directly after it.
     */
    private static final String URL_HCPPA = "http://log.example/act/2_22_222?";

    public static final String URL_SIGN = "http://log.example/v5/yhy/signin";

    private static final String URL_STDERR_SUFFIX = "http://log.example/v5/yhy/stderr?";

    private static final String TAG = "PassportPingback";
}
