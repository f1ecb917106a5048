/*
 * Loads the user's bank card list for a pop-up page and handles its back button. getData checks
 * the network and builds a request signed with MD5 from the user id, the partner, the client
 * version and the auth cookie. It shows loading and passes either the list model or an error
 * message to the view.
 */
package com.velreren.financesdk.forpay.bankcard.presenters;

import android.app.Activity;
import android.view.View;

import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.contracts.IPopBankCardListContract$IView;
import com.velreren.financesdk.forpay.bankcard.contracts.IPopBankCardListPresenter;
import com.velreren.financesdk.forpay.bankcard.requests.WBankCardRequestBuilder;
import com.velreren.financesdk.forpay.base.FinanceBaseResponse;
import com.velreren.financesdk.forpay.log.LogFacade;
import com.velreren.financesdk.forpay.util.DeviceInfo;
import com.velreren.financesdk.forpay.util.Md5Tools;
import com.velreren.financesdk.forpay.util.UserInfoTools;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardListModel;

import java.util.HashMap;
import java.util.Map;

/**
 * desc:弹出银行卡列表页面控制层实现
 */
public class WPopBankCardListPresenter implements IPopBankCardListPresenter, View.OnClickListener {

    private Activity activity;
    private IPopBankCardListContract$IView view;

    public WPopBankCardListPresenter(Activity activity, IPopBankCardListContract$IView view) {
        this.activity = activity;
        this.view = view;
        // Registers this presenter with the view at construction, so the view can call getData and
        // getClickListener.
        this.view.setPresenter(this);
    }

    @Override
    public void getData() {
        // When offline, shows the network error text and sends no request and no loading state.
        if (!CommonUtils2.isNetworkAvailable(activity)) {
            view.showDataError(activity.getString(R.string.p_network_error));
            return;
        }
        Map<String, String> params = new HashMap<>();

        String userId = UserInfoTools.getUID();
        params.put("user_id", userId);

        String partner = view.getPartner();
        params.put("partner", partner);


        String deviceVersion = DeviceInfo.getClientVersion();
        params.put("client_version", deviceVersion);

        String authCookie = UserInfoTools.getUserAuthCookie();
        params.put("authcookie", authCookie);

        // The sign covers the four entries above and is keyed with the auth cookie. It is added to
        // the map only after it has been computed, so it does not sign itself.
        String sign = Md5Tools.md5Signature(params, UserInfoTools.getUserAuthCookie());
        params.put("sign", sign);

        final HttpRequest<FinanceBaseResponse<WBankCardListModel>> request = WBankCardRequestBuilder.getBankCardListRequest(params);

        view.showLoading();
        request.sendRequest(new INetworkCallback<FinanceBaseResponse<WBankCardListModel>>() {
            @Override
            public void onResponse(FinanceBaseResponse<WBankCardListModel> response) {
                // A response with null data shows an empty error even if its code is success. A
                // non-success code with data shows data.message.
                if (response.data != null) {
                    if ("A00000".equals(response.code)) {
                        view.updateView(response.data);
                    } else {
                        view.showDataError(response.data.message);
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

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the top back button is handled. Clicks on other views do nothing.
        if (id == R.id.phoneTopBack) {
            this.view.doback();
        }
    }


    @Override
    public boolean isBackEnabled() {
        return true;
    }

    @Override
    public View.OnClickListener getClickListener() {
        return this;
    }
}
