/*
 * Process-wide singleton that asks the server whether the current user follows a given id. The
 * FollowApi client is built once in the private constructor. isFollowed maps the response to a
 * Boolean and applies the shared async transformer.
 */
package com.iqiyi.acg.communitycomponent;

import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.communitycomponent.api.FollowApi;
import com.iqiyi.acg.communitycomponent.data.FollowBean;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;

import io.reactivex.Observable;

public class FollowManager {

    private final FollowApi api;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and the JVM's class
     * initialisation makes that creation happen once across threads.
     */
    private static class LazyHolder {
        private static final FollowManager INSTANCE = new FollowManager();
    }

    public static FollowManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    private FollowManager() {
        api = AcgApiFactory.createJsonApi(FollowApi.class, PlayerConfigHelper.getPlayerCoreId());
    }

    public Observable<Boolean> isFollowed(String followId) {
        if (TextUtils.isEmpty(followId)) {
            // An empty Observable completes without emitting a value, so subscribers get neither
            // true nor false for a blank id.
            return Observable.empty();
        }

        return api.isFollow(AcgHttpUtil.getCommonParams(), followId)
                .map(FollowBean::isFollow)
                .compose(RxTransformers.asyncTransformer());
    }
}
