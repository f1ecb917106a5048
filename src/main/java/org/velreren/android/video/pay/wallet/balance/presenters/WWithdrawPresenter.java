/*
 * Loads the withdraw page: getData sends an encrypted request with the user's auth cookie and
 * client version, and passes a successful model to the view's updatePageView. Clicks are routed by
 * view id to view actions such as password verification, clearing input, entering the whole
 * balance and choosing a card. No withdrawal request is sent from here.
 */
package org.velreren.android.video.pay.wallet.balance.presenters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.security.crypto.CryptoToolbox;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.video.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.basepay.util.ContextUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.wallet.balance.contracts.IWithdrawContract;
import org.velreren.android.video.pay.wallet.balance.models.WWithdrawModel;
import org.velreren.android.video.pay.wallet.balance.request.WBalanceRequestBuilder;
import org.velreren.android.video.pay.wallet.utils.WJsonUtils;
import org.velreren.android.video.pay.wallet.utils.WUtitls;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class WWithdrawPresenter implements View.OnClickListener, IWithdrawContract.IPresenter {

    private Activity context;

    private IWithdrawContract.IView iView;

    public WWithdrawPresenter(Activity context, IWithdrawContract.IView iView) {
        this.context = context;
        this.iView = iView;
        // Registers this presenter with the view during construction, so the view can call back at
        // once.
        iView.setPresenter(this);
    }

    @Override
    public View.OnClickListener getClickListen() {
        return this;
    }

    @Override
    public boolean isSupportKeyBack() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id to the matching view action; unknown ids are ignored.
        int id = v.getId();
        if (id == R.id.phoneTopBack) {
            WUtitls.closeActivity(context);
        } else if (id == R.id.withdraw_btn) {
            iView.toVerifyPwdPage();
        } else if (id == R.id.iv_clear_phone) {
            iView.clearUserInput();
        } else if (id == R.id.withdraw_all_charges) {
            iView.inputAllBalance();
        } else if (id == R.id.withdraw_to_card_layout) {
            iView.toAddOrChooseCard();
        }
    }

    @Override
    public void getData() {
        // Without a network, the error is shown and no request is built.
        if (!BaseCoreUtil.isNetAvailable(context)) {
            iView.showDataError(context.getString(R.string.p_network_error));
            return;
        }
        String reqParam = getReqParam();
        // An empty encrypted payload skips the request and shows a request-parameter error on the
        // view.
        if (!TextUtils.isEmpty(reqParam)) {
            Request<WWithdrawModel> withdrawReq = WBalanceRequestBuilder.getWithdrawReq(reqParam);
            withdrawReq.sendRequest(new IHttpCallback<WWithdrawModel>() {
                @Override
                public void onResponse(WWithdrawModel wWithdrawModel) {
                    if (wWithdrawModel != null) {
                        // Only SUC00000 updates the page; a failure shows the model's message
                        // field, and a null model or a transport error shows an empty error.
                        if ("SUC00000".equals(wWithdrawModel.code)) {
                            iView.updatePageView(wWithdrawModel);
                        } else {
                            iView.showDataError(wWithdrawModel.message);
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
            // Gives the view a reference to the request after sending it.
            iView.setRequest(withdrawReq);
        } else {
            iView.showDataError(context.getString(R.string.p_w_req_param_error));
        }
    }

    /**
     * Serialises the auth cookie and client version to JSON and encrypts the result with
     * CryptoToolbox; that string is the whole parameter for getWithdrawReq.
     */
    private String getReqParam() {
        Map<String, String> map = new HashMap<>();
        map.put("authcookie", UserInfoTools.getUserAuthCookie());
        map.put("version", ContextUtil.getClientVersion(context));
        return CryptoToolbox.encryptData(WJsonUtils.toJson(map));
    }
}
