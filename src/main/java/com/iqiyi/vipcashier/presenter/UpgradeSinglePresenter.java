/*
 * Submits a single-upgrade checkout. onSubmit takes the vip type, vip code, gift id, the selected
 * auto product code and an entered card number. It checks connectivity, builds the request with
 * UpgradeRequestBuilder, begins an "upgradesingle" pingback and sends the request. The view
 * receives either the parsed data or a network error, each with the elapsed query time. The
 * constructor hands the presenter to the view at once, so the view cannot be null there, while the
 * callbacks still check it before use.
 */
package com.iqiyi.vipcashier.presenter;

import com.iqiyi.basepay.pingback.PingbackCode;
import com.iqiyi.basepay.pingback.PingbackDefaultValue;
import com.iqiyi.basepay.pingback.PingbackSender;
import com.iqiyi.basepay.util.ErrorUtils;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.TimeUtil;
import com.iqiyi.vipcashier.contract.IUpgradeSingleContract$IUpgradeSingleView;
import com.iqiyi.vipcashier.contract.SubmitCallback;
import com.iqiyi.vipcashier.model.UpgradeSingleData;
import com.iqiyi.vipcashier.request.UpgradeRequestBuilder;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;
import org.velreren.android.video.basepay.util.ContextUtil;

public class UpgradeSinglePresenter implements SubmitCallback {
    private IUpgradeSingleContract$IUpgradeSingleView view;

    public UpgradeSinglePresenter(IUpgradeSingleContract$IUpgradeSingleView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void onSubmit(String vip_type, String vipCode, String giftuid, String selectedAutoProudctCodout, String inputCardNum) {
        // An offline device returns before any request or pingback exists; "0" is passed in place
        // of a measured query time.
        if(!StringUtils2.isNetAvailable(ContextUtil.getApplicationContext())){
            if(view!=null){
                view.updateNetError("0", ErrorUtils.getErrorInfo(null),PingbackDefaultValue.NET_ERROR, PingbackCode.NO_NETWORK);
            }
            return;
        }
        HttpRequest<UpgradeSingleData> request = UpgradeRequestBuilder.buildVodCheckout(vip_type, vipCode, giftuid, selectedAutoProudctCodout, inputCardNum);
        PingbackSender.begin("upgradesingle", 0);
        final long beign_time = System.nanoTime();
        request.sendRequest(new INetworkCallback<UpgradeSingleData>() {
            @Override
            public void onResponse(UpgradeSingleData data) {
                String qtime = TimeUtil.elapsedMillis(beign_time);
                if (view != null) {
                    view.updateView(data, qtime, "", "");
                }

            }

            @Override
            public void onErrorResponse(Exception e) {
                // Unlike the fixed no-network code above, the code given to the view here is
                // derived from the exception by PingbackCode.fromException.
                String qtime = TimeUtil.elapsedMillis(beign_time);
                if (view != null) {
                    view.updateNetError(qtime,ErrorUtils.getErrorInfo(e),PingbackDefaultValue.NET_ERROR, PingbackCode.fromException(e));
                }
            }

        });
    }
}
