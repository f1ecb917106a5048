/*
 * Builds and sends payment-flow tracking requests, and keeps a running text log of the flow steps
 * in a static string. sendPayFlowPingback() fills a PayPingback with device and user fields and
 * then the step fields, sends it, and appends one line to plog. getPlog() reads that log, and
 * clearPlog() empties it between orders.
 */
package com.iqiyi.basepay.pingback;

import android.os.Build;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.api.utils.PayPingbackInfoUtils;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;

public class PayPingbackHelper {
    /**
     * Shared by all callers; it grows by one line for each sendPayFlowPingback() call until
     * clearPlog() is called.
     */
    public static String plog = "";

    /***
     * 发送准备的
     * @return
     */
    public static PayPingback initPingback() {
        return PayPingback.newAltInstance();
    }


    /**
     * 发送支付流程上的信息
     *
     * @param step         步骤信息数字代码
     * @param cash         当前支付信息已经支付的价格
     * @param partner      支付中事业方信息 事业方
     * @param responseCode 支付结束之后的后台结果信息
     * @param paymentType  支付方式
     * @param appId        appid
     * @param fail         是否有失败
     */
    public static void sendPayFlowPingback(String step, String cash, String partner, String responseCode, String paymentType, String appId, String fail) {
        PayPingback pingback = PayPingback.newMbdInstance();
        pingback.add("p1", PayPingbackInfoUtils.getP1());
        pingback.add("u", pingback.getPayQyidv2())
                .add("pu", pingback.getPayPu())
                .add("os", Build.VERSION.RELEASE)
                .add("v", PayBaseInfoUtils.getClientVersion())
                .add("mkey", PayPingbackInfoUtils.getKey())
                .add("mod", PayPingbackInfoUtils.getMode()).add("net_work", BaseCoreUtil.getNetType())
                .add("qyidv2", PayPingbackInfoUtils.getQiyiIdV2())
                .add("ua_model", BaseCoreUtil.getMobileModel())
                .add("psv", BaseCoreUtil.getPayVersion());

        // sendPost() adds the fixed parameters, posts, and clears the map; savePlog below runs
        // once the post has been dispatched, not once it has completed.
        pingback.add("step", step)
                .add("cash", cash)
                .add("partner", partner)
                .add("response_code", responseCode)
                .add("pay", paymentType)
                .add("appid", appId)
                .add("fail", fail)
                .sendPost();
        savePlog(step, cash, paymentType, fail);

    }

    /***
     * 发送展示cashpingback
     *
     * @param step
     * @param cash
     * @param partner
     * @param fail
     */
    public static void sendShowCashPingback(String step, String cash, String partner, String fail) {
        // Passes "" for the response code, payment type and app id, and add() stores these as
        // empty values.
        sendPayFlowPingback(step, cash, partner, "", "", "", fail);
    }


    /**
     * 保存此次支付流程的参数
     *
     * @param step
     * @param cash
     * @param paymentType
     * @param fail
     */
    private static void savePlog(String step, String cash, String paymentType, String fail) {
        // Turns a null value into "" so that the concatenation below does not begin with the text
        // null.
        if (BaseCoreUtil.isEmpty(plog)) {
            plog = "";
        }
        // Example: step "2", cash "100", type "" and fail "0" append
        // ";step=2;cash=100;type=;fail=0" followed by a newline.
        plog += ";step=" + step + ";cash=" + cash + ";type=" + paymentType + ";fail=" + fail + "\n";

    }

    /**
     * 获取本次订单的plog数据
     *
     * @return
     */
    public static String getPlog() {
        // Returns "" instead of null when nothing has been logged.
        if (BaseCoreUtil.isEmpty(plog)) {
            return "";
        }
        return plog;
    }

    public static void clearPlog() {
        plog = "";
    }
}
