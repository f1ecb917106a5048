/*
 * Presenter for the pay-password check. Keyboard callbacks collect the typed characters in pwds,
 * which is reset each time the keyboard is created. When the keyboard closes holding exactly six
 * characters, verifyPwd encrypts the uid and password as JSON and sends them. A success code leads
 * to toNextPage, which branches on the page the view says it came from. In the unbind flow it
 * either reports to the registered callback and goes back or closes the activity; otherwise it
 * moves on to the bank card number page.
 */
package com.velreren.financesdk.forpay.bankcard.presenters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iqiyi.security.crypto.CryptoToolbox;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.contracts.IVerifyPayPwdContract$IPresenter;
import com.velreren.financesdk.forpay.bankcard.contracts.IVerifyPayPwdContract$IView;
import com.velreren.financesdk.forpay.bankcard.models.WVerifyPwdModel;
import com.velreren.financesdk.forpay.bankcard.requests.WBankCardRequestBuilder;
import com.iqiyi.basepay.log.DbLog;
import com.velreren.financesdk.forpay.pwd.WPwdJumpUtil;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.velreren.financesdk.forpay.util.UserInfoTools;
import com.velreren.financesdk.forpay.util.WJsonUtils;
import com.velreren.financesdk.forpay.util.WUtitls;
import com.velreren.financesdk.forpay.util.keyboard.WCustomKeyBoardUtils;
import com.velreren.financesdk.forpay.util.keyboard.WOnKeyClickCallBack;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves both as the contract presenter and as the click listener returned by getClickListen.
 */
public class WVerifyPwdPresenter implements IVerifyPayPwdContract$IPresenter, View.OnClickListener {
    private IVerifyPayPwdContract$IView iView;
    /**
     * Optional; when null, a successful check in the unbind flow closes the activity instead of
     * reporting a result.
     */
    private IVerifyPayPwdInterface iVerifyPayPwdInterface;
    private Activity context;
    /**
     * Null until onKeyBoardCreated first runs, and getReqParam reads it, so verification depends
     * on the keyboard having appeared.
     */
    private StringBuilder pwds;

    public WVerifyPwdPresenter(Activity context, IVerifyPayPwdContract$IView view) {
        this.context = context;
        iView = view;
        iView.setPresenter(this);
    }

    @Override
    public void setOnKeyboardClickLisenter(final LinearLayout pwdLnl, EditText pcet_pwd) {
        // 6 is the password length, the same one onKeyBoardDismiss requires before verifying.
        WCustomKeyBoardUtils.setKeyBoradListener(context, pcet_pwd, false, 6, new WOnKeyClickCallBack() {

            @Override
            public void onClickCallBack(int selectKey, Object object) {
                WCustomKeyBoardUtils.processUserInput(pwdLnl, pwds, selectKey, object);
            }

            @Override
            public void onKeyBoardCreated() {
                // A fresh builder drops any earlier partial input, and the dots are redrawn so
                // they show as empty.
                pwds = new StringBuilder();
                WCustomKeyBoardUtils.upDatePwdInputs(pwdLnl, pwds);
            }

            @Override
            public void onKeyBoardDismiss() {
                // Verification runs only when the keyboard closes holding exactly six characters.
                // With 4 typed, for example, the keyboard just closes and no request is made.
                if (pwds == null || pwds.length() != 6) {
                    return;
                }
                verifyPwd();
            }
        });

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.phoneTopBack) {
            iView.onDoBack();

        } else if (i == R.id.p_w_pwd_forget_p3) {
            WPwdJumpUtil.toPayPwdPages(context, 1002, 3000);
        }
    }

    @Override
    public boolean isSupportKeyBack() {
        return true;
    }

    @Override
    public View.OnClickListener getClickListen() {
        return this;
    }

    /* 验证用户输入的支付密码是否正确 */
    private void verifyPwd() {
        // Here the network error goes through the view, not through a toast.
        if (!BaseCoreUtil.isNetAvailable(context)) {
            iView.showDataError(context.getString(R.string.p_network_error));
            return;
        }
        String param = getReqParam();
        // An empty encrypted string counts as a parameter error, and no request is sent.
        if (!TextUtils.isEmpty(param)) {
            HttpRequest<WVerifyPwdModel> verifyPayPwdReq = WBankCardRequestBuilder.getVerifyPayPwdReq(param);
            iView.showLoading();
            verifyPayPwdReq.sendRequest(new INetworkCallback<WVerifyPwdModel>() {
                @Override
                public void onResponse(WVerifyPwdModel response) {
                    if (response != null) {
                        // Only A00000 counts as success; otherwise the server text comes from the
                        // model's message field.
                        if ("A00000".equals(response.code))
                            toNextPage();
                        else
                            iView.showDataError(response.message);
                    } else {//解析出错
                        iView.showDataError("");
                    }
                }

                @Override
                public void onErrorResponse(Exception error) {
                    DbLog.e(error);
                    iView.showDataError("");
                }
            });
        } else {
            iView.showDataError(context.getString(R.string.p_w_req_param_error));
        }

    }


    /**
     * Puts uid and the typed password into JSON, encrypts the whole string, and returns it as the
     * request's single parameter.
     */
    private String getReqParam() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", UserInfoTools.getUID());
        map.put("wallet_pwd", pwds.toString());
        return CryptoToolbox.encryptData(WJsonUtils.toJson(map));
    }

    /**
     * Loading is dismissed first on every success path. The branch depends on the page name the
     * view reports.
     */
    private void toNextPage() {
        iView.dismissLoad();
        //解绑流程：有回调则回调结果，否则关闭页面
        if ("from_unbind_bank_card".equals(iView.getFromPage())) {
            if (iVerifyPayPwdInterface != null) {
                iVerifyPayPwdInterface.onResult(true);
                iView.onDoBack();
            } else {
                WUtitls.closeActivity(context);
            }

        } else {//其他流程，进入验证银行卡号页面
            iView.toVerifyBankCardNumPage();

        }
    }

    /**
     * Must be set before a successful check for onResult to be called; otherwise the unbind flow
     * closes the activity.
     */
    public void setVerifyPayPwdInterface(IVerifyPayPwdInterface verifyPayPwdInterface) {
        this.iVerifyPayPwdInterface = verifyPayPwdInterface;
    }

    /**
     * This class only ever calls onResult with true, after a successful check in the unbind flow.
     */
    public interface IVerifyPayPwdInterface {
        void onResult(boolean isSuccess);
    }

}
