/*
 * Loads the hot channel page. Its network call asks the troc endpoint for "hotIndexPageV2", and
 * the base class reads its cache under "home_hot_page_cache" with "hot.json" as the asset.
 * getHomeCards merges the cached and network pages, drops empty or repeated results, and hands
 * each remaining page to the view. Only one such load runs at a time, and it is cancelled on
 * release.
 */
package com.iqiyi.acg.comichome.presenter;

import android.content.Context;

import com.iqiyi.acg.comichome.HomeDataSource;
import com.iqiyi.acg.comichome.fragment.HotFragmentPageView;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.commonwidget.home.model.CHCardBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.Map;

import retrofit2.Call;

public class HotPagePresenter extends BasePagePresenter<HotFragmentPageView> {
    private Disposable mGetHomeCardsDisposable;

    private String mCardId;

    @Override
    protected Call<ComicServerBean<CHCardBean>> getNetCall() {
        // Adds "trocName" to the common request parameters to pick the hot index page.
        Map<String, String> params = getCommonRequestParam(mContext);
        params.put("trocName", "hotIndexPageV2");
        return mApiCartoonServer.getTroc(params);
    }


    public HotPagePresenter(Context context, int tabIndex, String cardId, HomeDataSource dataSource) {
        super(context, dataSource);
        mTabIndex = tabIndex;
        mCardId = cardId;
    }

    @Override
    public String getBlock(int carPos) {
        // Zero-pads the position to two digits after "85001". For example, carPos 3 gives
        // "8500103", while 123 gives "85001123".
        return String.format(Locale.ENGLISH, "85001%02d", carPos);
    }

    public void getHomeCards(Context context) {
        // Disposes any earlier load so two streams never deliver cards to the view at once.
        cancelDisposable(mGetHomeCardsDisposable);
        // merge passes on items from both sources as they arrive, so the view can get the cached
        // page first and the network page later. An error in either source ends the whole stream.
        Observable.merge(getHomeCardCache(context), getHomeCardNet(1))
                .observeOn(Schedulers.io())
                .filter(bean -> bean != null && !CollectionUtils.isEmpty(bean.pageBody))
                .distinctUntilChanged((Function<CHCardBean, String>) Object::toString)
                .map(MapFunction)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CHCardBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mGetHomeCardsDisposable = d;
                    }

                    @Override
                    public void onNext(CHCardBean bean) {
                        if (mAcgView != null)
                            ((HotFragmentPageView) mAcgView).onShowCards(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mAcgView != null)
                            ((HotFragmentPageView) mAcgView).onShowCardError();
                    }

                    @Override
                    public void onComplete() {
                        if (mAcgView != null)
                            ((HotFragmentPageView) mAcgView).onShowCardsComplete();
                    }
                });
    }


    @Override
    public String getRpage() {
        // Appends the card id to "channel", so an id of "12" gives "channel12".
        return "channel" + mCardId;
    }

    @Override
    public void onRelease() {
        super.onRelease();
        cancelDisposable(mGetHomeCardsDisposable);
    }

    @Override
    protected String getAssetName() {
        return "hot.json";
    }

    @Override
    protected String getCacheName() {
        return "home_hot_page_cache";
    }

    @Override
    public boolean isRecommendPage() {
        return false;
    }
}
