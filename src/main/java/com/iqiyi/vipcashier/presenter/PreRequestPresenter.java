/*
 * Handles the confirm step of an unlocking checkout. When the view confirms with a vip code and
 * gift id, onConfirm checks connectivity, builds the checkout request through
 * UpgradeRequestBuilder, begins a "multiprebuy" pingback and sends the request. Both the parsed
 * result and a network failure go back to the same view, each with the elapsed query time. The
 * constructor registers the presenter with its view right away, so the view must be non-null
 * there, even though the callbacks still guard against a null view.
 */
package com.iqiyi.vipcashier.presenter;

import com.iqiyi.basepay.pingback.PingbackCode;
import com.iqiyi.basepay.pingback.PingbackDefaultValue;
import com.iqiyi.basepay.pingback.PingbackSender;
import com.iqiyi.basepay.util.ErrorUtils;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.TimeUtil;
import com.iqiyi.vipcashier.contract.ConfirmCallback;
import com.iqiyi.vipcashier.contract.IPreRequestContract;
import com.iqiyi.vipcashier.model.PreRequestData;
import com.iqiyi.vipcashier.request.UpgradeRequestBuilder;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;
import org.velreren.android.video.basepay.util.ContextUtil;

public class PreRequestPresenter implements ConfirmCallback {
    private IPreRequestContract.IPreRequestView view;

    public PreRequestPresenter(IPreRequestContract.IPreRequestView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void onConfirm(String vipCode, String giftuid) {
        // Without a network, no request is built and no pingback is begun; the view gets "0" as
        // the query time together with the no-network code.
        if(!StringUtils2.isNetAvailable(ContextUtil.getApplicationContext())){
            if(view!=null){
                view.updateNetError("0", ErrorUtils.getErrorInfo(null),PingbackDefaultValue.NET_ERROR, PingbackCode.NO_NETWORK);
            }
            return;
        }
        HttpRequest<PreRequestData> request = UpgradeRequestBuilder.buildVodUnlockCheckout(vipCode, giftuid);
        PingbackSender.begin("multiprebuy", 0);
        // Taken just before sending, so both callbacks measure the round trip from this point
        // rather than from the connectivity check.
        final long beign_time = System.nanoTime();
        request.sendRequest(new INetworkCallback<PreRequestData>() {
            @Override
            public void onResponse(PreRequestData data) {
                String qtime = TimeUtil.elapsedMillis(beign_time);
                if (view != null) {
                    view.updateView(data, qtime, "", "");
                }

            }

            @Override
            public void onErrorResponse(Exception e) {
                String qtime = TimeUtil.elapsedMillis(beign_time);
                if (view != null) {
                    view.updateNetError(qtime,ErrorUtils.getErrorInfo(e),PingbackDefaultValue.NET_ERROR, PingbackCode.fromException(e));
                }
            }

        });
    }
}
