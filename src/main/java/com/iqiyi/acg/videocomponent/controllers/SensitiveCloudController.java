/*
 * Loads two cloud configuration sets in parallel, one for a single danmu or comment id and one for
 * a page-level feature, and stores both in the BarrageCloudConfigManager singleton.
 * checkVideoContent picks the feature and page name, then loadBarrageSensitiveConfig zips the two
 * requests and reports through the controller callback once they finish. The
 * UGCCloudConfigController is created on first request and reused for later ones.
 */
package com.iqiyi.acg.videocomponent.controllers;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.iqiyi.acg.componentmodel.comment.CloudConfigBean;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.videocomponent.activity.BaseVideoActivity;
import com.iqiyi.acg.videocomponent.iface.ControllerCallback;
import com.iqiyi.acg.videocomponent.iface.PageTypeProvider;
import com.iqiyi.acg.videocomponent.iface.VideoComponentListener;
import com.iqiyi.dataloader.providers.cloudconfig.UGCCloudConfigController;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class SensitiveCloudController extends BaseController implements ControllerCallback {
    private UGCCloudConfigController cloudConfigController;
    public SensitiveCloudController(Context context, VideoComponentListener listener) {
        super(context, listener);
    }

    /**
     * If the context does not implement PageTypeProvider, nothing is requested and the callback is
     * never notified.
     */
    public void checkVideoContent(String danmuId, String commentId) {
        if(context instanceof PageTypeProvider){
            // Contexts that are not a BaseVideoActivity send an empty page name.
            String rPage = context instanceof BaseVideoActivity ? ((BaseVideoActivity) context).getRPage() : "";
            // Page type 0 uses the feed config, every other page the comment config
            loadBarrageSensitiveConfig(((PageTypeProvider) context).getPageType() == 0 ? "acgn_feed" : "comment_acgn", danmuId, commentId, rPage);
        }
    }
    /**
     * Configuration changes need no handling here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    private Observable<CloudConfigBean> requestCloudConfig(String feature, String rPage) {
        // Only the feature and page name vary here; the other three arguments are left empty.
        return getCloudConfigController().fetchCloudConfig(feature, rPage, "", "", "");
    }

    private Observable<CloudConfigBean> requestDanmuConfig(String rpage, String danmuId) {
        // The target id goes in the fourth argument, where requestCloudConfig passes an empty
        // string.
        return getCloudConfigController().fetchCloudConfig("danmu", rpage, "", danmuId, "");
    }

    private UGCCloudConfigController getCloudConfigController() {
        // Both request helpers share this one instance.
        if(cloudConfigController == null){
            cloudConfigController = new UGCCloudConfigController();
        }

        return cloudConfigController;
    }

    /**
     * The danmuContent parameter carries the danmu id. A non-empty commentId takes its place, so
     * commentId "c1" with danmuId "d1" asks for "c1", while an empty commentId asks for "d1".
     */
    private void loadBarrageSensitiveConfig(String feature, String danmuContent, String commentId, String rpage) {
        // A failed request falls back to a default config, so the callback is always notified
        Observable.zip(requestDanmuConfig(rpage, !TextUtils.isEmpty(commentId)? commentId : danmuContent)
                        .onErrorReturn(throwable -> new CloudConfigBean(true)),
                requestCloudConfig(feature, rpage).onErrorReturn(throwable -> new CloudConfigBean(true)),
                (danmuCloud, globalCloud) -> {
                    // zip calls this only after both requests emit, so the manager receives the
                    // pair together.
                    com.iqiyi.acg.videocomponent.barrage.BarrageCloudConfigManager.getInstance().setCloudConfig(danmuCloud, globalCloud);
                    // The emitted string is ignored; it only marks that both configs were stored.
                    return "";
                })
                .compose(RxUtils.applySchedulers())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        notifyCheckFinished();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors that get past onErrorReturn, such as one thrown by
                        // setCloudConfig, still end the check.
                        notifyCheckFinished();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void notifyCheckFinished() {
        // The callback may not be set yet, in which case the result is dropped.
        if(callback != null){
            callback.notifyCheckFinished();
        }
    }
}
