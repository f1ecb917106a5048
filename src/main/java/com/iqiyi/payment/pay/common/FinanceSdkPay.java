/*
 * Hands a bank-card payment to a finance SDK and maps its result code back onto the CommonPay
 * chain. proceed rejects any chain that is not a CommonPay and stores it in payChain, which the
 * helpers and resume cast back to CommonPay. It opens the SDK's bank-card page, preselecting the
 * card from the order's "cards" JSON whose id equals the order's cardId when such a card exists.
 * Each SDK callback first records elapsed time and error info, then stores the raw message and
 * clears the SDK card state. Only after that does handleSdkResult continue the chain or fail it,
 * sending an error report for any code other than 1.
 */
package com.iqiyi.payment.pay.common;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.api.PayManager;
import com.iqiyi.basepay.pingback.PingbackDefaultValue;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.TimeUtil;
import com.iqiyi.basepay.log.Log2;
import com.iqiyi.payment.codeutil.IntCodeMessages;
import com.iqiyi.payment.errorCode.ErrorReport;
import com.iqiyi.payment.errorCode.PaySendErrorCodeUtil;
import org.velreren.android.video.pay.commonpayment.models.CashierPayOrderData;
import com.iqiyi.payment.pay.AbsInterceptorPay;
import com.iqiyi.payment.pay.Interceptor2;
import com.iqiyi.payment.pay.PayError;
import com.iqiyi.payment.sdkbridge.SdkInitializer;
import com.velreren.financesdk.forpay.ForPayJumpUtil;
import com.velreren.financesdk.forpay.callback.PayResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinanceSdkPay implements Interceptor2 {

    /**
     * Replaced on each proceed. handleSdkResult, reportSdkError and resume all depend on it having
     * been set.
     */
    private Interceptor2.InterceptorCallback payChain;

    /**
     * Set from System.nanoTime() just before launch. The callbacks turn it into elapsed time with
     * TimeUtil.elapsedMillis.
     */
    private long startTime = 0L;

    @Override
    public void proceed(final Interceptor2.InterceptorCallback chain) {
        // This check runs before payChain is stored, so a rejected call leaves the earlier chain
        // in place.
        if (!(chain instanceof CommonPay)) {
            throw new IllegalStateException("chain is not a instance of CommonPay");
        }

        this.payChain = chain;

        final CommonPay commonPay = (CommonPay) chain;
        final Activity activity = commonPay.getPayContext().getActivity();

        // Order data is used without a null check, so it must be present. The card lookup runs
        // before the activity check.
        final CashierPayOrderData cashierPayOrderData = commonPay.mCashierPayOrderData;
        final String isFingerprintOpen = cashierPayOrderData.isFingerprintOpen;
        final JSONObject cardJson = findCardJson(cashierPayOrderData);

        if (activity == null) {
            PayError.ErrorBuilder error = PayError.cancelBuilder();
            error.setReportInfo("ContextNull");
            chain.error(error.build());
            return;
        }

        // Timing starts only after the activity check passes, so an early return records no SDK
        // time.
        startTime = System.nanoTime();

        SdkInitializer.init(PayManager.getInstance().context);

        // With a matching card, the SDK gets the card JSON, the fingerprint flag and the source
        // "cashier". Both paths pass the negation of market_display and use the same callback
        // steps.
        if (cardJson != null) {
            ForPayJumpUtil.jumpToBankCardWithStatus(activity, commonPay.mCashierPayOrderData.data,
                    cardJson.toString(), isFingerprintOpen, "cashier", !commonPay.mCashierPayOrderData.market_display, new PayResultCallback() {
                        @Override
                        public void onResult(int resultCode, String message) {
                            // Pingback time and error info are set before handleSdkResult, so they
                            // are already recorded when the chain moves on.
                            final String elapsedTime = TimeUtil.elapsedMillis(startTime);
                            reportSdkError(resultCode, elapsedTime);
                            commonPay.setThirdPluginResult(message);
                            ForPayJumpUtil.clearBankCard();
                            handleSdkResult(resultCode, message, chain);
                        }
                    });
        } else {
            ForPayJumpUtil.jumpToBankCard(activity, commonPay.mCashierPayOrderData.data, !commonPay.mCashierPayOrderData.market_display, new PayResultCallback() {
                @Override
                public void onResult(int resultCode, String message) {
                    final String elapsedTime = TimeUtil.elapsedMillis(startTime);
                    reportSdkError(resultCode, elapsedTime);
                    commonPay.setThirdPluginResult(message);
                    ForPayJumpUtil.clearBankCard();
                    handleSdkResult(resultCode, message, chain);
                }
            });
        }

    }

    /**
     * Maps the SDK code onto the chain. Example: code 1 continues with no report. Code -198
     * records a step pingback and fails with a cancel error whose code is "-198" and whose message
     * comes from the SDK, then a report is sent. Code 5 continues the chain but is still reported.
     */
    private void handleSdkResult(int resultCode, String message, InterceptorCallback callback) {
        switch (resultCode) {
            case 1: {
                callback.process();
                break;
            }
            case -199:
            case -198:
                ((CommonPay) payChain).setStepG(PingbackDefaultValue.STEP_SDK, IntCodeMessages.describeCode(resultCode));

                PayError.ErrorBuilder error = PayError.cancelBuilder();
                error.setErrorCode(String.valueOf(resultCode));
                error.setErrorMsg(message);

                callback.error(error.build());
                break;
            default:
                callback.process();
                break;
        }

        // Every code except 1 is reported, including codes that let the chain continue. Order
        // details are added only when payChain is a CommonPay with order data.
        if (resultCode != 1) {
            ErrorReport errorReport = new ErrorReport(String.valueOf(resultCode), message);
            if (payChain instanceof CommonPay) {
                final CashierPayOrderData cashierPayOrderData = ((CommonPay) payChain).mCashierPayOrderData;
                if (cashierPayOrderData != null) {
                    errorReport.setPartner(cashierPayOrderData.partner);
                    errorReport.setOrderCode(((CommonPay) payChain).getCurOrderCode(cashierPayOrderData));
                    errorReport.setPlatform(cashierPayOrderData.platform);
                }
            }

            PaySendErrorCodeUtil.sendErrorCode(errorReport);
        }
    }

    private void reportSdkError(final int resultCode, final String elapsedTime) {
        // A non-1 code is stored as the third-SDK error with report info "Bank" plus the code, for
        // example "Bank-199". The SDK time pingback is recorded for every code.
        if (resultCode != 1) {
            final AbsInterceptorPay interceptorPay = (CommonPay) payChain;

            PayError.ErrorBuilder errorBuilder = PayError.cancelBuilder();
            errorBuilder.setErrorCode(Integer.toString(resultCode));
            errorBuilder.setReportInfo("Bank" + resultCode);

            interceptorPay.setInvokeThirdSdkErrorInfo(errorBuilder.build());
        }

        ((CommonPay) payChain).setSdktm(elapsedTime, PingbackDefaultValue.STEP_SDK, IntCodeMessages.describeCode(resultCode));
    }


    @Override
    public void resume(Object data) {
        // Continues the chain whatever data holds. payChain must have been set by an earlier
        // proceed.
        payChain.process();
    }

    /**
     * Parses the order's data as JSON and scans its "cards" array. For the first card whose id
     * equals item.cardId, it returns a new object with selected fields under the keys the SDK call
     * receives, for example a card {"card_id":"42"} with item.cardId "42" gives an object with
     * card_id "42". It returns null when data is not valid JSON, has no "cards", or nothing
     * matches. A card whose fields throw is logged and skipped.
     */
    private JSONObject findCardJson(@NonNull CashierPayOrderData item) {
        final JSONObject dataJson;
        try {
            dataJson = new JSONObject(item.data);
            final JSONArray cardArray = dataJson.optJSONArray("cards");
            if (cardArray == null) return null;

            JSONObject retObj = null;

            for (int i = 0; i < cardArray.length(); i++) {
                JSONObject tempJsonObj = cardArray.getJSONObject(i);
                if (tempJsonObj != null) {
                    try {
                        String bankCode = tempJsonObj.optString("bank_code");
                        String bankName = tempJsonObj.optString("bank_name");

                        String cardId = tempJsonObj.optString("cardId");
                        // "cardId" is preferred, and "card_id" is read only when it is empty.
                        if (StringUtils2.isEmpty(cardId))
                            cardId = tempJsonObj.optString("card_id");

                        String card_num_last = tempJsonObj.optString("card_num_last");
                        String card_type = tempJsonObj.optString("card_type");
                        String pay_type = tempJsonObj.optString("pay_type");

                        String bank_icon = tempJsonObj.optString("bank_icon");

                        boolean secondCheckIdentity = tempJsonObj.optBoolean("second_checkIdentity");
                        boolean cardValidityDisplay = tempJsonObj.optBoolean("card_validity_display");
                        boolean cardCvv2Display = tempJsonObj.optBoolean("card_cvv2_display");

                        // A null item.cardId matches nothing, so the lookup returns null.
                        if (cardId.equals(item.cardId)) {
                            retObj = new JSONObject();
                            retObj.put("bank_code", bankCode);
                            retObj.put("bank_icon", bank_icon);
                            retObj.put("bank_name", bankName);
                            retObj.put("card_id", cardId);
                            retObj.put("card_num_last", card_num_last);
                            retObj.put("card_type", card_type);
                            retObj.put("secondCheckIdentity", secondCheckIdentity);
                            retObj.put("cardValidityDisplay", cardValidityDisplay);
                            retObj.put("cardCvv2Display", cardCvv2Display);

                            // The first match wins, so later cards with the same id are ignored.
                            return retObj;
                        }
                    } catch (Exception e) {
                        Log2.logException(e);
                    }
                }
            }

            // Reached only when no card matched, so this returns null.
            return retObj;
        } catch (JSONException e) {

        }

        return null;
    }

}
