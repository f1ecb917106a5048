/*
 * Drives a two-pass pay-password setup. Digits from the custom keyboard collect in pwds; the first
 * full entry is cached and the view redrawn for confirmation, and the second entry must match
 * before a signed request is sent. isSubmitReq and cachePwdStr carry the stage between keyboard
 * dismissals, and processException resets both and clears the input. After success, getFromPage
 * decides the dialog: empty means a payment flow, which may go on to recommendFingerprint;
 * otherwise a bind-card success dialog closes the activity. mDialog holds one dialog at a time,
 * and the previous one is dismissed before each new one.
 */
package com.velreren.financesdk.forpay.bankcard.presenters;

import android.app.Activity;
import android.content.DialogInterface;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iqiyi.finance.fingerprintpay.api.FingerprintPayPassportUtils;
import com.iqiyi.finance.fingerprintpay.inter.QueryFingerprintInfoCallback;
import com.iqiyi.finance.fingerprintpay.model.BaseFingerprintPayResponse;
import com.iqiyi.finance.fingerprintpay.request.FingerprintPayRequestBuilder;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.WBankCardJumpUtil;
import com.velreren.financesdk.forpay.bankcard.contracts.ISetPwdContract$IPresenter;
import com.velreren.financesdk.forpay.bankcard.contracts.ISetPwdContract$IView;
import com.velreren.financesdk.forpay.bankcard.models.WSetPwdModel;
import com.velreren.financesdk.forpay.bankcard.requests.WBankCardRequestBuilder;
import com.velreren.financesdk.forpay.base.dialog.PayDialog;
import com.velreren.financesdk.forpay.base.toast.PayToast;
import com.velreren.financesdk.forpay.constants.WalletPlatformCode;
import com.velreren.financesdk.forpay.listener.IPayResultListener;
import com.iqiyi.basepay.log.DbLog;
import com.velreren.financesdk.forpay.pingback.ForPayBankCardPingbackHelper;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.velreren.financesdk.forpay.util.Md5Tools;
import com.velreren.financesdk.forpay.util.UserInfoTools;
import com.velreren.financesdk.forpay.util.WUtitls;
import com.velreren.financesdk.forpay.util.keyboard.WCustomKeyBoardUtils;
import com.velreren.financesdk.forpay.util.keyboard.WOnKeyClickCallBack;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.util.HashMap;
import java.util.Map;

public class WSetPwdPresenter implements ISetPwdContract$IPresenter, View.OnClickListener {

    private static final String TAG = WSetPwdPresenter.class.getSimpleName();
    private Activity context;
    /**
     * Dialog currently shown; releaseDialogBuilder dismisses it before a new one replaces it.
     */
    private PayDialog mDialog;
    private LinearLayout pwdLnl;
    private EditText pwdEdt;
    private StringBuilder pwds; // 输入的密码
    private ISetPwdContract$IView iView;
    private boolean isSubmitReq;// 是否处于确认密码阶段
    private String cachePwdStr; //缓存的需要确认的密码

    /**
     * Registers itself with the view through setPresenter; getClickListen later hands out this
     * same instance as the click handler.
     */
    public WSetPwdPresenter(Activity context, ISetPwdContract$IView iView) {
        this.context = context;
        this.iView = iView;
        iView.setPresenter(this);
        DbLog.d(TAG, "WSetPwdPresenter");
    }

    /**
     * The right top text asks whether to abandon setup, while the top back button steps back one
     * stage instead of leaving at once.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.phoneRightTxt) {
            showRetainDialog();
        } else if (id == R.id.phoneTopBack) {
            doReturn();
        }
    }

    /**
     * In the confirmation stage, back returns to a cleared first-entry view instead of finishing;
     * only from the first stage does it end the flow. cachePwdStr is not cleared here, and the
     * next complete first entry overwrites it.
     */
    private void doReturn() {
        if (isSubmitReq) {
            isSubmitReq = false;
            iView.updateView(true);
        } else {
            iView.finishCurrentFlow();
        }
    }

    @Override
    public void setOnKeyboardClickLisenter(final LinearLayout pwdLnl,
            final EditText pwdEdt) {
        this.pwdLnl = pwdLnl;
        this.pwdEdt = pwdEdt;
        // Six is also the length that the dismiss, cache and submit checks below require.
        WCustomKeyBoardUtils.setKeyBoradListener(context, pwdEdt, false, 6, new WOnKeyClickCallBack() {

            @Override
            public void onKeyBoardDismiss() {
                // Dismissal acts only on a complete entry; a partial entry stays as typed, and
                // nothing happens if pwds was never created.
                if (pwds != null && pwds.length() == 6) {
                    dealWithDismissLogic();
                }
            }

            @Override
            public void onKeyBoardCreated() {
                // Each keyboard creation starts a new empty buffer and redraws the row to match,
                // so pwds exists only after this callback has run.
                pwds = new StringBuilder();
                WCustomKeyBoardUtils.upDatePwdInputs(pwdLnl, pwds);
            }

            @Override
            public void onClickCallBack(int which, Object keyObject) {
                // processUserInput updates pwds and the row together, keeping the drawn row in
                // step with the typed characters.
                WCustomKeyBoardUtils.processUserInput(pwdLnl, pwds, which, keyObject);
            }
        });
        pwdEdt.requestFocus();
    }

    /**
     * Clears buffer and row, redraws the first-entry view and forgets the cached entry. It needs
     * pwds to exist, so it must follow onKeyBoardCreated.
     */
    @Override
    public void setBackToFirstInput() {
        WCustomKeyBoardUtils.upDatePwdInputs(pwdLnl, pwds.delete(0, pwds.length()));
        iView.updateView(true);
        isSubmitReq = false;
        cachePwdStr = "";
    }

    @Override
    public void showRetainDialog() {
        // Dismisses any dialog already shown so only one is on screen.
        releaseDialogBuilder();

        String message = context.getString(R.string.p_w_cancel_pay_pwd);
        mDialog = PayDialog.newInstance(context, null);
        mDialog.setMessageText(message);
        mDialog.setMessageTextSize(16);
        mDialog.setNegativeBtnText(context.getString(R.string.p_w_cancel_set_pay_pwd),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Abandoning still routes through popDialogForPayOrBank with a null model:
                        // in a payment flow that null makes showPaySuccessDialog report 1 with
                        // null data and close, and in a bind-card flow the bind success dialog
                        // shows.
                        popDialogForPayOrBank(null);
                    }
                });
        mDialog.setNegativeBtnTextSize(18);
        mDialog.setPositiveBtnText(context.getString(R.string.p_w_continue_set),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Continuing only closes the dialog; stage and typed input are kept.
                        dialog.dismiss();
                    }
                });
        mDialog.setPositiveBtnTextSize(18);
        mDialog.setPositiveBtnTextColor(ContextCompat.getColor(iView.getViewContext(), R.color.p_color_FF7E00));
        mDialog.setPositiveBtnBackground(
                ContextCompat.getDrawable(iView.getViewContext(), R.drawable.p_draw_10dp_rb_white));

        mDialog.show();
    }

    /**
     * Chooses by stage: in confirmation the second entry is submitted; otherwise a complete first
     * entry is cached and the view redrawn without clearing.
     */
    private void dealWithDismissLogic() {
        if (isSubmitReq) {
            setPwdData();
        } else {
            if (cachePwd()) {
                iView.updateView(false);
            }
        }
    }

    private boolean cachePwd() {
        String pwd = pwds.toString();
        // Anything but exactly six characters is ignored and the stage stays at first entry.
        if (TextUtils.isEmpty(pwd) || pwds.length() != 6) {
            return false;
        }

        // The stage flips before the buffer is cleared, so the next six-digit dismissal goes to
        // setPwdData.
        isSubmitReq = true;
        cachePwdStr = pwds.toString();
        //清除之前的输入
        WCustomKeyBoardUtils.upDatePwdInputs(pwdLnl, pwds.delete(0, pwds.length()));
        return true;
    }

    private void setPwdData() {
        // Without network only a toast shows; unlike the checks below, stage, cached entry and
        // typed input all stay as they are.
        if (!BaseCoreUtil.isNetAvailable(context)) {
            PayToast.showCustomToast(context, context.getString(R.string.p_network_error));
            return;
        }
        String pwd = pwds.toString();
        if (pwd.length() != 6) {
            processException(context.getString(R.string.p_w_pwd_not_enough));
            return;
        }
        // A short or mismatched entry goes through processException, which resets to first entry;
        // e.g. first 123456 then 123465 fails here and both entries must be typed again.
        if (!pwd.equals(cachePwdStr)) {
            processException(context.getString(R.string.p_w_pwd_not_same));
            return;
        }

        // The map holds the same four values passed to the request builder, and
        // Md5Tools.md5Signature derives sign from that map and the auth cookie.
        Map<String, String> map = new HashMap<>();
        String authcookie = UserInfoTools.getUserAuthCookie();
        map.put("authcookie", authcookie);
        String order_code = iView.getOrderCode();
        map.put("order_code", order_code);
        String password = pwds.toString();
        map.put("password", password);
        String platform = WalletPlatformCode.getP2Platform(context);
        map.put("platform", platform);
        String sign = Md5Tools.md5Signature(map, authcookie);
        HttpRequest<WSetPwdModel> request = WBankCardRequestBuilder
                .getSetPayPwdReq(authcookie, order_code, password, platform, sign);
        // Loading is shown before sending, and each callback branch below hides it before
        // reporting.
        iView.showLoading();
        request.sendRequest(new INetworkCallback<WSetPwdModel>() {

            @Override
            public void onErrorResponse(Exception e) {
                DbLog.e(e);
                iView.dissmissLoading();
                // A transport error gives an empty message; processException still resets to first
                // entry.
                processException("");
            }

            @Override
            public void onResponse(final WSetPwdModel response) {
                if (response == null) {
                    iView.dissmissLoading();
                    processException("");
                } else {
                    iView.dissmissLoading();
                    // Only the code SUC00000 counts as success; any other code shows the server's
                    // msg and restarts entry.
                    if ("SUC00000".equals(response.code)) {
                        popDialogForPayOrBank(response);
                    } else {
                        processException(response.msg);
                    }
                }
            }
        });
    }

    /**
     * The dialog depends on the source page; the model, which may be null, is used only by the
     * payment dialog.
     */
    private void popDialogForPayOrBank(final WSetPwdModel model) {
        String fromPage = iView.getFromPage();//如果有,就是绑卡过来的，否则是支付过来的
        if (TextUtils.isEmpty(fromPage)) {
            showPaySuccessDialog(model);
        } else {
            showBindCardSuccessDialog();
        }
    }

    private void showPaySuccessDialog(final WSetPwdModel wSetPwdModel) {
        releaseDialogBuilder();
        mDialog = PayDialog.newInstance(context, null);
        mDialog.setMessageText(context.getString(R.string.p_pay_success));
        mDialog.setPositiveBtnText(context.getString(R.string.p_ok),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                            int which) {
                        dialog.dismiss();
                        // The listener is read from WBankCardJumpUtil when OK is pressed; with
                        // none set, OK only closes the activity.
                        IPayResultListener iPayResultListener = WBankCardJumpUtil.iPayResultListener;
                        if (iPayResultListener != null) {
                            // A non-null model goes to fingerprint recommendation, which reports
                            // the result itself; a null model, as on the abandon path, reports 1
                            // with null data and closes.
                            if (wSetPwdModel != null) {
                                recommendFingerprint(wSetPwdModel == null ? null : wSetPwdModel.result);
                            } else {
                                if (iPayResultListener != null) {
                                    iPayResultListener.onResult(1, wSetPwdModel == null ? null : wSetPwdModel.result);
                                }
                                WUtitls.closeActivity(context);
                            }
                        } else {
                            WUtitls.closeActivity(context);
                        }
                    }
                });
        mDialog.show();
        // Sent as the dialog appears, not when OK is pressed.
        ForPayBankCardPingbackHelper.sendPingback("21", null, "pay_success", null);
    }

    private void showBindCardSuccessDialog() {
        releaseDialogBuilder();
        mDialog = PayDialog.newInstance(context, null);
        mDialog.setMessageText(context.getString(R.string.p_w_bind_success));
        mDialog.setPositiveBtnText(context.getString(R.string.p_ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                            int which) {
                        dialog.dismiss();
                        WUtitls.closeActivity(context);
                    }
                });
        mDialog.show();
        ForPayBankCardPingbackHelper.sendPingback("21", null, "bind_success", null);
    }

    /**
     * Shared failure path: stage, cached entry and input are reset before msg, possibly empty, is
     * shown.
     */
    private void processException(String msg) {
        isSubmitReq = false;
        setBackToFirstInput();
        iView.showDataError(msg);
    }

    /**
     * Only dismisses; mDialog still refers to the old dialog until the next assignment.
     */
    private void releaseDialogBuilder() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public boolean isSupportKeyBack() {
        return true;
    }

    /**
     * Reports 1 with the payment data and closes. Within this class it is reached only from
     * recommendFingerprint, which showPaySuccessDialog calls after finding the listener non-null.
     */
    private void directCallBack(String transData) {
        WBankCardJumpUtil.iPayResultListener.onResult(1, transData);
        WUtitls.closeActivity(context);
    }

    /**
     * Offers fingerprint pay after payment. An unsupported device, a request error or a null
     * response reports directly.
     */
    public void recommendFingerprint(final String payJsonData) {
        // Device support is queried through a callback; the platform it reports is passed as a
        // string to the status request.
        FingerprintPayPassportUtils.queryFingerprint(new QueryFingerprintInfoCallback() {

            @Override
            public void supportResult(boolean support, int platform) {

                if (support) {
                    FingerprintPayRequestBuilder.getFingerprintStatusRequest(String.valueOf(platform))
                            .sendRequest(new INetworkCallback<BaseFingerprintPayResponse>() {

                                @Override
                                public void onResponse(BaseFingerprintPayResponse response) {
                                    if (response != null) {
                                        if ("SUC00000".equals(response.code)) {
                                            // Boolean.parseBoolean yields true only for the text
                                            // true in any case, so data of false, empty or null
                                            // opens fingerprint pay with type 2, while true
                                            // reports directly.
                                            boolean isSignProtection = Boolean.parseBoolean(response.data);
                                            if (!isSignProtection) {
                                                iView.jumpToFingerprintPay(payJsonData, 2);
                                            } else {
                                                directCallBack(payJsonData);
                                            }
                                        } else {
                                            // Apart from success, only ERR00025 also opens
                                            // fingerprint pay; every other code reports directly.
                                            if ("ERR00025".equals(response.code)) {
                                                iView.jumpToFingerprintPay(payJsonData, 2);
                                            } else {
                                                directCallBack(payJsonData);
                                            }
                                        }
                                    } else {
                                        directCallBack(payJsonData);
                                    }
                                }

                                @Override
                                public void onErrorResponse(Exception exception) {
                                    directCallBack(payJsonData);
                                }
                            });
                } else {
                    directCallBack(payJsonData);
                }
            }
        });
    }

    /**
     * Returns the presenter itself, so clicks land in onClick above.
     */
    @Override
    public View.OnClickListener getClickListen() {
        return this;
    }
}
