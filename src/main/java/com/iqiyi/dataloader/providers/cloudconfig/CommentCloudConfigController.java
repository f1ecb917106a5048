/*
 * Fetches the comment cloud configuration by emitting the in-memory cached copy first and then a
 * fresh copy from the cloud-control server, handing each distinct result to a callback on the main
 * thread. The network result is written back to the memory cache under a key that depends on page
 * type, so the next call starts from it. One request per controller runs at a time, tracked by
 * requestCloudConfigDisposable, and release cancels it.
 */
package com.iqiyi.dataloader.providers.cloudconfig;

import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.componentmodel.comment.CloudConfigBean;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.baseserver.ApiCloudConfigServer;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.cache.CacheConstants;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class CommentCloudConfigController {

    public interface ICloudConfigCallback {
        void onGetCloudConfig(CloudConfigBean bean);
    }

    private ApiCloudConfigServer mCloudConfigServer;
    public CloudConfigBean mCloudConfigBean;
    /**
     * Set in onSubscribe; getCloudConfig checks it to skip calls that overlap a running request.
     */
    private Disposable requestCloudConfigDisposable;

    public CommentCloudConfigController(){
        mCloudConfigServer = AcgApiFactory.getServerApi(ApiCloudConfigServer.class, URLConstants.URL_CLOUD_CONTROL());
    }

    public void getCloudConfig(ICloudConfigCallback callback){
        getCloudConfig(false, callback);
    }

    public void getCloudConfig(boolean isVideoPage, ICloudConfigCallback callback){
        // A call made while a request is running returns at once, and its callback is never
        // invoked.
        if(RxUtils.isNotDisposed(requestCloudConfigDisposable)){
            return;
        }
        // The cache source is subscribed first and emits synchronously, so its value comes before
        // the network one; first() supplies a default bean if the cache emits nothing, and
        // distinctUntilChanged drops a network bean equal to the cached one, so the callback fires
        // once or twice.
        getCloudConfigByCache(isVideoPage)
                .first(new CloudConfigBean(true))
                .toObservable()
                .mergeWith(getCloudConfigByNet(isVideoPage))
                .distinctUntilChanged((cloudConfigBean, cloudConfigBean2) -> cloudConfigBean.equals(cloudConfigBean2))/*distinct相同*/
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CloudConfigBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        requestCloudConfigDisposable = disposable;
                    }

                    @Override
                    public void onNext(CloudConfigBean cloudConfigBean) {
                        mCloudConfigBean = cloudConfigBean;
                        if(callback != null){
                            callback.onGetCloudConfig(mCloudConfigBean);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On failure the callback receives null, so callbacks must handle a null
                        // bean.
                        if(callback != null){
                            callback.onGetCloudConfig(null);
                        }
                        RxUtils.dispose(requestCloudConfigDisposable);
                    }

                    @Override
                    public void onComplete() {
                        // Disposing on completion, as on error, ends the tracked request that the
                        // check at the top of getCloudConfig looks at.
                        RxUtils.dispose(requestCloudConfigDisposable);
                    }
                });
    }

    private Observable<CloudConfigBean> getCloudConfigByCache(boolean isVideoPage){
        return Observable.create(new ObservableOnSubscribe<CloudConfigBean>() {
            @Override
            public void subscribe(ObservableEmitter<CloudConfigBean> emitter) throws Exception {
                // The key is the constant followed by "true" or "false", so video-page and other
                // configs are cached separately.
                String local = (String) AcgApiFactory.getMemoryApi().get(CacheConstants.CloudConfig.COMMENT_CLOUD_CONFIG + isVideoPage);
                // An empty cache yields new CloudConfigBean(true), the same default that first()
                // uses.
                emitter.onNext(TextUtils.isEmpty(local) ? new CloudConfigBean(true) : JsonUtils.fromJson(local, CloudConfigBean.class));
                emitter.onComplete();
            }
        });
    }

    private Observable<CloudConfigBean> getCloudConfigByNet(boolean isVideoPage){
        // Fixed request parameters; only is_video_page varies with the argument.
        HashMap<String, String> params = new HashMap<>();
        params.put("business", "comment_acgn");
        params.put("is_iqiyi", "true");
        params.put("is_video_page", isVideoPage+"");
        params.put("qypid", "02023591010000000000");
        params.put("categoryId", "4");
        return AcgHttpUtil.callForData(mCloudConfigServer.requestCloudConfig(params)).doOnNext(new Consumer<CloudConfigBean>() {
            @Override
            public void accept(CloudConfigBean cloudConfigBean) throws Exception {
                //拉取新数据使用
                if(cloudConfigBean != null) {
                    // Stores the fresh config as JSON under the same key that
                    // getCloudConfigByCache reads.
                    AcgApiFactory.getMemoryApi().set(CacheConstants.CloudConfig.COMMENT_CLOUD_CONFIG + isVideoPage, JsonUtils.toJson(cloudConfigBean));
                }
            }
        });
    }

    /**
     * Call when the owner goes away so pending results stop reaching the callback.
     */
    public void release(){
        RxUtils.dispose(requestCloudConfigDisposable);
    }
}
