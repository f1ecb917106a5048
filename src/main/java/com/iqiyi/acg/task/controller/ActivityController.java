/*
 * Reports a user action to the server and hands the Boolean result back on the main thread. A
 * single instance, created lazily, builds the API client once and ties it to the player core id.
 * reportAction adds uid and actionType headers and runs the request synchronously on an IO thread.
 * Any failed or incomplete reply becomes an error, and the listener receives its message.
 */
package com.iqiyi.acg.task.controller;

import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.task.utils.TaskCenterUtils;
import com.iqiyi.dataloader.apis.ComicApi;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import retrofit2.Response;

public class ActivityController {

    /**
     * Receives either the server's Boolean data or a code,msg failure text, and each call arrives
     * on the Android main thread.
     */
    public interface ResultListener2 {
        void onSuccess(Boolean data);
        void onFailure(String msg);
    }

    private ComicApi api;

    private static volatile ActivityController instance;

    private ActivityController() {
        api = AcgApiFactory.createApi(ComicApi.class, PlayerConfigHelper.getPlayerCoreId());
    }

    /**
     * 获取实例
     *
     * @return 实例
     */
    public static ActivityController getInstance() {
        // Created on the first call and reused afterwards.
        if (instance == null) {
            instance = new ActivityController();
        }
        return instance;
    }

    public void reportAction(String uid, String actionType, ResultListener2 listener) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                Map<String, String> customHeaders = TaskCenterUtils.getHttpHeaders();
                // Null or empty values are left out of the headers and not sent blank.
                if(uid != null && uid.length() > 0) {
                    customHeaders.put("uid", uid);
                }
                if(actionType != null && actionType.length() > 0) {
                    customHeaders.put("actionType", actionType);
                }

                Response<ComicServerBean<Boolean>> response = null;
                try {
                    // A thrown exception is logged and leaves response null, which the check below
                    // treats as failure.
                    response = api.getActivityCardStatus(customHeaders).execute();
                } catch (Exception e) {
                    AcgLog2.logThrowable(e);
                }

                // Success needs all of these: HTTP success, a body, the code A00000 and non-null
                // data.
                if (response == null || !response.isSuccessful()
                        || response.body() == null
                        || !TextUtils.equals("A00000", response.body().code)
                        || response.body().data == null) {

                    ComicServerBean<Boolean> body = response == null ? null : response.body();
                    // The message is code and msg joined by a comma; with no body, as after a
                    // network failure, it reads null,null.
                    emitter.onError(new Throwable((body == null ? null : body.code) + ","
                            + (body == null ? null : body.msg)));
                } else {
                    emitter.onNext(response.body().data);
                }
                // After onError this has no effect, because the emitter has already terminated.
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        // A null listener drops the result without notice.
                        if(listener != null) {
                            listener.onFailure(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(Boolean data) {
                        if(listener != null) {
                            listener.onSuccess(data);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }
}
