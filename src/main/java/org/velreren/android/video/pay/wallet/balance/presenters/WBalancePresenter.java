/*
 * Drives the wallet balance screen: it registers itself with its view when built, turns clicks
 * into navigation, and loads the balance. getData checks the network, builds an encrypted and
 * signed parameter string through getReqParam, sends the request, and passes the result or an
 * error message to the view. Recharge and withdraw both open the balance controller pages with a
 * JSON payload carrying the view's password-set flag, each under its own request code.
 */
package org.velreren.android.video.pay.wallet.balance.presenters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.security.crypto.CryptoToolbox;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.android.video.basepay.encryption.Md5Tools;
import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.basepay.util.ContextUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.wallet.balance.contracts.IBalanceContract;
import org.velreren.android.video.pay.wallet.balance.models.WBalanceModel;
import org.velreren.android.video.pay.wallet.balance.request.WBalanceRequestBuilder;
import org.velreren.android.video.pay.wallet.balance.utils.WBalanceJumpUtil;
import org.velreren.android.video.pay.wallet.utils.WJsonUtils;
import org.velreren.android.video.pay.wallet.utils.WUtitls;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class WBalancePresenter implements View.OnClickListener, IBalanceContract.IPresenter {

    private Activity context;
    private IBalanceContract.IView iView;

    /**
     * The view gets its presenter reference here, so it is wired before any click or data call can
     * arrive.
     */
    public WBalancePresenter(Activity context, IBalanceContract.IView iView) {
        this.context = context;
        this.iView = iView;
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
        // Dispatches by view id; clicks on any other id do nothing.
        int id = v.getId();
        if (id == R.id.phoneTopBack) {
            WUtitls.closeActivity(context);

        } else if (id == R.id.phoneRightTxt) {
            // Unlike recharge and withdraw, this route sends the literal "balance_details" as its
            // payload instead of JSON.
            WBalanceJumpUtil.toBalanceControllerPages(context, 1002, "balance_details");

        } else if (id == R.id.p_w_recharge_tv) {
            toRechargePage();

        } else if (id == R.id.p_w_withdraw_tv) {
            toWithdrawPage();
        }
    }

    //获取零钱
    @Override
    public void getData() {
        // With no network the view shows the network error and no request is built or sent.
        if(!BaseCoreUtil.isNetAvailable(context)){
            iView.showDataError(context.getString(R.string.p_network_error));
            return;
        }
        String reqParam = getReqParam();
        // An empty encrypted string means the parameters could not be prepared, so the error
        // branch runs without showing loading.
        if (!TextUtils.isEmpty(reqParam)) {
            iView.showLoading();
            Request<WBalanceModel> myBalanceReq = WBalanceRequestBuilder.getMyBalanceReq(reqParam);
            myBalanceReq.sendRequest(new IHttpCallback<WBalanceModel>() {
                @Override
                public void onResponse(WBalanceModel response) {
                    if (null != response) {
                        // Only the code "SUC00000" counts as success; any other code shows the
                        // server's msg, and a null response shows an empty message.
                        if ("SUC00000".equals(response.code)) {
                            iView.updateView(response);
                        } else {
                            iView.showDataError(response.msg);
                        }
                    } else {
                        iView.showDataError("");
                    }
                }

                @Override
                public void onErrorResponse(HttpException httpException) {
                    httpException.printStackTrace();
                    iView.showDataError("");
                }
            });

            // The view receives the request object only after sendRequest has been called on it.
            iView.setRequest(myBalanceReq);
        } else {
            iView.showDataError("");
        }
    }

    /**
     * Collects four fields, computes an MD5 signature over them with a fixed key string, then adds
     * "sign". Because "sign" is added after signing, it is not part of the signed input. The map
     * is then serialized to JSON and encrypted, and the encrypted string is returned.
     */
    private String getReqParam() {
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("authcookie", UserInfoTools.getUserAuthCookie());
        reqParams.put("device_id", ContextUtil.getQiyiId(context));
        reqParams.put("version", "1.0.0");
        reqParams.put("enc_response", "false");
        String sign = Md5Tools.md5Signature(reqParams, "SIGN_SECRET_PLACEHOLDER");
        reqParams.put("sign", sign);
        String data = WJsonUtils.toJson(reqParams);
        return CryptoToolbox.encryptData(data);
    }

    //提现
    private void toWithdrawPage() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("is_wallet_pwd_set", iView.getIsSetPwd());
            WBalanceJumpUtil.toBalanceControllerPages(context, 1001, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //充值
    private void toRechargePage() {
        // Sends the pingback before building the payload, then navigates with code 1000. An
        // exception at any step skips the navigation.
        try {
            PayPingbackHelper.add("t", "20").add("rpage", "lq").add("block", "pay_lq").add("rseat", "lqcz").send();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("is_wallet_pwd_set", iView.getIsSetPwd());
            WBalanceJumpUtil.toBalanceControllerPages(context, 1000, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
