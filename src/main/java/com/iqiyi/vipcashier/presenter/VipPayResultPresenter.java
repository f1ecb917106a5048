/*
 * Fetches the outcome of a VIP order for the result page. onSuccess asks for the buy result of an
 * order and hands it, or null on a network error, to view.updateBuyResult without any pingback.
 * onFailure first rejects an empty order code with a toast. It then queries the pay result under a
 * "vip.result" pingback, records the elapsed time through setFailInfo and passes the data or the
 * exception to view.updateView. Neither method checks the view for null, so the view and activity
 * given to the constructor must stay usable until the responses arrive.
 */
package com.iqiyi.vipcashier.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.iqiyi.basepay.pingback.PingbackSender;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.basepay.util.ErrorUtils;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.contract.IVipPayResultContract$IPayResultView;
import com.iqiyi.vipcashier.contract.ResultCallback;
import com.iqiyi.vipcashier.model.BuyResult;
import com.iqiyi.vipcashier.model.VipPayResultData;
import com.iqiyi.vipcashier.request.PayResultRequests;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

public class VipPayResultPresenter implements ResultCallback {
    /**
     * Both fields are public and set once in the constructor; activity supplies the toast context
     * and the network error string.
     */
    public IVipPayResultContract$IPayResultView view;
    public Activity activity;


    public VipPayResultPresenter(IVipPayResultContract$IPayResultView iPayResultView,Activity activity) {
        this.view = iPayResultView;
        this.activity = activity;
        this.view.setPresenter(this);
    }

    @Override
    public void onSuccess(final String orderCode) {
        HttpRequest<BuyResult> buyResult = PayResultRequests.buildBuyResultRequest(orderCode);
        view.showLoadingBar();
        buyResult.sendRequest(new INetworkCallback<BuyResult>() {
            @Override
            public void onResponse(BuyResult data) {
                view.updateBuyResult(data, orderCode);
            }

            @Override
            public void onErrorResponse(Exception e) {
                view.updateBuyResult(null, orderCode);
            }
        });
    }

    @Override
    public void onFailure(final String orderCode) {
        // TextUtils.isEmpty treats null as empty too, so a null code gets the same toast and no
        // request is sent.
        if (TextUtils.isEmpty(orderCode)) {
            ToastUtil.showToastText(activity, "orderCode is null");
            return;
        }
        HttpRequest<VipPayResultData> payResult = PayResultRequests.buildPayResultRequest(orderCode);
        PingbackSender.begin("vip.result", 2);
        view.showLoadingBar();
        final long beign_time = System.nanoTime();
        payResult.sendRequest(new INetworkCallback<VipPayResultData>() {
            @Override
            public void onResponse(VipPayResultData data) {
                long gap = (System.nanoTime() - beign_time) / (1000 * 1000);
                String time = gap > 0 ? String.valueOf(gap) : "-1";
                view.setFailInfo("", time);
                // The pingback counts as a success only for non-null data with code "A00000";
                // anything else, null data included, is recorded as a failure.
                PingbackSender.setResult(time, data != null && "A00000".equals(data.code) ? PingbackSender.RESULT_SUCCESS :
                        PingbackSender.RESULT_FAIL, 0);
                view.updateView(data, null);
            }

            @Override
            public void onErrorResponse(Exception e) {
                // Uses the same millisecond conversion as the response path, so a sub-millisecond
                // failure also reports "-1".
                long gap = (System.nanoTime() - beign_time) / (1000 * 1000);
                String time = gap > 0 ? String.valueOf(gap) : "-1";
                view.setFailInfo(ErrorUtils.getErrorInfo(e), time);
                ToastUtil.showToastText(activity, activity.getResources().getString(R.string.p_network_error));
                PingbackSender.setResult(time, PingbackSender.RESULT_NET_ERROR, 0);
                view.updateView(null,e);
            }
        });
    }
}
