/*
 * Handles the SMS stage of binding a bank card. checkSmsCode asks for an SMS through
 * getSendSmsRequest, and requestSmsCode submits the entered code with order data read from the
 * view's FBindBankCardBean. When that reply's code does not match, verifyPlatform sends a signed
 * follow-up request after 3000 ms. The delay runs on a main-looper Handler that onDestroy clears,
 * so no pending follow-up outlives the screen.
 */
package com.velreren.financesdk.forpay.bankcard.presenters;

import android.os.Handler;
import android.os.Looper;

import com.velreren.financesdk.forpay.bankcard.contracts.IBindBankCardSmsContract$IView;
import com.velreren.financesdk.forpay.bankcard.contracts.IBindBankCardSmsPresenter;
import com.velreren.financesdk.forpay.bankcard.models.FBindBankCardBean;
import org.velreren.android.video.pay.wallet.bankcard.models.WSmsCodeModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WVerifySmsCodeModel;
import com.velreren.financesdk.forpay.bankcard.requests.WBankCardRequestBuilder;
import com.velreren.financesdk.forpay.log.LogFacade;
import org.velreren.android.video.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.DeviceInfo;
import com.velreren.financesdk.forpay.util.Md5Tools;
import com.velreren.net.adapter.INetworkCallback;

import java.util.HashMap;
import java.util.Map;

public class FBindBankCardSmsPresenter implements IBindBankCardSmsPresenter {

    IBindBankCardSmsContract$IView view;

    /**
     * Bound to the main looper, so the delayed verifyPlatform call and its view updates start on
     * the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    public FBindBankCardSmsPresenter(IBindBankCardSmsContract$IView view) {
        this.view = view;
    }

    @Override
    public void checkSmsCode(String order_code, String sms_key, String trans_seq) {
        WBankCardRequestBuilder.getSendSmsRequest(order_code,
                sms_key, trans_seq).sendRequest(new INetworkCallback<WSmsCodeModel>() {
            @Override
            public void onErrorResponse(Exception exception) {
                LogFacade.logException(exception);
                view.dismissLoading();
                view.showDataError("");
            }

            @Override
            public void onResponse(WSmsCodeModel response) {
                view.dismissLoading();
                if (response != null) {
                    if ("".equals(response.code)) {
                        view.getSmsCodeSuc(response);
                    } else {
                        view.showDataError(response.msg);
                    }
                } else {
                    view.showDataError("");
                }
            }
        });
    }


    @Override
    public void requestSmsCode(final String platform, String bank_code, String verify_code) {
        // The bean is read when the call is made; verifyPlatform reads it again three seconds
        // later, so it sees any change made in between.
        FBindBankCardBean fBindBankCardBean = view.getFBindBankCardBean();
        WBankCardRequestBuilder.getSignAndPayRequest(fBindBankCardBean.order_code, fBindBankCardBean.cache_key, platform, fBindBankCardBean.trans_seq,
                fBindBankCardBean.sms_key,
                bank_code,
                verify_code).sendRequest(new INetworkCallback<WVerifySmsCodeModel>() {
            @Override
            public void onErrorResponse(Exception exception) {
                LogFacade.logException(exception);
                view.dimissHalfScreenLoading();
                view.showDataError("");
            }

            @Override
            public void onResponse(final WVerifySmsCodeModel response) {
                if ("".equals(response.code)) {
                    view.verifySuccess(response);
                } else {
                    // Makes one delayed follow-up: for example, a mismatched reply at time t leads
                    // to verifyPlatform(platform) at t + 3000 ms, and that result goes straight to
                    // the view without another retry.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            verifyPlatform(platform);
                        }
                    }, 3000L);
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        // A null token removes every pending callback and message on this handler, including a
        // scheduled verifyPlatform run.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * verify platform
     */
    final void verifyPlatform(String platform) {
        // Unlike requestSmsCode, this sends only the user, client version, order code and
        // platform, plus the signing fields.
        FBindBankCardBean fBindBankCardBean = view.getFBindBankCardBean();
        Map<String, String> map = new HashMap<>();
        map.put("user_id", UserInfoTools.getUserId());
        map.put("client_version", DeviceInfo.getClientVersion());
        map.put("order_code", fBindBankCardBean.order_code);
        map.put("platform", platform);

        // The auth cookie is sent as a parameter and is also the key for the MD5 signature; sign
        // is added only after it is computed, so it is not part of its own input.
        String authCookie = UserInfoTools.getUserAuthCookie();
        map.put("authcookie", authCookie);
        map.put("sign", Md5Tools.md5Signature(map, authCookie));
        WBankCardRequestBuilder.getVerifySmsCodeRequest(map).sendRequest(new INetworkCallback<WVerifySmsCodeModel>() {
            @Override
            public void onErrorResponse(Exception exception) {
                LogFacade.logException(exception);
                view.showDataError("");
            }

            @Override
            public void onResponse(WVerifySmsCodeModel response) {
                if ("".equals(response.code)) {
                    view.verifySuccess(response);
                } else {
                    // Only the mismatch branch dismisses the half-screen loading; on a match,
                    // verifySuccess receives the reply while the loading is still shown.
                    view.dimissHalfScreenLoading();
                    view.showDataError(response.msg);
                }
            }
        });
    }

}
