/*
 * Hands a created order to the bank-card payment SDK and turns the SDK's status into chain
 * progress. proceed needs an Activity and the order JSON from the Vip2Pay order result. It
 * initialises the SDK, then calls jumpToBankCardWithStatus when the JSON has a non-empty "cards"
 * array and jumpToBankCard otherwise. Both callbacks time the call, report it, call clearBankCard,
 * store the message as the third-party result and pass the status to handleBankResult. The chain
 * is kept in a field so that reportBankResult and resume can reach it after the asynchronous
 * callback.
 */
package com.iqiyi.payment.pay.vip2;

import android.app.Activity;

import com.iqiyi.basepay.api.PayManager;
import com.iqiyi.basepay.pingback.PingbackCode;
import com.iqiyi.basepay.pingback.PingbackDefaultValue;
import com.iqiyi.basepay.util.TimeUtil;
import com.iqiyi.payment.codeutil.IntCodeMessages;
import com.iqiyi.payment.model.GetOrderResult;
import com.iqiyi.payment.pay.AbsInterceptorPay;
import com.iqiyi.payment.pay.Interceptor2;
import com.iqiyi.payment.pay.PayError;
import com.iqiyi.payment.pay.vip.VipPay;
import com.iqiyi.payment.sdkbridge.SdkInitializer;
import com.velreren.financesdk.forpay.ForPayJumpUtil;
import com.velreren.financesdk.forpay.callback.PayResultCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * VIP/爱奇艺币购买 银行卡 分支。
 *
 *
 */
public class BankCardPayInterceptor implements Interceptor2 {

    /**
     * Set at the start of proceed. resume and reportBankResult read it, so they depend on proceed
     * having run first.
     */
    private InterceptorCallback chain;

    /**
     * Returns null when the chain is not a Vip2Pay or has no getOrder response stored yet. proceed
     * treats null as BankOrderInfoNull.
     */
    protected JSONObject getOrderJson(InterceptorCallback chain) {
        if (chain instanceof Vip2Pay) {
            GetOrderResult getOrderResult = ((Vip2Pay) chain).orderResult;
            if (getOrderResult != null) {
                return getOrderResult.payData.payObject.getOriginalJsonObj();
            }
        }
        return null;
    }

    protected String getFpOpenFlag(InterceptorCallback chain) {
        if (chain instanceof Vip2Pay) {
            GetOrderResult getOrderResult = ((Vip2Pay) chain).orderResult;
            if (getOrderResult != null) {
                // The is_fp_open value is passed unchanged to the SDK when cards exist. It is null
                // without an order result.
                return getOrderResult.payData.payObject.getString("is_fp_open");
            }
        }
        return null;
    }

    @Override
    public void proceed(final InterceptorCallback callback) {
        chain = callback;
        // The callback must be an AbsInterceptorPay, and the SDK callbacks later cast it to VipPay
        // as well.
        final AbsInterceptorPay pay = (AbsInterceptorPay) callback;
        final Activity act = pay.getPayContext().getActivity();
        final JSONObject orderJsonObj = getOrderJson(callback);
        // The Activity is checked first, so a missing Activity is reported as ActivityNull even
        // when the order data is also missing.
        if (act == null) {
            PayError.ErrorBuilder errorBuilder = PayError.cancelBuilder();
            errorBuilder.setReportInfo("ActivityNull");
            callback.error(errorBuilder.build());
            return;
        }
        if (orderJsonObj == null) {
            pay.setStepE(PingbackDefaultValue.ERR_DATA, PingbackCode.DATA_UNEXPECTED);
            PayError.ErrorBuilder errorBuilder = PayError.cancelBuilder();
            errorBuilder.setReportInfo("BankOrderInfoNull");
            callback.error(errorBuilder.build());
            return;
        }

        String fpOpen = getFpOpenFlag(chain);
        JSONArray cardsArr = orderJsonObj.optJSONArray("cards");
        String orderJsonStr = orderJsonObj.toString();
        final long bankStartTime = System.nanoTime();

        // The SDK is initialised on every proceed, before either jump call.
        SdkInitializer.init(PayManager.getInstance().context);

        // A non-empty cards list selects the status variant, which also gets the is_fp_open flag
        // and the "cashier" source string. An absent or empty list uses the plain jump.
        if (cardsArr != null && cardsArr.length() > 0) {
            ForPayJumpUtil.jumpToBankCardWithStatus(act, orderJsonStr, null, fpOpen, "cashier", false, new PayResultCallback() {
                @Override
                public void onResult(int status, String msg) {
                    String time = TimeUtil.elapsedMillis(bankStartTime);
                    reportBankResult(status, time);
                    // Called once for each result, after the outcome has been reported and before
                    // the chain moves on.
                    ForPayJumpUtil.clearBankCard();
                    ((VipPay) callback).setThirdPluginResult(msg);
                    handleBankResult(status, msg, callback);
                }
            });
        } else {
            ForPayJumpUtil.jumpToBankCard(act, orderJsonStr, false, new PayResultCallback() {
                @Override
                public void onResult(int status, String msg) {
                    String time = TimeUtil.elapsedMillis(bankStartTime);
                    reportBankResult(status, time);
                    ForPayJumpUtil.clearBankCard();
                    pay.setThirdPluginResult(msg);
                    handleBankResult(status, msg, callback);
                }
            });
        }
    }

    /**
     * Status 1 counts as success and gets empty error fields. Any other status records ERR_SDK
     * with the described code and stores a cancel-type error for the third-party SDK. For example,
     * status 3 gives error code "3" and report info "Bank3". The SDK status is always set to
     * "Bank" plus the status.
     */
    private void reportBankResult(int status, String time) {
        if (status != 1) {
            ((VipPay) chain).setSdktm(time, PingbackDefaultValue.ERR_SDK, IntCodeMessages.describeCode(status));
            AbsInterceptorPay pay = (VipPay) chain;
            PayError.ErrorBuilder errorBuilder = PayError.cancelBuilder();
            errorBuilder.setErrorCode(Integer.toString(status));
            errorBuilder.setReportInfo("Bank" + status);
            pay.setInvokeThirdSdkErrorInfo(errorBuilder.build());
        } else {
            ((VipPay) chain).setSdktm(time, "", "");
        }
        ((VipPay) chain).setSdkStatus("Bank" + status);
    }

    @Override
    public void resume(Object param) {
        // Re-enters the chain that proceed saved.
        chain.process();
    }

    /**
     * 银行卡支付错误信息的处理
     */
    private void handleBankResult(int status, String msg, InterceptorCallback callback) {
        if (status != 1) {
            if (status == -199) {
                ((VipPay) callback).setStepG(PingbackDefaultValue.ERR_SDK, PingbackCode.USER_CANCEL);
                PayError.ErrorBuilder errorBuilder = PayError.cancelBuilder();
                errorBuilder.setErrorCode(String.valueOf(status));
                errorBuilder.setErrorMsg(msg);
                errorBuilder.setRetryable(true);
                callback.error(errorBuilder.build());
            } else {
                callback.process();
            }
        } else {
            callback.process();
        }
    }
}
