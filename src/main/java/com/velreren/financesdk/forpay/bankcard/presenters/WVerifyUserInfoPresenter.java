/*
 * Collects the card holder's details on the user-info page, then sends them for verification.
 * Clicking "next" records analytics, checks the network and builds a request signed with MD5 from
 * the order, the card, the holder's identity, the device values and the auth cookie. A success
 * opens the SMS code page with the response. Other outcomes show an error message.
 */
package com.velreren.financesdk.forpay.bankcard.presenters;

import android.app.Activity;
import android.view.View;

import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.contracts.IVerifyUserInfoContract$IView;
import com.velreren.financesdk.forpay.bankcard.contracts.IVerifyUserInfoPresenter;
import org.velreren.android.video.pay.wallet.bankcard.models.WVerifyUserInfoModel;
import com.velreren.financesdk.forpay.bankcard.requests.WBankCardRequestBuilder;
import com.velreren.financesdk.forpay.device.PlatformInfo;
import com.velreren.financesdk.forpay.log.LogFacade;
import com.iqiyi.basefinance.pingback.Pingback2;
import com.velreren.financesdk.forpay.analytics.PingbackSender;
import com.velreren.financesdk.forpay.util.UserInfoTools;
import com.velreren.financesdk.forpay.util.DeviceInfo;
import com.velreren.financesdk.forpay.util.Md5Tools;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * desc:校验用户资料页面控制层实现
 */
public class WVerifyUserInfoPresenter implements IVerifyUserInfoPresenter, View.OnClickListener {

    private Activity activity;
    private IVerifyUserInfoContract$IView view;

    public WVerifyUserInfoPresenter(Activity activity, IVerifyUserInfoContract$IView view) {
        this.activity = activity;
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public boolean isBackEnabled() {
        // Returns false, unlike the card number and card list presenters, which both return true.
        return false;
    }

    @Override
    public View.OnClickListener getClickListener() {
        return this;
    }

    @Override
    public void onClick(View view) {
        // Handles only the top back button and the "next" button. Other ids do nothing.
        int id = view.getId();
        if (id == R.id.phoneTopBack) {
            this.view.onDoBack();

        } else if (id == R.id.p_w_verify_user_info_next) {
            // Both analytics calls use the view's block string and are sent before the network
            // check. A click made offline is therefore still recorded.
            Pingback2.sendPingback("20", "input_cardinfo", this.view.getBlockStr(), "next");
            PingbackSender.sendPingbackWithTwoValues("pay_input_cardinfo", this.view.getBlockStr(), "next");
            submitUserInfo();

        }

    }


    /**
     * 提交用户信息并校验
     */
    private void submitUserInfo() {
        // When offline, shows the network error and skips building and sending the request.
        if (!CommonUtils2.isNetworkAvailable(activity)) {
            view.showDataError(activity.getString(R.string.p_network_error));
            return;
        }

        Map<String, String> params = new HashMap<>();

        String authCookie = UserInfoTools.getUserAuthCookie();
        params.put("authcookie", authCookie);

        String orderCode = view.getOrderCode();
        params.put("order_code", orderCode);

        String uid = view.getUid();
        params.put("uid", uid);

        String userName = view.getUserName();
        params.put("user_name", userName);

        String bankCardNum = view.getBankCardNum();
        params.put("card_num", bankCardNum);


        String bankCardType = view.getCardType();
        params.put("card_type", bankCardType);

        String telNum = view.getTelNum();
        params.put("card_mobile", telNum);

        String identityNum = view.getIdCard();
        params.put("cert_num", identityNum);


        String cardValidity = view.getValidity();
        params.put("card_validity", cardValidity);


        String cardCvv2 = view.getSecurityCode();
        params.put("card_cvv2", cardCvv2);


        String platformCode = PlatformInfo.getPlatformCode(activity);
        params.put("platform", platformCode);

        String deviceId = DeviceInfo.getDfp();
        params.put("dfp", deviceId);

        // The sign covers every value placed in the map above and is keyed with the auth cookie.
        // Any value added to the map must also reach the builder, or the server would receive
        // values that differ from what was signed.
        String sign = Md5Tools.md5Signature(params, authCookie);

        final HttpRequest<WVerifyUserInfoModel> request = WBankCardRequestBuilder.getVerifyUserInfoRequest(authCookie, orderCode, uid, bankCardNum, bankCardType, cardValidity, cardCvv2, telNum, identityNum, platformCode, userName, deviceId, sign);

        // Loading is shown only after the request is built, just before it is sent.
        view.showLoading();
        request.sendRequest(new INetworkCallback<WVerifyUserInfoModel>() {
            @Override
            public void onResponse(WVerifyUserInfoModel response) {
                // A non-null response with code "A00000" opens the SMS code page. Any other code
                // shows the server's msg, and a null body shows an empty error.
                if (response != null) {
                    if ("A00000".equals(response.code)) {
                        view.toVerifyMsgCodePage(response);
                    } else {
                        view.showDataError(response.msg);
                    }
                } else {
                    view.showDataError("");
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                // Transport failures are logged and shown as an empty error message.
                LogFacade.logException(e);
                view.showDataError("");
            }
        });
    }
}
