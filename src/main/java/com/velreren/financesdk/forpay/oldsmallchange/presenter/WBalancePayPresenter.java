/*
 * Drives the balance payment page by collecting a six-digit password from a custom keyboard,
 * sending an encrypted balance payment request and routing the result. When the keyboard closes
 * with six characters in pwds, doPay checks the network, and getReqParam merges the view's pay
 * data JSON with the password, auth cookie, device id and time fields, then encrypts it. The
 * response either reports success to the static WBankCardJumpUtil.iPayResultListener and closes
 * the activity, opens a frozen-password or wrong-password dialog, or shows an error on the view.
 * Only one PayDialog is tracked in mDialog, and each new dialog dismisses the previous one first.
 */
package com.velreren.financesdk.forpay.oldsmallchange.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iqiyi.security.crypto.CryptoToolbox;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.WBankCardJumpUtil;
import com.velreren.financesdk.forpay.base.dialog.PayDialog;
import com.velreren.financesdk.forpay.base.toast.PayToast;
import com.iqiyi.basepay.log.DbLog;
import com.velreren.financesdk.forpay.oldsmallchange.interfaces.IBalancePayContract$IPresenter;
import com.velreren.financesdk.forpay.oldsmallchange.interfaces.IBalancePayContract$IView;
import org.velreren.android.video.pay.wallet.balance.models.WBalancePayModel;
import com.velreren.financesdk.forpay.oldsmallchange.request.WBalanceRequestBuilder;
import com.velreren.financesdk.forpay.pingback.ForPayBankCardPingbackHelper;
import com.velreren.financesdk.forpay.pwd.WPwdJumpUtil;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.velreren.financesdk.forpay.util.PayBaseInfoUtils;
import com.velreren.financesdk.forpay.util.UserInfoTools;
import com.velreren.financesdk.forpay.util.WUtitls;
import com.velreren.financesdk.forpay.util.keyboard.WCustomKeyBoardUtils;
import org.velreren.android.video.pay.wallet.utils.keyboard.WOnKeyClickCallBack;
import com.velreren.net.adapter.INetworkCallback;

import org.json.JSONObject;

/**
 * 余额zhifu
 */
public class WBalancePayPresenter implements IBalancePayContract$IPresenter, View.OnClickListener {
    private Activity context;
    private PayDialog mDialog;
    private IBalancePayContract$IView iView;
    /**
     * Password typed so far; it is created when the keyboard is created, so it stays null until
     * then.
     */
    private StringBuilder pwds;

    public WBalancePayPresenter(Activity context, IBalancePayContract$IView iView) {
        this.context = context;
        this.iView = iView;
        // Registers this presenter with the view once both fields are set, so the view can call
        // back immediately.
        this.iView.setPresenter(this);
    }

    @Override
    public View.OnClickListener getClickListen() {
        // The presenter itself serves as the click handler the view attaches to its buttons, and
        // those clicks arrive in onClick below.
        return WBalancePayPresenter.this;
    }

    @Override
    public boolean isSupportKeyBack() {
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The top back button asks for confirmation through the cancel dialog instead of closing
        // the page directly.
        if (id == R.id.phoneTopBack) {
            showCancelDialog();
        } else if (id == R.id.p_w_order_pwdforget) {
            WPwdJumpUtil.toPayPwdPages(context, 1002);
        } else if (id == R.id.phoneTitle) {
            toastFun();
        }
    }

    @Override
    public void setOnKeyboardClickLisenter(final LinearLayout pwdLnl, EditText inputEdt) {
        // The length 6 passed here matches the exact length that onKeyBoardDismiss requires before
        // paying.
        WCustomKeyBoardUtils.setKeyBoradListener(context, inputEdt, false, 6, new WOnKeyClickCallBack() {
            @Override
            public void onClickCallBack(int keyNum, Object objValue) {
                WCustomKeyBoardUtils.processUserInput(pwdLnl, pwds, keyNum, objValue);
            }

            @Override
            public void onKeyBoardCreated() {
                // A fresh builder on each keyboard creation discards earlier input, and the
                // refresh redraws pwdLnl as empty.
                pwds = new StringBuilder();
                WCustomKeyBoardUtils.upDatePwdInputs(pwdLnl, pwds);
            }

            @Override
            public void onKeyBoardDismiss() {
                // Payment starts only on exactly six characters, so dismissing with, say, four
                // typed does nothing.
                if (pwds != null && pwds.length() == 6) {
                    doPay();
                }
            }
        });
    }

    @Override
    public void showCancelDialog() {
        releaseDialogBuilder();
        mDialog = PayDialog.newInstance(context, null);
        mDialog.setMessageText(context.getString(R.string.p_w_dialog_pay_cancel_msg));
        mDialog.setPositiveBtnText(context.getString(R.string.p_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Confirming cancel reports result 0 with no data to the shared listener, if one
                // is set, before closing.
                if (WBankCardJumpUtil.iPayResultListener != null) WBankCardJumpUtil.iPayResultListener.onResult(0, null);
                WUtitls.closeActivity(context);
            }
        });
        mDialog.setNegativeBtnText(context.getString(R.string.p_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mDialog.show();
    }

    private void doPay() {
        // Without a network the user only gets a toast, and no loading indicator has been shown
        // yet.
        if (!BaseCoreUtil.isNetAvailable(context)) {
            PayToast.showCustomToast(context, context.getString(R.string.p_network_error));
            return;
        }
        final String reqParam = getReqParam();
        // An empty string means the pay data could not be parsed, which leads to the parameter
        // error in the else branch.
        if (!TextUtils.isEmpty(reqParam)) {
            iView.showLoading();
            WBalanceRequestBuilder.getPayByBalanceReq(reqParam).sendRequest(new INetworkCallback<WBalancePayModel>() {

                @Override
                public void onResponse(WBalancePayModel response) {
                    // Loading is cleared before branching, so every response path ends with it
                    // hidden.
                    iView.dismissLoad();
                    if (response != null) {
                        // Success needs both the code and a status of "1", and a "SUC00000" code
                        // with another status falls through to the generic error.
                        if ("SUC00000".equals(response.code) && "1".equals(response.status)) {
                            if (WBankCardJumpUtil.iPayResultListener != null) WBankCardJumpUtil.iPayResultListener.onResult(1, response.resultData);
                            WUtitls.closeActivity(context);
                        } else if ("ACC00001".equals(response.code)) {
                            showPwdFreedDialog(response.msg);
                        } else if ("ERR00004".equals(response.code)) {
                            showPwdErrorDialog(response.msg);
                        } else {
                            iView.showDataError(response.msg);
                        }
                    } else {
                        // A null response shows the data error with an empty message, as a network
                        // failure does.
                        iView.showDataError("");
                    }
                }

                @Override
                public void onErrorResponse(Exception e) {
                    DbLog.e(e);
                    iView.showDataError("");
                }
            });

        } else {
            iView.showDataError(context.getString(R.string.p_w_req_param_error));
        }
    }

    private String getReqParam() {
        // The view's pay data must be a JSON object string, because it becomes the base object the
        // other fields are added to.
        String postType = iView.getPayData();
        String pwd = pwds.toString();
        String authcookie = UserInfoTools.getUserAuthCookie();
        String deviceId = PayBaseInfoUtils.getQiyiId();
        JSONObject json = null;
        try {
            json = new JSONObject(postType);
            json.put("pay_security_code", pwd);
            json.put("authcookie", authcookie);
            json.put("device_id", deviceId);
            // nounce is the current millis as a string, and timestamp is a separate millis reading
            // stored as a number.
            json.put("nounce", String.valueOf(System.currentTimeMillis()));
            json.put("timestamp", System.currentTimeMillis());
            json.put("version", "1.0.0");
            if (context != null) json.put("cversion", PayBaseInfoUtils.getClientVersion());

        } catch (Exception e) {
            // If parsing postType fails, json stays null and "" is returned, but a failure after
            // parsing still sends the fields added so far.
            DbLog.e(e);
        }

        // The request parameter is the whole JSON text encrypted by CryptoToolbox, not the plain
        // JSON.
        if (json != null) return CryptoToolbox.encryptData(json.toString());
        return "";
    }

    //密码冻结弹出框
    private void showPwdFreedDialog(String msg) {
        releaseDialogBuilder();
        mDialog = PayDialog.newInstance(context);
        mDialog.setMessageText(msg);
        mDialog.setPositiveBtnText(context.getString(R.string.p_i_know), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closing the frozen-password dialog ends the payment with result 0, the same as
                // cancelling.
                ForPayBankCardPingbackHelper.sendPingback("20", null, "paycode_frozen", "close");
                dialog.dismiss();
                if (WBankCardJumpUtil.iPayResultListener != null) WBankCardJumpUtil.iPayResultListener.onResult(0, null);
                WUtitls.closeActivity(context);
            }
        });
        mDialog.setNegativeBtnText(context.getString(R.string.p_w_retrieve_pwd), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The retrieve-password button opens the password pages but keeps this activity
                // and the pending payment open.
                ForPayBankCardPingbackHelper.sendPingback("20", null, "paycode_frozen", "find_paycode");
                dialog.dismiss();
                WPwdJumpUtil.toPayPwdPages(context, 1002);
            }
        });
        mDialog.show();
        // This pingback fires when the dialog is shown, and the two buttons send their own
        // pingbacks on click.
        ForPayBankCardPingbackHelper.sendPingback("21", null, "paycode_frozen", null);
    }

    //密码错误提示框
    private void showPwdErrorDialog(String msg) {
        releaseDialogBuilder();
        mDialog = PayDialog.newInstance(context, null);
        mDialog.setMessageText(msg);
        mDialog.setPositiveBtnText(context.getString(R.string.p_w_reinput), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Re-entering only dismisses the dialog, and pwds is reset the next time the
                // keyboard is created.
                dialog.dismiss();
            }
        });
        mDialog.setNegativeBtnText(context.getString(R.string.p_w_retrieve_pwd), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                WPwdJumpUtil.toPayPwdPages(context, 1002);
            }
        });
        mDialog.show();
    }

    /**
     * Dismisses the current dialog but keeps the reference, and callers overwrite mDialog right
     * after.
     */
    private void releaseDialogBuilder() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Counts taps on the title for the lifetime of this presenter.
     */
    private int cCount = 0;

    private void toastFun() {
        // shows version info after ten taps on the title
        cCount++;
        // The tenth tap shows the toast and resets the count to zero, so the twentieth tap shows
        // it again.
        if (cCount == 10) {
            cCount = 0;
            String version = context.getString(R.string.p_wallet_vern);
            String vc = context.getString(R.string.p_wallet_verc);
            PayToast.showCustomToast(context, "v:" + version + "   vc:" + vc);
        }
    }
}
