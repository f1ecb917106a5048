package com.iqiyi.finance.smallchange.oldsmallchange.presenter;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iqiyi.finance.smallchange.oldsmallchange.contract.BalancePayContract;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.pay.wallet.balance.contracts.IBalancePayContract;
import org.velreren.android.video.pay.wallet.balance.presenters.WBalancePayPresenter;
import org.velreren.net.Request;

/**
 * Pay by balance's presenter: the wallet's balance-pay presenter (keyboard, pay request, its
 * answers and dialogs) speaking BalancePayContract to the page.
 */
public class BalancePayPresenter extends WBalancePayPresenter implements BalancePayContract.Presenter {

    public BalancePayPresenter(Activity context, BalancePayContract.View2 view) {
        super(context, new PageView(view));
    }

    @Override
    public void bindKeyboard(LinearLayout pwdLayout, EditText inputEdit) {
        setOnKeyboardClickLisenter(pwdLayout, inputEdit);
    }

    @Override
    public boolean shouldInterceptBack() {
        return isSupportKeyBack();
    }

    @Override
    public void onBackIntercepted() {
        showCancelDialog();
    }

    @Override
    public View.OnClickListener getClickListener() {
        return getClickListen();
    }

    /** The page, as the wallet's presenter speaks to it. */
    private static class PageView implements IBalancePayContract.IView {
        private final BalancePayContract.View2 view;

        PageView(BalancePayContract.View2 view) {
            this.view = view;
        }

        @Override
        public void setPresenter(IBalancePayContract.IPresenter presenter) {
            view.setPresenter(presenter);
        }

        @Override
        public void dismissLoad() {
            view.hideLoading();
        }

        @Override
        public String getPayData() {
            return view.getPayData();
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
