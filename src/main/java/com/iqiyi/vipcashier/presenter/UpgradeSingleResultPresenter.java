/*
 * Queries the result of a single-upgrade order. onMessage builds a result query for the order
 * code, begins an "upgradesingle.result" pingback with 2 as its second argument, and sends the
 * request. Unlike the checkout presenters, it does no connectivity check. Both outcomes go through
 * view.updateView; a failure passes null data, the error info and the exception itself.
 */
package com.iqiyi.vipcashier.presenter;

import com.iqiyi.basepay.pingback.PingbackSender;
import com.iqiyi.basepay.util.ErrorUtils;
import com.iqiyi.vipcashier.contract.IUpgradeSingleResultContact$IUpgradeSingleResultView;
import com.iqiyi.vipcashier.contract.MessageCallback;
import com.iqiyi.vipcashier.model.UpgradeSingleResult;
import com.iqiyi.vipcashier.request.UpgradeRequestBuilder;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

public class UpgradeSingleResultPresenter implements MessageCallback {
    private IUpgradeSingleResultContact$IUpgradeSingleResultView view;

    public UpgradeSingleResultPresenter(IUpgradeSingleResultContact$IUpgradeSingleResultView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void onMessage(String orderCode) {
        HttpRequest<UpgradeSingleResult> request = UpgradeRequestBuilder.queryVodResult(orderCode);
        PingbackSender.begin("upgradesingle.result", 2);
        final long beign_time = System.nanoTime();
        request.sendRequest(new INetworkCallback<UpgradeSingleResult>() {
            @Override
            public void onResponse(UpgradeSingleResult data) {
                // Elapsed nanoseconds are divided down to whole milliseconds, and a result of zero
                // or less becomes "-1". For example, 2,500,000 ns gives "2", while 800,000 ns
                // gives 0 and so "-1".
                long gap = (System.nanoTime() - beign_time) / (1000 * 1000);
                String time = gap > 0 ? String.valueOf(gap) : "-1";
                if (view != null) {
                    view.updateView(data, time, "", null);
                }

            }

            @Override
            public void onErrorResponse(Exception e) {
                long gap = (System.nanoTime() - beign_time) / (1000 * 1000);
                String time = gap > 0 ? String.valueOf(gap) : "-1";
                if (view != null) {
                    view.updateView(null, time, ErrorUtils.getErrorInfo(e), e);
                }
            }

        });
    }
}
