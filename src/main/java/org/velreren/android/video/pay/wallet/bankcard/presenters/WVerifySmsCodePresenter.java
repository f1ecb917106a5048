/*
 * Runs the SMS-code step of the bank-card flow: it counts down the resend button, asks for new
 * codes, and checks a six-digit code typed on a custom keyboard. Both network calls build a
 * parameter map that feeds only Md5Tools.md5Signature, while the same values go to the request
 * builder one by one. The cache key from each successful send is stored and sent with later calls.
 * A verified code either sends the user to set a pay password or shows a bind-success or
 * pay-success dialog that closes the activity. A main-thread Handler gets the countdown ticks from
 * TimerTaskManager and redraws the button text.
 */
package org.velreren.android.video.pay.wallet.bankcard.presenters;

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

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.video.basepay.encryption.Md5Tools;
import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.basepay.timer.TimerTaskManager;
import org.velreren.android.video.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.views.PayDialog;
import org.velreren.android.video.pay.wallet.bankcard.contracts.IVerifySmsCodeContract;
import org.velreren.android.video.pay.wallet.bankcard.models.WSmsCodeModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WVerifySmsCodeModel;
import org.velreren.android.video.pay.wallet.bankcard.request.WBankCardRequestBuilder;
import org.velreren.android.video.pay.wallet.bankcard.utils.WBankCardJumpUtil;
import com.velreren.financesdk.forpay.constants.WalletPlatformCode;
import org.velreren.android.video.pay.wallet.utils.WUtitls;
import org.velreren.android.video.pay.wallet.utils.keyboard.WCustomKeyBoardUtils;
import org.velreren.android.video.pay.wallet.utils.keyboard.WOnKeyClickCallBack;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class WVerifySmsCodePresenter implements View.OnClickListener, IVerifySmsCodeContract.IPresenter {
    private Activity context;
    private IVerifySmsCodeContract.IView iView;
    /**
     * Starts empty and is then replaced by setCacheKey, from the view or from a successful resend;
     * both requests sign and send whatever value it holds at call time.
     */
    private String cacheKey = "";
    /**
     * The typed SMS code, created fresh by onKeyBoardCreated.
     */
    private StringBuilder pwds;
    /**
     * Holds the most recent success dialog so that releaseDialogBuilder can dismiss it before a
     * new one is built.
     */
    private PayDialog.Builder builder = null;

    /**
     * Set by startTimer and reused by the resend callback and updateTimerView, so startTimer has
     * to run before either of them touches the button.
     */
    private TextView timerTv;


    public WVerifySmsCodePresenter(Activity context, IVerifySmsCodeContract.IView iView) {
        this.context = context;
        this.iView = iView;
        this.iView.setPresenter(this);
    }

    @Override
    public View.OnClickListener getClickListen() {
        return this;
    }

    /**
     * 设置密码软键盘
     * @param pwdLnl              密码区ll 外层layout
     * @param listenerEt          用来监听软键盘的未知EditText
     */
    @Override
    public void setOnKeyboardClickLisenter(final LinearLayout pwdLnl,
                                           EditText listenerEt) {
        WCustomKeyBoardUtils.setKeyBoradListener(context, listenerEt,
                false, 6, new WOnKeyClickCallBack() {
                    @Override
                    public void onClickCallBack(int code, Object content) {
                        WCustomKeyBoardUtils.processUserInput(pwdLnl, pwds, code, content);
                    }

                    @Override
                    public void onKeyBoardCreated() {
                        pwds = new StringBuilder();
                        WCustomKeyBoardUtils.upDatePwdInputs(pwdLnl, pwds);
                    }

                    @Override
                    public void onKeyBoardDismiss() {
                        // The code is only checked once exactly six digits are entered and the
                        // keyboard is dismissed.
                        if (pwds != null && pwds.length() == 6) {
                            verifyMsgCode();
                        }
                    }
                });
    }

    @Override
    public void startTimer(TextView tv) {
        this.timerTv = tv;
        // The button is disabled while the countdown runs; updateTimerView enables it again when
        // the count reaches zero.
        TimerTaskManager.startTimer(1000, 1000, 60, scodeHandler);
        tv.setEnabled(false);
    }

    @Override
    public boolean isSupportKeyBack() {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.phoneTopBack) {
            iView.onDoBack();
        } else if (id == R.id.p_w_verify_msg_timer_tv) {
            getMsgCode();
        }
    }

    @Override
    public void setCacheKey(String key) {
        // Assigns only when the new key differs from the stored one.
        if (!cacheKey.equals(key)) {
            cacheKey = key;
        }
    }

    //获取短信验证码
    private void getMsgCode() {
        if (!BaseCoreUtil.isNetAvailable(context)) {
            iView.showDataError(context.getString(R.string.p_network_error));
        } else {
            // This map exists only for the signature; any parameter sent to getSmsCodeReq must
            // also be put here, or the signature will cover a different set.
            Map<String, String> map = new HashMap<>();
            String authcookie = UserInfoTools.getUserAuthCookie();
            map.put("authcookie", authcookie);

            String orderCode = iView.getOrderCode();
            map.put("order_code", orderCode);

            // A local copy keeps the map and the request on the same value even if the field
            // changes mid-build.
            String cacheKey = this.cacheKey;
            map.put("cache_key", cacheKey);

            String platform = WalletPlatformCode.getP2Platform(context);
            map.put("platform", platform);
            Request<WSmsCodeModel> request = WBankCardRequestBuilder.getSmsCodeReq(authcookie, orderCode,
                    cacheKey, platform, Md5Tools.md5Signature(map, authcookie));
            request.sendRequest(new IHttpCallback<WSmsCodeModel>() {
                @Override
                public void onResponse(WSmsCodeModel wSmsCodeModel) {
                    if (wSmsCodeModel != null) {
                        if ("A00000".equals(wSmsCodeModel.code)) {
                            // After a successful resend the countdown restarts and the button is
                            // disabled and deselected, then the new cache key replaces the old one
                            // for the next verify call.
                            TimerTaskManager.startTimer(1000, 1000, 60, scodeHandler);
                            timerTv.setSelected(false);
                            timerTv.setEnabled(false);
                            //保存新验证码的cacheKey
                            setCacheKey(wSmsCodeModel.cache_key);
                        } else {
                            iView.showDataError(wSmsCodeModel.msg);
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
            // The view keeps the in-flight request object.
            iView.setRequest(request);
        }
    }

    /**
     * 验证短信验证码
     */
    private void verifyMsgCode() {
        if (!BaseCoreUtil.isNetAvailable(context)) {
            iView.showDataError(context.getString(R.string.p_network_error));
        } else {
            // Signs the same base fields as getMsgCode plus the trans_seq, uid, sms_key and
            // sms_code values, all taken from the view and the keyboard buffer.
            Map<String, String> map = new HashMap<>();
            String authcookie = UserInfoTools.getUserAuthCookie();
            map.put("authcookie", authcookie);

            String orderCode = iView.getOrderCode();
            map.put("order_code", orderCode);

            String cacheKey = this.cacheKey;
            map.put("cache_key", cacheKey);

            String platform = WalletPlatformCode.getP2Platform(context);
            map.put("platform", platform);

            String transSeq = iView.getTransSeq();
            map.put("trans_seq", transSeq);

            String uid = iView.getUid();
            map.put("uid", uid);

            String smsKey = iView.getSmsKey();
            map.put("sms_key", smsKey);

            // pwds holds six digits here, since this method is only reached from the keyboard
            // dismiss check.
            String smsCode = pwds.toString();
            map.put("sms_code", smsCode);

            Request<WVerifySmsCodeModel> request = WBankCardRequestBuilder.getVerifyMsgCodeReq(authcookie,
                    orderCode, cacheKey, platform, transSeq, uid, smsKey, smsCode, Md5Tools.md5Signature(map, authcookie));
            request.sendRequest(new IHttpCallback<WVerifySmsCodeModel>() {
                @Override
                public void onResponse(WVerifySmsCodeModel wVerifySmsCodeModel) {
                    if (wVerifySmsCodeModel != null) {
                        if ("A00000".equals(wVerifySmsCodeModel.code)) {
                            // Only A00000 goes on to toProcessResult; any other code shows the
                            // server msg, and a null body or an HTTP error shows an empty message.
                            toProcessResult(wVerifySmsCodeModel);
                        } else {
                            iView.showDataError(wVerifySmsCodeModel.msg);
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
            iView.setRequest(request);
        }
    }

    //短信验证码获取按钮倒计时处理
    private Handler scodeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ticks are dropped once the activity is no longer running, so the TextView of a
            // closed screen is not updated.
            if (WUtitls.isActivityRunning(context) && msg != null) {
                switch (msg.what) {
                    // Only messages whose what is 4096 are handled; their obj is turned into a
                    // string and parsed as the remaining count.
                    case 4096 :
                        if (!TextUtils.isEmpty(String.valueOf(msg.obj))) {
                            updateTimerView(Integer.parseInt(String.valueOf(msg.obj)));
                        }
                }
            }
        }
    };

    //倒计时tv更新
    private void updateTimerView(int time) {
        // A count above zero shows the number followed by the re-get text, so 45 reads as "45"
        // plus that string.
        if (time != 0) {
            String content = time + context.getString(R.string.p_w_re_get);
            timerTv.setText(content);
        } else {
            // At zero the timer is stopped and the button is enabled and selected again, with the
            // retry text, so a tap on it calls getMsgCode.
            TimerTaskManager.stopTimer();
            timerTv.setSelected(true);
            timerTv.setEnabled(true);
            String content = context.getString(R.string.p_w_re_try);
            timerTv.setText(content);
        }
    }

    private void toProcessResult(WVerifySmsCodeModel wVerifySmsCodeModel) {
        // The countdown stops first so that no further ticks arrive while a dialog or the next
        // page is shown.
        TimerTaskManager.stopTimer();
        // A has_pwd of "1" finishes the flow here; any other value sends the user to set a pay
        // password with the response model.
        if ("1".equals(wVerifySmsCodeModel.has_pwd)) {
            PayPingbackHelper.add("rpage", "input_smscode")
                    .add("block", "success")
                    .send();

            String fromPage = iView.getFromPage();
            // An empty source page or from_bank_card_pay counts as a payment and gets the
            // pay-success dialog; any other non-empty source gets the bind-success dialog.
            if (!TextUtils.isEmpty(fromPage) && !"from_bank_card_pay".equals(fromPage)) {
                showBindCardSuccessDialog();
            } else {
                showPaySuccessDialog(wVerifySmsCodeModel);
            }
        } else {
            iView.toSetPayPwdPage(wVerifySmsCodeModel);
        }
    }

    private void showBindCardSuccessDialog() {
        // Any earlier dialog is dismissed and dropped before a new builder is made, so only one
        // success dialog is kept at a time.
        releaseDialogBuilder();
        builder = new PayDialog.Builder(context);
        builder.setMessage(context.getString(R.string.p_w_bind_success));
        builder.setPositiveButton(context.getString(R.string.p_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                WUtitls.closeActivity(context);
            }
        });
        builder.create().show();
        PayPingbackHelper.sendPingback("21", null, "bind_success", null);
    }

    private void showPaySuccessDialog(final WVerifySmsCodeModel wVerifySmsCodeModel) {
        releaseDialogBuilder();
        builder = new PayDialog.Builder(context);
        builder.setMessage(context.getString(R.string.p_pay_success));
        builder.setPositiveButton(context.getString(R.string.p_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The static result listener is called only if one is registered, with 1 and the
                // server result, before the two finish broadcasts are sent and the activity
                // closes.
                if (WBankCardJumpUtil.iPayResultListener != null) {
                    WBankCardJumpUtil.iPayResultListener.onResult(1, wVerifySmsCodeModel.result);
                }
                Intent finishIntent = new Intent("receiver_action_finish_list");
                context.sendBroadcast(finishIntent);

                Intent finishIntent2 = new Intent("receiver_action_finish_pay");
                context.sendBroadcast(finishIntent2);

                WUtitls.closeActivity(context);
            }
        });
        builder.create().show();
        PayPingbackHelper.sendPingback("21", null, "pay_success", null);
    }

    private void releaseDialogBuilder() {
        if (builder != null) {
            if (builder.getPayDialog() != null) {
                builder.getPayDialog().dismiss();
            }
            builder = null;
        }
    }
}
