/*
 * Fetches the barrage (danmu) cloud configuration for an album and episode and hands it to a view
 * callback on the main thread. The constructor builds a Retrofit ApiBarrageServer against the
 * cloud-control URL, using an interceptor whose callback returns AcgHttpUtil.getMD5Key.
 * requestBarrageConfig disposes any earlier request, runs the blocking call on the IO scheduler,
 * and reports either the parsed bean or null. onDestroy disposes the pending request, so a late
 * response is dropped.
 */
package com.iqiyi.acg.videocomponent.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.IServer;
import com.iqiyi.acg.api.NetworkManager;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.acg.runtime.baseutils.L;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.videocomponent.iface.ApiBarrageServer;
import com.iqiyi.acg.videocomponent.model.BarrageCloudConfigBean;
import com.iqiyi.acg.videocomponent.model.VideoDetailModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import retrofit2.Response;

public class BarrageCloudConfigPresenter extends AcgBaseMvpModulePresenter<BarrageCloudConfigPresenter.IBarrageCloudConfigPresenter> {
    /**
     * Subscription of the latest request. It is replaced in onSubscribe and disposed before each
     * new request and in onDestroy, so only the newest request can deliver a result.
     */
    private Disposable mDisposable;
    /**
     * Used on the IO thread to build the common request parameters.
     */
    private Context mContext;
    private ApiBarrageServer mServer;

    public BarrageCloudConfigPresenter(Context context, IBarrageCloudConfigPresenter iBarrageCloudConfigPresenter) {
        super(context, "player", null);
        this.mContext = context;
        String url = URLConstants.URL_CLOUD_CONTROL();
        // encrypting interceptor, 5s timeouts
        IServer.IServerParams params = new IServer.IServerParams(NetworkManager.getEncryptInterceptor(new NetworkManager.EncryptCallback() {
            @Override
            public String onEncrypt(String paramString) {
                // Returns the key AcgHttpUtil.getMD5Key computes for the parameter string the
                // interceptor passes in, using the application context.
                return AcgHttpUtil.getMD5Key(context.getApplicationContext(), paramString);
            }
        }, true), 5L, 5L, 5L);
        // mServer is bound to the cloud-control base URL, so requestCloud's relative path
        // control/content_config resolves against it.
        mServer = AcgApiFactory.getServerApi(ApiBarrageServer.class, url, params);
        onInit(iBarrageCloudConfigPresenter);
    }

    /**
     * Either argument may be null or empty, and is then left out of the query instead of being
     * sent blank. The result arrives through barrageCloudConfigResult, with null standing for any
     * failure.
     */
    public void requestBarrageConfig(final String albumid, final String tvid) {
        // Cancels the previous request so an older, slower response cannot overwrite the result of
        // this one.
        RxUtils.dispose(mDisposable);
        Observable.create(new ObservableOnSubscribe<BarrageCloudConfigBean>() {
            @Override
            public void subscribe(ObservableEmitter<BarrageCloudConfigBean> e) throws Exception {
                Response<VideoDetailModel<BarrageCloudConfigBean>> response = null;
                try {
                    // Built per call on the IO thread. Retrofit rejects a null query map, so a
                    // null here surfaces as an exception caught below and ends in the "net" error.
                    HashMap tvidMap = getCommonRequestParam(mContext);
                    if (tvidMap != null) {
                        if (!TextUtils.isEmpty(albumid)) {
                            tvidMap.put("albumid", albumid);
                        }
                        if (!TextUtils.isEmpty(tvid)) {
                            tvidMap.put("tvid", tvid);
                        }
                        // These fixed parameters overwrite any same-named keys from the common
                        // map, since HashMap.put replaces existing entries.
                        tvidMap.put("business", "danmu");
                        tvidMap.put("is_iqiyi", "true");
                        tvidMap.put("is_video_page", "true");
                        tvidMap.put("qypid", "02023591010000000000");
                        tvidMap.put("categoryId", "4");
                    }
                    // execute() is synchronous; subscribeOn(Schedulers.io()) below keeps this call
                    // off the main thread.
                    response = mServer.requestCloud(tvidMap).execute();
                } catch (Exception err) {
                    L.e(err.getMessage());
                }
                // Success needs HTTP 200, a body, business code "A00000" and non-null data. For
                // example, HTTP 200 with any other code still counts as failure.
                if (response != null && response.code() == 200 && response.body() != null && TextUtils.equals(response.body().code, "A00000") && response.body().data != null) {
                    e.onNext(response.body().data);
                } else if (!e.isDisposed()) {
                    e.onError(new Throwable("net"));
                }
                // After onNext this completes the stream. After onError the emitter ignores it, so
                // the observer sees a single terminal event.
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BarrageCloudConfigBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Stored so the next request or onDestroy can cancel this one.
                mDisposable = d;
            }

            @Override
            public void onNext(BarrageCloudConfigBean bean) {
                // The null check skips delivery when no view is set.
                if (mAcgView != null) {
                    mAcgView.barrageCloudConfigResult(bean);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Every failure, the "net" error included, reaches the view as a null config; the
                // Throwable itself is dropped.
                if (mAcgView != null) {
                    mAcgView.barrageCloudConfigResult(null);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Callback the host implements; its single method receives the config, or null on failure.
     */
    public interface IBarrageCloudConfigPresenter extends IAcgView<BarrageCloudConfigPresenter> {
        void barrageCloudConfigResult(BarrageCloudConfigBean cloudConfigBean);
    }

    /**
     * Cancels a pending request. Without this call, a response that arrives late can still reach
     * the view.
     */
    public void onDestroy() {
        RxUtils.dispose(mDisposable);
    }
}
