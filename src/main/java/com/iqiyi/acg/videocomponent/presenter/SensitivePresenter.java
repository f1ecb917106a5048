/*
 * Loads three player configurations together and hands all of them to BarrageManager before
 * telling the caller that loading finished. The three are a sensitivity config for the video and
 * two cloud configs fetched through UGCCloudConfigController. checkSensitive zips the three
 * sources and replaces any failed source with a default bean, so one failure does not block the
 * rest. The work runs on the IO scheduler and the callback arrives on the main thread. The API
 * client is created in the constructor and the controller lazily on first use.
 */
package com.iqiyi.acg.videocomponent.presenter;

import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.componentmodel.comment.CloudConfigBean;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.componentmodel.comment.SensitiveConfigBean;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.videocomponent.barrage.BarrageManager;
import com.iqiyi.acg.videocomponent.iface.SensitiveConfigCallback;
import com.iqiyi.acg.videocomponent.iface.VideoComponentApi;
import com.iqiyi.dataloader.providers.cloudconfig.UGCCloudConfigController;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class SensitivePresenter {
    private VideoComponentApi api;
    private UGCCloudConfigController cloudConfigController;
    private Disposable disposable;

    public SensitivePresenter() {
        api = AcgApiFactory.createApi(VideoComponentApi.class, PlayerConfigHelper.getPlayerCoreId());
    }

    public void checkSensitive(String tvId, String qipuId, String videoDanmuId, String albumDanmuId, final SensitiveConfigCallback listener) {
        // qipuId takes precedence, and tvId is used only when qipuId is null or empty. For
        // example, tvId "a" with qipuId "" gives animeId "a".
        final String animeId = TextUtils.isEmpty(qipuId) ? tvId : qipuId;
        Observable<SensitiveConfigBean> sensitive = fetchSensitiveConfig(animeId);

        // zip waits until each of the three sources has emitted, then combines one value from each
        // into a single call of the Function3 below.
        Observable zipWrapper = Observable.zip(
                sensitive.onErrorReturn(new Function<Throwable, SensitiveConfigBean>() {
                    @Override
                    public SensitiveConfigBean apply(Throwable throwable) throws Exception {
                        // A failed sensitivity request becomes an empty SensitiveConfigBean, so
                        // the zip still emits.
                        return new SensitiveConfigBean();
                    }
                }),
                //降级处理
                fetchDanmuConfig(videoDanmuId, albumDanmuId, TextUtils.isEmpty(qipuId) ? tvId : qipuId).onErrorReturn(new Function<Throwable, CloudConfigBean>() {
                    @Override
                    public CloudConfigBean apply(Throwable throwable) throws Exception {
                        // A failed danmu config becomes CloudConfigBean(true) rather than an
                        // error, which keeps the zip alive.
                        return new CloudConfigBean(true);
                    }
                }),
                //降级处理
                fetchCloudConfig(videoDanmuId, albumDanmuId).onErrorReturn(new Function<Throwable, CloudConfigBean>() {
                    @Override
                    public CloudConfigBean apply(Throwable throwable) throws Exception {
                        return new CloudConfigBean(true);
                    }
                }),

                new Function3<SensitiveConfigBean, CloudConfigBean, CloudConfigBean, Object>() {
                    @Override
                    public Object apply(SensitiveConfigBean o, CloudConfigBean cloudConfigBean, CloudConfigBean cloudConfigBean2) throws Exception {
                        // Runs upstream of observeOn, so it is not on the main thread. It pushes
                        // the three configs to the shared BarrageManager, and the returned empty
                        // string only signals downstream that the push happened.
                        BarrageManager.getInstance().setConfigs(o, cloudConfigBean, cloudConfigBean2);
                        return "";
                    }
                });
        // subscribeOn(io) makes the blocking Retrofit execute in fetchSensitiveConfig run off the
        // calling thread.
        zipWrapper.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    private Disposable own;

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(own);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The listener is told loading finished even on error, so the caller can
                        // carry on without configs.
                        if (listener != null)
                            listener.onConfigLoaded();
                        RxUtils.dispose(own);
                    }

                    @Override
                    public void onNext(Object o) {
                        // After notifying the listener, the subscription is disposed, so no later
                        // items or completion are delivered.
                        if (listener != null)
                            listener.onConfigLoaded();
                        RxUtils.dispose(own);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The handle is kept locally so the observer can dispose itself, and it is
                        // also stored in the disposable field, which each new call overwrites.
                        own = d;
                        disposable = d;
                    }
                });
    }

    /**
     * Makes a blocking request on the subscribing thread, using the common parameters plus
     * animeId. Only an HTTP 200 response whose body has code "A00000" and non-null data emits that
     * data, and any other response emits an empty bean. An exception from execute surfaces as
     * onError, which checkSensitive turns into the same empty bean.
     */
    private Observable<SensitiveConfigBean> fetchSensitiveConfig(final String tvId) {
        return Observable.create(new ObservableOnSubscribe<SensitiveConfigBean>() {
            @Override
            public void subscribe(ObservableEmitter<SensitiveConfigBean> emitter) throws Exception {
                HashMap<String, String> map = AcgHttpUtil.getCommonParams();
                if (map != null) {
                    map.put("animeId", tvId);
                }
                retrofit2.Response<ComicServerBean<SensitiveConfigBean>> response = api.getSensitiveConfig(map).execute();
                if (response != null && response.code() == 200 && response.body() != null
                        && TextUtils.equals(response.body().code, "A00000") && response.body().data != null) {
                    emitter.onNext(response.body().data);
                } else {
                    emitter.onNext(new SensitiveConfigBean());
                }
                emitter.onComplete();
            }
        });
    }

    private Observable<CloudConfigBean> fetchDanmuConfig(String videoDanmuId, String albumDanmuId, String id) {
        // Passes "danmu" and the resolved anime id, whereas fetchCloudConfig passes albumDanmuId
        // in the first position and leaves that id empty.
        return getConfigController().getCloudConfigByNet("danmu", videoDanmuId, "", id, "");
    }

    private Observable<CloudConfigBean> fetchCloudConfig(String videoDanmuId, String albumDanmuId) {
        return getConfigController().getCloudConfigByNet(albumDanmuId, videoDanmuId, "", "", "");
    }

    /**
     * Both fetches are assembled on the thread that calls checkSensitive, before subscribeOn
     * applies, so the controller is created and shared there.
     */
    private UGCCloudConfigController getConfigController() {
        if (cloudConfigController == null) {
            cloudConfigController = new UGCCloudConfigController();
        }
        return cloudConfigController;
    }
}
