/*
 * Opens the pay cashiers for PayWrapperActivity: each public method turns the charge arguments
 * into a PayConfiguration and hands it, together with the activity, to a cashier router. The
 * auto-renew and VIP cashiers go through com.iqiyi.pay.router.QYCashierJumpUtils. The two coin
 * cashiers go through org.velreren.android.video.pay.router.QYCashierJumpUtils. Optional fields
 * are set only when non-empty, so a null or empty argument leaves that field unset on the builder.
 * Only charge also picks an entry animation and sends a cashier pingback.
 */
package com.iqiyi.acg.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.pay.router.QYCashierJumpUtils;

import org.velreren.android.video.pay.configuration.PayConfiguration;

/**
 * Builds a PayConfiguration for each cashier kind and opens it through QYCashierJumpUtils. fromType is
 * used as the request code that the wrapper activity checks.
 */
class PayWrapperPresenter extends AcgBaseMvpPresenter<IAcgView> {

    /**
     * Opens the auto-renew cashier with a fixed auto-renew type and the given fc; fc is set even
     * when it is null or empty.
     */
    public void autoRenewFun(Activity activity, String fc, int fromType) {
        PayConfiguration builder = new PayConfiguration.Builder()
                .setPackageName(activity.getPackageName())
                .setFc(fc)
                .setAutoRenewType("13")
                .setFromtype(fromType)
                .build();
        QYCashierJumpUtils.toAutoRenew(activity, builder);
    }

    public void charge(Activity activity, int fromType, String orderId, String partner,
                       String type, boolean isHalfScreen, String actCode) {
        String cashierType;
        // phone_fare takes precedence over the half-screen flag and always opens tel_qidou.
        // Otherwise the flag picks half_qidou or qidou.
        if (TextUtils.equals(type, "phone_fare")) {
            cashierType = "tel_qidou";
        } else {
            cashierType = isHalfScreen ? "half_qidou" : "qidou";
        }
        PayConfiguration.Builder builder = new PayConfiguration.Builder()
                .setPartnerOrderNo(orderId)
                .setPartner(partner)
                .setPackageName(activity.getPackageName())
                .setFromtype(fromType)
                .setPlatform("android-manhua")
                .setCommonCashierType(cashierType);
        // An act code is added only when it is non-null and non-empty.
        if (actCode != null && actCode.length() > 0) {
            builder.setActCode(actCode);
        }
        // the pay router opens the half-screen coin cashier in the coin cashier's own host
        org.velreren.android.video.pay.router.QYCashierJumpUtils.toCommonCashier(activity, builder.build());
        // The transition is set after the start call so that it applies to it. half_qidou slides
        // in with the psdk bottom animation, and the others use activity_open_in.
        if (TextUtils.equals(cashierType, "half_qidou")) {
            activity.overridePendingTransition(R.anim.psdk_slide_in_bottom_150, 0);
        } else {
            activity.overridePendingTransition(R.anim.activity_open_in, 0);
        }
        // A pingback with page qidou_cashier and event type 22 is sent after every coin charge,
        // whatever the cashier type.
        PingbackManager2.PingbackBuilder builder1 = PingbackManager2.getInstance().newBuilder();
        builder1.setPage("qidou_cashier");
        builder1.setEventType("22");
        builder1.send();
    }

    /**
     * Same router as charge with cashier type common, but with no entry animation and no pingback.
     */
    public void chargeCommon(Activity activity, int fromType, String partnerOrderNo, String partner, String actCode) {
        PayConfiguration.Builder builder = new PayConfiguration.Builder()
                .setPartnerOrderNo(partnerOrderNo)
                .setPartner(partner)
                .setPackageName(activity.getPackageName())
                .setFromtype(fromType)
                .setPlatform("android-manhua")
                .setCommonCashierType("common");
        if(actCode != null && actCode.length() > 0) {
            builder.setActCode(actCode);
        }
        org.velreren.android.video.pay.router.QYCashierJumpUtils.toCommonCashier(activity, builder.build());
    }

    /**
     * Opens the fun cashier without amount, renewal, VIP type or appoint fields; chargeFun2 skips
     * these nulls.
     */
    public void chargeFun(Activity activity, String fc, String fv, boolean isFloat, int fromType) {
        chargeFun2(activity, fc, fv, null, null, null, null, isFloat, fromType);
    }

    public void chargeFun2(Activity activity, String fc, String fv, String amount, String autoRenew, String vipType,
                           String isAppoint, boolean isFloat, int fromType) {
        // isFloat picks floatfun over fun.
        String cashierType = isFloat ? "floatfun" : "fun";
        PayConfiguration.Builder builder = new PayConfiguration.Builder()
                .setPackageName(activity.getPackageName())
                .setVipCashierType(cashierType)
                .setFromtype(fromType);
        // Each optional field is copied only when non-empty; the rest stay unset on the builder.
        if (!TextUtils.isEmpty(fc)) {
            builder.setFc(fc);
        }
        if (!TextUtils.isEmpty(fv)) {
            builder.setFv(fv);
        }
        if (!TextUtils.isEmpty(amount)) {
            builder.setAmount(amount);
        }
        if (!TextUtils.isEmpty(autoRenew)) {
            builder.setVipPayAutoRenew(autoRenew);
        }
        if (!TextUtils.isEmpty(vipType)) {
            builder.setVipType(vipType);
        }
        if (!TextUtils.isEmpty(isAppoint)) {
            builder.setIsAppoint(isAppoint);
        }

        // Unlike the coin cashiers, no transition or pingback follows.
        QYCashierJumpUtils.toVipCashier(activity, builder.build());
    }
}
