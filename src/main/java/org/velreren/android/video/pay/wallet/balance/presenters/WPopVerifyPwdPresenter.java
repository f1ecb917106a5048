/*
 * Checks the six-digit payment password in a pop-up for both the recharge and withdraw flows. A
 * custom keyboard fills pwds, and when the keyboard closes with six digits, verifyPwd sends a
 * recharge or a withdraw request depending on iView.getFromPage. If the server asks for an SMS
 * check, showRiskPopWindow shows a pop-up with a code field and starts a countdown that
 * scodeHandler uses to relabel the resend button. The pop-up's next button calls verifyPwd again,
 * and this time the request includes smsKey and the typed code. The last response of each flow is
 * kept so getSmsCode can reuse its template, mobile number and code length.
 */
package org.velreren.android.video.pay.wallet.balance.presenters;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.security.crypto.CryptoToolbox;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.video.basepay.encryption.Md5Tools;
import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.basepay.timer.TimerTaskManager;
import org.velreren.android.video.basepay.toast.PayToast;
import org.velreren.android.video.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.views.CommonPopWindow;
import org.velreren.android.video.pay.wallet.balance.contracts.IPopVerifyPwdContract;
import org.velreren.android.video.pay.wallet.balance.models.WSmsCodeModel;
import org.velreren.android.video.pay.wallet.balance.models.WWithdrawVerifyPwdModel;
import org.velreren.android.video.pay.wallet.balance.request.WBalanceRequestBuilder;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardPayModel;
import org.velreren.android.video.pay.wallet.bankcard.request.WBankCardRequestBuilder;
import com.velreren.financesdk.forpay.constants.WalletPlatformCode;
import org.velreren.android.video.pay.wallet.listeners.ISetPayPwdResultListener;
import org.velreren.android.video.pay.wallet.pwd.utils.WPwdJumpUtil;
import org.velreren.android.video.pay.wallet.utils.WJsonUtils;
import org.velreren.android.video.pay.wallet.utils.WUtitls;
import org.velreren.android.video.pay.wallet.utils.keyboard.WCustomKeyBoardUtils;
import org.velreren.android.video.pay.wallet.utils.keyboard.WOnKeyClickCallBack;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class WPopVerifyPwdPresenter implements View.OnClickListener, IPopVerifyPwdContract.IPresenter {
    private Activity context;
    private IPopVerifyPwdContract.IView iView;
    /**
     * Stays null until the keyboard's onKeyBoardCreated runs; verifyPwd and both verify requests
     * read it as a non-null buffer.
     */
    private StringBuilder pwds;
    /**
     * Starts empty, is set from a risk response or an SMS-code response, goes out with every
     * verify request, and is reset to "" when the risk pop-up is closed.
     */
    private String smsKey = "";
    /**
     * Non-null only after a risk pop-up has been built; while it is null, sms_code is sent as ""
     * and recharge does not require a code.
     */
    private EditText codeEdt;
    private TextView getCodeTv;

    /**
     * Latest responses of each flow; getSmsCode reads sms_template, mobile and sms_code_length
     * from the one that matches the current page.
     */
    private WBankCardPayModel rvpm;      //充值
    private WWithdrawVerifyPwdModel wvpm;  //提现

    /**
     * Runs on the main looper and ignores messages once the activity is no longer running. Only
     * message code 4096 is handled, with its obj parsed as an int and passed to updateTimerView.
     */
    private Handler scodeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(!WUtitls.isActivityRunning(context))
                return;

            if (msg != null) {
                switch (msg.what) {
                    case 4096:
                        if (!TextUtils.isEmpty(String.valueOf(msg.obj)))
                            updateTimerView(Integer.parseInt(String.valueOf(msg.obj)));
                        break;
                }
            }
        }
    };

    public WPopVerifyPwdPresenter(Activity context, IPopVerifyPwdContract.IView iView) {
        this.context = context;
        this.iView = iView;
        iView.setPresenter(this);
    }

    @Override
    public View.OnClickListener getClickListen() {
        return this;
    }

    @Override
    public boolean isSupportKeyBack() {
        return false;
    }

    @Override
    public void setOnKeyboardClickLisenter(final LinearLayout pwdLnl, EditText editText) {
        // Hooks a custom keyboard to the field with a length of 6; each key press goes to
        // processUserInput, which updates both pwds and the digit boxes in pwdLnl.
        WCustomKeyBoardUtils.setKeyBoradListener(context, editText, false, 6, new WOnKeyClickCallBack() {
            @Override
            public void onClickCallBack(int key, Object entity) {
                WCustomKeyBoardUtils.processUserInput(pwdLnl, pwds, key, entity);
            }

            @Override
            public void onKeyBoardCreated() {
                // A new buffer on each keyboard creation throws away any digits from an earlier
                // input.
                pwds = new StringBuilder();
                WCustomKeyBoardUtils.upDatePwdInputs(pwdLnl, pwds);
            }

            @Override
            public void onKeyBoardDismiss() {
                // Only exactly six characters start verification; closing the keyboard with fewer
                // digits sends nothing.
                if (pwds != null && pwds.length() == 6)
                    verifyPwd();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.phoneTopBack) {
            context.onBackPressed();
        } else if (id == R.id.p_w_pay_by_bank_card_forget) {
            // Opens the password pages with code 1002, then records the forget-password pingback.
            WPwdJumpUtil.toPayPwdPages(context, 1002);
            PayPingbackHelper.sendPingback("22", "input_paycode_card2nd", null, "forget_paycode");

        } else if (id == R.id.set_pwd_btn) {
            //到设置支付密码页面
            WPwdJumpUtil.toPayPwdPages(context, 1000, 3000);
            // The result listener is set after the page launch; the success flag it reports is
            // passed straight to iView.updateView.
            WPwdJumpUtil.setISetPayPwdResultListener(new ISetPayPwdResultListener() {
                @Override
                public void onResult(boolean isSuc) {
                    iView.updateView(isSuc);
                }
            });

            PayPingbackHelper.sendPingback("22", "input_paycode_card2nd", null, "set_paycode");
        }
    }

    //校验密码
    private void verifyPwd() {
        // Offline is reported as a toast here, not through the view's error display.
        if(!BaseCoreUtil.isNetAvailable(context)){
            PayToast.showPayToast(context, context.getString(R.string.p_network_error));
            return;
        }

        // This length check matters because the risk pop-up's next button calls verifyPwd
        // directly, not only the keyboard dismissal.
        if (pwds.toString().length() != 6) {
            iView.showDataError(context.getString(R.string.p_w_pwd_not_enough));
            return;
        }
        String from = iView.getFromPage();
        // A from value other than "from_recharge" or "from_withdraw" sends no request.
        if ("from_recharge".equals(from))
            rechargeVerifyPwd();
        else if ("from_withdraw".equals(from))
            withdrawVerifyPwd();
    }

    //提现 验证支付密码
    private void withdrawVerifyPwd() {
        // Builds the withdraw parameters, then JSON-encodes and encrypts them with no separate
        // signature. On the first attempt smsKey is "" and codeEdt is null, so both SMS fields go
        // out empty.
        Map<String, String> params = new HashMap<>();
        params.put("authcookie", UserInfoTools.getUserAuthCookie());
        params.put("device_id", BaseCoreUtil.getIMEI(context));
        params.put("version", "");
        params.put("fee", iView.getFee());//金额
        params.put("card_id", iView.getCardId()); //银行卡id
        params.put("password", pwds.toString());
        params.put("sms_key", smsKey);
        params.put("sms_code", codeEdt != null ? codeEdt.getText().toString() : "");

        String data = CryptoToolbox.encryptData(WJsonUtils.toJson(params));
        if (!TextUtils.isEmpty(data)) {
            iView.showLoading();
            Request<WWithdrawVerifyPwdModel> withdrawVerifyPwdReq = WBalanceRequestBuilder.getWithdrawVerifyPwdReq(data);

            withdrawVerifyPwdReq.sendRequest(new IHttpCallback<WWithdrawVerifyPwdModel>() {
                @Override
                public void onResponse(WWithdrawVerifyPwdModel response) {
                    iView.dismissLoad();
                    if (null != response) {
                        wvpm = response;
                        // A "SUC00000" code first closes any open pop-up. ret == 2 then means an
                        // SMS check is required: the sms_key is kept and the risk pop-up opens.
                        // Any other ret moves on to the result page.
                        if ("SUC00000".equals(response.code)) {
                            CommonPopWindow.dismissPopWindow();
                            if (2 == response.ret) { //风控短信
                                smsKey = response.sms_key;
                                showRiskPopWindow(response.msg, response.mobile);
                            } else {
                                //...跳转结果页面
                                iView.toResultPage(response);
                            }
                        } else {//error
                            iView.showDataError(response.msg);
                        }
                    } else {
                        iView.showDataError("");
                    }
                }

                @Override
                public void onErrorResponse(HttpException httpException) {
                    httpException.printStackTrace();
                    iView.showDataError("");
                }
            });
            iView.setRequest(withdrawVerifyPwdReq);
        } else {
            // Empty encrypted data shows the request-parameter error, and no request is sent.
            iView.showDataError(context.getString(R.string.p_w_req_param_error));
        }
    }

    //充值 验证支付密码
    private void rechargeVerifyPwd() {
        // The map is used only to compute the MD5 signature, keyed with the auth cookie; the
        // request builder gets each value as a separate argument along with that sign.
        Map<String, String> params = new HashMap<>();
        String cardId = iView.getCardId();
        params.put("card_id", cardId);
        String orderCode = iView.getOrderCode();
        params.put("order_code", orderCode);
        String password = pwds.toString();
        params.put("password", password); //支付密码
        String uid = UserInfoTools.getUID();
        params.put("uid", uid);  //用户id
        String smsKeyTemp = smsKey;
        params.put("sms_key", smsKeyTemp); //风控后使用 获取短信验证码 返回 操作码
        String smsCode =codeEdt != null ? codeEdt.getText().toString():"";
        params.put("sms_code", smsCode); //风控后使用 向获取的手机发送的验证码

        String platform = WalletPlatformCode.getP2Platform(context);  //平台
        params.put("platform", platform);

        String authcookie = UserInfoTools.getUserAuthCookie();
        params.put("authcookie", authcookie);

        String sign = Md5Tools.md5Signature(params, authcookie);

        // Once a risk pop-up exists, an empty code only shows a toast and no request is made; with
        // no pop-up, the request goes ahead with an empty sms_code.
        if (codeEdt != null && TextUtils.isEmpty(smsCode)) {
            PayToast.showPayToast(context, context.getString(R.string.p_w_input_msg_code));
        } else {
            iView.showLoading();
            Request<WBankCardPayModel> payByBankCardReq = WBankCardRequestBuilder.getPayByBankCardReq(
                    cardId, uid, password, orderCode, smsKeyTemp, smsCode, platform, authcookie, sign);

            payByBankCardReq.sendRequest(new IHttpCallback<WBankCardPayModel>() {
                @Override
                public void onResponse(WBankCardPayModel response) {
                    iView.dismissLoad();
                    if (null != response) {
                        rvpm = response;
                        // This endpoint reports success as "A00000" and asks for the SMS check as
                        // "RISK00001", unlike the "SUC00000" codes used by the withdraw and SMS
                        // requests.
                        if ("A00000".equals(response.code)) {
                            CommonPopWindow.dismissPopWindow();
                            iView.toResultPage(response);
                        } else if ("RISK00001".equals(response.code)) {
                            //风控短信
                            smsKey = response.sms_key;
                            showRiskPopWindow(response.msg, response.mobile);
                        } else {
                            iView.showDataError(response.msg);
                        }
                    } else {
                        iView.showDataError("");
                    }
                }

                @Override
                public void onErrorResponse(HttpException httpException) {
                    httpException.printStackTrace();
                    iView.showDataError("");
                }
            });
            iView.setRequest(payByBankCardReq);
        }
    }

    //显示风控短信弹窗
    private void showRiskPopWindow(String msg, String mobile) {
        // Builds and shows the SMS risk pop-up after sending its pingback. The warning icon closes
        // it and clears codeEdt and smsKey, so a later verify is sent without SMS fields.
        PayPingbackHelper.add("t", "22").add("rpage", "risk_sms").send();
        View rootView = CommonPopWindow.createPopWindow(context, R.layout.p_w_risk_pop);
        ((ImageView) rootView.findViewById(R.id.p_w_warning_icon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonPopWindow.dismissPopWindow();
                codeEdt = null;
                smsKey = "";
            }
        });
        ((TextView) rootView.findViewById(R.id.p_w_warning_content)).setText(msg);
        ((TextView) rootView.findViewById(R.id.p_w_tel_tv)).setText(mobile);

        // Storing the code field here is what makes later verifyPwd calls include sms_code, and
        // makes recharge require it.
        codeEdt = ((EditText) rootView.findViewById(R.id.p_w_msg_code));
        getCodeTv = ((TextView) rootView.findViewById(R.id.p_w_msg_action));
        getCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSmsCode();
            }
        });

        ((TextView) rootView.findViewById(R.id.p_w_msg_next)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyPwd();
            }
        });

        CommonPopWindow.showPopWindow();

        // Locks the resend button and starts the countdown; the button unlocks only when
        // updateTimerView receives 0.
        getCodeTv.setEnabled(false);
        getCodeTv.setSelected(false);
        TimerTaskManager.startTimer(1000, 1000, 60, scodeHandler);
    }

    //获取短信key
    private void getSmsCode() {
        // Takes the SMS template, mobile number and code length from the last response of the
        // current flow and signs them with uid using a fixed key string. This uid comes from
        // getUserId, while the recharge request uses getUID. If the from page matches neither
        // flow, only uid is signed and the other three values are sent as empty strings.
        Map<String, String> params = new HashMap<>();
        String uid = UserInfoTools.getUserId();
        params.put("uid", uid);

        String smsTemplate = "";
        String mobile = "";
        String smsCodeLength = "";
        String from = iView.getFromPage();
        if ("from_recharge".equals(from)) {
            smsTemplate = rvpm.sms_template;
            params.put("sms_template", smsTemplate);
            mobile = rvpm.mobile;
            params.put("mobile", mobile);
            smsCodeLength = rvpm.sms_code_length;
            params.put("sms_code_length", smsCodeLength);
        } else if ("from_withdraw".equals(from)) {
            smsTemplate = wvpm.sms_template;
            params.put("sms_template", smsTemplate);
            mobile = wvpm.mobile;
            params.put("mobile", mobile);
            smsCodeLength = wvpm.sms_code_length;
            params.put("sms_code_length", smsCodeLength);
        }
        String sign = Md5Tools.md5Signature(params, "SIGN_SECRET_PLACEHOLDER");

        Request<WSmsCodeModel> smsCodeReq = WBalanceRequestBuilder.getSmsCodeReq(uid, smsTemplate, mobile, smsCodeLength, sign);
        smsCodeReq.sendRequest(new IHttpCallback<WSmsCodeModel>() {
            @Override
            public void onResponse(WSmsCodeModel response) {
                if (null != response) {
                    if ("SUC00000".equals(response.code)) {
                        // The new key replaces the one from the verify response, and the button
                        // lock and countdown restart as they did when the pop-up opened.
                        smsKey = response.sms_key;
                        getCodeTv.setEnabled(false);
                        getCodeTv.setSelected(false);
                        TimerTaskManager.startTimer(1000, 1000, 60, scodeHandler);
                    } else {
                        iView.showDataError(response.msg);
                    }
                } else {
                    iView.showDataError("");
                }
            }

            @Override
            public void onErrorResponse(HttpException httpException) {
                httpException.printStackTrace();
                iView.showDataError("");
            }
        });
        iView.setRequest(smsCodeReq);
    }

    //更新获取scode按钮显示
    private void updateTimerView(int sec) {
        // A non-zero count shows the seconds followed by the re-get text, for example 45 followed
        // by p_w_re_get. At 0 the timer stops, the button is selected and enabled again, and its
        // text becomes the retry string.
        if (sec != 0) {
            String getCodeAgin = sec + context.getString(R.string.p_w_re_get);
            getCodeTv.setText(getCodeAgin);
        } else {
            TimerTaskManager.stopTimer();
            getCodeTv.setSelected(true);
            getCodeTv.setEnabled(true);
            String reTry = context.getString(R.string.p_w_re_try);
            getCodeTv.setText(reTry);
        }
    }
}
