/*
 * Starts a wallet payment through the finance SDK and turns its integer result into PayCallback2
 * calls. It initializes the SDK first and clears the SDK's bank-card state after every result.
 */
package com.iqiyi.payment.cashierpay;

import android.content.Context;

import com.iqiyi.basepay.api.PayManager;
import com.iqiyi.payment.manage.PayCallback2;
import org.velreren.android.video.pay.commonpayment.models.CashierPayOrderData;
import com.iqiyi.payment.pay.PayError;
import com.iqiyi.payment.sdkbridge.SdkInitializer;
import com.velreren.financesdk.forpay.ForPayJumpUtil;
import com.velreren.financesdk.forpay.callback.PayResultCallback;

public class CashierPayLauncher {

    public void pay(Context context, CashierPayOrderData orderData,
                    String plusWalletExtendParams, final PayCallback2 callback){
        // Initialization uses the PayManager context, not the caller's, and SdkInitializer turns
        // every call after the first into a no-op.
        SdkInitializer.init(PayManager.getInstance().context);
        ForPayJumpUtil.jumpWithWalletInfo(context, orderData.data, plusWalletExtendParams, "cashier", new PayResultCallback() {
            @Override
            public void onResult(int code, String msg) {
                if(code == 1){
                    callback.onSuccess(msg);
                }else{
                    // Any code other than 1 is reported as a cancel, e.g. code 3 gives report info
                    // "PLUS3" with an empty error message.
                    callback.onResult(PayError.cancelBuilder()
                            .setReportInfo("PLUS" + code)
                            .setErrorMsg("")
                            .build());
                }
                // Runs after both branches, so the SDK state is cleared whatever the outcome.
                ForPayJumpUtil.clearBankCard();
            }
        });
    }
}
