/*
 * Drives paying an order with a chosen bank card by a six-digit password, adding an SMS-code step
 * when the server replies RISK00001. setOnKeyboardClickLisenter wires a custom keyboard that fills
 * pwds. When the keyboard is dismissed holding six characters, verifyPwd signs the card, user,
 * password, order, SMS and platform fields with the auth cookie and sends the pay request. A
 * RISK00001 reply stores the returned sms_key and opens a pop-up with a code field, a resend
 * button that calls getSmsCode, and a next button that calls verifyPwd again. A main-looper
 * handler turns timer ticks into a countdown label, and results reach callers through the static
 * WBankCardJumpUtil.iPayResultListener.
 */
package org.velreren.android.video.pay.wallet.bankcard.presenters;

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
import org.velreren.android.video.pay.wallet.balance.models.WSmsCodeModel;
import org.velreren.android.video.pay.wallet.balance.request.WBalanceRequestBuilder;
import org.velreren.android.video.pay.wallet.bankcard.contracts.IBankCardPayContract;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardOfferAndGiftModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardPayModel;
import org.velreren.android.video.pay.wallet.bankcard.request.WBankCardRequestBuilder;
import org.velreren.android.video.pay.wallet.bankcard.utils.WBankCardJumpUtil;
import com.velreren.financesdk.forpay.constants.WalletPlatformCode;
import org.velreren.android.video.pay.wallet.listeners.ISetPayPwdResultListener;
import org.velreren.android.video.pay.wallet.pwd.utils.WPwdJumpUtil;
import org.velreren.android.video.pay.wallet.utils.WUtitls;
import org.velreren.android.video.pay.wallet.utils.keyboard.WCustomKeyBoardUtils;
import org.velreren.android.video.pay.wallet.utils.keyboard.WOnKeyClickCallBack;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class WBankCardPayPresenter implements View.OnClickListener, IBankCardPayContract.IPresenter {

    private IBankCardPayContract.IView iView;
    private Activity context;
    /**
     * Password characters collected by the custom keyboard. It is null until the keyboard is first
     * created and is replaced with an empty builder on each creation.
     */
    private StringBuilder pwds;
    private TextView getCodeTv;
    /**
     * getCodeTv and codeEdt point into the risk pop-up. A non-null codeEdt is what makes verifyPwd
     * demand and send an SMS code.
     */
    private EditText codeEdt;
    /**
     * Key sent back with the SMS code. It is filled from a RISK00001 pay reply or a successful SMS
     * request and reset to empty when the pop-up's close icon is tapped.
     */
    private String smsKey = "";
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread, where getCodeTv may be
     * changed.
     */
    private Handler scodeHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ticks that arrive after the activity has stopped running are dropped.
            if (!WUtitls.isActivityRunning(context) || msg == null)
                return;
            switch (msg.what) {
            // countdown tick sent by TimerTaskManager
            case 4096:
                // msg.obj is read as text and parsed as the remaining count. For example, obj 42
                // becomes updateTimerView(42).
                if (!TextUtils.isEmpty(String.valueOf(msg.obj))) {
                    updateTimerView(Integer.parseInt(String.valueOf(msg.obj)));
                }
                break;
            default:
                break;
            }
        }
    };

    public WBankCardPayPresenter(Activity context, IBankCardPayContract.IView iView) {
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
        // Each key press is forwarded to processUserInput together with pwdLnl and pwds, which
        // hold the displayed digits and the entered text.
        WCustomKeyBoardUtils.setKeyBoradListener(context, editText, false, 6, new WOnKeyClickCallBack() {
            @Override
            public void onClickCallBack(int index, Object tag) {
                WCustomKeyBoardUtils.processUserInput(pwdLnl, pwds, index, tag);
            }

            @Override
            public void onKeyBoardCreated() {
                // A new builder on each keyboard creation discards any digits from an earlier
                // entry before the inputs are redrawn.
                pwds = new StringBuilder();
                WCustomKeyBoardUtils.upDatePwdInputs(pwdLnl, pwds);
            }

            @Override
            public void onKeyBoardDismiss() {
                // Verification starts only if exactly six characters are present when the keyboard
                // closes. With fewer, no request is made.
                if (null != pwds && 6 == pwds.length()) {
                    verifyPwd();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.phoneTopBack) {
            // Back reports result 0 with null data to a registered listener, then leaves the page
            // through the view.
            if(WBankCardJumpUtil.iPayResultListener != null) {
                WBankCardJumpUtil.iPayResultListener.onResult(0,null);
            }
            iView.doback();

        } else if (id == R.id.p_w_pay_by_bank_card_p2) {
            iView.toBankCardListPage();

        } else if (id == R.id.p_w_pay_by_bank_card_forget) {
            // Forgot-password opens the password pages with 1002. Unlike the set-password branch,
            // no result listener is registered here.
            WPwdJumpUtil.toPayPwdPages((Activity)context, 1002);
            PayPingbackHelper.sendPingback("22", "input_paycode_card2nd", null, "forget_paycode");

        } else if (id == R.id.set_pwd_btn) {
            WPwdJumpUtil.toPayPwdPages((Activity)context, 1000,
                    3000);
            // The listener passes the set-password outcome to updateView so the page can reflect
            // whether a password now exists.
            WPwdJumpUtil.setISetPayPwdResultListener(new ISetPayPwdResultListener() {
                @Override
                public void onResult(boolean isSetSuccess) {
                    iView.updateView(isSetSuccess);
                }
            });
            PayPingbackHelper.sendPingback("22", "input_paycode_card2nd", null, "set_paycode");
        }
    }

    @Override
    public void getOfferAndGiftData() {
        // The values are gathered into a map only to compute the MD5 signature keyed by the auth
        // cookie. The request builder receives the same values separately along with the sign.
        Map<String, String> params = new HashMap<String, String>();
        String cardId = iView.getCardId();
        params.put("card_id", cardId);
        String uid = UserInfoTools.getUserId();
        params.put("user_id", uid);
        String orderCode = iView.getOrderCode();
        params.put("order_code", orderCode);
        String platform = WalletPlatformCode.getP2Platform(context);
        params.put("platform", platform);
        String authCookie = UserInfoTools.getUserAuthCookie();
        params.put("authcookie", authCookie);
        String sign = Md5Tools.md5Signature(params, authCookie);
        Request<WBankCardOfferAndGiftModel> bankCardOfferAndGiftReq = WBankCardRequestBuilder
                .getOfferAndGiftReq(cardId, uid, orderCode, platform, authCookie, sign);
        bankCardOfferAndGiftReq.sendRequest(new IHttpCallback<WBankCardOfferAndGiftModel>() {

            @Override
            public void onResponse(WBankCardOfferAndGiftModel response) {
                // Offers are optional. A non-A00000 reply or an HTTP error leaves the view
                // unchanged and shows no error.
                if (response != null && "A00000".equals(response.code)) {
                    iView.updateOfferAndGiftView(response);
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                e.printStackTrace();
            }
        });
        iView.setRequest(bankCardOfferAndGiftReq);
    }

    private void verifyPwd() {
        if (!BaseCoreUtil.isNetAvailable(context)) {
            iView.showDataError(context.getString(R.string.p_network_error));
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        String cardId = iView.getCardId();
        params.put("card_id", cardId);
        String uid = UserInfoTools.getUserId();
        params.put("uid", uid);
        // pwds is non-null here, because both callers, the keyboard dismiss callback and the
        // pop-up's next button, run only after the keyboard has created it.
        String password = pwds.toString();
        params.put("password", password);
        String orderCode = iView.getOrderCode();
        params.put("order_code", orderCode);
        // This is empty on the first attempt. After a RISK00001 reply or a successful SMS request,
        // it holds the server's key.
        String smsKey = this.smsKey;
        params.put("sms_key", smsKey);
        String smsCode = "";
        // Before the risk pop-up exists there is no code field, so an empty code is sent.
        if (codeEdt != null) smsCode = codeEdt.getText().toString();
        params.put("sms_code", smsCode);
        String platform = WalletPlatformCode.getP2Platform(context);
        params.put("platform", platform);
        String authCookie = UserInfoTools.getUserAuthCookie();
        params.put("authcookie", authCookie);
        // The signature covers every entry in the map, so it must be computed after all fields,
        // including password and SMS code, are filled in.
        String sign = Md5Tools.md5Signature(params, authCookie);

        // In the pop-up, an empty code stops here with a toast, before loading is shown or any
        // request is sent.
        if (codeEdt != null && TextUtils.isEmpty(smsCode)) {
            PayToast.showPayToast(context, context.getString(R.string.p_w_input_msg_code));
            return;
        }
        iView.showLoading();
        Request<WBankCardPayModel> payByBankCardReq = WBankCardRequestBuilder.getPayByBankCardReq(cardId, uid, password, orderCode, smsKey, smsCode, platform, authCookie, sign);

        payByBankCardReq.sendRequest(new IHttpCallback<WBankCardPayModel>() {
            @Override
            public void onResponse(WBankCardPayModel response) {
                if (response != null) {
                    if ("A00000".equals(response.code)) {
                        // On A00000 the pop-up, if any, is closed, the listener gets result 1 with
                        // the reply's jsonData, and the activity is closed.
                        CommonPopWindow.dismissPopWindow();
                        if(WBankCardJumpUtil.iPayResultListener != null) {
                            WBankCardJumpUtil.iPayResultListener.onResult(1, response.jsonData);
                        }
                        WUtitls.closeActivity(context);
                        iView.dismissLoad();
                    } else if ("RISK00001".equals(response.code)) {
                        // The field is qualified with the outer class name because this method
                        // declares a local smsKey that would otherwise shadow it.
                        WBankCardPayPresenter.this.smsKey = response.sms_key;
                        // A new pop-up is built and the countdown starts. The next verifyPwd then
                        // carries this key and the typed code.
                        showRiskPopWindow(response);
                        iView.dismissLoad();
                    } else {
                        iView.showDataError(response.msg);
                    }
                } else {
                    iView.showDataError("");
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                e.printStackTrace();
                iView.showDataError("");
            }
        });

    }

    private void showRiskPopWindow(final WBankCardPayModel wBankCardPayModel) {
        PayPingbackHelper.add("t", "22").add("rpage", "risk_sms").send();
        View risk_layout = CommonPopWindow.createPopWindow(context, R.layout.p_w_risk_pop);
        ImageView close_icon = (ImageView)risk_layout.findViewById(R.id.p_w_warning_icon);
        close_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonPopWindow.dismissPopWindow();
                // Clearing codeEdt and smsKey returns verifyPwd to a password-only request on its
                // next call.
                codeEdt = null;
                smsKey = "";
            }
        });

        TextView tip_text = (TextView)risk_layout.findViewById(R.id.p_w_warning_content);
        tip_text.setText(wBankCardPayModel.msg);

        TextView phone_text = (TextView)risk_layout.findViewById(R.id.p_w_tel_tv);
        phone_text.setText(wBankCardPayModel.mobile);

        // Assigning codeEdt here switches verifyPwd into the mode that requires a non-empty code.
        codeEdt = (EditText)risk_layout.findViewById(R.id.p_w_msg_code);
        getCodeTv = (TextView)risk_layout.findViewById(R.id.p_w_msg_action);
        getCodeTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getSmsCode(wBankCardPayModel);
            }
        });

        TextView next_btn = (TextView)risk_layout.findViewById(R.id.p_w_msg_next);
        next_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                verifyPwd();
            }
        });

        // The resend button starts disabled, and the countdown begins as soon as the pop-up is
        // shown. updateTimerView re-enables the button when the count reaches 0.
        CommonPopWindow.showPopWindow();
        getCodeTv.setEnabled(false);
        getCodeTv.setSelected(false);
        TimerTaskManager.startTimer(1000, 1000, 60, scodeHandler);
    }

    /**
     * Requests a new SMS code using the template, mobile and code length from the RISK00001 reply.
     * It is signed with a fixed key rather than the auth cookie.
     */
    private void getSmsCode(WBankCardPayModel model) {
        Map<String, String> params = new HashMap<String, String>();
        String uid = UserInfoTools.getUserId();
        params.put("uid", uid);
        String sms_template = model.sms_template;
        params.put("sms_template", sms_template);
        String mobile = model.mobile;
        params.put("mobile", mobile);
        String sms_code_length = model.sms_code_length;
        params.put("sms_code_length", sms_code_length);
        String md5key = "YOUR_SMS_SIGN_KEY";
        String sign = Md5Tools.md5Signature(params, md5key);
        Request<WSmsCodeModel> smsCodeReq = WBalanceRequestBuilder.getSmsCodeReq(uid, sms_template, mobile,
                sms_code_length, sign);

        smsCodeReq.sendRequest(new IHttpCallback<WSmsCodeModel>() {
            @Override
            public void onResponse(WSmsCodeModel response) {
                if (response != null) {
                    // Here SUC00000, not A00000, is the code that stores the new sms_key, disables
                    // the resend button and restarts the countdown.
                    if ("SUC00000".equals(response.code)) {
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
            public void onErrorResponse(HttpException e) {
                e.printStackTrace();
                iView.showDataError("");
            }
        });
        iView.setRequest(smsCodeReq);
    }

    /**
     * Renders one countdown tick. A value of 0 stops the timer, re-enables getCodeTv and shows the
     * retry text. Any other value, such as 42, shows 42 followed by the p_w_re_get string.
     */
    private void updateTimerView(int delta) {
        String value = "";
        if (delta == 0) {
            TimerTaskManager.stopTimer();
            getCodeTv.setSelected(true);
            getCodeTv.setEnabled(true);
            value = context.getString(R.string.p_w_re_try);
            getCodeTv.setText(value);
        } else {
            value = delta + context.getString(R.string.p_w_re_get);
            getCodeTv.setText(value);
        }
    }
}
