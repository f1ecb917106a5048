/*
 * Singleton that asks the collection component, through a March request, whether an item is
 * collected, and hands the answer back as a Boolean Observable.
 */
package com.iqiyi.acg.comic;

import android.content.Context;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * - 收藏状态检查者
 */
public class CollectionChecker {

    /**
     * Holder idiom: the instance is created lazily and thread-safely the first time getInstance
     * touches Holder.
     */
    private static class Holder {
        private static final CollectionChecker INSTANCE = new CollectionChecker();
    }

    public static CollectionChecker getInstance() {
        return Holder.INSTANCE;
    }

    private CollectionChecker() {
    }

    public Observable<Boolean> queryCollected(final Context context, final String id) {
        // Observable.create is lazy, so the request runs again on each subscription, on whatever
        // scheduler the subscriber uses.
        return Observable.create((ObservableEmitter<Boolean> emitter) -> {
            MarchResponse response = March.newRequest("AcgCollectionComponent", context,
                    "ACTION_QUERY")
                    .extra("extra", id).build().execute();
            // A missing response or a missing result is reported as not collected rather than as
            // an error.
            if (response == null) {
                emitter.onNext(false);
                return;
            }

            Boolean isCollected = (Boolean) response.getResult();
            if (isCollected == null) {
                emitter.onNext(false);
                return;
            }
            emitter.onNext(isCollected);
            emitter.onComplete();
        });
    }
}
