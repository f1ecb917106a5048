/*
 * Fetches the comment cloud-control configuration over a signed HTTP API and hands the result to a
 * CloudConfigCallBack view. The constructor builds the service against URL_CLOUD_CONTROL with an
 * encrypt interceptor and registers the callback. requestCloudConfig then runs a blocking call on
 * an IO thread and delivers the bean, or null on failure, on the main thread. mDisposable holds
 * the one request in flight, which a new request or onDestroy cancels.
 */
package com.iqiyi.acg.commentcomponent.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.IServer;
import com.iqiyi.acg.api.NetworkManager;
import com.iqiyi.acg.commentcomponent.server.ApiCloudServer;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.acg.runtime.baseutils.L;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.beans.comment.CommentCloudConfigBean;
import com.iqiyi.dataloader.beans.comment.CommentCommonModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import retrofit2.Response;

/**
 * CloudConfigPresenter 云控请求
 */

public class CloudConfigPresenter extends AcgBaseMvpModulePresenter<CloudConfigPresenter.CloudConfigCallBack> {
    private ApiCloudServer mServer;
    private Context mContext;

    private Disposable mDisposable;

    public CloudConfigPresenter(Context context, CloudConfigCallBack callBack, String uaPageName, String uaPageRSeat) {
        super(context, uaPageName, uaPageRSeat);
        mContext = context;

        String baseUrl = URLConstants.URL_CLOUD_CONTROL();
        IServer.IServerParams iServerParams = new IServer.IServerParams(
                NetworkManager.getEncryptInterceptor(new NetworkManager.EncryptCallback() {
                    @Override
                    public String onEncrypt(String url) {
                        // The interceptor asks for a key for each request URL, built by
                        // AcgHttpUtil.getMD5Key from the application context.
                        return AcgHttpUtil.getMD5Key(context.getApplicationContext(), url);
                    }
                }, true), 5L, 5L, 5L);

        mServer = AcgApiFactory.getServerApi(ApiCloudServer.class, baseUrl, iServerParams);
        onInit(callBack);
    }

    public void requestCloudConfig() {
        // Cancelling the previous subscription first means only the latest request can reach the
        // view.
        RxUtils.dispose(mDisposable);
        Observable.create(new ObservableOnSubscribe<CommentCloudConfigBean>() {
            @Override
            public void subscribe(ObservableEmitter<CommentCloudConfigBean> e) throws Exception {
                Response<CommentCommonModel<CommentCloudConfigBean>> response = null;
                try {
                    // Fixed business and page parameters are added to the shared request params;
                    // if getCommonRequestParam returns null, that null is passed to requestCloud
                    // as is.
                    HashMap<String, String> params = getCommonRequestParam(mContext);
                    if (params != null) {
                        params.put("business", "comment_acgn");
                        params.put("is_iqiyi", "true");
                        params.put("is_video_page", "false");
                        params.put("qypid", "02023591010000000000");
                        params.put("categoryId", "4");
                    }
                    // execute() blocks until the response arrives, which is why the chain
                    // subscribes on Schedulers.io() and keeps it off the main thread.
                    response = mServer.requestCloud(params).execute();
                } catch (Exception ex) {
                    // A thrown request is only logged; response stays null and falls through to
                    // the error branch below.
                    L.e(ex.getMessage());
                }
                // Success needs HTTP 200, a body, body code A00000 and non-null data together;
                // anything else, including a thrown request, takes the error branch.
                if (response != null && response.code() == 200 && response.body() != null && TextUtils.equals(response.body().code, "A00000") && response.body().data != null) {
                    e.onNext(response.body().data);
                } else if (!e.isDisposed()) {
                    e.onError(new Throwable("net"));
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommentCloudConfigBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(CommentCloudConfigBean value) {
                        if (mAcgView != null)
                            mAcgView.getCloudConfig(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure is reported as getCloudConfig(null), so the view must treat null
                        // as having no config.
                        if (mAcgView != null)
                            mAcgView.getCloudConfig(null);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void onDestroy() {
        // Disposing stops a pending result from reaching mAcgView after the host is gone.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }


    public interface CloudConfigCallBack extends IAcgView<CloudConfigPresenter> {
        /**
         * Called on the main thread with the parsed config, or with null when the request failed.
         */
        void getCloudConfig(CommentCloudConfigBean configBean);
    }
}
