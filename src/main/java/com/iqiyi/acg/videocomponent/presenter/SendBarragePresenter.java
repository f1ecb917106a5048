/*
 * Posts a bullet comment (barrage) for a video to the player-platform service and tells the
 * attached view when the post succeeds. The constructor builds the API client once, with
 * interceptors that decrypt responses. sendBarrage builds the request parameters, runs a blocking
 * call inside an Observable and routes the result to an Observer. That Observer reports only
 * success. The Disposable of the latest send is shared state: each new send disposes the previous
 * one, and onDestroy disposes whatever is still pending.
 */
package com.iqiyi.acg.videocomponent.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.ApiHelper;
import com.iqiyi.acg.api.HttpConfig;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.videocomponent.VideoPublishApi;
import com.iqiyi.agc.videocomponent.model.SendBarrageBean;
import com.iqiyi.acg.videocomponent.model.VideoDetailModel;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import retrofit2.Response;

public class SendBarragePresenter extends AcgBaseMvpModulePresenter<SendBarragePresenter.SendBarrageCallBack> {

    /**
     * Set in onSubscribe, so it always refers to the most recent send.
     */
    private Disposable mDisposable;
    private VideoPublishApi mServer;
    private Context mContext;

    public SendBarragePresenter(Context context, SendBarrageCallBack view) {
        super(context, "player", null);
        mContext = context;
        String url = PlayerConfigHelper.getPlayerPlatform();
        // The interceptor chain is given a function that decrypts each response string with the
        // application context.
        HttpConfig config = new HttpConfig(
                ApiHelper.buildInterceptors(s -> AcgHttpUtil.decrypt(AppGlobals.appContext, s), true),
                5L, 5L, 5L);
        mServer = AcgApiFactory.createApiWithConfig(VideoPublishApi.class, url, config);
        // The view is attached only after mServer exists, so a callback can never see a half-built
        // presenter.
        onInit(view);
    }

    public void onDestroy() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    public void sendBarrage(int type, String albumid, String qiyiId, String content, int sizeType, String color, long termPosition) {

        // Empty or null content returns before any request is made or any earlier send is
        // cancelled.
        if (TextUtils.isEmpty(content)) return;

        // Cancels the previous send, so only the latest send can reach onsuccess.
        RxUtils.dispose(mDisposable);
        Observable.create((ObservableOnSubscribe<SendBarrageBean>) e -> {
            Response<VideoDetailModel<SendBarrageBean>> response = null;
            try {
                HashMap<String, String> hashMap = AcgHttpUtil.getCommonParams();
                // The album id, the id sent as tvid and the color are optional and are left out
                // when empty.
                if (!TextUtils.isEmpty(albumid)) {
                    hashMap.put("albumid", albumid);
                }
                if (!TextUtils.isEmpty(qiyiId)) {
                    hashMap.put("tvid", qiyiId);
                }
                if (!TextUtils.isEmpty(color)) {
                    hashMap.put("color", color);
                }
                // copy the auth cookie under its lowercase key as well
                if (hashMap.containsKey("authCookie")) {
                    hashMap.put("authcookie", hashMap.get("authCookie"));
                }

                hashMap.put("add_time", System.currentTimeMillis() + "");
                // Converts milliseconds to whole seconds by integer division: 83500 gives "83".
                hashMap.put("play_time", (termPosition / 1000) + "");
                hashMap.put("content", content);
                hashMap.put("quantity", sizeType + "");
                hashMap.put("opacity", "5");
                hashMap.put("categoryId", "4");
                hashMap.put("contentType", type + "");
                // execute() is Retrofit's synchronous call, so it blocks whichever thread the
                // subscription runs on.
                response = mServer.fetchPublish(hashMap).execute();

            } catch (Exception e1) {
                // Any failure is only logged, which leaves response null and leads to the error
                // branch below.
                AcgLog2.verboseObject(e1.getMessage());
            }
            // Success needs all of these: HTTP 200, a body, body code "A00000" and non-null data.
            if (response != null
                    && response.code() == 200
                    && response.body() != null
                    && TextUtils.equals(response.body().code, "A00000")
                    && response.body().data != null) {
                e.onNext(response.body().data);
            } else if (!e.isDisposed()) {
                e.onError(new Throwable("net"));
            }
            // Once onError has been emitted, the emitter ignores this call.
            e.onComplete();
        })
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<SendBarrageBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(SendBarrageBean sendBarrageBean) {
                        if (mAcgView != null) {
                            mAcgView.onsuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public interface SendBarrageCallBack extends IAcgView<SendBarragePresenter> {
        void onsuccess();
    }
}
