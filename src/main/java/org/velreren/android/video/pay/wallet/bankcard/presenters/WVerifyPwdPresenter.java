/*
 * Drives a six-digit pay-password screen for the bank-card flow. A custom keyboard fills a shared
 * digit buffer, and closing the keyboard with six digits sends a verify request. The user id and
 * the digits are put into JSON, encrypted with CryptoToolbox, and the request is handed to the
 * view. A success code moves on to the next page; any other outcome shows an error. When the view
 * reports the unbind-card source page, back presses and success route to the view's own back
 * handling or to the optional result callback instead.
 */
package org.velreren.android.video.pay.wallet.bankcard.presenters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iqiyi.security.crypto.CryptoToolbox;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.video.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.wallet.bankcard.contracts.IVerifyPayPwdContract;
import org.velreren.android.video.pay.wallet.bankcard.models.WVerifyPwdModel;
import org.velreren.android.video.pay.wallet.bankcard.request.WBankCardRequestBuilder;
import org.velreren.android.video.pay.wallet.pwd.utils.WPwdJumpUtil;
import org.velreren.android.video.pay.wallet.utils.WJsonUtils;
import org.velreren.android.video.pay.wallet.utils.WUtitls;
import org.velreren.android.video.pay.wallet.utils.keyboard.WCustomKeyBoardUtils;
import org.velreren.android.video.pay.wallet.utils.keyboard.WOnKeyClickCallBack;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

/**
 * Serves as both the contract presenter and the click listener the view gets from getClickListen,
 * so every click on the screen ends up in onClick.
 */
public class WVerifyPwdPresenter implements View.OnClickListener, IVerifyPayPwdContract.IPresenter {
    private Activity context;

    private IVerifyPayPwdContract.IView iView;

    /**
     * Digits typed so far; it stays null until the keyboard is created and is replaced with an
     * empty buffer each time it is.
     */
    private StringBuilder pwds;

    /**
     * Optional and set from outside; toNextPage reads it only when the source page is the
     * unbind-card flow.
     */
    private IVerifyPayPwdInterface iVerifyPayPwdInterface;

    public WVerifyPwdPresenter(Activity context,
                               IVerifyPayPwdContract.IView iView) {
        this.context = context;
        this.iView = iView;
        this.iView.setPresenter(this);
    }

    @Override
    public View.OnClickListener getClickListen() {
        return this;
    }

    /**
     * 设置支付密码软键盘
     * @param pwdLnl              密码区ll 外层layout
     * @param listenerEt          用来监听软键盘的未知EditText
     */
    @Override
    public void setOnKeyboardClickLisenter(final LinearLayout pwdLnl,
                                           EditText listenerEt) {
        // The 6 passed here matches the length check in onKeyBoardDismiss, so input is only
        // verified once exactly six digits are in the buffer.
        WCustomKeyBoardUtils.setKeyBoradListener(context, listenerEt,
                false, 6, new WOnKeyClickCallBack() {
                    @Override
                    public void onClickCallBack(int code, Object content) {
                        WCustomKeyBoardUtils.processUserInput(pwdLnl, pwds, code, content);
                    }

                    @Override
                    public void onKeyBoardCreated() {
                        // The buffer is reset before the inputs are redrawn, so a reopened
                        // keyboard starts with blank boxes rather than the digits from an earlier
                        // attempt.
                        pwds = new StringBuilder();
                        WCustomKeyBoardUtils.upDatePwdInputs(pwdLnl, pwds);
                    }

                    @Override
                    public void onKeyBoardDismiss() {
                        // Dismissing with fewer than six digits, or before the keyboard was ever
                        // created, sends nothing.
                        if (pwds != null && pwds.length() == 6) {
                            verifyPwd();
                        }
                    }
                });
    }

    @Override
    public boolean isSupportKeyBack() {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.phoneTopBack) {
            // The unbind-card source page keeps back handling inside the view; every other source
            // page closes the whole activity.
            if ("from_unbind_bank_card".equals(iView.getFromPage())) {
                iView.onDoBack();
            } else {
                WUtitls.closeActivity(context);
            }
        } else if (id == R.id.p_w_pwd_forget_p3) {
            WPwdJumpUtil.toPayPwdPages(context, 1002, 3000);
        }
    }

    //验证支付密码
    private void verifyPwd() {
        if (!BaseCoreUtil.isNetAvailable(context)) {
            iView.showDataError(context.getString(R.string.p_network_error));
        } else {
            String reqParam = getReqParam();
            // An empty encrypted string means nothing is sent and a parameter error is shown
            // instead.
            if (!TextUtils.isEmpty(reqParam)) {
                Request<WVerifyPwdModel> request = WBankCardRequestBuilder
                        .getVerifyPayPwdReq(reqParam);
                iView.showLoading();
                request.sendRequest(new IHttpCallback<WVerifyPwdModel>() {
                    @Override
                    public void onResponse(WVerifyPwdModel wVerifyPwdModel) {
                        if (wVerifyPwdModel != null) {
                            // Only the code A00000 moves on; any other code shows the server
                            // message, and a null body or an HTTP error shows an empty message.
                            if ("A00000".equals(wVerifyPwdModel.code)) {
                                toNextPage();
                            } else {
                                iView.showDataError(wVerifyPwdModel.message);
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
            } else {
                iView.showDataError(context.getString(R.string.p_w_req_param_error));
            }
        }
    }

    //获取加密后的请求参数
    private String getReqParam() {
        Map<String,String> map = new HashMap<>();
        map.put("uid", UserInfoTools.getUserId());
        // pwds is not null here because verifyPwd is only reached from onKeyBoardDismiss after the
        // six-digit check.
        map.put("wallet_pwd", pwds.toString());
        return CryptoToolbox.encryptData(WJsonUtils.toJson(map));
    }

    //验证密码成功转向下一页
    private void toNextPage() {
        iView.dismissLoad();
        // For the unbind flow with a callback set, the callback gets true before the view goes
        // back; without a callback the activity closes instead.
        if ("from_unbind_bank_card".equals(iView.getFromPage())) {
            if (iVerifyPayPwdInterface != null) {
                iVerifyPayPwdInterface.onResult(true);
                iView.onDoBack();
            } else {
                WUtitls.closeActivity(context);
            }
        } else {
            iView.toVerifyBankCardNumPage();
        }
    }

    public void setVerifyPayPwdInterface(IVerifyPayPwdInterface iVerifyPayPwdInterface) {
        this.iVerifyPayPwdInterface = iVerifyPayPwdInterface;
    }

    /**
     * Lets the unbind-card flow learn that the password passed; the presenter only ever calls it
     * with true.
     */
    public interface IVerifyPayPwdInterface {
        void onResult(boolean isPwdVeryfied);
    }
}
