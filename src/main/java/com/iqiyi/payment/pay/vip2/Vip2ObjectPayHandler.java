/*
 * Hands an order whose content type is "object" to an external wallet SDK and maps the SDK's
 * callback onto the interceptor chain. The order result comes from the Vip2Pay callback, and its
 * pay object is turned into JSON text for the SDK cashier. The SDK callback records the elapsed
 * time, then either advances the chain or reports a cancel error, and clears bank card state in
 * both cases.
 */
package com.iqiyi.payment.pay.vip2;

import android.app.Activity;

import com.iqiyi.basepay.api.PayManager;
import com.iqiyi.basepay.pingback.PingbackCode;
import com.iqiyi.basepay.pingback.PingbackDefaultValue;
import com.iqiyi.basepay.util.TimeUtil;
import com.iqiyi.payment.beans.MetaData;
import com.iqiyi.payment.beans.PayData;
import com.iqiyi.payment.codeutil.IntCodeMessages;
import com.iqiyi.payment.model.GetOrderResult;
import com.iqiyi.payment.pay.Interceptor2;
import com.iqiyi.payment.pay.PayError;
import com.iqiyi.payment.sdkbridge.SdkInitializer;
import com.velreren.financesdk.forpay.ForPayJumpUtil;
import com.velreren.financesdk.forpay.callback.PayResultCallback;

import org.json.JSONObject;

public class Vip2ObjectPayHandler implements Interceptor2 {


    @Override
    public void proceed(final InterceptorCallback callback) {
        // The cast means the chain must pass a Vip2Pay; any other callback throws
        // ClassCastException here.
        Vip2Pay vipPay = (Vip2Pay) callback;
        Activity activity = vipPay.getPayContext().getActivity();
        GetOrderResult orderResult = vipPay.orderResult;

        // A null result, a null dataType or any content type other than "object" stops here with a
        // DATA_WRONG step and an error, before the SDK is touched.
        if (orderResult == null || orderResult.dataType == null
                || !"object".equals(orderResult.dataType.contentType)) {
            vipPay.setStepE(PingbackDefaultValue.DATA_WRONG, PingbackCode.DATA_WRONG);
            PayError.ErrorBuilder builder = PayError.successBuilder();
            builder.setReportInfo("DoPayDataWrong");
            builder.setErrorMsg("");
            callback.error(builder.build());
            return;
        }

        // Taken before the SDK call so the time reported in onResult spans the whole round trip.
        final long startNanos = System.nanoTime();
        PayData paydata = orderResult.payData;
        MetaData objData = paydata != null ? paydata.payObject : null;
        JSONObject objDataJson = objData != null ? objData.getOriginalJsonObj() : null;
        // A null at any link of payData, payObject or its JSON gives an empty string, so the SDK
        // is still called.
        String rawData = objDataJson != null ? objDataJson.toString() : "";

        SdkInitializer.init(PayManager.getInstance().context);
        ForPayJumpUtil.jumpWithWalletInfo(activity, rawData, "", "cashier", new PayResultCallback() {
            @Override
            public void onResult(int errcode, String desc) {
                String time = TimeUtil.elapsedMillis(startNanos);
                ((Vip2Pay) callback).setSdktm(time, PingbackDefaultValue.SDK_CALLBACK, IntCodeMessages.describeCode(errcode));
                // Only code 1 counts as success; any other code, e.g. 3, becomes a cancel error
                // reported as "PLUS3".
                if (errcode == 1) {
                    callback.process();
                } else {
                    ((Vip2Pay) callback).setStepG(PingbackDefaultValue.SDK_CALLBACK, IntCodeMessages.describeCode(errcode));
                    PayError.ErrorBuilder eb = PayError.cancelBuilder();
                    eb.setReportInfo("PLUS" + errcode);
                    eb.setErrorMsg("");
                    callback.error(eb.build());
                }
                // Sits outside both branches, so it runs after success and error alike.
                ForPayJumpUtil.clearBankCard();
            }
        });
    }

    @Override
    public void resume(Object control) {
        //no resume
    }
}
