package com.iqiyi.acg.album.subscribe.my;

import android.content.Context;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.dataloader.apis.SubscribeApi;
import com.iqiyi.dataloader.beans.album.SubscribeWorkNumBean;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Fetches the online and waiting subscription totals and hands them to a callback on the main
 * thread.
 */
public class MySubscribePresenter extends AcgBaseMvpModulePresenter {
    private final SubscribeApi apiServer;
    private SubscribeWorkNumCallback callback;

    public MySubscribePresenter(Context context, SubscribeWorkNumCallback callback) {
        super(context);
        // No view is attached; results reach the screen only through the callback.
        onInit(null);
        this.callback = callback;
        apiServer = AcgApiFactory.createApi(SubscribeApi.class, PlayerConfigHelper.getPlayerCoreId());
    }

    public void loadWorkNum() {
        // The string argument is passed through unchanged with the common request parameters.
        AcgHttpUtil.callForData(apiServer.getSubscribeTotal(getCommonRequestParam(mContext), "1"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SubscribeWorkNumBean>() {
                    Disposable mDisposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(SubscribeWorkNumBean bean) {
                        // On error nothing is reported, so the tab titles keep showing no counts.
                        if (callback != null) {
                            callback.onWorkNumUpdated(bean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Each request disposes of its own subscription when it ends, whether by
                        // error or completion.
                        cancelDisposable(mDisposable);
                    }

                    @Override
                    public void onComplete() {
                        cancelDisposable(mDisposable);
                    }
                });
    }
}
