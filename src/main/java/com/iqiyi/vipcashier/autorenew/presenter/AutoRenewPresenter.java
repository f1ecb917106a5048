package com.iqiyi.vipcashier.autorenew.presenter;

import com.iqiyi.basepay.util.ParseUtil;
import com.iqiyi.vipcashier.autorenew.contract.IAutoRenewContract;
import com.iqiyi.vipcashier.autorenew.contract.IAutoRenewPresenter;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewData;
import com.iqiyi.vipcashier.request.AutoRenewRequestBuilder;
import com.iqiyi.vipcashier.retain.model.AutoRenewRetainData;
import com.velreren.net.adapter.INetworkCallback;

import org.velreren.android.video.pay.monthly.models.MonthlyCancelResult;

/**
 * Drives the auto-renew page: loads the user's auto-renews, the retain steps before a cancel,
 * and sends the cancels. Every answer, failures included, goes back to the view.
 */
public class AutoRenewPresenter implements IAutoRenewPresenter {

    private static final String SUCCESS = "A00000";

    private final IAutoRenewContract.IAutoRenewView view;

    /**
     * Registers itself with the view at once.
     */
    public AutoRenewPresenter(IAutoRenewContract.IAutoRenewView view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    /**
     * The page gets the answer (null on a failure) with three counts: the auto-renewed VIPs, the
     * products offered and the auto-renews that cannot be cancelled here.
     */
    @Override
    public void loadVipData(String vipCode) {
        AutoRenewRequestBuilder.getAutoRenewData(vipCode).sendRequest(new INetworkCallback<AutoRenewData>() {
            @Override
            public void onResponse(AutoRenewData data) {
                if (data == null || !SUCCESS.equals(data.code)) {
                    view.updatePageView(null, "0", "0", "0");
                    return;
                }
                int total = data.autoRenewVipList == null ? 0 : data.autoRenewVipList.size();
                int nonAuto = data.productRecommendInfoList == null ? 0 : data.productRecommendInfoList.size();
                int nonCancelable = 0;
                if (data.autoRenewVipList != null) {
                    for (AutoRenewData.AutoRenewVip vip : data.autoRenewVipList) {
                        if (vip.hideCancelBtn) {
                            nonCancelable++;
                        }
                    }
                }
                view.updatePageView(data, String.valueOf(total), String.valueOf(nonAuto), String.valueOf(nonCancelable));
            }

            @Override
            public void onErrorResponse(Exception e) {
                view.updatePageView(null, "0", "0", "0");
            }
        });
    }

    @Override
    public void cancelOne(AutoRenewData.AutoRenewVip vipItem) {
        AutoRenewRequestBuilder.cancelAutoRenew(vipItem.vipType, 0, "cancel_management")
                .sendRequest(new CancelCallback());
    }

    /**
     * The step id is the number of retain steps seen. A refused cancel goes back as cancel mode 0.
     */
    @Override
    public void cancelWithReason(final AutoRenewRetainData data, final AutoRenewData.AutoRenewVip vipItem,
                                 String dataId, final String reasonId) {
        AutoRenewRequestBuilder.cancelAutoRenew(vipItem.vipType, ParseUtil.parseInt(reasonId, 0), dataId)
                .sendRequest(new INetworkCallback<MonthlyCancelResult>() {
                    @Override
                    public void onResponse(MonthlyCancelResult result) {
                        if (result != null && SUCCESS.equals(result.code)) {
                            view.updateCancelOneView(true, result.message);
                        } else {
                            view.updateCancelAll(data, vipItem, 0, reasonId);
                        }
                    }

                    @Override
                    public void onErrorResponse(Exception e) {
                        view.updateCancelAll(data, vipItem, 0, reasonId);
                    }
                });
    }

    @Override
    public void cancelWithType(String code, int checked, String pType) {
        AutoRenewRequestBuilder.cancelAutoRenew(code, checked, pType).sendRequest(new CancelCallback());
    }

    @Override
    public void cancelAll(AutoRenewData.AutoRenewVip vipItem) {
        AutoRenewRequestBuilder.cancelAllAutoRenew(vipItem.vipType, "cancel_management")
                .sendRequest(new CancelCallback());
    }

    /**
     * Starts a cancel: the retain steps for the VIP type (null on a failure) go to the view.
     */
    @Override
    public void renewVip(final AutoRenewData.AutoRenewVip vipItem) {
        AutoRenewRequestBuilder.getRetainData(vipItem.vipType).sendRequest(new INetworkCallback<AutoRenewRetainData>() {
            @Override
            public void onResponse(AutoRenewRetainData data) {
                view.updateRetainView(data, vipItem);
            }

            @Override
            public void onErrorResponse(Exception e) {
                view.updateRetainView(null, vipItem);
            }
        });
    }

    /** A cancel's answer: success is code A00000; the server's message goes with it. */
    private class CancelCallback implements INetworkCallback<MonthlyCancelResult> {
        @Override
        public void onResponse(MonthlyCancelResult result) {
            view.updateCancelOneView(result != null && SUCCESS.equals(result.code), result == null ? null : result.message);
        }

        @Override
        public void onErrorResponse(Exception e) {
            view.updateCancelOneView(false, null);
        }
    }
}
