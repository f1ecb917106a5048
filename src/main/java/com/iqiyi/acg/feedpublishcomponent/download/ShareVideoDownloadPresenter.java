/*
 * Fetches the virtual video config for the share download screen and hands it to the view. The
 * constructor builds a VideoServerApi whose request URLs are signed through AcgHttpUtil.decrypt.
 * getVirtualVideoConfig runs a blocking request on an io thread and delivers the result on the
 * main thread. The view gets onGetVideoConfigSuccess with the data or onGetVideoConfigFailed on
 * any error. mVideoDisposable holds the running request, so a new call disposes the previous one.
 */
package com.iqiyi.acg.feedpublishcomponent.download;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.config.ServerConfig;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.ApiHelper;
import com.iqiyi.acg.api.HttpConfig;
import com.iqiyi.passportsdk.model.AppContextHolder;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.apis.VideoServerApi;
import com.iqiyi.dataloader.beans.video.VirtualVideoConfigBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import retrofit2.Response;

class ShareVideoDownloadPresenter extends AcgBaseMvpModulePresenter<IShareVideoDownloadView> {

   /**
    * Built once in the constructor and used from the io thread inside getVirtualVideoConfig.
    */
   private VideoServerApi apiVideoServer = null;
    private Disposable mVideoDisposable;

    public ShareVideoDownloadPresenter(Context context) {
        super(context);
        String baseHost = ServerConfig.getBaseUrl();
        // Every request path is signed through AcgHttpUtil.decrypt before it is sent.
        HttpConfig httpConfig = new HttpConfig(ApiHelper.buildInterceptors(new ApiHelper.Signer() {
            @Override
            public String sign(String url) {
                return AcgHttpUtil.decrypt(AppContextHolder.appContext, url);
            }
        }, true), 5L, 5L, 5L);
        apiVideoServer = AcgApiFactory.createApi(VideoServerApi.class, baseHost, httpConfig);

    }

    public void getVirtualVideoConfig() {

        // A request still running from an earlier call is disposed before a new one starts.
        RxUtils.dispose(mVideoDisposable);
        Observable.create(new ObservableOnSubscribe<VirtualVideoConfigBean>() {
            @Override
            public void subscribe(ObservableEmitter<VirtualVideoConfigBean> e) throws Exception {
                Response<ComicServerBean<VirtualVideoConfigBean>> response = null;
                // An exception is only logged; response stays null, and the check below turns that
                // into onError.
                try {
                    HashMap<String,String> params = AcgHttpUtil.getCommonParams();
                    response = apiVideoServer.getVirtualVideoConfig(params).execute();
                }catch (Exception err){
                    LogUtils.d((Object) err.getMessage());
                }
                // Success needs HTTP 200, a body, a body code equal to A00000 and non-null data;
                // anything else becomes an error.
                if (response != null && response.code() == 200 && response.body() != null && TextUtils.equals("A00000",response.body().code) &&
                        response.body().data != null &&response.body().data != null) {
                    e.onNext(response.body().data);
                }else{
                    e.onError(new Throwable("数据异常~"));
                }
                // After onError this onComplete has no effect, since an Observable.create emitter
                // drops events after a terminal one.
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VirtualVideoConfigBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mVideoDisposable = d;
                    }

                    @Override
                    public void onNext(VirtualVideoConfigBean bean) {
                        // The result is dropped when no view is attached.
                        if (mAcgView != null){
                            mAcgView.onGetVideoConfigSuccess(bean);

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Disposing and clearing the handle after an error or completion leaves
                        // nothing for the next call's dispose to cancel.
                        RxUtils.dispose(mVideoDisposable);
                        mVideoDisposable = null;
                        if (mAcgView != null) {
                            mAcgView.onGetVideoConfigFailed();

                        }
                    }


                    @Override
                    public void onComplete() {
                        RxUtils.dispose(mVideoDisposable);
                        mVideoDisposable = null;
                    }
                });
    }
}
