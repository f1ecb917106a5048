/*
 * Fetches the comment cloud configuration as soon as the controller is built and keeps the result
 * for later lookups. The constructor creates the service for the cloud control URL and starts the
 * request, which runs on the io scheduler and delivers its result on the main thread. A success or
 * an error is reported to the play controller through requestCloudSuccess. Completion, success or
 * error all mark hasRequestCloud. The two getters answer false until a bean has arrived, and
 * onDestroy drops a request still in flight.
 */
package com.iqiyi.acg.videocomponent.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.componentmodel.comment.CloudConfigBean;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.baseserver.ApiCloudConfigServer;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.videocomponent.iface.IBasePlayController;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class CommentCloudController extends BaseController {
    CloudConfigBean mCloudConfigBean;

    Disposable requestCloudConfigDisposable;

    ApiCloudConfigServer mCloudConfigServer;

    /**
     * Set true after success, error or completion alike, so it shows only that a request finished,
     * not that it worked.
     */
    boolean hasRequestCloud;


    public CommentCloudController(Context mContext, IBasePlayController mIPlayController) {
        super(mContext, mIPlayController);

        hasRequestCloud = false;
        mCloudConfigServer = AcgApiFactory.getServerApi(ApiCloudConfigServer.class, URLConstants.URL_CLOUD_CONTROL());

        requestCommentCloud();
    }

    void requestCommentCloud() {
            // A live disposable means a request is still running, so a second call returns at once
            // instead of sending a duplicate.
            if(RxUtils.isNotDisposed(requestCloudConfigDisposable)) {
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("business", "comment_acgn");
            params.put("is_iqiyi", "true");
            params.put("qypid", "YOUR_QYPID");
            AcgHttpUtil.call(mCloudConfigServer.requestCloudConfig(params))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CloudConfigBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Stored so that the guard above and onDestroy can see and stop this
                            // request.
                            requestCloudConfigDisposable = d;
                        }

                        @Override
                        public void onNext(CloudConfigBean bean) {
                            mCloudConfigBean = bean;
                            if(mIPlayController != null) {
                                mIPlayController.requestCloudSuccess(mCloudConfigBean);
                            }

                            hasRequestCloud = true;
                        }

                        @Override
                        public void onError(Throwable e) {
                            if(mIPlayController != null) {
                                // Errors pass on the bean as it stands, which is null unless an
                                // earlier request succeeded, so the listener has to accept null
                                // here.
                                mIPlayController.requestCloudSuccess(mCloudConfigBean);
                            }
                            // Disposing here lets a later requestCommentCloud call pass the guard.
                            RxUtils.dispose(requestCloudConfigDisposable);

                            hasRequestCloud = true;
                        }

                        @Override
                        public void onComplete() {
                            RxUtils.dispose(requestCloudConfigDisposable);

                            hasRequestCloud = true;
                        }
                    });
    }


    @Override
    public void onActivityCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        RxUtils.dispose(requestCloudConfigDisposable);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    public boolean isFakeWriteEnable() {
        // With no bean yet, or after a failed first request, both features read as disabled.
        return mCloudConfigBean == null ? false : mCloudConfigBean.isFakeWriteEnable();
    }

    public boolean isContentDisplayEnable() {
        return mCloudConfigBean == null ? false : mCloudConfigBean.isContentDisplayEnable();
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
