/*
 * Loads the cashier data for a recharge page from a URI and moves the view between its loading,
 * content and reload states. The constructor hands the presenter to the view, so the view can call
 * back into it from then on. updateRechargeInfo shows loading, sends one cashier request and, when
 * it completes, dismisses loading and then either renders the result or shows the reload view.
 * Every completed request also sends a show-cash pingback, and its last argument tells the
 * outcomes apart.
 */
package com.iqiyi.pay.qidou.presenters;

import android.net.Uri;

import com.iqiyi.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.pay.common.models.CashierModel;
import com.iqiyi.pay.common.request.CommonPayRequestBuilder;
import com.iqiyi.pay.qidou.contracts.IQiDouRechargeContract$IPresenter;
import com.iqiyi.pay.qidou.contracts.IQiDouRechargeContract$IView;
import com.iqiyi.pay.qidou.models.RechargeInfo;
import com.iqiyi.pay.qidou.pingback.QidouPingbackHelper;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

public class QiDouRechargePresenter implements IQiDouRechargeContract$IPresenter {


    /**
     * The view this presenter drives; it is set once, in the constructor.
     */
    private IQiDouRechargeContract$IView mView;

    public QiDouRechargePresenter(IQiDouRechargeContract$IView view){
        this.mView = view;
        // Registering here means the view holds its presenter as soon as the presenter exists.
        mView.setPresenter(this);
    }


    @Override
    public void updateRechargeInfo(Uri uri) {
        // A null URI sends no request and no pingback; the reload view appears straight away.
        if(uri == null)
        {
            mView.showReLoadView();
            return;
        }
        mView.showLoading();
        HttpRequest<CashierModel> httpRequest = CommonPayRequestBuilder.getCashierInfoReq(mView.getmActivity(), uri);
        // These are read before the request and kept final so the anonymous callback can use them;
        // either one is null if the URI lacks that parameter.
        final String partner = uri.getQueryParameter("partner");
        final String cashierType = uri.getQueryParameter("cashierType");
        httpRequest.sendRequest(new INetworkCallback<CashierModel>(){

            @Override
            public void onResponse(CashierModel rechargeInfo) {
                mView.dismissLoading();
                // The cashier data arrives as a plain Object. Only a RechargeInfo instance counts
                // as success, so any other type, or null, takes the failure branch.
                Object cashierInfoObj = rechargeInfo.cashierInfoObject;
                if(cashierInfoObj instanceof RechargeInfo)
                {
                    RechargeInfo mRechargeInfo = (RechargeInfo) cashierInfoObj;
                    mView.updateRechargeView(mRechargeInfo);
                    // The empty last argument marks success; the failure paths send "null" for an
                    // unusable payload and "ErrorResponse" for a failed request.
                    PayPingbackHelper.sendShowCashPingback(String.valueOf(0),cashierType,partner,"");
                }
                else {
                    mView.showReLoadView();
                    QidouPingbackHelper.sendLoadFailPingback(partner);
                    PayPingbackHelper.sendShowCashPingback(String.valueOf(0),cashierType,partner,"null");

                }
            }

            @Override
            public void onErrorResponse(Exception ex) {
                // On this path, as on the response path, loading is dismissed before the reload
                // view is shown.
                mView.dismissLoading();
                mView.showReLoadView();
                QidouPingbackHelper.sendLoadFailPingback(partner);
                PayPingbackHelper.sendShowCashPingback(String.valueOf(0),cashierType,partner,"ErrorResponse");

            }
        });

    }

    /** The page's own views take their clicks; this presenter handles none. */
    @Override
    public android.view.View.OnClickListener getClickListen() {
        return null;
    }

    @Override
    public boolean isSupportKeyBack() {
        return false;
    }
}
