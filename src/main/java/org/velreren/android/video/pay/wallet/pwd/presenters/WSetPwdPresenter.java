/*
 * Runs the two-pass set-payment-password screen. The first six digits are cached, the boxes are
 * cleared and the view switches to the confirm step; the second six digits must match before a
 * signed, encrypted request is sent. isSubmitReq marks the second pass and is reset to the first
 * pass by back or by any failure routed through processException. The request type and its
 * parameters depend on the shared action id from PwdActionIdUtil (1000 set, 1001 reset, 1002
 * forget). On success, a dialog closes the activity and reports true to WPwdJumpUtil's result
 * listener.
 */
package org.velreren.android.video.pay.wallet.pwd.presenters;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import org.velreren.android.video.pay.views.PayDialog;
import org.velreren.android.video.pay.wallet.pwd.contracts.ISetPayPwdContract;
import org.velreren.android.video.pay.wallet.pwd.models.WSetPwdModel;
import org.velreren.android.video.pay.wallet.pwd.request.WPwdRequetBuilder;
import org.velreren.android.video.pay.wallet.pwd.utils.PwdActionIdUtil;
import org.velreren.android.video.pay.wallet.pwd.utils.WPwdJumpUtil;
import org.velreren.android.video.pay.wallet.utils.WJsonUtils;
import org.velreren.android.video.pay.wallet.utils.WUtitls;
import org.velreren.android.video.pay.wallet.utils.keyboard.WCustomKeyBoardUtils;
import org.velreren.android.video.pay.wallet.utils.keyboard.WOnKeyClickCallBack;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

/**
 * 设置密码的presenter
 */
public class WSetPwdPresenter implements View.OnClickListener, ISetPayPwdContract.IPresenter {

    // context对象
    private Activity context;
    // 九宫格的布局
    private LinearLayout pwdLnl;

    /**
     * Kept so the keyboard listener and the focus request can use the same field passed in by the
     * view.
     */
    private EditText pwdEdt;

    // 密码
    private StringBuilder pwds;

    // 判断是否是第一次输入密码或者第二次输入密码的判断
    private boolean isSubmitReq;

    /**
     * The first-pass digits, compared with the second pass in setPwdData. Going back does not
     * clear them, but the next first pass overwrites them.
     */
    private String cachePwdStr;

    private ISetPayPwdContract.IView iView;

    /**
     * Registers itself with the view right away, so the view can call back into this presenter.
     */
    public WSetPwdPresenter(Activity context, ISetPayPwdContract.IView iView) {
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
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.phoneRightTxt) {
            iView.showCancelDialog();
            // The pingback page name shows which pass the user cancelled from; back below uses the
            // same pattern.
            PayPingbackHelper.sendPingback("20", isSubmitReq ? "set_paycode_2nd" : "set_paycode_1st", null, "cancel");
        } else if (id == R.id.phoneTopBack) {
            doReturn();
            PayPingbackHelper.sendPingback("20", isSubmitReq ? "set_paycode_2nd" : "set_paycode_1st", null, "back");
        }
    }

    /**
     * 返回逻辑
     * 第二次输入时返回------占用第一次输入，并把界面切回第一次输入页面
     * 第一次输入时直接返回
     */
    private void doReturn() {
        // On the second pass, back returns to the first pass and redraws it with updateView(true);
        // only on the first pass does it leave the screen.
        if (isSubmitReq) {
            isSubmitReq = false;
            iView.updateView(true);
        } else {
            iView.doback();
        }
    }

    @Override
    public void setOnKeyboardClickLisenter(final LinearLayout pwdLnl, EditText pwdEdt) {
        // Stored so that cachePwd can later clear the digit boxes in pwdLnl.
        this.pwdLnl = pwdLnl;
        this.pwdEdt = pwdEdt;
        WCustomKeyBoardUtils.setKeyBoradListener(context, this.pwdEdt, false, 6, new WOnKeyClickCallBack() {
            @Override
            public void onClickCallBack(int keyCode, Object response) {
                WCustomKeyBoardUtils.processUserInput(pwdLnl, pwds, keyCode, response);
            }

            @Override
            public void onKeyBoardDismiss() {
                // Only a complete six-digit entry counts; the "finish" pingback is sent before the
                // entry is cached or submitted.
                if (pwds != null && pwds.length() == 6) {
                    PayPingbackHelper.sendPingback("20", isSubmitReq ? "set_paycode_2nd" : "set_paycode_1st", null,
                            "finish");
                    dealWithDismissLogic();
                }

            }

            @Override
            public void onKeyBoardCreated() {
                // A new empty buffer is created each time the keyboard appears, discarding partial
                // input.
                pwds = new StringBuilder();
                WCustomKeyBoardUtils.upDatePwdInputs(pwdLnl, pwds);
            }
        });
        // Focus is requested only after the keyboard listener is attached to the field.
        this.pwdEdt.requestFocus();
    }

    private void dealWithDismissLogic() {
        // On the second pass the entry is submitted; on the first pass it is cached and the view
        // switches to the confirm step with updateView(false).
        if (isSubmitReq) {
            setPwdData();
        } else if (cachePwd()) {
            iView.updateView(false);
            iView.showTimePingback();
        }
    }

    // 对密码进行缓存，判断两次输入是否是一致的
    private boolean cachePwd() {
        boolean isOK = false;
        // If the check fails, nothing changes and the view stays on the first pass.
        if (!TextUtils.isEmpty(pwds.toString()) && pwds.length() == 6) {
            // 从第二次输入密码
            isSubmitReq = true;
            // 缓存密码
            cachePwdStr = pwds.toString();
            // 清掉这次输入的密码
            WCustomKeyBoardUtils.upDatePwdInputs(pwdLnl, pwds.delete(0, pwds.length()));
            // pwds is cleared in place with delete rather than replaced, so the keyboard callbacks
            // keep writing into the same buffer for the second pass.
            isOK = true;
        }
        return isOK;
    }

    /**
     * 提交密码数据给后台
     */
    private void setPwdData() {
        // 判断网络状态
        if (!BaseCoreUtil.isNetAvailable(context)) {
            PayToast.showPayToast(context, context.getString(R.string.p_network_error));
            return;

        }

        final String password = pwds.toString();
        // Both checks go through processException and restart at the first pass; for example,
        // "123456" followed by "123465" fails the equals check and shows the not-same message.
        if (password.length() != 6) {
            processException(context.getString(R.string.p_w_pwd_not_enough));
            return;

        } else if (!password.equals(cachePwdStr)) {
            processException(context.getString(R.string.p_w_pwd_not_same));
            return;
        }

        // getRequst returns null for any action id other than 1000, 1001 or 1002; in that case no
        // loading is shown and nothing is sent.
        Request<WSetPwdModel> request = getRequst(password);
        if (request != null) {
            iView.showLoading();

            request.sendRequest(new IHttpCallback<WSetPwdModel>() {
                @Override
                public void onResponse(WSetPwdModel response) {
                    if (response != null) {
                        // Only "SUC00000" counts as success; any other code, a null response or an
                        // HTTP failure ends in processException.
                        if ("SUC00000".equals(response.code)) {
                            showSucessDialog();
                        } else {
                            processException(response.msg);
                        }
                    } else {
                        processException("");
                    }
                }

                @Override
                public void onErrorResponse(HttpException exception) {
                    exception.printStackTrace();
                    processException("");
                }
            });
            iView.setRequest(request);
        }
    }

    private void processException(String message) {
        // Every failure returns to the first pass, redraws that step and shows the message, which
        // is empty for null responses and HTTP errors.
        isSubmitReq = false;
        iView.updateView(true);
        iView.showDataError(message);
    }

    // 获取请求的Request
    private Request<WSetPwdModel> getRequst(String password) {
        Request<WSetPwdModel> request = null;
        // The action id is shared state set before this screen opens; for example,
        // WResetPwdPresenter.toNextPage sets 1002, which selects the forget-password request.
        switch (PwdActionIdUtil.getActionId()) {
            case 1000:// 输入密码
                request = WPwdRequetBuilder.getSetPwdReq(getReqParam(password));
                break;
            case 1001:// 重置密码
                request = WPwdRequetBuilder.getReSetPwdReq(getReqParam(password));
                break;
            case 1002:// 忘记密码
                request = WPwdRequetBuilder.getForgetPwdReq(getReqParam(password));
                break;

            default:
                break;
        }
        return request;
    }

    /**
     * Builds a map of password, phone_token, authcookie, device_id (IMEI), version and agenttype
     * "21", plus extra fields that depend on the action id. It then adds an MD5 "sign", serialises
     * the map to JSON and returns the CryptoToolbox-encrypted string.
     */
    private String getReqParam(String password) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("password", password);
        params.put("phone_token", iView.getPhonetoken());
        params.put("authcookie", UserInfoTools.getUserAuthCookie());
        params.put("device_id", BaseCoreUtil.getIMEI(context));
        params.put("version", ContextUtil.getClientVersion(context));
        params.put("agenttype", "21");// 客户端类型
        // For 1001, the old password from the view is added and the new password is repeated as
        // new_password; every other action id sends card_id and real_name from the view.
        if (PwdActionIdUtil.getActionId() == 1001) {
            params.put("old_password", iView.getOldPwd());
            params.put("new_password", password);
        } else {
            params.put("card_id", iView.getCardId());
            params.put("real_name", iView.getRealName());
        }
        // The signature covers every field put so far and is added last, so it never covers
        // itself.
        String md5Sign = Md5Tools.md5Signature(params, "1234567890");
        params.put("sign", md5Sign);
        String jsonDta = WJsonUtils.toJson(params);
        return CryptoToolbox.encryptData(jsonDta);
    }

    private void showSucessDialog() {
        // Loading is hidden before the dialog is shown.
        iView.dissmissLoading();

        PayDialog.Builder builder = new PayDialog.Builder(context);
        // Action 1000 shows the set-success text; 1001 and 1002 show the modify-success text.
        builder.setMessage(PwdActionIdUtil.getActionId() == 1000 ?
                context.getString(R.string.p_w_pwd_set_success_notice) :
                context.getString(R.string.p_w_pwd_modify_success_notice));
        builder.setPositiveButton(context.getString(R.string.p_pc_dialog_btn_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK dismisses the dialog, closes the activity and reports true to the
                        // result listener if one is registered.
                        dialog.dismiss();
                        WUtitls.closeActivity(context);
                        if (WPwdJumpUtil.getISetPayPwdResultListener() != null) {
                            WPwdJumpUtil.getISetPayPwdResultListener().onResult(true);
                        }
                    }
                });

        PayDialog dialog = builder.create();
        // The back key does the same as OK and is consumed; other keys fall through to the
        // dialog's default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean isConsume = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    WUtitls.closeActivity(context);
                    if (WPwdJumpUtil.getISetPayPwdResultListener() != null) {
                        WPwdJumpUtil.getISetPayPwdResultListener().onResult(true);
                    }
                    isConsume = true;
                } else {
                    isConsume = false;
                }
                return isConsume;
            }
        });

        dialog.show();
        // The success pingback is sent once the dialog is on screen.
        PayPingbackHelper.sendPingback("21", null, "set_paycode_success", null);
    }
}
