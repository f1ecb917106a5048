/*
 * Drives a bank-card verification screen through three server calls: getData loads card info into
 * the view, getMsgCode sends the entered card details to request an SMS code, and verifyMsgCode
 * submits that code to move on to password setup. Each call first checks connectivity and shows a
 * network error instead of sending when it is down. Each call then hands the request to the view
 * through setRequest. The sms_key returned by a successful getMsgCode is kept in smsKey and sent
 * by verifyMsgCode, so verification relies on a code having been requested first. A successful
 * code request also starts a countdown, delivered to a main-thread handler, that keeps the resend
 * label disabled until it reaches zero.
 */
package org.velreren.android.video.pay.wallet.pwd.presenters;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.security.crypto.CryptoToolbox;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.video.basepay.timer.TimerTaskManager;
import org.velreren.android.video.basepay.toast.PayToast;
import org.velreren.android.video.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.wallet.pwd.contracts.IVerifyBankCardContract;
import org.velreren.android.video.pay.wallet.pwd.models.WGetMsgCodeModel;
import org.velreren.android.video.pay.wallet.pwd.models.WVerifyBankCardModel;
import org.velreren.android.video.pay.wallet.pwd.models.WVerifyMsgCodeModel;
import org.velreren.android.video.pay.wallet.pwd.request.WPwdRequetBuilder;
import org.velreren.android.video.pay.wallet.utils.WJsonUtils;
import org.velreren.android.video.pay.wallet.utils.WUtitls;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

/**
 * Serves both as the contract presenter and as the click listener for the view's buttons;
 * getClickListen hands out this same instance.
 */
public class WVerifyBankCardPresenter implements android.view.View.OnClickListener, IVerifyBankCardContract.IPresenter {
    private Activity context;
    private IVerifyBankCardContract.IView iView;
    /**
     * Fetched from the view on the first successful code request and reused afterwards;
     * updateTimerView writes to it on every tick.
     */
    private TextView timerTv;
    /**
     * Set from the last successful SMS code response, so a resend replaces it; it stays null until
     * one succeeds.
     */
    private String smsKey;

    public WVerifyBankCardPresenter(Activity c, IVerifyBankCardContract.IView v) {
        context = c;
        iView = v;
        // Registering in the constructor means the view holds its presenter as soon as
        // construction ends.
        iView.setPresenter(this);
    }

    public View.OnClickListener getClickListen() {
        return this;
    }

    public boolean isSupportKeyBack() {
        return true;
    }

    /**
     * Loads card info for the screen; a null model or a transport error shows the generic data
     * error, while a non-success code shows the server's own msg.
     */
    public void getData() {
        if (BaseCoreUtil.isNetAvailable(context)) {
            Map<String, String> reqParamsMap = new HashMap<>();
            reqParamsMap.put("authcookie", UserInfoTools.getUserAuthCookie());
            reqParamsMap.put("user_id", UserInfoTools.getUserId());
            reqParamsMap.put("device_id", BaseCoreUtil.getIMEI(context));
            reqParamsMap.put("version", "1.0.0");
            IHttpCallback<WVerifyBankCardModel> iHttpCallback = new IHttpCallback<WVerifyBankCardModel>() {
                public void onResponse(WVerifyBankCardModel model) {
                    if (model == null) {
                        iView.showDataError(context.getString(R.string.p_getdata_error));
                    } else if ("SUC00000".equals(model.code)) {
                        iView.updateView(model);
                    } else {
                        iView.showDataError(model.msg);
                    }
                }

                public void onErrorResponse(HttpException exception) {
                    exception.printStackTrace();
                    iView.showDataError(context.getString(R.string.p_getdata_error));
                }
            };
            // The whole parameter map is serialized to JSON and encrypted as one payload before
            // the request is built.
            Request<WVerifyBankCardModel> request = WPwdRequetBuilder.getVerifyBankCardInfoReq(CryptoToolbox.encryptData(WJsonUtils.toJson(reqParamsMap)));
            request.sendRequest(iHttpCallback);
            iView.setRequest(request);
            return;
        }
        iView.showDataError(context.getString(R.string.p_network_error));
    }

    /**
     * Routes clicks by view id; any id not listed here is ignored.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.phoneRightTxt) {
            iView.showCancelDialog();
        } else if (id == R.id.p_w_bank_card_layout) {
            iView.toBankCardListPage();
        } else if (id == R.id.p_w_get_msg_code_tv) {
            getMsgCode();
        } else if (id == R.id.p_w_next_btn) {
            verifyMsgCode();
        }
    }

    // Receives countdown ticks (what == 4096, obj == seconds left) from the SMS code timer
    private Handler scodeHandler = new Handler(Looper.getMainLooper()) {
        // Ticks that arrive after the activity has stopped running are dropped, so late messages
        // never touch the view; only what 4096 is acted on.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (WUtitls.isActivityRunning(context) && msg != null) {
                switch (msg.what) {
                    case 4096:
                        if (!TextUtils.isEmpty(String.valueOf(msg.obj))) {
                            // obj is parsed as an int, e.g. an obj of 45 shows 45 followed by the
                            // re-get text.
                            updateTimerView(Integer.parseInt(String.valueOf(msg.obj)));
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    };

    /**
     * Sends every card and holder field the view collects; on success it stores sms_key and starts
     * the countdown, and on any other outcome it shows a toast.
     */
    private void getMsgCode() {
        if (BaseCoreUtil.isNetAvailable(context)) {
            Map<String, String> reqParamsMap = new HashMap<>();
            reqParamsMap.put("authcookie", UserInfoTools.getUserAuthCookie());
            reqParamsMap.put("user_id", UserInfoTools.getUserId());
            reqParamsMap.put("user_card_id", iView.getUserCardId());
            reqParamsMap.put("card_num", iView.getCardNum());
            reqParamsMap.put("card_id", iView.getCardId());
            reqParamsMap.put("real_name", iView.getRealName());
            reqParamsMap.put("user_mobile", iView.getUserMobile());
            reqParamsMap.put("card_validity", iView.getCardValidity());
            reqParamsMap.put("card_cvv2", iView.getCardCvv2());
            reqParamsMap.put("device_id", BaseCoreUtil.getIMEI(context));
            reqParamsMap.put("version", "1.0.0");
            IHttpCallback<WGetMsgCodeModel> iHttpCallback = new IHttpCallback<WGetMsgCodeModel>() {
                public void onResponse(WGetMsgCodeModel model) {
                    if (model == null) {
                        PayToast.showPayToast(context, context.getString(R.string.p_getdata_error));
                    } else if ("SUC00000".equals(model.code)) {
                        smsKey = model.sms_key;
                        if (timerTv == null) {
                            timerTv = iView.getTimerTv();
                        }
                        // Ticks are delivered to scodeHandler; disabling the label right after
                        // blocks another request while the countdown runs.
                        TimerTaskManager.startTimer(1000, 1000, 60, scodeHandler);
                        timerTv.setEnabled(false);
                    } else {
                        PayToast.showPayToast(context, model.msg);
                    }
                }

                public void onErrorResponse(HttpException exception) {
                    exception.printStackTrace();
                    PayToast.showPayToast(context, context.getString(R.string.p_getdata_error));
                }
            };
            Request<WGetMsgCodeModel> request = WPwdRequetBuilder.getMsgCodeReq(CryptoToolbox.encryptData(WJsonUtils.toJson(reqParamsMap)));
            request.sendRequest(iHttpCallback);
            iView.setRequest(request);
            return;
        }
        PayToast.showPayToast(context, context.getString(R.string.p_network_error));
    }

    /**
     * Unlike the other two calls, the fields go straight to the request builder instead of as an
     * encrypted JSON map, and they include the stored smsKey.
     */
    private void verifyMsgCode() {
        if (BaseCoreUtil.isNetAvailable(context)) {
            IHttpCallback<WVerifyMsgCodeModel> iHttpCallback = new IHttpCallback<WVerifyMsgCodeModel>() {
                public void onResponse(WVerifyMsgCodeModel model) {
                    if (model == null) {
                        PayToast.showPayToast(context, context.getString(R.string.p_getdata_error));
                    } else if ("SUC00000".equals(model.code)) {
                        iView.toSetPwdPage(model);
                    } else {
                        PayToast.showPayToast(context, model.msg);
                    }
                    // dismissLoad runs after every response outcome and in onErrorResponse,
                    // matching the showLoading call made before sending.
                    iView.dismissLoad();
                }

                public void onErrorResponse(HttpException exception) {
                    exception.printStackTrace();
                    PayToast.showPayToast(context, context.getString(R.string.p_getdata_error));
                    iView.dismissLoad();
                }
            };
            Request<WVerifyMsgCodeModel> msgCodeReq = WPwdRequetBuilder.getVerifyMsgCodeReq(UserInfoTools.getUserId(), iView.getUserCardId(), smsKey, iView.getSmsCode(), iView.getUserMobile(), BaseCoreUtil.getIMEI(context), "1.0.0");
            iView.showLoading();
            msgCodeReq.sendRequest(iHttpCallback);
            iView.setRequest(msgCodeReq);
            return;
        }
        PayToast.showPayToast(context, context.getString(R.string.p_network_error));
    }

    /**
     * A non-zero time shows the remaining count, e.g. 12 becomes 12 plus the re-get text; zero
     * stops the timer, re-enables the label and switches it to the retry text.
     */
    private void updateTimerView(int time) {
        if (time != 0) {
            timerTv.setText(time + context.getString(R.string.p_w_re_get));
            return;
        }
        TimerTaskManager.stopTimer();
        timerTv.setEnabled(true);
        timerTv.setText(context.getString(R.string.p_w_re_try));
    }
}
