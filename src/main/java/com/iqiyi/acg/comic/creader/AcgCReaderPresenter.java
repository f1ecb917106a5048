/*
 * Presenter for the comic reader screen. The constructor binds the view, loads reader settings,
 * builds the ComicApi client and asks for app config, which tells the view whether to show the
 * mini-game entrance. handleIntent only parses and logs the launch extras. reportUserInfo sends
 * reading records without waiting for the reply. reportDanmaku runs at most one report at a time,
 * using the shared disposable as a busy flag, and passes the outcome to the view. onDestroy
 * cancels any pending report and clears view, so late callbacks are dropped.
 */
package com.iqiyi.acg.comic.creader;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.acg.comic.BackgroundLogger;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.api.AcgApiFactory;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.config.ConfigInfo;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.acg.biz.cartoon.model.ReaderUserInfoBean;
import com.velreren.baselib.utils.app.IntentExtras;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AcgCReaderPresenter extends AcgBaseMvpModulePresenter {

    /**
     * Set by handleIntent from EXTRA_COMIC_ID; stays empty until then.
     */
    private String comicId = "";

    /**
     * Cleared in onDestroy; each callback here checks it for null before calling the view.
     */
    private ReaderUiCallback view;
    private ConfigInfo configInfo;
    /**
     * Subscription of the danmaku report in flight; reportDanmaku treats a non-disposed value as
     * "busy".
     */
    private Disposable disposable;
    private static final String TAG = AcgCReaderPresenter.class.getSimpleName();

    private ComicApi apiService;

    public AcgCReaderPresenter(ReaderUiCallback view) {
        // The view is cast to Context, so the ReaderUiCallback passed in must itself be a Context,
        // or construction throws ClassCastException.
        super((Context) view);
        onInit(null);
        this.view = view;
        ReaderSettings.loadSettings(AppGlobals.appContext);

        apiService = AcgApiFactory.createApi(ComicApi.class, PlayerConfigHelper.getPlayerCoreId());

        // Runs after view is assigned, because the config callback drops its result when view is
        // null.
        setGameEntranceStatus();
    }


    public void onDestroy() {
        super.onRelease();
        // Cancels an unfinished danmaku report so its observer does not run after teardown.
        RxUtils.dispose(disposable);
        view = null;
    }

    public void setGameEntranceStatus() {
        // The result is kept in configInfo only when both the view and the result are non-null, so
        // getConfigInfo stays null if the screen is already gone.
        March.newRequest("AcgAppComponent", mContext, "QUERY_CONFIG_INFO")
                .extra("EXTRA_IS_NEW_QUERY", false)
                .build().execute(response -> {
                    ConfigInfo configInfo1 = (ConfigInfo) response.getResult();
                    if (view != null && configInfo1 != null) {
                        this.configInfo = configInfo1;
                        view.isShowMiniGame(configInfo1);
                    }
                });
    }

    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        comicId = IntentExtras.getStringExtra(intent, "EXTRA_COMIC_ID");
        String episodeId;
        int pageNumber;
        // A launch for a pending capture reads the capture episode id and always starts at page 1.
        if (IntentExtras.getBooleanExtra(intent, "EXTRA_PENDING_CAPTURE_EPISODE", false)) {
            episodeId = IntentExtras.getStringExtra(intent, "EXTRA_CAPTURE_EPISODE_ID");
            pageNumber = 1;
        } else {
            episodeId = IntentExtras.getStringExtra(intent, "EXTRA_EPISODE_ID");
            int extraPage = IntentExtras.getIntExtra(intent, "EXTRA_PAGE_ORDER", 1);
            // Page orders that are not positive fall back to 1; for example, 0 or -3 both become
            // 1.
            pageNumber = extraPage > 0 ? extraPage : 1;
        }
        // The literal text "null" is treated the same as a missing episode id.
        if (TextUtils.equals("null", episodeId) || TextUtils.isEmpty(episodeId)) {
             episodeId = "";
        }
        BackgroundLogger.logInfo(TAG, "漫画初始化参数：comicId = ", comicId, " ; episodeId = ", episodeId, " ; pageOrder = " , pageNumber);
    }

    void reportUserInfo(List<ReaderUserInfoBean> infoBeans) {
        //没网没登录，不上传用户阅读记录
        if (!NetUtils.isNetworkAvailable(AppGlobals.appContext) || !UserInfoModule.isLogin()) {
            return;
        }
        // The common params are sent as request headers, plus the OS SDK level and service "0".
        Map<String, String> headers = AcgHttpUtil.getCommonParams();
        headers.put("osVer", Build.VERSION.SDK_INT + "");
        headers.put("service", "0");
        // The whole list is serialized as one JSON array and sent as the request body.
        String json = JsonUtils.toJson(infoBeans);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // Both callbacks are empty, so a failed upload is neither retried nor shown to the user.
        apiService.uploadUserReadInfo(headers, body).enqueue(new Callback<ComicServerBean>() {
            @Override
            public void onResponse(Call<ComicServerBean> call, Response<ComicServerBean> response) {

            }

            @Override
            public void onFailure(Call<ComicServerBean> call, Throwable t) {
            }
        });
    }

    public void reportDanmaku(BaseDanmaku danmaku) {
        // A second report while one is pending is dropped, not queued. The gate reopens when
        // onError or onComplete disposes the subscription.
        if (RxUtils.isNotDisposed(disposable)) {
            // request in progress, just return
            return;
        }
        // The network call runs synchronously inside the emitter, on the thread chosen by
        // asyncTransformer. Each emit checks isDisposed, so nothing is emitted after cancellation.
        Observable.create((ObservableOnSubscribe<ComicServerBean>) emitter -> {
            HashMap<String, String> headers = AcgHttpUtil.getCommonParams();
            Map<String, String> bodyParams = new HashMap<>();
            bodyParams.put("nickName", UserInfoModule.getUserName());
            bodyParams.put("id", danmaku.getDanmakuId() + "");
            bodyParams.put("reason", "4");
            if (UserInfoModule.isLogin()) {
                bodyParams.put("uid", UserInfoModule.getUserId());
            }
            // The body's timeStamp is copied from the common params, so body and headers carry the
            // same value.
            bodyParams.put("timeStamp", headers.get("timeStamp"));

            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), JsonUtils.toJson(bodyParams));
            Response<ComicServerBean> response = apiService.reportBarrage(body, headers).execute();
            // A missing response or a null body is treated as a failure and goes to onError.
            if (response != null && response.body()!=null
                    && !emitter.isDisposed()) {
                emitter.onNext(response.body());
                emitter.onComplete();
            } else if (!emitter.isDisposed()) {
                emitter.onError(new Exception("doReportDanmu error"));
            }

        }).compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<ComicServerBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Stored in the field so the busy check and onDestroy can see this request
                        // and cancel it.
                        AcgCReaderPresenter.this.disposable = disposable;
                    }

                    @Override
                    public void onNext(ComicServerBean comicServerBean) {
                        // The report counts as successful only when the server code is exactly
                        // "A00000"; any other code is shown as a failure.
                        if(view != null)
                            view.showDanmaku(danmaku, comicServerBean!=null && "A00000".equals(comicServerBean.code));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Disposing marks the report as finished, so a later reportDanmaku call
                        // can run.
                        RxUtils.dispose(disposable);
                        if(view != null)
                            view.showDanmaku(danmaku, false);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(disposable);
                    }
                });
    }

    /**
     * Null until the config callback has delivered a result while the view was still attached.
     */
    public ConfigInfo getConfigInfo() {
        return configInfo;
    }
}
