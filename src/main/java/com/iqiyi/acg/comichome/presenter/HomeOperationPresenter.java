/*
 * Keeps the home operation config, meaning tab items and head items, up to date in
 * HomeOperationManager. requestOperation first parses a cached copy, or a bundled asset when no
 * cache exists, so the manager holds data at once. It then fetches the channel config on the io
 * scheduler and drops responses the manager reports as unchanged. Changed tabs and heads are
 * applied and announced on the EventBus, and the new bean is written back to the cache on the main
 * thread.
 */
package com.iqiyi.acg.comichome.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.comichome.api.HomeCardApi;
import com.iqiyi.acg.comichome.utils.CacheFileUtils;
import com.iqiyi.acg.comichome.utils.HomeOperationManager;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.commonwidget.home.model.HomeOperationBean;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("CheckResult")
public class HomeOperationPresenter extends AcgBaseMvpModulePresenter<IAcgView> {

    private HomeCardApi cartoonApi;

    public HomeOperationPresenter(Context context, String rPage, String sourcePage) {
        super(context, rPage, sourcePage);
        cartoonApi = AcgApiFactory.createApi(HomeCardApi.class, PlayerConfigHelper.getPlayerCoreId());
        // Calls onInit with a null view from inside the constructor, so callers do not pass a
        // view.
        onInit(null);
    }

    @SuppressLint("CheckResult")
    public void requestOperation() {
        // The cached data is parsed before the request, so hasNewData later compares the network
        // response against it.
        loadCachedOperation();
        AcgHttpUtil.callForData(cartoonApi.getChannelConfig(getCommonRequestParam(AppGlobals.appContext)))
                .subscribeOn(Schedulers.io())
                .filter(bean -> {
                    boolean hasNewData = HomeOperationManager.getInstance().hasNewData(bean);
                    AcgLog2.warn("HomeOperationPresenter", hasNewData ? "数据有效" : "数据无效，都是一样的");
                    return hasNewData;
                })
                .doOnNext(bean -> {
                    // Tab items are updated before the ValueHolder(30) event is posted, so
                    // subscribers that react to it read the new tabs.
                    if (HomeOperationManager.getInstance().isTabChanged(bean)) {
                        HomeOperationManager.getInstance().updateTabItems(bean);
                        EventBus.getDefault().post(new ValueHolder(30));
                    }
                })
                .doOnNext(bean -> {
                    // Head items are handled the same way, with their own check and a
                    // ValueHolder(31) event, independent of the tab step.
                    if (HomeOperationManager.getInstance().isHeadChanged(bean)) {
                        HomeOperationManager.getInstance().updateHeadItems(bean);
                        EventBus.getDefault().post(new ValueHolder(31));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HomeOperationBean>() {
                    Disposable mDisposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(HomeOperationBean bean) {
                        // Only beans that passed the filter reach here, so the cache is rewritten
                        // only when data changed. It is stored as JSON under
                        // "home_operation_cache", the same key loadCachedOperation reads.
                        CacheFileUtils.saveCachedString(mMemoryModule, mSystemModule, "home_operation_cache", JsonUtils.toJson(bean));
                    }

                    @Override
                    public void onError(Throwable e) {
                        AcgLog2.logThrowable("HomeOperationPresenter", e);
                        e.printStackTrace();
                        // The subscription is disposed at either end of the stream, error or
                        // completion.
                        cancelDisposable(mDisposable);
                    }

                    @Override
                    public void onComplete() {
                        cancelDisposable(mDisposable);
                    }
                });
    }

    private void loadCachedOperation() {
        // TextUtils.isEmpty treats both a null and an empty cache as missing, so either one falls
        // back to "home_operation_asset.json".
        String cacheString = CacheFileUtils.loadCachedString(mMemoryModule, mSystemModule, "home_operation_cache");
        if (TextUtils.isEmpty(cacheString)) {
            cacheString = CacheFileUtils.readAssetString(AppGlobals.appContext, "home_operation_asset.json");
        }
        HomeOperationManager.getInstance().parseBean(cacheString);
    }
}
