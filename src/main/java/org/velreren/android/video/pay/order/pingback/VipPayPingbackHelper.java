/*
 * Builds URL-encoded ext strings for payment and result pingbacks, and maps pay type codes to the
 * rseat labels that tell purchase methods apart in pingbacks. The methods are static and
 * independent of each other. Both string builders encode the whole key=value list, so it travels
 * as a single parameter value.
 */
package org.velreren.android.video.pay.order.pingback;

import android.content.Context;
import android.text.TextUtils;

import java.net.URLEncoder;

import org.velreren.android.video.pay.order.constants.VipPlatformCode;

public class VipPayPingbackHelper {

    /**
     * 支付传参ext
     */
    public static String assembleExt(String platform, String fc,
                                     String pid, String serviceCode, String fr, String vRslt, String vTd, String fv) {

        String exParams = "";
        try {
            // Arguments are joined as given, so a null argument becomes the text "null", and
            // access_code is always present with no value.
            exParams = "platform=" + platform
                    + "&fc=" + fc
                    + "&pid=" + pid
                    + "&service_code=" + serviceCode
                    + "&access_code="
                    + "&fr=" + fr
                    + "&fr_version=" + fr;
            // fv, v_rslt and v_td are appended only when non-empty, since TextUtils.isEmpty treats
            // both null and "" as empty.
            if (!TextUtils.isEmpty(fv)) {
                exParams += "&fv=" + fv;
            }
            if (!TextUtils.isEmpty(vRslt)) {
                exParams += "&v_rslt=" + vRslt;
            }
            if (!TextUtils.isEmpty(vTd)) {
                exParams += "&v_td=" + vTd;
            }
            // Encoding the whole string turns '=' into %3D and '&' into %26; if encoding throws,
            // the unencoded string assigned above is returned.
            exParams = URLEncoder.encode(exParams, "utf-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return exParams;
    }

    /**
     * 不同购买方式,发送pingback区分使用
     */
    public static String payType2Rseat(String payType) {
        String rseat = "";
        // payType must be non-null, since switching on a null String throws NullPointerException;
        // codes not listed here return an empty string.
        switch (payType) {
            case "49":
            case "84":
                rseat = "payment_alipay";
                break;
            case "55":
            case "64":
            case "65":
                rseat = "payment_wechat";
                break;
            case "48":
            case "2":
            case "78":
            case "87":
                rseat = "payment_baidu";
                break;
            case "70":
                rseat = "payment_phone";
                break;
            case "88":
                rseat = "payment_aiqiyi";
                break;
            case "95":
                rseat = "payment_bank";
                break;
            case "32":
                //奇豆购买vip
                rseat = "payment_qidou";
                break;
            default:
                break;
        }
        return rseat;
    }

    /**
     * VIP pingback ext with platform, pid and optional service code
     */
    public static String getVipResultExtForPingback(Context context, String serviceCode, String pid) {
        String exParams = "";
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("platform=");
            sb.append(VipPlatformCode.getPlatform(context));
            sb.append('&');
            sb.append("pid=");
            sb.append(pid);
            // Only null omits service_code, so an empty serviceCode still appends
            // "&service_code=". For example platform "X", pid "p1" and serviceCode null give
            // "platform=X&pid=p1", which is encoded to "platform%3DX%26pid%3Dp1".
            if (serviceCode != null) {
                sb.append('&');
                sb.append("service_code=");
                sb.append(serviceCode);
            }

            exParams = URLEncoder.encode(sb.toString(), "utf-8");
        } catch (Exception e) {
            // exParams is assigned only after encoding succeeds, so a failure here returns an
            // empty string.
            e.printStackTrace();
        }
        return exParams;

    }
}
