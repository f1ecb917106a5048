/*
 * Loads the pictures of one feed through ApiPhotoServer and hands them to the attached view; it
 * also sends pingbacks on the IO scheduler. The service is built once in the constructor against
 * the home base URL. requestPhotos adds feedId to the common request params and stores its
 * Disposable. A new request is refused while that Disposable is live, and it is disposed on error,
 * completion or onRelease.
 */
package com.iqiyi.acg.comicphotobrowser;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.baseutils.rx.Transformers;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class PhotoPresenter extends AcgBaseMvpModulePresenter<IFacePhotoBrowserActivity> {

    private Context mContext;
    private ApiPhotoServer mApiPhotoServer;
    private Disposable photoDisposable;

    public PhotoPresenter(Context mContext) {
        super(mContext);
        this.mContext = mContext;

        // Built once per presenter; every request reuses this service.
        mApiPhotoServer = AcgApiFactory.getServerApi(ApiPhotoServer.class, URLConstants.BASE_URL_HOME());
    }

    public void requestPhotos(String feedId) {
        // An empty or null feedId sends no request.
        if(TextUtils.isEmpty(feedId)){
            return;
        }
        // While the previous subscription is not disposed the call returns, so requests for this
        // presenter never overlap.
        if(RxUtils.isNotDisposed(photoDisposable)) return;


        Map<String, String> params = getCommonRequestParam(mContext);
        // feedId is put last, so it overrides any common param of the same name.
        params.put("feedId",feedId);

        // The observer receives the unwrapped list, not the ComicServerBean wrapper.
        AcgHttpUtil.call(mApiPhotoServer.requestPhotos(params))
                .compose(Transformers.<List<FeedContentsBean>> async())
                .subscribe(new Observer<List<FeedContentsBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        photoDisposable = d;
                    }

                    @Override
                    public void onNext(List<FeedContentsBean> serverBean) {
                        // The view may already be detached when the result arrives.
                        if(mAcgView != null){
                            mAcgView.showPhotos(serverBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are not passed to the view; disposing only lets the next
                        // requestPhotos call through.
                        RxUtils.dispose(photoDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(photoDisposable);
                    }
                });
    }

    public void sendBehaviorPingback(final String action, final String rpage, final String block, final String rseat, final String sc) {
        // Runs on the IO scheduler; with no pingback module the event is dropped.
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                if (mPingbackModule != null) {
                    mPingbackModule.sendBehaviorPingback(getCommonPingbackParam(AppConstants.mAppContext), action, rpage, block, rseat, sc);
                }
            }
        });
    }

    public void sendCustomizedPingback(final Map<String, String> paramMap) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                if (mPingbackModule != null) {
                    Map<String, String> mapParam = getCommonPingbackParam(AppConstants.mAppContext);
                    // Caller entries overwrite common params with the same key; a null or empty
                    // map sends only the common params.
                    if (!CollectionUtils.isNullOrEmpty(paramMap)) {
                        mapParam.putAll(paramMap);
                    }
                    mPingbackModule.sendCustomizedPingback(mapParam);
                }
            }
        });
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Disposing here stops a pending request from calling back into a released presenter.
        RxUtils.dispose(photoDisposable);
    }
}
