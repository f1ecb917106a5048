package com.iqiyi.finance.smallchange.plus.presenter;

import com.iqiyi.basefinance.net.callback.Listener;
import com.iqiyi.basefinance.net.exception.PayHttpException;
import com.iqiyi.finance.smallchange.plus.contract.PlusContract;
import com.iqiyi.finance.smallchange.plus.model.WalletPlusIndexData;
import com.iqiyi.finance.smallchange.plus.request.HomeApi;

import org.velreren.net.Request;

/**
 * The plus index page's loads; it binds itself to its page. SUC00000 shows the page; anything
 * else shows the load error (the page keeps data it already shows). Reading: the profit
 * animation plays when the balance grew since the previous answer.
 */
public class PlusPresenter implements PlusContract.IPresenter {

    private final PlusContract.IView view;
    private Request<WalletPlusIndexData> running;
    private long lastBalance = -1;

    public PlusPresenter(PlusContract.IView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        stop();
        view.showLoading();
        final Request<WalletPlusIndexData> request = HomeApi.getIndexData();
        running = request;
        request.sendRequest(new Listener<WalletPlusIndexData>() {
            @Override
            public void onResponse(WalletPlusIndexData data) {
                if (running != request) {
                    return;
                }
                running = null;
                view.dismissLoading();
                if (data == null || !"SUC00000".equals(data.code)) {
                    view.showLoadError(true);
                    return;
                }
                view.showIndexData(data);
                if (lastBalance >= 0 && data.balance > lastBalance) {
                    view.showProfitAnim();
                }
                lastBalance = data.balance;
            }

            @Override
            public void onErrorResponse(PayHttpException e) {
                if (running != request) {
                    return;
                }
                running = null;
                view.dismissLoading();
                view.showLoadError(true);
            }
        });
    }

    @Override
    public void stop() {
        if (running != null) {
            running.cancel();
            running = null;
        }
    }
}
