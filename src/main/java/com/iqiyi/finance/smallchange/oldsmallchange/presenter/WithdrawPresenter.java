package com.iqiyi.finance.smallchange.oldsmallchange.presenter;

import android.app.Activity;
import android.view.View;

import com.iqiyi.finance.smallchange.oldsmallchange.contracts.IWithdrawContract;
import com.iqiyi.finance.smallchange.oldsmallchange.models.WWithdrawModel;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.pay.wallet.balance.presenters.WWithdrawPresenter;
import org.velreren.net.Request;

/**
 * Withdraw's presenter: the wallet's withdraw presenter (the withdraw data, the card row, all the
 * balance, clear and submit) speaking IWithdrawContract to the page.
 */
public class WithdrawPresenter extends WWithdrawPresenter implements IWithdrawContract.IPresenter {

    public WithdrawPresenter(Activity context, IWithdrawContract.IView view) {
        super(context, new PageView(view));
    }

    @Override
    public View.OnClickListener getClickListener() {
        return getClickListen();
    }

    /** The page, as the wallet's presenter speaks to it. */
    private static class PageView implements org.velreren.android.video.pay.wallet.balance.contracts.IWithdrawContract.IView {
        private final IWithdrawContract.IView view;

        PageView(IWithdrawContract.IView view) {
            this.view = view;
        }

        @Override
        public void setPresenter(org.velreren.android.video.pay.wallet.balance.contracts.IWithdrawContract.IPresenter presenter) {
            view.setPresenter(presenter);
        }

        @Override
        public void updatePageView(org.velreren.android.video.pay.wallet.balance.models.WWithdrawModel answer) {
            view.showWithdrawInfo(PageModels.copy(answer, WWithdrawModel.class));
        }

        @Override
        public void inputAllBalance() {
            view.fillAllBalance();
        }

        @Override
        public void toAddOrChooseCard() {
            view.openAddCard();
        }

        @Override
        public void toVerifyPwdPage() {
            view.goToWithdraw();
        }

        @Override
        public void clearUserInput() {
            view.clearAmount();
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
            // The request is the wallet presenter's; the page keeps none.
        }
    }
}
