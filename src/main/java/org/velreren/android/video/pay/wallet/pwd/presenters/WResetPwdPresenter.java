/*
 * Drives the reset-payment-password screen: a six-digit custom keyboard fills a shared buffer, and
 * when the keyboard closes holding six digits that password is signed, encrypted and sent to be
 * checked as the current password. On success the view moves to phone verification, carrying that
 * password. The forget-password link instead asks the server whether the user has bound bank
 * cards. It then sets the shared action id to 1002 and routes to either the new forget-password
 * page or phone verification. Each request is sent first and then handed to the view through
 * setRequest.
 */
package org.velreren.android.video.pay.wallet.pwd.presenters;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iqiyi.security.crypto.CryptoToolbox;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.video.basepay.encryption.Md5Tools;
import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.basepay.toast.PayToast;
import org.velreren.android.video.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.basepay.util.ContextUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.wallet.pwd.contracts.IResetPwdContract;
import org.velreren.android.video.pay.wallet.pwd.models.WResetPwdModel;
import org.velreren.android.video.pay.wallet.pwd.models.WVerifyHasBindBankCardModel;
import org.velreren.android.video.pay.wallet.pwd.request.WPwdRequetBuilder;
import org.velreren.android.video.pay.wallet.pwd.utils.PwdActionIdUtil;
import org.velreren.android.video.pay.wallet.utils.WJsonUtils;
import org.velreren.android.video.pay.wallet.utils.keyboard.WCustomKeyBoardUtils;
import org.velreren.android.video.pay.wallet.utils.keyboard.WOnKeyClickCallBack;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

/**
 * 重置密码presenter
 */
public class WResetPwdPresenter implements View.OnClickListener, IResetPwdContract.IPresenter {

    // context对象
    private Activity context;
    // 原密码
    private StringBuilder pwds;

    private IResetPwdContract.IView iView;

    /**
     * Registers itself with the view right away, so the view can reach this presenter as soon as
     * it is built.
     */
    public WResetPwdPresenter(Activity context, IResetPwdContract.IView iView) {
        this.context = context;
        this.iView = iView;
        this.iView.setPresenter(this);
    }

    @Override
    public View.OnClickListener getClickListen() {
        return this;
    }

    @Override
    public boolean isSupportKeyBack() {
        return true;
    }

    @Override
    public void setOnKeyboardClickLisenter(final LinearLayout pwdLnl, EditText pwdEdt) {
        // The argument 6 caps input at six digits; all three callbacks share the pwds buffer,
        // which stays null until onKeyBoardCreated has run.
        WCustomKeyBoardUtils.setKeyBoradListener(context, pwdEdt, false, 6, new WOnKeyClickCallBack() {
            @Override
            public void onClickCallBack(int keyCode, Object response) {
                // WCustomKeyBoardUtils applies each key to pwds and redraws the digit boxes in
                // pwdLnl.
                WCustomKeyBoardUtils.processUserInput(pwdLnl, pwds, keyCode, response);
            }

            @Override
            public void onKeyBoardDismiss() {
                // Closing the keyboard with fewer digits sends nothing; for example, dismissing
                // after four digits leaves the screen waiting for the user to reopen the keyboard.
                if (pwds != null && pwds.length() == 6) {
                    verifyOriginalPwd();
                }

            }

            @Override
            public void onKeyBoardCreated() {
                // Each time the keyboard appears, a new empty buffer replaces any earlier digits,
                // and the boxes are redrawn empty.
                pwds = new StringBuilder();
                WCustomKeyBoardUtils.upDatePwdInputs(pwdLnl, pwds);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Clicks on any view id other than these three are ignored.
        int id = view.getId();
        if (id == R.id.phoneTopBack) {
            iView.doback();
        } else if (id == R.id.p_w_forget_pwd) {// 忘记密码
            toForgetPage();
        } else if (id == R.id.phoneRightTxt) {// 取消并返回
            iView.showCancelDialog();
        }

    }

    // 校验原密码接口的请求
    private void verifyOriginalPwd() {
        // 判断网络状态
        if (!BaseCoreUtil.isNetAvailable(context)) {
            // Offline, only a toast is shown: no loading state, no request, and the typed digits
            // stay in pwds.
            PayToast.showPayToast(context, context.getString(R.string.p_network_error));
            return;
        }
        final String passwordStr = pwds.toString();
        // Only a full six-digit password is verified; shorter input is reported through the view's
        // data-error display.
        if (passwordStr.length() != 6) {
            iView.showDataError(context.getString(R.string.p_w_pwd_not_enough));
            return;
        }
        Request<WResetPwdModel> verifyOriginPwdRequest = WPwdRequetBuilder.getVerifyOriginPwdReq(getReqParam(passwordStr));

        iView.showLoading();

        verifyOriginPwdRequest.sendRequest(new IHttpCallback<WResetPwdModel>() {
            @Override
            public void onResponse(WResetPwdModel response) {
                if (response != null) {
                    // Only the code "SUC00000" counts as success; any other code shows the
                    // server's msg text.
                    if ("SUC00000".equals(response.code)) {
                        // The plain password and the value 2001 are passed to the phone
                        // verification page.
                        iView.toVerifyPhonePage(passwordStr, 2001);
                    } else {
                        iView.showDataError(response.msg);
                    }
                } else {
                    // A null response shows an empty error message.
                    iView.showDataError("");
                }
            }

            @Override
            public void onErrorResponse(HttpException exception) {
                exception.printStackTrace();
                iView.showDataError("");
            }

        });
        // The view receives the request only after it has been sent.
        iView.setRequest(verifyOriginPwdRequest);
    }

    /**
     * Builds a map of password, authcookie, device_id (the IMEI) and version. It then adds an MD5
     * signature under "sign", serialises the map to JSON and returns the string CryptoToolbox
     * encrypts from it.
     */
    private String getReqParam(String password) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("password", password);
        params.put("authcookie", UserInfoTools.getUserAuthCookie());
        params.put("device_id", BaseCoreUtil.getIMEI(context));
        params.put("version", ContextUtil.getClientVersion(context));
        // The signature is computed before "sign" is put, so it covers only the other four fields.
        String md5Sign = Md5Tools.md5Signature(params, "1234567890");
        params.put("sign", md5Sign);
        String jsonStr = WJsonUtils.toJson(params);
        return CryptoToolbox.encryptData(jsonStr);
    }

    // 忘记密码
    private void toForgetPage() {
        // 判断网络状态
        if (!BaseCoreUtil.isNetAvailable(context)) {
            // Unlike verifyOriginalPwd, the network error here goes through the view's
            // showDataError instead of a toast.
            iView.showDataError(context.getString(R.string.p_network_error));
            return;
        }
        // This check passes the fixed version string "1.0.0" rather than the client version used
        // by the other requests.
        Request<WVerifyHasBindBankCardModel> request = WPwdRequetBuilder.getVerifyHasBindBankCardReq(
                UserInfoTools.getUserAuthCookie(), UserInfoTools.getUserId(), BaseCoreUtil.getIMEI(context),
                "1.0.0");
        iView.showLoading();
        request.sendRequest(new IHttpCallback<WVerifyHasBindBankCardModel>() {
            @Override
            public void onResponse(WVerifyHasBindBankCardModel response) {
                if (response != null) {
                    if ("SUC00000".equals(response.code)) {
                        //忘记密码----检查用户是否有绑定过银行卡---有---九宫格输入支付密码---无----验证手机号
                        toNextPage(response);
                    } else {
                        iView.showDataError(response.msg);
                    }
                } else {
                    // A null response and an HTTP failure both show the same get-data error
                    // string.
                    iView.showDataError(context.getString(R.string.p_getdata_error));
                }
            }

            @Override
            public void onErrorResponse(HttpException exception) {
                exception.printStackTrace();
                iView.showDataError(context.getString(R.string.p_getdata_error));
            }
        });

        iView.setRequest(request);
    }

    private void toNextPage(WVerifyHasBindBankCardModel model) {
        // Sets the shared action id to 1002 before leaving. WSetPwdPresenter later reads it to
        // pick the forget-password request and its card_id/real_name parameters.
        PwdActionIdUtil.setActionId(1002);
        // 如果有绑定的银行卡，输入支付密码
        if (model.hasCards) {
            iView.toNewForgetPwdPage();
            PayPingbackHelper.sendPingback("20", "verify_old_paycode", null, "forget_paycode");
        } else {
            iView.toVerifyPhonePage("", 2000);
            PayPingbackHelper.sendPingback("20", "verify_old_paycode", null, "forget_paycode");
        }
    }
}
