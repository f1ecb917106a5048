package com.iqiyi.finance.smallchange.oldsmallchange.presenter;

import android.app.Activity;
import android.view.View;

import com.iqiyi.finance.smallchange.oldsmallchange.contracts.IRechargeContract;
import com.iqiyi.finance.smallchange.oldsmallchange.models.WRechargeModel;
import com.iqiyi.finance.smallchange.oldsmallchange.models.WRechargeOrderModel;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.pay.wallet.balance.presenters.WRechargePresenter;
import org.velreren.net.Request;

/**
 * Recharge's presenter: the wallet's recharge presenter (the recharge data, the order, the card
 * row, clear and submit) speaking IRechargeContract to the page.
 */
public class RechargePresenter extends WRechargePresenter implements IRechargeContract.IPresenter {

    public RechargePresenter(Activity context, IRechargeContract.IView view) {
        super(context, new PageView(view));
    }

    @Override
    public View.OnClickListener getClickListener() {
        return getClickListen();
    }

    /** The page, as the wallet's presenter speaks to it. */
    private static class PageView implements org.velreren.android.video.pay.wallet.balance.contracts.IRechargeContract.IView {
        private final IRechargeContract.IView view;

        PageView(IRechargeContract.IView view) {
            this.view = view;
        }

        @Override
        public void setPresenter(org.velreren.android.video.pay.wallet.balance.contracts.IRechargeContract.IPresenter presenter) {
            view.setPresenter(presenter);
        }

        @Override
        public void updateView(org.velreren.android.video.pay.wallet.balance.models.WRechargeModel answer) {
            view.showRechargeInfo(PageModels.copy(answer, WRechargeModel.class));
        }

        @Override
        public void clearAmount() {
            view.clearAmount();
        }

        @Override
        public void toAddOrChooseCard() {
            view.openAddCard();
        }

        @Override
        public void toBankCardPayPage(org.velreren.android.video.pay.wallet.balance.models.WRechargeOrderModel order) {
            view.goToPayment(PageModels.copy(order, WRechargeOrderModel.class));
        }

        @Override
        public String getFee() {
            return view.getFee();
        }

        @Override
        public void dismissLoad() {
            view.hideLoading();
        }

        @Override
        public void showLoading() {
            view.showLoading();
        }

        @Override
        public void doback() {
            if (view instanceof com.iqiyi.basefinance.base.PayBaseFragment) {
                ((com.iqiyi.basefinance.base.PayBaseFragment) view).goBack();
            }
        }

        @Override
        public void showDataError(String msg) {
            view.showError(msg);
        }

        @Override
        public void setRequest(Request<? extends PayBaseModel> r) {
            // The requests are the wallet presenter's; the page keeps none.
        }
    }
}
