/*
 * Runs three checks in order before billing: that AppInstallUtil reports the store app installed,
 * that IabService setup succeeded, and that the service supports the configured API version and
 * item type. The first failure ends the chain with a step-one error and a report tag. Only when
 * all three pass does pay.process continue the chain.
 */
package com.iqiyi.pay.cashier.pay.vip;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.util.AppInstallUtil;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.GooglePay;
import com.iqiyi.pay.cashier.pay.IPayContext;
import com.iqiyi.pay.cashier.pay.PayContextUtils;
import com.iqiyi.pay.iab.IabService;

import org.velreren.android.video.pay.R;

/**
 * google play安装检测类，主要用途是:
 * 1)检测google play是否已安装
 * 2)检测google play所含的服务是否可用
 */
public class GooglePlayCheckInterceptor extends AbsBaseIabInterceptor {

    /**
     * Billing API version, passed unchanged to IabService.isSupportType together with mItemType.
     */
    private int mApiVersion;
    // 当需要检测订阅功能时，传递为subs参数。当需要检测内购功能时，传递为inapp参数
    private String mItemType;

    public GooglePlayCheckInterceptor(int apiVersion, String itemType) {
        mApiVersion = apiVersion;
        mItemType = itemType;
    }

    @Override
    protected void intercept(@NonNull GooglePay pay, @NonNull IabService iabService, @NonNull IPayContext context) {
        boolean googlePlayInstalled = AppInstallUtil.isGooglePlayInstalled(context.getActivity());
        if (!googlePlayInstalled) {
            PayErrorInfo.Builder errorInfoBuilder = PayErrorInfo.stepOneError();
            errorInfoBuilder.errorMsg(PayContextUtils.getStringFromContext(context, R.string.p_google_play_not_installed));
            errorInfoBuilder.reportInfo("GoogleNotInstall");
            pay.error(errorInfoBuilder.build());
            return;
        }

        boolean isSetup = iabService.isSetupSuccess();
        // Unlike the other two checks, this failure carries only a report tag and no user-facing
        // message.
        if (!isSetup) {
            PayErrorInfo.Builder errorInfoBuilder = PayErrorInfo.stepOneError();
            errorInfoBuilder.reportInfo("GoogleServiceNull");
            pay.error(errorInfoBuilder.build());
            return;
        }

        boolean subsSupported = iabService.isSupportType(mApiVersion, mItemType);
        if(!subsSupported){
            PayErrorInfo.Builder errorInfoBuilder = PayErrorInfo.stepOneError();
            errorInfoBuilder.errorMsg(PayContextUtils.getStringFromContext(context, R.string.p_not_support_iab3));
            errorInfoBuilder.reportInfo("GoogleVersionNull");
            pay.error(errorInfoBuilder.build());
            return;
        }

        pay.process();


    }
}
