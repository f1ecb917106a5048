package com.iqiyi.finance.smallchange.oldsmallchange.presenter;

import android.app.Activity;
import android.view.View;

import com.iqiyi.finance.smallchange.oldsmallchange.contract.BalanceResultContract;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.pay.wallet.balance.contracts.IBalanceResultContract;
import org.velreren.android.video.pay.wallet.balance.presenters.WBalanceResultPresenter;
import org.velreren.net.Request;

/**
 * The result page's presenter: the wallet's result presenter (done and back answer 1012 and close
 * the flow) speaking BalanceResultContract to the page.
 */
public class BalanceResultPresenter extends WBalanceResultPresenter implements BalanceResultContract.Presenter {

    public BalanceResultPresenter(Activity context, BalanceResultContract.View2 view) {
        super(context, new PageView(view));
    }

    @Override
    public View.OnClickListener getClickListener() {
        return getClickListen();
    }

    @Override
    public boolean shouldInterceptBack() {
        return isSupportKeyBack();
    }

    @Override
    public void onBackIntercepted() {
        onResult();
    }

    /** The page, as the wallet's presenter speaks to it. */
    private static class PageView implements IBalanceResultContract.IView {
        private final BalanceResultContract.View2 view;

        PageView(BalanceResultContract.View2 view) {
            this.view = view;
        }

        @Override
        public void setPresenter(IBalanceResultContract.IPresenter presenter) {
            view.setPresenter(presenter);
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
            // The result page sends no request.
        }
    }
}
