/*
 * Fetches the UGC cloud configuration for a business and page. A cached copy, or
 * CloudConfigBean(true) when none is cached, is merged with a network request. Consecutive equal
 * beans are dropped, and each remaining bean is stored in cloudConfig and passed to the callback.
 * Network results are written back to the cache so later calls start from them. configDisposable
 * lets only one request run at a time, and cancelRequest disposes it.
 */
package com.iqiyi.dataloader.providers.cloudconfig;

import android.text.TextUtils;
import android.util.Base64;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.componentmodel.comment.CloudConfigBean;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.apis.CloudControlService;
import com.iqiyi.dataloader.cache.CommentCloudConfig;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class UGCCloudConfigController {

    private Disposable configDisposable; //请求配置的观察者
    private String TAG = UGCCloudConfigController.class.getSimpleName();
    private CloudControlService configApi;

    /**
     * Latest bean delivered to the subscriber; it is set only in onNext, so it stays null until
     * the first emission.
     */
    public CloudConfigBean cloudConfig;

    public UGCCloudConfigController() {
        configApi = AcgApiFactory.createApi(CloudControlService.class, PlayerConfigHelper.getPlayerCoreId());
    }

    public void cancelRequest() {
        RxUtils.dispose(configDisposable);
    }

    public void fetchCloudConfig(String business, String rpage, CloudConfigCallback callback) {
        requestCloudConfig(business, rpage, "", "", "", callback);
    }

    /**
     * albumId goes into the tvid slot of requestCloudConfig, so it is sent under the "tvid" key;
     * s2 and block are empty and therefore omitted.
     */
    public void fetchCloudConfig(String business, String rpage, String albumId, CloudConfigCallback callback) {
        requestCloudConfig(business, rpage, "", albumId, "", callback);
    }

    private void requestCloudConfig(String business, String rpage, String s2, String tvid, String block, CloudConfigCallback callback) {
        // While an earlier request is live the call returns and this callback is never invoked;
        // onSubscribe stores the disposable, and onError and onComplete dispose it so the next
        // call can proceed.
        if(RxUtils.isNotDisposed(configDisposable)) {
            return;
        }
        // first() yields the cached bean, or CloudConfigBean(true) if the cache observable is
        // empty; distinctUntilChanged compares with equals, so a network bean equal to the cached
        // one is not delivered twice.
        getCachedCloudConfig()
                .first(new CloudConfigBean(true))
                .toObservable()
                .mergeWith(getCloudConfigByNet(business, rpage, s2, tvid, block))
                .distinctUntilChanged(CloudConfigBean::equals)
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<CloudConfigBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        configDisposable = d;
                    }

                    @Override
                    public void onNext(CloudConfigBean bean) {
                        // The field is set before the callback runs, so the callback reads the
                        // same bean from cloudConfig.
                        cloudConfig = bean;
                        if(callback != null) {
                            callback.onGetCloudConfig(bean == null ? new CloudConfigBean(false) : bean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(callback != null) {
                            // On any failure the callback gets CloudConfigBean(false), even if a
                            // cached bean was already delivered.
                            callback.onGetCloudConfig(new CloudConfigBean(false));
                        }
                        RxUtils.dispose(configDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(configDisposable);
                    }
                });
    }

    public Observable<CloudConfigBean> getCachedCloudConfig() {
        return Observable.create(emitter -> {
            // The entry is read as a String; a missing or empty entry yields
            // CloudConfigBean(true), and anything thrown here reaches the subscriber as onError.
            String json = (String) AcgApiFactory.getCache().get(CommentCloudConfig.cacheKey);
            emitter.onNext(TextUtils.isEmpty(json) ? new CloudConfigBean(true) : JsonUtils.fromJson(json, CloudConfigBean.class));
            emitter.onComplete();
        });
    }

    public Observable<CloudConfigBean> getCloudConfigByNet(String business, String rpage, String s2, String tvid, String block) {

        AcgLog2.debug(TAG, "getUGCCloudConfigByNet==>business=" + business + ",rpage=" + rpage
                + ",s2=" + s2 + ",tvid=" + tvid + ",block=" + block);

        Map<String, String> map = new HashMap<>();

        map.put("business", business);
        if(!TextUtils.isEmpty(rpage)) {
            // rpage and S2 are Base64-encoded without line wrapping, and empty values are left
            // out; the body key for s2 is the uppercase "S2".
            map.put("rpage", Base64.encodeToString(rpage.getBytes(), Base64.NO_WRAP));
        }
        if(!TextUtils.isEmpty(s2)) {
            map.put("S2", Base64.encodeToString(s2.getBytes(), Base64.NO_WRAP));
        }
        if(!TextUtils.isEmpty(tvid)) {
            map.put("tvid", tvid);
        }
        if(!TextUtils.isEmpty(block)) {
            map.put("block", block);
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), JsonUtils.toJson(map));
        return AcgHttpUtil.callForData(configApi.getUgcCloudControl(AcgHttpUtil.getCommonParams(), body))
                .map(bean -> {
                    // A null returned from map makes RxJava fail the stream with
                    // NullPointerException, so a null response ends in onError.
                    if(bean == null) {
                        return null;
                    }
                    // Only these nine flags are copied into a new CloudConfigBean(false); nothing
                    // else from the response is kept.
                    CloudConfigBean cloudBean = new CloudConfigBean(false);
                    cloudBean.setContentDisplayEnable(bean.isContentDisplayEnable());
                    cloudBean.setAuditStrategyEnable(bean.isAuditStrategyEnable());
                    cloudBean.setCutEnable(bean.isCutEnable());
                    cloudBean.setCutlimitEnable(bean.isCutlimitEnable());
                    cloudBean.setFakeWriteEnable(bean.isFakeWriteEnable());
                    cloudBean.setInputBoxEnable(bean.isInputBoxEnable());
                    cloudBean.setLoginEnable(bean.isLoginEnable());
                    cloudBean.setSecondEditEnable(bean.isSecondEditEnable());
                    cloudBean.setUploadImageEnable(bean.isUploadImageEnable());

                    return cloudBean;
                })
                .doOnNext(bean -> {
                    // Runs before the subscriber sees the bean, so the cache already holds the
                    // server copy when the callback fires.
                    if(bean != null) {
                        String json = JsonUtils.toJson(bean);
                        AcgApiFactory.getCache().put(CommentCloudConfig.cacheKey, json);
                    }
                });
    }
}
