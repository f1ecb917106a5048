package com.iqiyi.commoncashier.presenter;

import android.app.Activity;
import android.net.Uri;

import com.iqiyi.basepay.account.AccountState;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.commoncashier.contract.CommonPayResultPresenterContract;
import com.iqiyi.commoncashier.contract.ICommonPayResultContract;
import com.iqiyi.commoncashier.model.PayResultAdSpaceModel;
import com.iqiyi.commoncashier.request.CashierRequests;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.velreren.net.adapter.INetworkCallback;

import org.velreren.android.video.basepay.encryption.Md5Tools;

import java.util.HashMap;
import java.util.Map;

/**
 * The result page's market rows for the paid order, signed as the coin result page signs them;
 * only a "SUC00000" answer brings rows, anything else (or no network) none.
 */
public class CommonPayResultPresenter implements CommonPayResultPresenterContract {
    private final Activity activity;
    private final ICommonPayResultContract.IView view;
    private final String cashierType;

    public CommonPayResultPresenter(Activity activity, ICommonPayResultContract.IView view, Uri uri) {
        this.activity = activity;
        this.view = view;
        this.cashierType = uri != null ? uri.getQueryParameter("cashierType") : "";
        view.setPresenter(this);
    }

    @Override
    public void requestData() {
        if (!StringUtils2.isNetAvailable(activity)) {
            view.updateAdSpaceView(null);
            return;
        }
        String uid = AccountState.getUserId();
        String platform = ApiConfig.getPlatform();
        String clientVersion = ApiConfig.getClientVersion();
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("partner", view.getPartner());
        params.put("version", "1.0");
        params.put("platform", platform);
        params.put("client_version", clientVersion);
        params.put("cashier_type", cashierType);
        params.put("order_code", view.getOrderCode());
        String sign = Md5Tools.md5Signature(params, "YOUR_QD_SIGN_KEY");
        CashierRequests.getMarketDataRequest(uid, view.getPartner(), "1.0", platform, clientVersion, cashierType,
                view.getOrderCode(), sign).sendRequest(new INetworkCallback<PayResultAdSpaceModel>() {
            @Override
            public void onErrorResponse(Exception e) {
                view.updateAdSpaceView(null);
            }

            @Override
            public void onResponse(PayResultAdSpaceModel model) {
                view.updateAdSpaceView(model != null && "SUC00000".equals(model.code) ? model : null);
            }
        });
    }
}
