package org.velreren.android.video.pay.wallet.pwd.presenters;

import android.app.Activity;
import android.view.View;

import java.util.TreeMap;

import org.velreren.android.video.basepay.toast.PayToast;
import org.velreren.android.video.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.wallet.pwd.contracts.IVerifyPhoneContract;
import org.velreren.android.video.pay.wallet.pwd.models.WPassportGetMsgCodeModel;
import org.velreren.android.video.pay.wallet.pwd.models.WPassportVerifySmsCodeModel;
import org.velreren.android.video.pay.wallet.pwd.request.WPwdRequetBuilder;
import org.velreren.android.video.pay.wallet.pwd.utils.PwdActionIdUtil;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

/**
 * Phone step of the password flows: sends the passport's SMS code to the phone and checks the code
 * typed back; the token it answers goes to the id step, or for a password change (1001) straight
 * to the new password.
 */
public class WVerifyPhonePresenter implements View.OnClickListener, IVerifyPhoneContract.IPresenter {
    private Activity context;
    private IVerifyPhoneContract.IView iView;

    public WVerifyPhonePresenter(Activity context, IVerifyPhoneContract.IView iView) {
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
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.phoneTopBack) {
            iView.doback();
        } else if (viewId == R.id.phoneRightTxt) {
            iView.showCancelDialog();
        } else if (viewId == R.id.p_w_get_msg_code_tv) {
            getMsgCode();
        } else if (viewId == R.id.p_w_next_btn) {
            verifySmsCode();
        }
    }

    private void getMsgCode() {
        if (!BaseCoreUtil.isNetAvailable(context)) {
            PayToast.showPayToast(context, context.getString(R.string.p_network_error));
            return;
        }
        TreeMap<String, String> params = new TreeMap<>();
        params.put("cellphoneNumber", iView.getPhone());
        params.put("requestType", "19");
        params.put("authcookie", UserInfoTools.getUserAuthCookie());
        params.put("serviceId", "1");
        Request<WPassportGetMsgCodeModel> request = WPwdRequetBuilder.getMsgCodeReq(context, params);
        request.sendRequest(new IHttpCallback<WPassportGetMsgCodeModel>() {
            @Override
            public void onResponse(WPassportGetMsgCodeModel model) {
                if (model != null && "A00000".equals(model.code)) {
                    iView.updateGetMsgCodeBtn(false);
                } else {
                    iView.showDataError(model == null ? "" : model.msg);
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                iView.showDataError("");
            }
        });
        iView.setRequest(request);
    }

    private void verifySmsCode() {
        if (!BaseCoreUtil.isNetAvailable(context)) {
            PayToast.showPayToast(context, context.getString(R.string.p_network_error));
            return;
        }
        iView.showLoading();
        Request<WPassportVerifySmsCodeModel> request =
                WPwdRequetBuilder.getVerifySmsCodeReq(context, iView.getPhone(), iView.getSmsCode());
        request.sendRequest(new IHttpCallback<WPassportVerifySmsCodeModel>() {
            @Override
            public void onResponse(WPassportVerifySmsCodeModel model) {
                if (model == null || !"A00000".equals(model.code)) {
                    iView.showDataError(model == null ? "" : model.msg);
                } else if (PwdActionIdUtil.getActionId() == 1001) {
                    iView.toSetPwdPage(model);
                } else {
                    iView.toVerifyIdPage(model);
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                iView.showDataError("");
            }
        });
        iView.setRequest(request);
    }
}
