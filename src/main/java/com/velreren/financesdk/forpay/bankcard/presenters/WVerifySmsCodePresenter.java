/*
 * Runs the SMS verification screen used when binding a bank card or paying with one. A six-digit
 * keyboard fills the shared pwds buffer, and closing the keyboard with six digits sends a signed
 * verification request. Every verify or order-query response goes through handleResult: success
 * leads to toProcessResult and a dialog, then on the pay path to the fingerprint offer and
 * directCallBack; any unmatched code triggers one delayed order query. A 60-tick countdown posts
 * to scodeHandler, which drives updateTimerView. startTimer must run before a resend succeeds,
 * because it is what sets timerTv.
 */
package com.velreren.financesdk.forpay.bankcard.presenters;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.finance.fingerprintpay.api.FingerprintPayPassportUtils;
import com.iqiyi.finance.fingerprintpay.inter.QueryFingerprintInfoCallback;
import com.iqiyi.finance.fingerprintpay.model.BaseFingerprintPayResponse;
import com.iqiyi.finance.fingerprintpay.request.FingerprintPayRequestBuilder;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.WBankCardJumpUtil;
import com.velreren.financesdk.forpay.bankcard.contracts.IVerifySmsCodeContract;
import com.velreren.financesdk.forpay.bankcard.models.WSmsCodeModel;
import com.velreren.financesdk.forpay.bankcard.models.WVerifySmsCodeModel;
import com.velreren.financesdk.forpay.bankcard.requests.WBankCardRequestBuilder;
import com.velreren.financesdk.forpay.base.dialog.PayDialog;
import com.velreren.financesdk.forpay.constants.WalletPlatformCode;
import com.iqiyi.basepay.log.DbLog;
import com.velreren.financesdk.forpay.pingback.ForPayBankCardPingbackHelper;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.velreren.financesdk.forpay.util.Md5Tools;
import com.velreren.financesdk.forpay.util.PayBaseInfoUtils;
import com.velreren.financesdk.forpay.util.PayDeviceInfoUtil;
import com.velreren.financesdk.forpay.util.TimerTaskManager;
import com.velreren.financesdk.forpay.util.UserInfoTools;
import com.velreren.financesdk.forpay.util.WDialogUtils;
import com.velreren.financesdk.forpay.util.WUtitls;
import com.velreren.financesdk.forpay.util.keyboard.WCustomKeyBoardUtils;
import com.velreren.financesdk.forpay.util.keyboard.WOnKeyClickCallBack;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as both the contract presenter and the click listener for the view's back and resend
 * controls.
 */
public class WVerifySmsCodePresenter implements IVerifySmsCodeContract.IPresenter, View.OnClickListener {
    private Activity context;
    private PayDialog mDialog;
    /**
     * Holds the digits typed so far; it is created only in onKeyBoardCreated and stays null until
     * then, and verifyMsgCode reads it as the SMS code.
     */
    private StringBuilder pwds;
    private IVerifySmsCodeContract.IView iView;
    /**
     * Stored by startTimer and changed later by getMsgCode's success callback and updateTimerView,
     * none of which check it for null.
     */
    private TextView timerTv;
    /**
     * Starts empty and is sent with both the resend and verify requests; a successful resend
     * replaces it with the server's cache_key.
     */
    private String cacheKey = "";
    /**
     * It is set before the delayed query is posted, so a second unmatched response shows its
     * message instead of querying again.
     */
    private boolean hasRetry;//the order is queried again at most once


    public WVerifySmsCodePresenter(Activity context, IVerifySmsCodeContract.IView iView) {
        this.context = context;
        this.iView = iView;
        // The presenter registers itself with the view, so constructing it is enough to wire the
        // two together.
        iView.setPresenter(this);
    }

    @Override
    public View.OnClickListener getClickListen() {
        return this;
    }


    @Override
    public void setOnKeyboardClickLisenter(final LinearLayout pwdLnl, EditText hideEdt) {
        // Registers a keyboard limited to 6 digits whose callbacks share the pwds buffer with
        // verifyMsgCode.
        WCustomKeyBoardUtils.setKeyBoradListener(context, hideEdt, false, 6, new WOnKeyClickCallBack() {
            @Override
            public void onClickCallBack(int num, Object o) {
                // Each key press is passed, along with pwds, to the keyboard util, which updates
                // the digit boxes in pwdLnl.
                WCustomKeyBoardUtils.processUserInput(pwdLnl, pwds, num, o);
            }

            @Override
            public void onKeyBoardCreated() {
                // A fresh buffer each time the keyboard is created keeps digits from an earlier
                // entry from being submitted.
                pwds = new StringBuilder();
                WCustomKeyBoardUtils.upDatePwdInputs(pwdLnl, pwds);
            }

            @Override
            public void onKeyBoardDismiss() {
                // Only a complete entry is submitted; closing the keyboard after, say, 4 digits
                // sends nothing.
                if (pwds != null && pwds.length() == 6) {
                    verifyMsgCode();
                }
            }
        });
    }

    @Override
    public void startTimer(TextView timerTv) {
        this.timerTv = timerTv;
        // Ticks every 1000 ms after a 1000 ms delay, 60 times, each tick posting to scodeHandler;
        // the view stays disabled until updateTimerView reaches zero.
        TimerTaskManager.startTimer(1000, 1000, 60, scodeHandler);
        timerTv.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // The back control hands off to the view, and the timer text doubles as the resend button
        // once it is re-enabled.
        if (vId == R.id.phoneTopBack) {
            iView.onDoBack();
        } else if (vId == R.id.p_w_verify_msg_timer_tv) {
            getMsgCode();//Click to resend
        }

    }

    @Override
    public void setCacheKey(String cacheKey) {
        // Replaces the stored key only when it differs from the current one.
        if (!this.cacheKey.equals(cacheKey)) {
            this.cacheKey = cacheKey;
        }
    }

    //Requests a new SMS verification code
    private void getMsgCode() {
        // The pingback is sent before the network check, so a tap while offline is still logged.
        ForPayBankCardPingbackHelper.add("t", "20")
                .add("rpage", "input_smscode")
                .add("rseat", "get_sms")
                .send();
        if (!BaseCoreUtil.isNetAvailable(context)) {
            iView.showDataError(context.getString(R.string.p_network_error));
            return;
        }
        Map<String, String> reqMap = new HashMap<>();
        String authCookie = UserInfoTools.getUserAuthCookie();
        reqMap.put("authcookie", authCookie);
        String orderCode = iView.getOrderCode();
        reqMap.put("order_code", orderCode);
        String cacheKey = this.cacheKey;
        reqMap.put("cache_key", cacheKey);
        String platForm = WalletPlatformCode.getP2Platform(context);
        reqMap.put("platform", platForm);
        // Signs the four request values, keyed with the auth cookie; the values themselves are
        // passed to the builder one by one alongside the signature.
        String sign = Md5Tools.md5Signature(reqMap, authCookie);
        HttpRequest<WSmsCodeModel> smsCodeReq = WBankCardRequestBuilder.getSmsCodeReq(authCookie, orderCode, cacheKey, platForm, sign);
        smsCodeReq.sendRequest(new INetworkCallback<WSmsCodeModel>() {
            @Override
            public void onResponse(WSmsCodeModel response) {
                if (response != null) {
                    // On A00000 the countdown restarts and the new cache_key is stored for the
                    // next verify; any other code shows the server message, and a null response
                    // shows an empty error.
                    if ("A00000".equals(response.code)) {
                        TimerTaskManager.startTimer(1000, 1000, 60, scodeHandler);
                        // Clears the selected state that updateTimerView sets when the countdown
                        // reaches zero.
                        timerTv.setSelected(false);
                        timerTv.setEnabled(false);
                        setCacheKey(response.cache_key);
                    } else {
                        iView.showDataError(response.msg);
                    }
                } else {
                    iView.showDataError("");
                }
            }

            @Override
            public void onErrorResponse(Exception error) {
                DbLog.e(error);
                iView.showDataError("");
            }
        });
    }

    /**
     * Verifies the entered SMS code
     */
    private void verifyMsgCode() {
        ForPayBankCardPingbackHelper.add("t", "20")
                .add("rpage", "input_smscode")
                .add("rseat", "finish")
                .send();

        if (!BaseCoreUtil.isNetAvailable(context)) {
            iView.showDataError(context.getString(R.string.p_network_error));
            return;
        }

        // Every value put into this map is covered by the signature and must also be passed, in
        // the same order, to getVerifyMsgCodeReq below.
        Map<String, String> reqMap = new HashMap<>();
        String authCookie = UserInfoTools.getUserAuthCookie();
        reqMap.put("authcookie", authCookie);
        String orderCode = iView.getOrderCode();
        reqMap.put("order_code", orderCode);
        String cacheKey = this.cacheKey;
        reqMap.put("cache_key", cacheKey);
        String platform = WalletPlatformCode.getP2Platform(context);
        reqMap.put("platform", platform);

        String transSeq = iView.getTransSeq();
        reqMap.put("trans_seq", transSeq);

        String uid = iView.getUid();
        reqMap.put("uid", uid);

        String smsKey = iView.getSmsKey();
        reqMap.put("sms_key", smsKey);

        // The caller invokes this only when pwds holds exactly six digits.
        String smsCode = pwds.toString();
        reqMap.put("sms_code", smsCode);

        String dfp = PayBaseInfoUtils.getDfp();
        reqMap.put("dfp", dfp);

        String appid = PayBaseInfoUtils.getAppId();
        reqMap.put("appid", appid);

        String qyid = PayBaseInfoUtils.getQiyiId();
        reqMap.put("qiyi_id", qyid);

        String deviceId = PayBaseInfoUtils.getQiyiId();
        reqMap.put("device_id", deviceId);

        String clientVersion = PayBaseInfoUtils.getClientVersion();
        reqMap.put("client_version", clientVersion);

        String clientCode = PayBaseInfoUtils.getClientCode();
        reqMap.put("client_code", clientCode);

        // A fixed literal, so it is signed and sent as it stands.
        String pluginVersion = "unknown";
        reqMap.put("plugin_version", pluginVersion);

        String clientOperationVersion = PayDeviceInfoUtil.getOperators(context);
        reqMap.put("client_os_version", clientOperationVersion);

        String androidId = PayDeviceInfoUtil.getAndroidId(context);
        reqMap.put("android_id", androidId);

        String androidImei = PayDeviceInfoUtil.getIMEI(context);
        reqMap.put("android_imei", androidImei);

        String sign = Md5Tools.md5Signature(reqMap, authCookie);
        HttpRequest<WVerifySmsCodeModel> verifyMsgCodeReq = WBankCardRequestBuilder.getVerifyMsgCodeReq(
                authCookie,
                orderCode,
                cacheKey,
                platform,
                transSeq,
                uid,
                smsKey,
                smsCode,
                dfp,
                appid,
                qyid,
                deviceId,
                clientVersion,
                clientCode,
                pluginVersion,
                clientOperationVersion,
                androidId,
                androidImei,
                sign);
        // The loading state is shown only after the request is built and stays up through any
        // retry query; handleResult's first two branches or the fingerprint callbacks clear it.
        iView.showLoading();
        verifyMsgCodeReq.sendRequest(new INetworkCallback<WVerifySmsCodeModel>() {
            @Override
            public void onResponse(WVerifySmsCodeModel response) {
                handleResult(response);
            }

            @Override
            public void onErrorResponse(Exception error) {
                DbLog.e(error);
                iView.showDataError("");
            }
        });
    }

    /**
     * Shared by the verify response and the order-query response, so a queried order ends in the
     * same branches as a direct verify.
     */
    protected void handleResult(WVerifySmsCodeModel response) {
        if (response != null) {
            String code = response.code;
            switch (code) {
                case "A00000":
                    iView.dismissLoad();
                    toProcessResult(response);
                    break;
                // CAR00006 shows a security notice titled with the bind-success string and the
                // server message, with no further navigation from here.
                case "CAR00006":
                    iView.dismissLoad();
                    WDialogUtils.showSecurityNoticeDialog(context, context.getString(R.string.p_bind_card_success), response.msg, "", "", R.color.p_color_e32024);
                    break;
                default:
                    //Any other code: query the order once more
                    retryCheckOrder(response.msg);
                    break;
            }
        } else {
            iView.showDataError("");
        }
    }

    /**
     * The first unmatched response schedules queryOrder after 3000 ms; later ones show msgText.
     * Example: verify returns an unmatched code, the query runs 3 s later, and if it also returns
     * an unmatched code its message is shown; if it returns A00000 the success path runs.
     */
    private void retryCheckOrder(final String msgText) {
        if (!hasRetry) {
            hasRetry = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    queryOrder();
                }
            }, 3000);
        } else {
            iView.showDataError(msgText);
        }
    }

    /**
     * Queries the order's state, sending the uid under user_id, and passes the whole map,
     * signature included, to the request builder.
     */
    private void queryOrder() {
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("user_id", iView.getUid());
        reqMap.put("client_version", PayBaseInfoUtils.getClientVersion());
        reqMap.put("order_code", iView.getOrderCode());
        reqMap.put("platform", WalletPlatformCode.getP2Platform(context));
        String authCookie = UserInfoTools.getUserAuthCookie();
        reqMap.put("authcookie", authCookie);
        // The signature is computed before it is added, so it covers only the five fields above.
        reqMap.put("sign", Md5Tools.md5Signature(reqMap, authCookie));
        WBankCardRequestBuilder.getQueryOrder(reqMap).sendRequest(new INetworkCallback<WVerifySmsCodeModel>() {
                @Override
                public void onResponse(WVerifySmsCodeModel response) {
                    handleResult(response);
                }

                @Override
                public void onErrorResponse(Exception error) {
                    DbLog.e(error);
                    iView.showDataError("");
                }
            }
        );
    }

    /**
     * Bound to the main looper so timer ticks can update timerTv on the UI thread; ticks arriving
     * after the activity is finishing are dropped.
     */
    private Handler scodeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (context == null || context.isFinishing()) {
                return;
            }
            // Only messages whose what is 4096 are handled, and their obj is read as the remaining
            // count.
            if (msg != null && msg.what == 4096 && !TextUtils.isEmpty(String.valueOf(msg.obj))) {
                updateTimerView(Integer.parseInt(String.valueOf(msg.obj)));
            }
        }
    };

    private void updateTimerView(int time) {
        // At zero the periodic timer stops and the view becomes a selectable, enabled retry
        // button; otherwise the count is followed by the re-get string, e.g. 42 becomes "42" plus
        // that string.
        if (time == 0) {
            TimerTaskManager.stopPeriodTimer();
            timerTv.setSelected(true);
            timerTv.setEnabled(true);
            String tryMsg = context.getString(R.string.p_w_re_try);
            timerTv.setText(tryMsg);
        } else {
            String timerStr = time + context.getString(R.string.p_w_re_get);
            timerTv.setText(timerStr);
        }
    }

    private void toProcessResult(WVerifySmsCodeModel response) {
        // Stops the countdown so no tick updates the view after success.
        TimerTaskManager.stopPeriodTimer();
        // A has_pwd of "1" ends here with a success dialog; any other value, null included, sends
        // the user to set a payment password with the response.
        if ("1".equals(response.has_pwd)) {
            ForPayBankCardPingbackHelper.add("rpage", "input_smscode")
                    .add("block", "success")
                    .send();
            String fromPage = iView.getFromPage();
            // An empty source page is treated the same as the bank-card-pay page.
            if (TextUtils.isEmpty(fromPage) || "from_bank_card_pay".equals(fromPage)) {
                //Coming from the payment flow
                showPaySuccessDialog(response);
            } else {
                showBindCardSuccessDialog();
            }
        } else {
            iView.toSetPayPwdPage(response);
        }
    }

    private void showBindCardSuccessDialog() {
        // Dismisses any dialog still showing before the field is overwritten, so the earlier one
        // is not left open.
        releaseDialogBuilder();
        mDialog = PayDialog.newInstance(context, null);
        mDialog.setMessageText(context.getString(R.string.p_w_bind_success));
        mDialog.setPositiveBtnText(context.getString(R.string.p_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Closing the activity ends the bind flow without notifying the pay result
                // listener.
                WUtitls.closeActivity(context);
            }
        });
        mDialog.show();
        ForPayBankCardPingbackHelper.sendPingback("21", null, "bind_success", null);
    }

    private void showPaySuccessDialog(final WVerifySmsCodeModel response) {
        releaseDialogBuilder();
        mDialog = PayDialog.newInstance(context, null);
        mDialog.setMessageText(context.getString(R.string.p_pay_success));
        mDialog.setPositiveBtnText(context.getString(R.string.p_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only the pay path goes on to the fingerprint offer, passing the response's
                // result as the payment data.
                recommendFingerprint(response.result);
            }
        });
        mDialog.show();
        ForPayBankCardPingbackHelper.sendPingback("21", null, "pay_success", null);
    }

    private void releaseDialogBuilder() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Notifies the static pay result listener with 1 and the data when one is set, broadcasts the
     * two finish actions, and then closes this activity.
     */
    private void directCallBack(String data) {
        if (WBankCardJumpUtil.iPayResultListener != null)
            WBankCardJumpUtil.iPayResultListener.onResult(1, data);
        context.sendBroadcast(new Intent("receiver_action_finish_list"));
        context.sendBroadcast(new Intent("receiver_action_finish_pay"));
        WUtitls.closeActivity(context);
    }

    /**
     * Offers fingerprint payment setup if the device supports it, otherwise returns the result directly
     *
     * @param data payment result data
     */
    public void recommendFingerprint(final String data) {
        // Asks the fingerprint module whether the device supports fingerprint payment; the answer
        // comes back with a card tail number used in the status request.
        FingerprintPayPassportUtils.queryFingerprint(new QueryFingerprintInfoCallback() {
            @Override
            public void supportResult(boolean isSupportFingerprint, int cardTailNumber) {
                // With support, the server status decides the next step; without it, the result
                // goes straight back.
                if (isSupportFingerprint) {
                    FingerprintPayRequestBuilder.getFingerprintStatusRequest(String.valueOf(cardTailNumber))
                            .sendRequest(new INetworkCallback<BaseFingerprintPayResponse>() {
                                @Override
                                public void onResponse(BaseFingerprintPayResponse response) {
                                    iView.dismissLoad();
                                    if (response != null) {
                                        // With SUC00000, Boolean.parseBoolean treats any data
                                        // other than "true" in any case, null included, as not
                                        // enabled, so setup is offered.
                                        if ("SUC00000".equals(response.code)) {
                                            if (!Boolean.parseBoolean(response.data)) {
                                                //Fingerprint payment not enabled yet: go to setup
                                                iView.jumpToFingerprintPay(data, 3);
                                            } else {
                                                //Already enabled: return the result directly
                                                directCallBack(data);
                                            }
                                        } else if ("ERR00025".equals(response.code)) {
                                            // ERR00025 also leads to fingerprint setup, with the
                                            // same mode 3 as the not-enabled case.
                                            iView.jumpToFingerprintPay(data, 3);
                                        } else {
                                            // Return the result directly
                                            directCallBack(data);
                                        }
                                    }
                                }

                                @Override
                                public void onErrorResponse(Exception error) {
                                    // A failed status request is not shown as an error; the
                                    // payment result is returned as if fingerprint were
                                    // unavailable.
                                    iView.dismissLoad();
                                    // Return the result directly
                                    directCallBack(data);
                                }
                            });
                } else {
                    //No fingerprint support: return the result directly
                    iView.dismissLoad();
                    // The loading state is cleared before returning, since the success dialog path
                    // never cleared it for this route.
                    directCallBack(data);
                }
            }
        });
    }
}
