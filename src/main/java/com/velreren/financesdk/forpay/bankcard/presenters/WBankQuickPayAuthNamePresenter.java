/*
 * Drives an identity check screen. The next button logs an event, reads the user name and user id
 * from the view and sends them with PwdRequests.validateId; the other listed ids clear a field or
 * go back. The reply calls onValidResultSuc when its code equals SUC00000 and otherwise shows the
 * reply message, and a failed request shows an empty error.
 */
package com.velreren.financesdk.forpay.bankcard.presenters;

import android.app.Activity;
import android.view.View;

import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.contracts.IBankQuickPayAuthNameContract$IView;
import com.velreren.financesdk.forpay.bankcard.contracts.IBankQuickPayAuthNamePresenter;
import com.velreren.financesdk.forpay.log.LogFacade;
import com.iqiyi.basefinance.pingback.Pingback2;
import com.velreren.financesdk.forpay.pwdjump.request.PwdRequests;
import com.iqiyi.pay.wallet.pwd.models.WBaseModel;
import com.velreren.financesdk.forpay.analytics.PingbackSender;
import com.velreren.net.adapter.INetworkCallback;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;

/**
 * 描述：
 * Presenter 层实现类
 */
public class WBankQuickPayAuthNamePresenter implements IBankQuickPayAuthNamePresenter, View.OnClickListener {
    private IBankQuickPayAuthNameContract$IView view;
    private Activity activity;

    public WBankQuickPayAuthNamePresenter(Activity activity, IBankQuickPayAuthNameContract$IView view) {
        this.view = view;
        this.activity = activity;
        view.setPresenter(this);
    }

    @Override
    public boolean isTitleBarHidden() {
        // This screen hides the title bar.
        return true;
    }

    @Override
    public View.OnClickListener getClickListener() {
        return this;
    }

    /**
     * 上送认证信息
     */
    private void submitAuthName() {
        Pingback2.sendPingback("20", "verify_identity", null, "next");
        PingbackSender.sendPingbackWithTwoValues("pay_verify_identity", "verify_identity", "next");

        // The event is logged before the network check, so an offline tap is still counted; when
        // offline, a toast is shown and neither loading nor a request starts.
        if (!CommonUtils2.isNetworkAvailable(activity)) {
            ToastUtils.showToast(activity, activity.getString(R.string.p_network_error));
            return;
        }
        String mName = view.getUserName();
        String mId = view.getUserId();
        view.showLoading();
        INetworkCallback<WBaseModel> pwdEnableCallback = new INetworkCallback<WBaseModel>() {

            @Override
            public void onResponse(WBaseModel model) {
                if ("SUC00000".equals(model.code)) {
                    view.onValidResultSuc();
                } else {
                    view.showDataError(model.msg);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                LogFacade.logException(e);
                view.showDataError("");
            }
        };
        PwdRequests.validateId(mName, mId, "0").sendRequest(pwdEnableCallback);
    }


    @Override
    public void onClick(View v) {
        // Ids not listed here are ignored.
        int i = v.getId();
        if (i == R.id.phoneTopBack) {
            view.doback();

        } else if (i == R.id.p_w_name_close_img) {//清空姓名
            view.clearName();

        } else if (i == R.id.p_w_id_close_img) {//清空身份证
            view.clearId();

        } else if (i == R.id.p_w_next_btn) {//下一步
            submitAuthName();
        }
    }
}
