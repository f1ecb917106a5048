/*
 * Fills the fixed pingback parameters from client, device and user helpers and sends them to a
 * single alternate-action endpoint created by newAltInstance(). addFixedParams() adds thirteen
 * keys, each taken from its getter, and keys the caller already set keep the caller's values. Most
 * getters return an empty string when their source is empty, while pru and bstp are constants and
 * hu encodes VIP state.
 */
package org.velreren.android.video.basepay.pingback;

import android.text.TextUtils;

import org.velreren.android.video.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.basepay.util.ContextUtil;
import org.velreren.context.utils.ApkInfoUtil;

public class PayPingback extends PayBasePingback<PayPingback> implements PayFixedParams{

    private static final String TAG = "PayPingback";

    private static final String URL_ALT = "http://msg.71.am/v5/alt/act?";

    /**
     * Package-private factory; PayPingbackHelper uses it to make its single shared instance.
     */
    static PayPingback newAltInstance() {
        return new PayPingback(URL_ALT);
    }

    public PayPingback(String url) {
        super(url);
    }

    @Override
    protected PayPingback me() {
        return this;
    }

    /**
     * PayPingback固定参数
     * @return
     */
    @Override
    protected PayPingback addFixedParams() {
        // Runs from send() just before the request is built, so time-based values such as rn and
        // stime are taken at send time.
        add(PAY_P1, getPayP1())
            .add(PAY_U, getPayU())
            .add(PAY_V, getPayV())
            .add(PAY_RN, getPayRn())
            .add(PAY_DE, getPayDe())
            .add(PAY_PRU, getPayPru())
            // hu->vipStatus
            .add(PAY_HU, getPayHu())
            .add(PAY_BSTP, getPayBstp())
            .add(PAY_MKEY, getPayMkey())
            .add(PAY_STIME, getPayStime())
            .add(PAY_MOD, getPayMod())
            .add(PAY_UA_MPDEL, getPayUaMpdel())
            //QICV2是用户辨识的重要标记（qyid v2）
            .add(PAY_QYIDV2, getPayQyidv2());
        return this;
    }

    @Override
    public String getPayP1() {
        // The pad check comes first. Non-pad clients get one of two values depending on
        // ApkInfoUtil.isQiyiPackage.
        return (BaseCoreUtil.isClientPad() ? "2_21_212" : ApkInfoUtil.isQiyiPackage(null) ? "2_22_222"
            : "202_22_222");
    }

    @Override
    public String getPayU() {
        // The source is read twice, once for the empty check and once for the returned value.
        return !TextUtils.isEmpty(ContextUtil.getQiyiId(null))
            ? ContextUtil.getQiyiId(null) : "";
    }

    @Override
    public String getPayPu() {
        return !TextUtils.isEmpty(UserInfoTools.getUID()) ? UserInfoTools.getUID() : "";
    }

    @Override
    public String getPayV() {
        return !TextUtils.isEmpty(ContextUtil.getClientVersion(null))
            ? ContextUtil.getClientVersion(null) : "";
    }

    @Override
    public String getPayRn() {
        // Sends the current time in milliseconds as the random string; stime reads the clock
        // separately, so the two may differ slightly.
        return !TextUtils.isEmpty(String.valueOf(System.currentTimeMillis()))
            ? String.valueOf(System.currentTimeMillis()) : "";
    }

    @Override
    public String getPayDe() {
        return !TextUtils.isEmpty(ContextUtil.getSid()) ? ContextUtil.getSid() : "";
    }

    @Override
    public String getPayPru() {
        return "NA";
    }

    @Override
    public String getPayHu() {
        // Stays -1 when the user is neither a valid VIP, a tennis VIP nor a suspended VIP.
        String vipStatus = "-1";

        // hu字段支持多个VIP产品，逗号隔开
        StringBuilder sb = new StringBuilder();
        // For a valid VIP the first matching tier wins, with 1 as the fallback, and ",7" is
        // appended for tennis; a valid VIP for whom isHuangJinVip and isTennisVip both hold yields
        // "3,7".
        if (UserInfoTools.isVipValid()) {

            if (UserInfoTools.isHuangJinVip())
                sb.append("3");
            else if (UserInfoTools.isBaiJinVip())
                sb.append("4");
            else if (UserInfoTools.isBaiYinVip())
                sb.append("2");
            else
                // iqiyi vip
                sb.append("1");

            // 网球VIP，在黄金，白金，白银的基础上增加网球VIP的数据上报，比如白银+网球vip，就是2,7
            if (UserInfoTools.isTennisVip()) {
                sb.append(",7");
            }

            vipStatus = sb.toString();
        } else if(UserInfoTools.isTennisVip()){ // 网球VIP --> 7
            vipStatus = "7";
        } else if(UserInfoTools.isVipSuspended()) {
            vipStatus = "0";
        }

        return vipStatus;
    }

    @Override
    public String getPayBstp() {
        return "0";
    }

    @Override
    public String getPayMkey() {
        return !TextUtils.isEmpty(ContextUtil.get_Param_mkey_phone()) ? ContextUtil.get_Param_mkey_phone() : "";
    }

    @Override
    public String getPayMod() {
        return !TextUtils.isEmpty(ContextUtil.getPingbackMode()) ? ContextUtil.getPingbackMode() : "";
    }

    @Override
    public String getPayStime() {
        return !TextUtils.isEmpty(String.valueOf(System.currentTimeMillis())) ? String.valueOf(System.currentTimeMillis()) : "";
    }

    @Override
    public String getPayUaMpdel() {
        return !TextUtils.isEmpty(BaseCoreUtil.getMobileModel()) ? BaseCoreUtil.getMobileModel() : "";
    }

    @Override
    public String getPayQyidv2() {
        return !TextUtils.isEmpty(ContextUtil.getQyIdV2(null)) ? ContextUtil.getQyIdV2(null) : "";
    }
}
