/*
 * Routes a registered jump request, given as a JSON string, either to one of the pay cashiers or
 * to a generic register page. initRegisteredData parses the string with PayRegisteredUtils.
 * toCashier runs only when the biz id is "101" and the plugin is "qiyipay", and it picks a cashier
 * by the sub id. Each to* method then reads its own keys from the biz_params query string and
 * builds a PayConfiguration for QYPayTask. The class keeps no state and is reached through a
 * lazily created singleton.
 */
package com.iqiyi.pay.biz;

import android.content.Context;

import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.log.DbLog;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;

import org.velreren.android.video.pay.configuration.PayConfiguration;
import org.velreren.android.video.pay.router.QYPayTask;

public class PayRegisteredTask {

    public static PayRegisteredTask getInstance() {
        return PayRegisteredTaskInner.INSTANCE;
    }

    /**
     * The holder class is initialized on first access to INSTANCE, so class initialization creates
     * exactly one instance without explicit locking.
     */
    public static class PayRegisteredTaskInner {
        public static final PayRegisteredTask INSTANCE = new PayRegisteredTask();
    }

    private PayRegisteredTask() {
    }

    /**
     * 收银台注册外链跳转任务
     * @param data 数据DSL
     */
    public void initRegisteredData(Context activity,String data){
        // Data rejected by BaseCoreUtil.isEmpty is only logged, and no page is opened.
        if(BaseCoreUtil.isEmpty(data)){
            DbLog.e("PayRegisteredTask","registered url error");
            return;
        }

        try {
            PayRegisteredUtils.RegBean regBean = PayRegisteredUtils.parse(data);
            String pluginName = PayRegisteredUtils.getPluginName(regBean);
            // When parse fails it returns null and the getters answer "error", so that case fails
            // this test and goes to toRegisterPage with the raw data and plugin name "error". The
            // literals come first in equals, so a null field just compares false.
            if ("101".equals(PayRegisteredUtils.getBizId(regBean)) && "qiyipay".equals(pluginName)) {
                toCashier(activity,regBean);
            } else {
                PayBaseInfoUtils.toRegisterPage(activity,data, pluginName);
            }
        } catch (Exception e) {
            DbLog.e("PayRegisteredTask","plugin_name error");
            return;
        }

    }

    private void toCashier(Context activity,PayRegisteredUtils.RegBean regBean){
        if(activity == null){
            // A null context is replaced by the context QYPayManager holds.
            activity = QYPayManager.getInstance().mContext;
        }

        String bizSubId = PayRegisteredUtils.getBizSubId(regBean);
        // Sub id "5" and any value not listed reach default and open nothing. The switch is on a
        // String, so a null sub id throws NullPointerException before any case is tried, and
        // initRegisteredData's catch logs it.
        switch (bizSubId) {
            case "1":
                toVip(activity, regBean);
                break;
            case "2":
                toSingle(activity, regBean);
                break;
            case "3":
                toCommon(activity, regBean);
                break;
            case "4":
                toQiDou(activity, regBean);
                break;
            case "6":
                toAutoRenew(activity, regBean);
                break;
            case "7":
                toGooglePlay(activity, regBean);
                break;
            default:
                break;
        }
    }

    /**
     * 会员跳转
     */
    private void toVip(Context activity, PayRegisteredUtils.RegBean regBean) {
        // toVip and toSingle have no try block. A key absent from bizParams gives an empty string
        // from getBizParamByKey, so the builder receives "" rather than null. Any exception from
        // QYPayTask propagates up to initRegisteredData's catch.
        String bizParams = PayRegisteredUtils.getBizParams(regBean);
        QYPayTask.toVipCashier(activity,
                new PayConfiguration.Builder()
                        .setPackageName(PayRegisteredUtils.getBizParamByKey(bizParams, "packageName"))
                        //Mandatory:true
                        .setVipCashierType(PayRegisteredUtils.getBizParamByKey(bizParams, "vipCashierType"))

                        .setAlbumId(PayRegisteredUtils.getBizParamByKey(bizParams, "albumId"))

                        .setFr(PayRegisteredUtils.getBizParamByKey(bizParams, "fr"))

                        .setFc(PayRegisteredUtils.getBizParamByKey(bizParams, "fc"))

                        .setFv(PayRegisteredUtils.getBizParamByKey(bizParams, "fv"))

                        .setTest(PayRegisteredUtils.getBizParamByKey(bizParams, "test"))

                        .setCouponCode(PayRegisteredUtils.getBizParamByKey(bizParams, "couponCode"))

                        .setAmount(PayRegisteredUtils.getBizParamByKey(bizParams, "amount"))

                        .setVipPayAutoRenew(PayRegisteredUtils.getBizParamByKey(bizParams, "vipPayAutoRenew"))
                        .build());

    }

    /**
     * 单片跳转
     */
    private void toSingle(Context activity, PayRegisteredUtils.RegBean regBean) {
        String bizParams = PayRegisteredUtils.getBizParams(regBean);
        // Unlike toVip, this reads pid and singleCashierType and sends no coupon, amount or
        // auto-renew values.
        QYPayTask.toSingleCashier(activity,
                new PayConfiguration.Builder()
                        .setPackageName(PayRegisteredUtils.getBizParamByKey(bizParams, "packageName"))

                        .setSingleCashierType(PayRegisteredUtils.getBizParamByKey(bizParams, "singleCashierType"))

                        .setPid(PayRegisteredUtils.getBizParamByKey(bizParams, "pid"))

                        .setAlbumId(PayRegisteredUtils.getBizParamByKey(bizParams, "albumId"))

                        .setFr(PayRegisteredUtils.getBizParamByKey(bizParams, "fr"))

                        .setFc(PayRegisteredUtils.getBizParamByKey(bizParams, "fc"))
                        .build());
    }

    /**
     * 常规跳转
     */
    private void toCommon(Context activity, PayRegisteredUtils.RegBean regBean) {
        try {
            // fromtype must be an integer string. For bizParams "partner=p&partner_order_no=1",
            // the missing fromtype yields "", Integer.parseInt throws NumberFormatException, the
            // catch below logs "params error", and no cashier opens.
            String bizParams = PayRegisteredUtils.getBizParams(regBean);
            //Mandatory:must set partner and partner_order_no or orderCode
            QYPayTask.toCommonCashier(activity,
                    new PayConfiguration.Builder()
                            //Mandatory
                            .setPartnerOrderNo(PayRegisteredUtils.getBizParamByKey(bizParams, "partner_order_no"))
                            //Mandatory
                            .setPartner(PayRegisteredUtils.getBizParamByKey(bizParams, "partner"))
                            //Mandatory
                            .setPackageName(PayRegisteredUtils.getBizParamByKey(bizParams, "packageName"))
                            .setCommonCashierType(PayRegisteredUtils.getBizParamByKey(bizParams, "commonCashierType"))

                            .setPlatform(PayRegisteredUtils.getBizParamByKey(bizParams, "platform"))

                            .setFromtype(Integer.parseInt(PayRegisteredUtils.getBizParamByKey(bizParams, "fromtype")))

                            .setRpage(PayRegisteredUtils.getBizParamByKey(bizParams, "rpage"))

                            .setRseat(PayRegisteredUtils.getBizParamByKey(bizParams, "rseat"))

                            .setBlock(PayRegisteredUtils.getBizParamByKey(bizParams, "block")).build());
        } catch (Exception e) {
            DbLog.e("PayRegisteredTask","params error");
            return;
        }
    }

    /**
     * 奇豆跳转
     */
    private void toQiDou(Context activity, PayRegisteredUtils.RegBean regBean) {
        try {
            // Builds the same configuration as toCommon, but without partner_order_no and with
            // needRechargeQD. It also opens the common cashier, and a missing or non-numeric
            // fromtype again stops it at the catch.
            String bizParams = PayRegisteredUtils.getBizParams(regBean);
            //Mandatory:must set partner and partner_order_no or orderCode
            QYPayTask.toCommonCashier(activity,
                    new PayConfiguration.Builder()
                            //Mandatory
                            .setPartner(PayRegisteredUtils.getBizParamByKey(bizParams, "partner"))
                            //Mandatory
                            .setPackageName(PayRegisteredUtils.getBizParamByKey(bizParams, "packageName"))

                            .setCommonCashierType(PayRegisteredUtils.getBizParamByKey(bizParams, "commonCashierType"))

                            .setPlatform(PayRegisteredUtils.getBizParamByKey(bizParams, "platform"))

                            .setFromtype(Integer.parseInt(PayRegisteredUtils.getBizParamByKey(bizParams, "fromtype")))

                            .setNeedRechargeQD(PayRegisteredUtils.getBizParamByKey(bizParams, "needRechargeQD"))

                            .setRpage(PayRegisteredUtils.getBizParamByKey(bizParams, "rpage"))

                            .setRseat(PayRegisteredUtils.getBizParamByKey(bizParams, "rseat"))

                            .setBlock(PayRegisteredUtils.getBizParamByKey(bizParams, "block")).build());
        } catch (Exception e) {
            DbLog.e("PayRegisteredTask","params error");
            return;
        }
    }

    /**
     * 自动续费跳转
     */
    private void toAutoRenew(Context activity, PayRegisteredUtils.RegBean regBean) {
        try {
            // Only one key is read, spelled "autorenewtype" in lower case in bizParams, although
            // the setter is setAutoRenewType.
            String bizParams = PayRegisteredUtils.getBizParams(regBean);
            //Mandatory:AutoRenewType
            QYPayTask.toAutoRenew(activity,
                    new PayConfiguration.Builder()
                            //MandatoryAutoRenewType
                            .setAutoRenewType(PayRegisteredUtils.getBizParamByKey(bizParams, "autorenewtype")).build());
        } catch (Exception e) {
            DbLog.e("PayRegisteredTask","params error");
            return;
        }

    }

    /**
     * googlePlay跳转
     */
    private void toGooglePlay(Context activity, PayRegisteredUtils.RegBean regBean) {
        try {
            // The app id is read under the key "appid". vipPayAutoRenew is passed as the raw
            // string, or "" when absent.
            String bizParams = PayRegisteredUtils.getBizParams(regBean);
            QYPayTask.toGooglePlay(activity,
                    new PayConfiguration.Builder()
                            .setVipPayAutoRenew(PayRegisteredUtils.getBizParamByKey(bizParams, "vipPayAutoRenew"))
                            .setGoogleAppid(PayRegisteredUtils.getBizParamByKey(bizParams, "appid")).build());
        } catch (Exception e) {
            DbLog.e("PayRegisteredTask","params error");
            return;
        }

    }

}
