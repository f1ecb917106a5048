/*
 * Receives PayExBean requests through the module-communication base class and turns each into a
 * payment screen launch. The two-argument send checks that the bean is addressed to this module.
 * It then maps the bean's action code to a PayConfiguration, built from a subset of the bean's
 * fields plus a fixed type string, and opens a cashier, wallet or auto-renew page through
 * QYPayTask. The bean is released on every path. Queries through getDataFromModule return nothing.
 * One instance is created lazily through a holder class.
 */
package org.velreren.android.video.pay.thirdparty.module;

import android.annotation.SuppressLint;
import android.content.Context;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.pay.biz.PayRegisteredTask;

import org.velreren.android.video.pay.configuration.PayConfiguration;
import org.velreren.android.video.pay.router.QYPayTask;
import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.annotation.module.Module;
import org.velreren.annotation.module.SingletonMethod;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;

@Module("pay")
public class PayModule extends BaseCommunication<PayExBean> {
    private static final String TAG = PayModule.class.getSimpleName();
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and class
     * initialization runs once, so concurrent first calls still share one object.
     */
    private static class Singleton {
        private static final PayModule INSTANCE = new PayModule();
    }

    @SingletonMethod(false)
    public static PayModule getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Private so the holder is the only creator.
     */
    private PayModule() {
    }

    @Override
    public String getModuleName() {
        return "pay";
    }

    @Override
    public void sendDataToModule(PayExBean data) {
        // The base send hands the bean to the two-argument send, which releases it.
        super.sendDataToModule(data);
    }

    /**
     * Whatever the input, the bean is released and null is returned, so callers of this query get
     * no data.
     */
    @Override
    public <V> V getDataFromModule(PayExBean data) {
        PayExBean.release(data);
        return null;
    }

    /**
     * On a module match, doAction runs and the callback is never invoked. On a mismatch or a null
     * bean, only onFail(null) is called.
     */
    @Override
    public <V> void sendDataToModule(PayExBean data, Callback<V> callback) {
        try {
            if (checkActionModule(data)) {
                doAction(data);
            } else {
                callback.onFail(null);
            }
        } finally {
            // The finally releases the bean after success, after onFail, or when either throws, so
            // callers must not touch the bean after this call.
            PayExBean.release(data);
        }
    }


    /**
     * Each case builds a fresh configuration and uses payExBean.context as the launch context. The
     * action code alone picks both the target page and which bean fields are copied.
     */
    private void doAction(PayExBean payExBean) {
        int action = payExBean.getAction();

        switch (action) {
            // Codes 100 and 101 fall through to the same VIP cashier config. It is the only branch
            // that copies the coupon, alongside amount and the auto-renew flag.
            case 100:
            case 101:
                PayConfiguration vipFeaturePayConfig = new PayConfiguration.Builder()
                        .setAlbumId(payExBean.albumId)
                        .setFr(payExBean.fr)
                        .setFc(payExBean.fc)
                        .setTest(payExBean.test)
                        .setCouponCode(payExBean.coupon)
                        .setAmount(payExBean.amount)
                        .setVipPayAutoRenew(payExBean.vipPayAutoRenew)
                        .setVipCashierType("vip")
                        .build();
                QYPayTask.toVipCashier(payExBean.context, vipFeaturePayConfig);
                break;
            // Codes 102, 103 and 104 build the same pid/album/fr/fc config for the single cashier.
            // They differ only in the type string: "educate", "demand" or "live".
            case 102:
                PayConfiguration cultivatePayCongfig = new PayConfiguration.Builder()
                        .setPid(payExBean.pid)
                        .setAlbumId(payExBean.albumId)
                        .setFr(payExBean.fr)
                        .setFc(payExBean.fc)
                        .setSingleCashierType("educate")
                        .build();
                QYPayTask.toSingleCashier(payExBean.context, cultivatePayCongfig);
                break;
            case 103:
                PayConfiguration programPayConfig = new PayConfiguration.Builder()
                        .setPid(payExBean.pid)
                        .setAlbumId(payExBean.albumId)
                        .setFr(payExBean.fr)
                        .setFc(payExBean.fc)
                        .setSingleCashierType("demand")
                        .build();
                QYPayTask.toSingleCashier(payExBean.context, programPayConfig);
                break;
            case 104:
                PayConfiguration livePayConfig = new PayConfiguration.Builder()
                        .setPid(payExBean.pid)
                        .setAlbumId(payExBean.albumId)
                        .setFr(payExBean.fr)
                        .setFc(payExBean.fc)
                        .setSingleCashierType("live")
                        .build();
                QYPayTask.toSingleCashier(payExBean.context, livePayConfig);
                break;
            // Only this common-cashier branch passes the partner order number. 108 and 110 open
            // the same cashier without it.
            case 105:
                PayConfiguration commonPayCongig = new PayConfiguration.Builder()
                        .setPartnerOrderNo(payExBean.partner_order_no)
                        .setPartner(payExBean.partner)
                        .setPlatform(payExBean.platform)
                        .setFromtype(payExBean.fromtype)
                        .setCommonCashierType("common")
                        .build();
                QYPayTask.toCommonCashier(payExBean.context, commonPayCongig);
                break;
            // Auto-renew branches (106, 109, 117, 118, 119) carry only a renew-type string such as
            // "1" or "7". No bean field but context is used.
            case 106:
                PayConfiguration vipDayPayRenewConfig = new PayConfiguration.Builder()
                        .setAutoRenewType("1")
                        .build();
                QYPayTask.toAutoRenew(payExBean.context, vipDayPayRenewConfig);
                break;
            // Same fields as 100/101 except the coupon, with cashier type "tennis".
            case 107:
                PayConfiguration tennisPayConfig = new PayConfiguration.Builder()
                        .setAlbumId(payExBean.albumId)
                        .setFr(payExBean.fr)
                        .setFc(payExBean.fc)
                        .setTest(payExBean.test)
                        .setAmount(payExBean.amount)
                        .setVipPayAutoRenew(payExBean.vipPayAutoRenew)
                        .setVipCashierType("tennis")
                        .build();
                QYPayTask.toVipCashier(payExBean.context, tennisPayConfig);
                break;
            case 108:
                PayConfiguration qidouPayConfig = new PayConfiguration.Builder()
                        .setPartner(payExBean.partner)
                        .setPlatform(payExBean.platform)
                        .setFromtype(payExBean.fromtype)
                        .setCommonCashierType("qidou")
                        .build();
                QYPayTask.toCommonCashier(payExBean.context, qidouPayConfig);
                break;
            case 109:
                PayConfiguration tennisWeekPayConfig = new PayConfiguration.Builder()
                        .setAutoRenewType("7")
                        .build();
                QYPayTask.toAutoRenew(payExBean.context, tennisWeekPayConfig);
                break;
            // Sets only the type, fromtype and partner. Platform is not copied here, unlike 108.
            case 110:
                PayConfiguration couponPayConfig = new PayConfiguration.Builder()
                        .setCommonCashierType("coupon")
                        .setFromtype(payExBean.fromtype)
                        .setPartner(payExBean.partner)
                        .build();
                QYPayTask.toCommonCashier(payExBean.context, couponPayConfig);
                break;
            // Wallet branches 111, 112 and 116 differ only in the wallet type string passed to
            // toMyWallet.
            case 111:
                PayConfiguration myBanlancePayConfig = new PayConfiguration.Builder()
                        .setMyWalltType("my_balance")
                        .build();
                QYPayTask.toMyWallet(payExBean.context, myBanlancePayConfig);
                break;
            case 112:
                PayConfiguration myBankCardsPayConfig = new PayConfiguration.Builder()
                        .setMyWalltType("my_bank_card")
                        .build();
                QYPayTask.toMyWallet(payExBean.context, myBankCardsPayConfig);
                break;
            // The one branch that opens no page. It hands the bean's url and context to the
            // PayRegisteredTask singleton.
            case 113:
                PayRegisteredTask.getInstance().initRegisteredData(payExBean.context, payExBean.url);
                break;
            case 114:
                // Like the VIP branch but without coupon, amount or auto-renew.
                PayConfiguration allVipsPayConfig = new PayConfiguration.Builder()
                        .setAlbumId(payExBean.albumId)
                        .setFr(payExBean.fr)
                        .setFc(payExBean.fc)
                        .setTest(payExBean.test)
                        .setVipCashierType("allvips")
                        .build();
                QYPayTask.toVipCashier(payExBean.context, allVipsPayConfig);
                break;
            case 115:
                // Copies only platform and fc, not album or fr.
                PayConfiguration funPayConfig = new PayConfiguration.Builder()
                        .setVipCashierType("fun")
                        .setPlatform(payExBean.platform)
                        .setFc(payExBean.fc)
                        .build();
                QYPayTask.toVipCashier(payExBean.context, funPayConfig);
                break;
            case 116:
                PayConfiguration myBalancePlusPayConfig = new PayConfiguration.Builder()
                        .setMyWalltType("my_balance_plus")
                        .build();
                QYPayTask.toMyWallet(payExBean.context, myBalancePlusPayConfig);
                break;
            case 117:
                PayConfiguration kidsMonthPayRenewPayConfig = new PayConfiguration.Builder()
                        .setAutoRenewType("16")
                        .build();
                QYPayTask.toAutoRenew(payExBean.context, kidsMonthPayRenewPayConfig);
                break;
            case 118:
                PayConfiguration baoguoMonthPayRenewPayConfig = new PayConfiguration.Builder()
                        .setAutoRenewType("4")
                        .build();
                QYPayTask.toAutoRenew(payExBean.context, baoguoMonthPayRenewPayConfig);
                break;
            case 119:
                PayConfiguration comicMonthPayRenewPayConfig = new PayConfiguration.Builder()
                        .setAutoRenewType("13")
                        .build();
                QYPayTask.toAutoRenew(payExBean.context, comicMonthPayRenewPayConfig);
                break;
            // An unknown code is only logged. The caller still sees no onFail, because the module
            // check already passed.
            default:
                DbLog.i(TAG, "Unrecoganizable action: ", action);
                break;
        }
    }

    /**
     * Null beans and any module value other than this exact constant are rejected, which sends the
     * caller to onFail.
     */
    private static boolean checkActionModule(PayExBean actionBean) {
        return actionBean != null && actionBean.getModule() == 29360128;
    }
}
