/*
 * Sends four kinds of user reports through ApiReportServer and tells an IFaceReport view whether
 * each succeeded. Each method builds a map from getCommonRequestParam, adds its own report fields,
 * and checks the reply the same way: HTTP 200, a body, body code A00000 and, except in
 * reportComicCommentV2, non-null data. A failure sends the body's msg to reportError when a body
 * exists, and a fixed fallback message otherwise; success calls reportSuccess.
 */
package com.iqiyi.acg.commentcomponent.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.commentcomponent.server.ApiReportServer;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.beans.comment.CommentCommonModel;
import com.iqiyi.dataloader.beans.comment.SendCommentlModel;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableOnSubscribe;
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
 * Presenter for report requests. Each report runs a blocking network call on Schedulers.io() and
 * delivers results on the main thread. A new request of the same kind disposes the previous one,
 * so the latest request wins. reportComicComment and reportComicCommentV2 share one disposable and
 * cancel each other.
 */
public class ReportPresenter extends AcgBaseMvpModulePresenter<ReportPresenter.IFaceReport> {
    /**
     * Kept so each report can build the common request parameters on the io thread.
     */
    private Context mContext;
    /**
     * Created once in the constructor; every report method calls it synchronously with execute().
     */
    private ApiReportServer mApiReportServer;
    private Disposable reportCommentDisposable;
    private Disposable reportComicCommentDisposable;

    private Disposable reportFeedDisposable;

    public ReportPresenter(Context context, IFaceReport androidView) {
        super(context);
        mContext = context;
        mApiReportServer = AcgApiFactory.createApi(ApiReportServer.class, PlayerConfigHelper.getPlayerCoreId());
        onInit(androidView);
    }

    /**
     * Reads the login state from UserInfoModule on each call; nothing is cached.
     */
    public boolean isLogin() {
        return UserInfoModule.isLogin();
    }


    /**
     * Disposes all three report requests; for a request still in flight, neither reportSuccess nor
     * reportError is called afterwards.
     */
    public void onDestroy() {
        RxUtils.dispose(reportCommentDisposable);
        RxUtils.dispose(reportComicCommentDisposable);
        RxUtils.dispose(reportFeedDisposable);
    }

    /**
     * Reports by feed id through reportCommentLegacy, sending feedId, reason and
     * reportDescription; an empty feedId makes the call a no-op.
     */
    public void reportComicComment(String feedId, String reason, String string) {
        if (TextUtils.isEmpty(feedId)) {
            return;
        }

        RxUtils.dispose(reportComicCommentDisposable);

        Observable.create(new ObservableOnSubscribe<SendCommentlModel>() {
            @Override
            public void subscribe(ObservableEmitter<SendCommentlModel> emitter) throws Exception {
                Response<CommentCommonModel<SendCommentlModel>> response = null;

                // Any exception, from building the parameters or from the network call, is logged
                // and swallowed. That leaves response null, so the check below reports the
                // fallback message.
                try {
                    HashMap<String,String> parmars = getCommonRequestParam(mContext);
                    parmars.put("feedId", feedId);
                    parmars.put("reason", reason);
                    parmars.put("reportDescription", string);
                    response = mApiReportServer.reportCommentLegacy(parmars).execute();
                } catch (Exception e) {
                    AcgLog2.verboseObject(e.getMessage());
                }

                // Example: HTTP 200 with body code A00000 but null data still fails, with the
                // body's msg as the error text.
                if (response != null && response.code() == 200 && response.body() != null
                        && TextUtils.equals(response.body().code, "A00000")
                        && response.body().data != null) {

                    emitter.onNext(response.body().data);
                } else {
                    // The fallback text is used when no response or no body came back; a body with
                    // a failing code supplies its own msg.
                    String msg = (response == null || response.body() == null) ? "举报失败~" : response.body().msg;
                    emitter.onError(new Throwable(msg));
                }
                // After onError the emitter ignores this call; after onNext it ends the stream
                // normally.
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SendCommentlModel>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        reportComicCommentDisposable = d;
                    }

                    @Override
                    public void onNext(SendCommentlModel bean) {
                        if(null != mAcgView){
                            ((IFaceReport)mAcgView).reportSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only a null throwable gets the fallback text, so a body whose msg was
                        // null passes null to reportError.
                        if (mAcgView != null) {
                            ((IFaceReport)mAcgView).reportError(e == null ? "举报失败~" : e.getMessage());
                        }
                    }

                    // Nothing to do here because the view was already told in onNext.
                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Reports by comment id through reportCommentV2 as a Completable, so only the HTTP status and
     * body code decide success. The free text goes under the key otherReaseon.
     */
    public void reportComicCommentV2(String commentId, String reason, String string){
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        RxUtils.dispose(reportComicCommentDisposable);
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(@NonNull CompletableEmitter e) throws Exception {
                // There is no trailing completion call, since a Completable ends with exactly one
                // of onComplete or onError.
                Response<CommentCommonModel> response = null;
                try{
                    HashMap<String,String> parmars = getCommonRequestParam(mContext);
                    parmars.put("commentId", commentId);
                    parmars.put("reason", reason);
                    parmars.put("otherReaseon", string);
                    response = mApiReportServer.reportCommentV2(parmars).execute();
                } catch (Exception ex) {
                    AcgLog2.verboseObject(ex.getMessage());
                }

                // There is no data check here: an A00000 body with no data still counts as
                // success.
                if (response != null && response.code() == 200 && response.body() != null
                        && TextUtils.equals(response.body().code, "A00000")) {
                    e.onComplete();
                } else {
                    String msg = (response == null || response.body() == null) ? "举报失败~" : response.body().msg;
                    e.onError(new Throwable(msg));
                }

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {

                    @Override
                    public void onComplete() {
                        if(null != mAcgView){
                            ((IFaceReport)mAcgView).reportSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mAcgView != null) {
                            ((IFaceReport)mAcgView).reportError(e == null ? "举报失败~" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        reportComicCommentDisposable = d;
                    }

                });
    }

    /**
     * Reports a comment through reportCommentProxy, adding the user id and sending feedId under
     * the commentId key.
     */
    public void reportComment(String feedId, String reason, String string) {
        if (TextUtils.isEmpty(feedId)) {
            return;
        }

        RxUtils.dispose(reportCommentDisposable);

        Observable.create(new ObservableOnSubscribe<SendCommentlModel>() {
            @Override
            public void subscribe(ObservableEmitter<SendCommentlModel> emitter) throws Exception {
                Response<CommentCommonModel<SendCommentlModel>> response = null;

                try {
                    HashMap<String,String> params = getCommonRequestParam(mContext);
                    // Fields are added only when the common map exists; otherwise the map is
                    // passed on as returned.
                    if (params != null) {
                        params.put("uid",UserInfoModule.getUserId());
                        // String concatenation turns a null description into the text "null"; the
                        // id is already known to be non-empty.
                        params.put("commentId", ""+feedId);
                        params.put("reason", reason);
                        params.put("reportDescription", ""+string);
                    }
                    response = mApiReportServer.reportCommentProxy(params).execute();
                } catch (Exception e) {
                    AcgLog2.verboseObject(e.getMessage());
                }

                if (response != null && response.code() == 200 && response.body() != null
                        && TextUtils.equals(response.body().code, "A00000")
                        && response.body().data != null) {

                    emitter.onNext(response.body().data);
                } else {
                    String msg = (response == null || response.body() == null) ? "举报失败~" : response.body().msg;
                    emitter.onError(new Throwable(msg));
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SendCommentlModel>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        reportCommentDisposable = d;
                    }

                    @Override
                    public void onNext(SendCommentlModel bean) {
                        if(null != mAcgView){
                            ((IFaceReport)mAcgView).reportSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mAcgView != null) {
                            ((IFaceReport)mAcgView).reportError(e == null ? "举报失败~" : e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Reports a feed through reportComment with a ReportBody built from the user's id and name,
     * the feed id, the reason and the description. The common parameters are passed as a separate
     * argument.
     */
    public void reportFeed(String feedId, String reason, String string) {
        if (TextUtils.isEmpty(feedId)) {
            return;
        }

        RxUtils.dispose(reportFeedDisposable);

        Observable.create(new ObservableOnSubscribe<SendCommentlModel>() {
            @Override
            public void subscribe(ObservableEmitter<SendCommentlModel> emitter) throws Exception {
                Response<CommentCommonModel<SendCommentlModel>> response = null;

                try {
                    HashMap<String,String> params = getCommonRequestParam(mContext);
                    ApiReportServer.ReportBody reportBody = new ApiReportServer.ReportBody(UserInfoModule.getUserId(), UserInfoModule.getUserName(), feedId, reason, string);
                    response = mApiReportServer.reportComment(reportBody,params).execute();
                } catch (Exception e) {
                    AcgLog2.verboseObject(e.getMessage());
                }

                // Same success rule as the other Observable reports, including the requirement for
                // non-null data.
                if (response != null && response.code() == 200 && response.body() != null
                        && TextUtils.equals(response.body().code, "A00000")
                        && response.body().data != null) {

                    emitter.onNext(response.body().data);
                } else {
                    String msg = (response == null || response.body() == null) ? "举报失败~" : response.body().msg;
                    emitter.onError(new Throwable(msg));
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SendCommentlModel>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        reportFeedDisposable = d;
                    }

                    @Override
                    public void onNext(SendCommentlModel bean) {
                        if(null != mAcgView){
                            ((IFaceReport)mAcgView).reportSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mAcgView != null) {
                            ((IFaceReport)mAcgView).reportError(e == null ? "举报失败~" : e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * For each request that is not disposed, exactly one of these callbacks runs, on the main
     * thread.
     */
    public interface IFaceReport extends IAcgView<com.iqiyi.acg.commentcomponent.presenter.ReportPresenter> {
        void reportSuccess();

        void reportError(String msg);
    }
}
