/*
 * Runs a risk-control SMS check during a bank card payment. loadRiskSms stores the request data,
 * getSmsCode asks the server to send a code and keeps the returned sms key, and verifySmsCode
 * resubmits the card payment together with the entered code. Both request methods read the shared
 * requestMode and their callbacks write its smsKey, so loadRiskSms must be called before either
 * one. A verification reply carrying RISK00001 does not finish the payment: it swaps in a new sms
 * key and refreshes the SMS view.
 */
package com.velreren.financesdk.forpay.bankcard.presenters;

import android.text.TextUtils;
import android.view.View;

import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;
import com.velreren.financesdk.forpay.bankcard.contracts.IBankPayRiskSmsContract$IView;
import com.velreren.financesdk.forpay.bankcard.contracts.IBankPayRiskSmsPresenter;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardPayModel;
import com.velreren.financesdk.forpay.bankcard.models.request.BankPayRiskSmsRequestMode;
import com.velreren.financesdk.forpay.bankcard.requests.WBankCardRequestBuilder;
import com.velreren.financesdk.forpay.common.models.WGetSmsCodeModel;
import com.velreren.financesdk.forpay.log.LogFacade;
import com.velreren.financesdk.forpay.sms.request.SmsCodeRequestFactory;
import org.velreren.android.video.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.Md5Tools;
import com.velreren.net.adapter.INetworkCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付时风控验证短信验证码
 */
public class BankPayRiskSmsPresenter implements IBankPayRiskSmsPresenter {
    private IBankPayRiskSmsContract$IView view;
    /**
     * Holds the card id, password, order code, sign challenge, auth type and current smsKey; it is
     * assigned only by loadRiskSms.
     */
    private BankPayRiskSmsRequestMode requestMode;

    public BankPayRiskSmsPresenter(IBankPayRiskSmsContract$IView view) {
        this.view = view;
        // Registers this presenter with the view right away, so the view can call back into it as
        // soon as it is constructed.
        view.setPresenter(this);
    }

    /**
     * 校验验证码
     *
     * @param smsCode 验证码
     */
    @Override
    public void verifySmsCode(String smsCode) {
        // The error branches below dismiss this loading state; the paySuccess and refresh branches
        // leave it to the view.
        view.showLoading();
        //验证需要重新生成request
        WBankCardRequestBuilder.getBankCardPayRequest(CommonUtils2.nullToEmpty(requestMode.cardId),
                CommonUtils2.nullToEmpty(requestMode.password),
                CommonUtils2.nullToEmpty(requestMode.orderCode),
                CommonUtils2.nullToEmpty(requestMode.smsKey), smsCode,
                CommonUtils2.nullToEmpty(requestMode.signChallenge), String.valueOf(requestMode.authType))
                .sendRequest(new INetworkCallback<WBankCardPayModel>() {
                    @Override
                    public void onErrorResponse(Exception e) {
                        // A network failure is logged and then shown as a dialog with an empty
                        // message.
                        LogFacade.logException(e);
                        view.dismissLoading();
                        view.showErrorDialog("");
                    }

                    @Override
                    public void onResponse(WBankCardPayModel responses) {
                        // A null reply is handled like a network error: loading is dismissed and
                        // an empty dialog is shown.
                        if (responses != null) {
                            if (TextUtils.equals("", responses.code)) {
                                view.paySuccess(responses.jsonData);
                            } else if (TextUtils.equals("RISK00001", responses.code)) {
                                // The new sms key overwrites the stored one, so the next
                                // verifySmsCode call sends it in place of the key that was
                                // rejected.
                                requestMode.smsKey = responses.sms_key;
                                view.refreshSmsInfo();
                            } else {
                                view.dismissLoading();
                                // ERR00004 is shown as a toast and any other code as a dialog; a
                                // null msg becomes an empty string through nullToEmpty.
                                if (TextUtils.equals("ERR00004", responses.code)) {
                                    view.showErrorToast(CommonUtils2.nullToEmpty(responses.msg));
                                } else {
                                    view.showErrorDialog(CommonUtils2.nullToEmpty(responses.msg));
                                }
                            }
                        } else {
                            view.dismissLoading();
                            view.showErrorDialog("");
                        }
                    }
                });
    }

    /**
     * 获取验证码
     */
    @Override
    public void getSmsCode() {
        // The uid and three fields of bankCardPayModel go both into this signature map and into
        // the request below, so the signature covers exactly the values that are sent.
        Map<String, String> params = new HashMap<>();
        String strUid = UserInfoTools.getUID();
        String strTemplate = requestMode.bankCardPayModel.sms_template;
        String strMobile = requestMode.bankCardPayModel.mobile;
        String strCodeLength = requestMode.bankCardPayModel.sms_code_length;
        params.put("uid", strUid);
        params.put("sms_template", strTemplate);
        params.put("mobile", strMobile);
        params.put("sms_code_length", strCodeLength);
        String sign = Md5Tools.md5Signature(params, "");
        SmsCodeRequestFactory.buildSmsCodeRequest(strUid, strTemplate, strMobile,
                strCodeLength, sign).sendRequest(new INetworkCallback<WGetSmsCodeModel>() {
            @Override
            public void onErrorResponse(Exception e) {
                LogFacade.logException(e);
                view.showDataError("");
            }

            @Override
            public void onResponse(WGetSmsCodeModel responses) {
                // A non-null reply whose code does not match changes nothing in the view; only a
                // null reply or a network error shows a data error.
                if (responses != null) {
                    if (TextUtils.equals(responses.code, "")) {
                        // Stores the key that verifySmsCode later puts into the payment request.
                        requestMode.smsKey = responses.sms_key;
                        view.refreshSmsInfo();
                    }
                } else {
                    view.showDataError("");
                }

            }
        });
    }

    @Override
    public void loadRiskSms(BankPayRiskSmsRequestMode requestMode) {
        // This is the only place requestMode is set; the presenter keeps the same object, so later
        // smsKey updates are written into it.
        this.requestMode = requestMode;
    }

    @Override
    public View.OnClickListener getClickListener() {
        return null;
    }

    @Override
    public boolean isSmsRequired() {
        return false;
    }

}
