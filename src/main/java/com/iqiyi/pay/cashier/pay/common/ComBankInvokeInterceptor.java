/*
 * Hands a bank-card payment to the wallet bank-card pages and turns their result into the chain's
 * next step. intercept parses the order data to find the card the order chose. With a match it
 * opens the direct card-pay page, and otherwise it opens the card management pages. The result
 * listener records any third-party error, stores the raw result on the pay, clears the static
 * listener and then advances or fails the chain. mChain is set in intercept and read by the
 * listener, the helpers and finish, so intercept must run first.
 */
package com.iqiyi.pay.cashier.pay.common;

import android.app.Activity;
import androidx.annotation.NonNull;

import com.iqiyi.basepay.errorCode.PayErrorCodeBean;
import com.iqiyi.basepay.errorCode.PaySendErrorCodeUtil;
import com.iqiyi.basepay.log.DbLog;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.AbsInterceptorPay;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;
import org.velreren.android.video.pay.commonpayment.models.CashierPayOrderData;
import org.velreren.android.video.pay.wallet.bankcard.utils.WBankCardJumpUtil;
import org.velreren.android.video.pay.wallet.listeners.IPayResultListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComBankInvokeInterceptor implements IPayInterceptor {
    private final String TAG = ComBankInvokeInterceptor.class.getSimpleName();

    /**
     * Set only when intercept sees a CommonPay; finish and checkAndSetInvokeErrorInfo dereference
     * it without a null check.
     */
    private IChain mChain;

    @Override
    public void intercept(final IChain chain) {

        try {
            if (chain instanceof CommonPay) {
                mChain = chain;
                final CommonPay basePay = (CommonPay) chain;
                final Activity activity = basePay.getPayContext().getActivity();
                final String isFingerprintOpen = basePay.mCashierPayOrderData.isFingerprintOpen;
                // Parsed before the activity check, so a data string that is not JSON throws here
                // and ends in the PayException error below.
                final JSONObject jsonObject = getJsonObject(basePay.mCashierPayOrderData);

                if (activity == null) {
                    PayErrorInfo.Builder info = PayErrorInfo.stepThreeError();
                    info.reportInfo("ContextNull");
                    chain.error(info.build());
                    return;
                }

                // A card matching the order's cardId sends its summary as an extra page argument
                // with request code 1000. With no match, request code 1001 is used and only the
                // raw data is passed.
                if (jsonObject != null) {
                    WBankCardJumpUtil.toPayByBankCardPage(activity, 1000, basePay.mCashierPayOrderData.data, jsonObject.toString(), new IPayResultListener() {
                        @Override
                        public void onResult(int result, String payResult) {
                            // Order matters: the error info and raw result are stored on the pay
                            // before sendCancelErrorCode advances or fails the chain, so later
                            // steps can read them.
                            checkAndSetInvokeErrorInfo(result);
                            basePay.setThirdPluginResult(payResult);
                            WBankCardJumpUtil.unsetStaticListener();

                            sendCancelErrorCode(result, payResult, chain);
                        }
                    });
                } else {
                    WBankCardJumpUtil.toBankCardControllerPages(activity, 1001, basePay.mCashierPayOrderData.data, new IPayResultListener() {
                        @Override
                        public void onResult(int result, String payResult) {
                            checkAndSetInvokeErrorInfo(result);
                            basePay.setThirdPluginResult(payResult);
                            WBankCardJumpUtil.unsetStaticListener();

                            sendCancelErrorCode(result, payResult, chain);
                        }
                    });
                }
            } else {
                // Caught by the catch below, so a wrong chain type becomes the same PayException
                // error as any other failure.
                throw new IllegalStateException("chain is not a instance of CommonPay");
            }
        } catch (Exception e) {
            PayErrorInfo.Builder info = PayErrorInfo.stepThreeError();
            info.reportInfo("PayException");
            chain.error(info.build());
            DbLog.e(e);
        }
    }

    /**
     * -199 and -198 fail the chain with the code and the raw result as the message, while 1 and
     * every other code advance it. Reporting is separate: any result other than 1 is sent, so -5,
     * for example, both advances the chain and is reported.
     */
    private void sendCancelErrorCode(int result, String payResult, IChain chain) {
        switch (result) {
            case -199:
            case -198:
                PayErrorInfo.Builder info = PayErrorInfo.stepThreeError();
                info.errorCode(String.valueOf(result));
                info.errorMsg(payResult);
                chain.error(info.build());
                break;

            case 1:
                chain.process();
                break;

            default:
                chain.process();
                break;
        }

        // 上报错误

        PayErrorCodeBean error = new PayErrorCodeBean(String.valueOf(result), payResult);
        if (result != 1) {
            // Partner, order code and platform are attached only when order data exists, but the
            // code is sent either way.
            if (mChain instanceof CommonPay && ((CommonPay) mChain).mCashierPayOrderData != null) {
                CashierPayOrderData mCashierPayOrderData = ((CommonPay) mChain).mCashierPayOrderData;
                error.setPartner(mCashierPayOrderData.partner);
                error.setOrderCode(((CommonPay) mChain).getCurOrderCode(mCashierPayOrderData));
                error.setPlatform(mCashierPayOrderData.platform);
            }
            PaySendErrorCodeUtil.sendErrorCode(error);
        }
    }

    /**
     * A result other than 1 is saved as step-three invoke error info with report text such as
     * "Bank-199" for -199. The chain is not failed here.
     */
    private void checkAndSetInvokeErrorInfo(int result) {
        if (result != 1) {
            AbsInterceptorPay absInterceptorPays = (CommonPay) mChain;
            PayErrorInfo.Builder info = PayErrorInfo.stepThreeError();
            info.errorCode(Integer.toString(result));
            info.reportInfo("Bank" + result);
            absInterceptorPays.setInvokeThirdSdkErrorInfo(info.build());
        }
    }

    /**
     * Advances the stored chain, and throws if intercept never stored one.
     */
    @Override
    public void finish(Object data) {
        mChain.process();
    }

    /**
     * Scans the cards array for the entry whose id equals the order's cardId and returns a new
     * object with its bank and card fields, with the three flags renamed to camelCase. It returns
     * null when there is no cards array or no match. For example, a card {"card_id":"7"} with no
     * cardId key, on an order whose cardId is "7", falls back to card_id, matches and is returned
     * at once.
     */
    private JSONObject getJsonObject(@NonNull CashierPayOrderData mCashierPayOrderData) throws JSONException {
        JSONObject root = new JSONObject(mCashierPayOrderData.data);
        JSONArray cards = root.optJSONArray("cards");
        JSONObject resultJson = null;
        if (cards != null) {
            for (int i = 0; i < cards.length(); i++) {
                // getJSONObject throws if an element is not an object, and it sits outside the
                // inner try, so one bad element aborts the whole parse.
                JSONObject card = cards.getJSONObject(i);
                if (card != null) {
                    // An error while reading one card is logged and the scan moves on to the next
                    // card.
                    try {
                        final String bankCode = card.optString("bank_code");
                        final String bankName = card.optString("bank_name");
                        String cardId = card.optString("cardId");
                        if (BaseCoreUtil.isEmpty(cardId)) {
                            cardId = card.optString("card_id");
                        }
                        final String cardNumLast = card.optString("card_num_last");
                        final String cardType = card.optString("card_type");
                        final String payType = card.optString("pay_type");
                        final String bankIcon = card.optString("bank_icon");
                        /*二次鉴权*/
                        final boolean secondCheckIdentity = card.optBoolean("second_checkIdentity");
                        final boolean cardValidityDisplay = card.optBoolean("card_validity_display");
                        final boolean cardCvv2Display = card.optBoolean("card_cvv2_display");
                        // optString yields an empty string rather than null for a missing key, so
                        // this call cannot throw, and a null order cardId simply never matches.
                        if (cardId.equals(mCashierPayOrderData.cardId)) {
                            resultJson = new JSONObject();
                            resultJson.put("bank_code", bankCode);
                            resultJson.put("bank_icon", bankIcon);
                            resultJson.put("bank_name", bankName);
                            resultJson.put("card_id", cardId);
                            resultJson.put("card_num_last", cardNumLast);
                            resultJson.put("card_type", cardType);
                            resultJson.put("secondCheckIdentity", secondCheckIdentity);
                            resultJson.put("cardValidityDisplay", cardValidityDisplay);
                            resultJson.put("cardCvv2Display", cardCvv2Display);
                            return resultJson;
                        }
                    } catch (Exception e) {
                        DbLog.e(e);
                    }
                }
            }
        }
        return resultJson;
    }
}
