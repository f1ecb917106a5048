/*
 * Handles the bank-card user-info screen: back navigation, two protocol links opened in a web
 * view, and a next button that submits the entered card and identity details. The submit collects
 * every field from the view into a map that only feeds Md5Tools.md5Signature and passes the same
 * values one by one to the request builder. A success code moves to the SMS verification page with
 * the response model; otherwise an error message is shown.
 */
package org.velreren.android.video.pay.wallet.bankcard.presenters;

import android.app.Activity;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.video.basepay.encryption.Md5Tools;
import org.velreren.android.video.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.views.webview.PayWebConfiguration;
import org.velreren.android.video.pay.views.webview.PayWebViewUtils;
import org.velreren.android.video.pay.wallet.bankcard.contracts.IVerifyUserInfoContract;
import org.velreren.android.video.pay.wallet.bankcard.models.WVerifyUserInfoModel;
import org.velreren.android.video.pay.wallet.bankcard.request.WBankCardRequestBuilder;
import com.velreren.financesdk.forpay.constants.WalletPlatformCode;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class WVerifyUserInfoPresenter implements View.OnClickListener, IVerifyUserInfoContract.IPresenter {
    private Activity context;
    private IVerifyUserInfoContract.IView iView;

    public WVerifyUserInfoPresenter(Activity context, IVerifyUserInfoContract.IView iView) {
        this.context = context;
        this.iView = iView;
        this.iView.setPresenter(this);
    }

    @Override
    public View.OnClickListener getClickListen() {
        return this;
    }

    @Override
    public  boolean isSupportKeyBack() {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The two protocol taps differ only in which name and URL getters they read from the view
        // to build the web page title and address.
        if (id == R.id.phoneTopBack) {
            iView.onDoBack();
        } else if (id == R.id.p_w_verify_user_info_protocol_tv) {
            PayWebConfiguration webConfiguration = new PayWebConfiguration.Builder()
                    .setTitleStr(iView.getProtocolName()).setUrlStr(iView.getProtocolUrl()).build();
            PayWebViewUtils.toWebView(context, webConfiguration);
        } else if (id == R.id.p_w_bank_protocol_tv) {
            PayWebConfiguration webConfiguration = new PayWebConfiguration.Builder()
                    .setTitleStr(iView.getAdditionProtocolName()).setUrlStr(iView.getAdditionProtocolUrl()).build();
            PayWebViewUtils.toWebView(context, webConfiguration);
        } else if (id == R.id.p_w_verify_user_info_next) {
            //下一步
            verifyUserInfo();
        }
    }

    private void verifyUserInfo() {
        // Without a network connection only an error is shown and no request is built.
        if (!BaseCoreUtil.isNetAvailable(context)) {
            iView.showDataError(context.getString(R.string.p_network_error));
        } else {
            // The signature covers only what is put in this map, so every value passed to
            // getVerifyUserInfoReq must also be added here under its key.
            Map<String, String> map = new HashMap<>();
            String authcookie = UserInfoTools.getUserAuthCookie();
            map.put("authcookie", authcookie);

            String orderCode = iView.getOrderCode();
            map.put("order_code", orderCode);

            String uid = iView.getUid();
            map.put("uid", uid);

            String userName = iView.getUserName();
            map.put("user_name", userName);

            String bankCardNum = iView.getBankCardNum();
            map.put("card_num", bankCardNum);

            String cardType = iView.getCardType();
            map.put("card_type", cardType);

            String mbl = iView.getTelNum();
            map.put("card_mobile", mbl);

            String certNum = iView.getIdCard();
            map.put("cert_num", certNum);

            String cardValidity = iView.getValidity();
            map.put("card_validity", cardValidity);

            String cardCvv2 = iView.getSecurityCode();
            map.put("card_cvv2", cardCvv2);

            String platform = WalletPlatformCode.getP2Platform(context);
            map.put("platform", platform);

            // The signature is computed over the map with the auth cookie and passed as the last
            // argument, after the same values given one by one.
            Request<WVerifyUserInfoModel> request = WBankCardRequestBuilder.getVerifyUserInfoReq(authcookie,
                    orderCode, uid, bankCardNum, cardType, cardValidity, cardCvv2, mbl, certNum, platform, userName,
                    Md5Tools.md5Signature(map, authcookie));
            // Loading is shown before sending, and the view keeps the request through setRequest
            // once it has been sent.
            iView.showLoading();
            request.sendRequest(new IHttpCallback<WVerifyUserInfoModel>() {
                @Override
                public void onResponse(WVerifyUserInfoModel wVerifyUserInfoModel) {
                    if (wVerifyUserInfoModel != null) {
                        // Only A00000 leads to the SMS page; any other code shows the server msg,
                        // and a null body or an HTTP error shows an empty message.
                        if ("A00000".equals(wVerifyUserInfoModel.code)) {
                            iView.toVerifyMsgCodePage(wVerifyUserInfoModel);
                        } else {
                            iView.showDataError(wVerifyUserInfoModel.msg);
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
            iView.setRequest(request);
        }
    }
}
