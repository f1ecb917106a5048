package com.iqiyi.finance.smallchange.oldsmallchange.presenter;

import android.app.Activity;
import android.view.View;

import com.iqiyi.finance.smallchange.oldsmallchange.contract.BalanceContract;
import com.iqiyi.finance.smallchange.oldsmallchange.models.WBalanceModel;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.pay.wallet.balance.contracts.IBalanceContract;
import org.velreren.android.video.pay.wallet.balance.presenters.WBalancePresenter;
import org.velreren.net.Request;

/**
 * The balance page's presenter: the wallet's balance presenter (its balance request, and its
 * clicks: back, records, recharge, withdraw) speaking BalanceContract to the page.
 */
public class BalancePresenter extends WBalancePresenter implements BalanceContract.Presenter {

    public BalancePresenter(Activity context, BalanceContract.View2 view) {
        super(context, new PageView(view));
    }

    @Override
    public void requestBalance() {
        getData();
    }

    @Override
    public View.OnClickListener getClickListener() {
        return getClickListen();
    }

    /** The wallet's answer as the page's model. */
    static WBalanceModel toPageModel(org.velreren.android.video.pay.wallet.balance.models.WBalanceModel answer) {
        WBalanceModel model = new WBalanceModel();
        model.code = answer.code;
        model.msg = answer.msg;
        model.phone = answer.phone;
        model.cardId = answer.cardId;
        model.real_name = answer.real_name;
        model.real_info = answer.real_info;
        model.password_set = answer.password_set;
        model.balance = answer.balance;
        model.is_withdraw = answer.is_withdraw;
        model.is_debit_card = answer.is_debit_card;
        return model;
    }

    /** The page, as the wallet's presenter speaks to it. */
    private static class PageView implements IBalanceContract.IView {
        private final BalanceContract.View2 view;

        PageView(BalanceContract.View2 view) {
            this.view = view;
        }

        @Override
        public void setPresenter(IBalanceContract.IPresenter presenter) {
            view.setPresenter(presenter);
        }

        @Override
        public void updateView(org.velreren.android.video.pay.wallet.balance.models.WBalanceModel answer) {
            view.showBalance(toPageModel(answer));
        }

        @Override
        public String getIsSetPwd() {
            return view.getPasswordState();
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
