/*
 * Drives the reset-password screen's first step, which checks the current payment password.
 * Keyboard callbacks collect digits into a shared buffer. Dismissing the keyboard with six digits
 * sends an encrypted, signed verify request, and on success the password is handed on to phone
 * verification. The forget-password link instead asks the server whether bank cards are bound and
 * routes to one of two recovery pages. Back, forget and cancel clicks arrive through
 * getClickListen, which returns this presenter.
 */
package com.velreren.financesdk.forpay.pwd.presenters;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iqiyi.security.crypto.CryptoToolbox;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.base.toast.PayToast;
import com.iqiyi.basepay.log.DbLog;
import com.velreren.financesdk.forpay.pingback.ForPaySecurityPwdPingbackHelper;
import com.velreren.financesdk.forpay.pwd.contracts.IResetPwdContract$IPresenter;
import com.velreren.financesdk.forpay.pwd.contracts.IResetPwdContract$IView;
import com.velreren.financesdk.forpay.pwd.models.WBaseModel;
import com.velreren.financesdk.forpay.pwd.models.WVerifyHasBindBankCardModel;
import com.velreren.financesdk.forpay.pwd.request.WPwdRequetBuilder;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.velreren.financesdk.forpay.util.Md5Tools;
import com.velreren.financesdk.forpay.util.PayBaseInfoUtils;
import com.velreren.financesdk.forpay.util.PwdActionIdUtil;
import com.velreren.financesdk.forpay.util.UserInfoTools;
import com.velreren.financesdk.forpay.util.WJsonUtils;
import com.velreren.financesdk.forpay.util.keyboard.WCustomKeyBoardUtils;
import com.velreren.financesdk.forpay.util.keyboard.WOnKeyClickCallBack;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.util.HashMap;
import java.util.Map;

public class WResetPwdPresenter implements IResetPwdContract$IPresenter, View.OnClickListener {
    private IResetPwdContract$IView iView;
    /**
     * Digit buffer that the keyboard utility fills. It is null until the first onKeyBoardCreated.
     */
    private StringBuilder pwds;
    private Activity context;

    /**
     * Registers itself with the view immediately, so the view can call back into this presenter as
     * soon as construction ends.
     */
    public WResetPwdPresenter(Activity context, IResetPwdContract$IView iView) {
        this.context = context;
        this.iView = iView;
        this.iView.setPresenter(this);
    }

    @Override
    public void setOnKeyboardClickLisenter(final LinearLayout pwdLnl, EditText oldPwdTxt) {
        WCustomKeyBoardUtils.setKeyBoradListener(context, oldPwdTxt, false, 6, new WOnKeyClickCallBack() {
            @Override
            public void onClickCallBack(int key_event, Object input_result) {
                WCustomKeyBoardUtils.processUserInput(pwdLnl, pwds, key_event, input_result);
            }

            @Override
            public void onKeyBoardCreated() {
                // Creating a new buffer each time the keyboard is built discards digits from an
                // earlier attempt, and the boxes are redrawn to show it empty.
                pwds = new StringBuilder();
                WCustomKeyBoardUtils.upDatePwdInputs(pwdLnl, pwds);
            }

            @Override
            public void onKeyBoardDismiss() {
                // Verification starts only when exactly six digits are in the buffer; a dismiss
                // with fewer digits does nothing.
                if (pwds != null && pwds.length() == 6) {
                    //校验支付密码
                    verifyOriginalPwd();
                }
            }
        });
    }


    @Override
    public boolean isSupportKeyBack() {
        return true;
    }

    @Override
    public void onClick(View view) {
        int viewid = view.getId();
        if (viewid == R.id.phoneTopBack) {
            iView.doback();
        } else if (viewid == R.id.p_w_forget_pwd) {
            toForgetPage();
        } else if (viewid == R.id.phoneRightTxt) {
            iView.showCancelDialog();
        }
    }

    @Override
    public View.OnClickListener getClickListen() {
        return this;
    }

    /**
     * 判断原来的支付密码是否正确
     */
    private void verifyOriginalPwd() {
        if (!BaseCoreUtil.isNetAvailable(context)) {
            PayToast.showCustomToast(context, context.getString(R.string.p_network_error));
            return;
        }
        final String passwordStr = pwds.toString();
        // Guards against a buffer that is not exactly six digits. For example, four digits shows
        // the not-enough-digits message and sends nothing.
        if (passwordStr.length() != 6) {
            iView.showDataError(context.getString(R.string.p_w_pwd_not_enough));
            return;
        }
        HttpRequest<WBaseModel> request = WPwdRequetBuilder.getVerifyOriginPwdReq(
                getReqParam(passwordStr));
        iView.showLoading();
        request.sendRequest(new INetworkCallback<WBaseModel>() {
            @Override
            public void onResponse(WBaseModel wBaseModel) {
                if (wBaseModel != null) {
                    // Only the code SUC00000 counts as a correct password, and the typed password
                    // then goes forward with action id 2001. Any other code shows the server's
                    // message, and a null model shows an empty error.
                    if ("SUC00000".equals(wBaseModel.code)) {
                        iView.toVerifyPhonePage(passwordStr, 2001);
                    } else {
                        iView.showDataError(wBaseModel.msg);
                    }
                } else {
                    iView.showDataError("");
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                DbLog.e(e);
                iView.showDataError("");
            }
        });
    }

    /**
     * Builds the encrypted request body. The password, auth cookie, device id and client version
     * are signed with an MD5 signature over the map and a fixed key. The sign is added to the same
     * map after it is computed, and the whole map is serialized to JSON and encrypted.
     */
    private String getReqParam(String passwordStr) {
        Map<String, String> urlParams = new HashMap<>();
        urlParams.put("password", passwordStr);
        urlParams.put("authcookie", UserInfoTools.getUserAuthCookie());
        urlParams.put("device_id", PayBaseInfoUtils.getQiyiId());
        urlParams.put("version", PayBaseInfoUtils.getClientVersion());
        String sign = Md5Tools.md5Signature(urlParams, "1234567890");
        urlParams.put("sign", sign);
        String content = WJsonUtils.toJson(urlParams);
        return CryptoToolbox.encryptData(content);
    }

    private void toForgetPage() {
        if (!BaseCoreUtil.isNetAvailable(context)) {
            iView.showDataError(context.getString(R.string.p_network_error));
            return;
        }
        HttpRequest<WVerifyHasBindBankCardModel> request = WPwdRequetBuilder
                .getVerifyHasBindBankCardReq(UserInfoTools.getUserAuthCookie(), UserInfoTools.getUID(), PayBaseInfoUtils.getQiyiId(), "1.0.0");
        iView.showLoading();
        request.sendRequest(new INetworkCallback<WVerifyHasBindBankCardModel>() {
            @Override
            public void onResponse(WVerifyHasBindBankCardModel wBaseModel) {
                if (wBaseModel != null) {
                    // On success, the bank-card answer decides the next page. Other codes show the
                    // server's message, and a null model or request failure shows the generic data
                    // error.
                    if ("SUC00000".equals(wBaseModel.code)) {
                        toNextPage(wBaseModel);
                    } else {
                        iView.showDataError(wBaseModel.msg);
                    }
                } else {
                    iView.showDataError(context.getString(R.string.p_getdata_error));
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                DbLog.e(e);
                iView.showDataError(context.getString(R.string.p_getdata_error));
            }
        });
    }

    private void toNextPage(WVerifyHasBindBankCardModel wBaseModel) {
        // Sets the shared password action id to 1002 before navigating, in both branches.
        PwdActionIdUtil.setActionId(1002);
        // Users with bound cards go to the new forget-password page. Others go to phone
        // verification with an empty password and action id 2000. Both branches send the same
        // forget_paycode pingback.
        if (wBaseModel.hasCards) {
            iView.toNewForgetPwdPage();
            ForPaySecurityPwdPingbackHelper.sendPingback("20", "verify_old_paycode", null, "forget_paycode");
        } else {
            iView.toVerifyPhonePage("", 2000);
            ForPaySecurityPwdPingbackHelper.sendPingback("20", "verify_old_paycode", null, "forget_paycode");

        }
    }

}
