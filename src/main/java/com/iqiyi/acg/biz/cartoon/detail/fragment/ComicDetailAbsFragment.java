/*
 * Base for the detail page fragments. It subscribes each fragment to the comic model, the
 * limited-time price and the recommendation streams that the hosting detail activity publishes.
 * Each stream drives one overridable callback. The subscriptions are disposed when the view is
 * destroyed, so subclasses should subscribe once per created view.
 */
package com.iqiyi.acg.biz.cartoon.detail.fragment;

import com.iqiyi.acg.biz.cartoon.detail.ComicDetailActivity;
import com.iqiyi.acg.biz.cartoon.model.ComicModel;
import com.iqiyi.acg.biz.cartoon.model.ComicPriceLimitTimeBean;
import com.iqiyi.acg.biz.cartoon.model.ReaderRecommendData;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class ComicDetailAbsFragment extends AcgBaseCompatFragment {

    protected String mComicId;
    protected ComicModel comicModel;

    private Disposable comicModelDisposable;
    private Disposable priceLimitDisposable;
    private Disposable recommendDisposable;

    /**
     * Overrides must call super, because mComicId and comicModel are only set here.
     */
    protected void onComicModelLoaded(ComicModel comicModel) {
        mComicId = comicModel.mComicId;
        this.comicModel = comicModel;
    }

    protected void onPriceLimitLoaded(ComicPriceLimitTimeBean bean) {

    }

    protected void onRecommendLoaded(List<ReaderRecommendData.RecommendComicsBean> list) {

    }

    // subscribes to the data published by the hosting detail activity
    protected final void subscribeToActivity() {
        // The host activity must be a ComicDetailActivity, or the cast throws ClassCastException.
        // Each call replaces the stored disposables, so calling it again before
        // disposeSubscriptions leaves the earlier subscriptions undisposed.
        comicModelDisposable = ((ComicDetailActivity)getActivity()).observeComicModel(new Consumer<ComicModel>() {
            @Override
            public void accept(ComicModel comicModel) throws Exception {
                onComicModelLoaded(comicModel);
            }
        });
        priceLimitDisposable = ((ComicDetailActivity)getActivity()).observePriceLimit(new Consumer<ComicPriceLimitTimeBean>() {
            @Override
            public void accept(ComicPriceLimitTimeBean bean) throws Exception {
                onPriceLimitLoaded(bean);
            }
        });
        recommendDisposable = ((ComicDetailActivity)getActivity()).observeRecommend(new Consumer<List<ReaderRecommendData.RecommendComicsBean>>() {
            @Override
            public void accept(List<ReaderRecommendData.RecommendComicsBean> list) throws Exception {
                onRecommendLoaded(list);
            }
        });
    }

    /**
     * Each handle is disposed once and then cleared, so a second call does nothing.
     */
    protected final void disposeSubscriptions() {
        if(comicModelDisposable != null && !comicModelDisposable.isDisposed()) {
            comicModelDisposable.dispose();
            comicModelDisposable = null;
        }
        if(priceLimitDisposable != null && !priceLimitDisposable.isDisposed()) {
            priceLimitDisposable.dispose();
            priceLimitDisposable = null;
        }
        if(recommendDisposable != null && !recommendDisposable.isDisposed()) {
            recommendDisposable.dispose();
            recommendDisposable = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Disposing before super.onDestroyView stops callbacks from reaching views that are being
        // torn down.
        disposeSubscriptions();
        super.onDestroyView();
    }
}
