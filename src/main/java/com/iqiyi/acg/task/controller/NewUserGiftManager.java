/*
 * Keeps one process-wide record of the new user's gift and an A/B-group flag, and loads them from
 * the score API. fetchNewUserGift returns the cached gift if present. Otherwise it returns an
 * Observable that makes a blocking request, stores the body data in the cache and in
 * AcgConfigManager2, and updates the flag. refreshNewUserGift wipes the cache, the flag and the
 * config copy, broadcasts a March action, then fetches again in the background.
 * fetchNewUserRightState is a separate request that caches nothing.
 */
package com.iqiyi.acg.task.controller;

import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodel.NewUserGiftBean;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.basemodel.config.AcgConfigManager2;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.task.api.ScoreApi;
import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean;
import com.iqiyi.dataloader.beans.task.NewUserRightStateBean;

import io.reactivex.Observable;

import retrofit2.Response;

public class NewUserGiftManager {

    /**
     * Set from any response whose body carries data, whatever its result code. While it is
     * non-null, fetchNewUserGift makes no request, and only refreshNewUserGift clears it.
     */
    private NewUserGiftBean cachedGift = null;
    /**
     * Set true only by a success or E00005 response in group "A". E00004 and refreshes reset it to
     * false, and any other code leaves it unchanged.
     */
    private Boolean abGroupFlag = false;

    private final ScoreApi apiService = AcgApiFactory.createApi(ScoreApi.class, PlayerConfigHelper.getPlayerCoreId());

    private void clearNewUserGift() {
        cachedGift = null;
        setAbGroupFlag(false);
        AcgConfigManager2.getInstance().setNewUserGift(null);
        sendNewUserGiftAction();
    }

    public static NewUserGiftManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private NewUserGiftManager() {
    }

    private void sendNewUserGiftAction() {
        March.newRequest("ACG_TASK_COMPONENT", AppGlobals.appContext,
                "action_new_user_gift")
                .build().run(marchResponse -> {
        });
    }

    /**
     * 请求获取新手任务状态
     */
    public Observable<NewUserRightStateBean> fetchNewUserRightState() {
        // execute() blocks the subscribing thread. A thrown call is only logged and leaves
        // response null, so it surfaces as an "invalid response" error.
        return Observable.create(e -> {
            Response<CartoonServerBean<NewUserRightStateBean>> response = null;
            try {
                response = apiService.grantNewUserRightState(AcgHttpUtil.getCommonParams()).execute();
            } catch (Throwable t) {
                AcgLog2.logThrowable(t);
            }
            if (response != null && response.isSuccessful() && response.body() != null && response.body().data != null) {
                if (TextUtils.equals("A00000", response.body().code)) {
                    e.onNext(response.body().data);
                    e.onComplete();
                } else {
                    e.onError(new Throwable(response.body().code));
                }
            } else {
                e.onError(new Throwable("invalid response"));
            }
        });
    }

    /**
     * The cache is checked when this method is called, not on subscription, so an Observable built
     * while the cache was empty requests again on every subscription.
     */
    public synchronized Observable<NewUserGiftBean> fetchNewUserGift() {
        if (cachedGift == null) {
            return Observable.create(e -> {
                // Nothing catches here, so an exception from execute() reaches the subscriber
                // through onError by Observable.create's own handling.
                Response<ComicServerBean<NewUserGiftBean>> response = apiService.grantNewUserRight(AcgHttpUtil.getCommonParams()).execute();
                if (response != null && response.isSuccessful() && response.body() != null && response.body().data != null) {
                    // Caching happens before the code check, so a response with data but an error
                    // code is still returned by later calls through Observable.just.
                    cachedGift = response.body().data;
                    AcgConfigManager2.getInstance().setNewUserGift(cachedGift);
                    if (TextUtils.equals("A00000", response.body().code) || TextUtils.equals("E00005", response.body().code)) {
                        if ("A".equals(cachedGift.abGroup)) {
                            setAbGroupFlag(true);
                        }
                        e.onNext(cachedGift);
                        e.onComplete();
                    } else {
                        if (TextUtils.equals("E00004", response.body().code)) {
                            setAbGroupFlag(false);
                        }
                        e.onError(new Throwable(response.body().code));
                    }
                } else {
                    e.onError(new Throwable("invalid response"));
                }
            });
        } else {
            return Observable.just(cachedGift);
        }
    }

    /** The gift of the last successful request (null until one arrived, or after a refresh). */
    public NewUserGiftBean getGiftData() {
        return cachedGift;
    }

    public Boolean getAbGroupFlag() {
        return abGroupFlag;
    }

    public Boolean setAbGroupFlag(boolean abGroupFlag) {
        return this.abGroupFlag = abGroupFlag;
    }

    /**
     * Clearing first makes the cache null, so the fetch below really goes to the network.
     */
    public void refreshNewUserGift() {
        clearNewUserGift();
        // onErrorReturnItem turns a failure into an empty bean, so the bare subscribe() never
        // receives an error it has no handler for.
        fetchNewUserGift().onErrorReturnItem(new NewUserGiftBean())
                .compose(com.iqiyi.acg.runtime.baseutils.rx.RxUtils.asyncTransformer()).subscribe();
    }

    /**
     * INSTANCE is created once, during class initialisation triggered by the first getInstance()
     * call.
     */
    private static class InstanceHolder {
        private static final NewUserGiftManager INSTANCE = new NewUserGiftManager();
    }

}
