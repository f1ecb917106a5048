/*
 * Loads the recharge page data for a view and tells the view which state to show. The constructor
 * registers itself with the view. updateRechargeInfo then shows a loading state and sends the
 * cashier info request for the given URI. On reply it either passes a RechargeInfo to
 * updateRechargeView or falls back to the reload view.
 */
package org.velreren.android.video.pay.qidou.presenters;

import android.net.Uri;
import android.view.View;

import org.velreren.android.video.pay.common.models.CashierModel;
import org.velreren.android.video.pay.common.request.CommonPayRequestBuilder;
import org.velreren.android.video.pay.qidou.contracts.IQiDouRechargeContract;
import org.velreren.android.video.pay.qidou.models.RechargeInfo;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class QiDouRechargePresenter implements IQiDouRechargeContract.IPresenter {
    private IQiDouRechargeContract.IView mView;

    public QiDouRechargePresenter(IQiDouRechargeContract.IView view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void updateRechargeInfo(Uri uri) {
        // A null URI skips the request and goes straight to the reload view.
        if (uri == null) {
            mView.showReLoadView();
            return;
        }
        mView.showLoading();
        CommonPayRequestBuilder.getCashierInfoReq(mView.getContext(), uri)
                .sendRequest(new IHttpCallback<CashierModel>() {
            @Override
            public void onResponse(CashierModel model) {
                // Any exception here, including one from a null model, ends in the reload view,
                // and so does a model holding some other type.
                try {
                    mView.dismissLoading();
                    if (model.cashierInfoObject instanceof RechargeInfo) {
                        RechargeInfo rechargeInfo = (RechargeInfo) (model.cashierInfoObject);
                        mView.updateRechargeView(rechargeInfo);
                    } else {
                        mView.showReLoadView();
                    }
                } catch (Exception e) {
                    mView.showReLoadView();
                }
            }

            @Override
            public void onErrorResponse(HttpException exception) {
                mView.dismissLoading();
                mView.showReLoadView();
            }
        });
    }

    @Override
    public View.OnClickListener getClickListen() {
        return null;
    }

    @Override
    public boolean isSupportKeyBack() {
        return false;
    }
}
