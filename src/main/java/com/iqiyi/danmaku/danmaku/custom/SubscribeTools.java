package com.iqiyi.danmaku.danmaku.custom;

import com.iqiyi.danmaku.systemdanmaku.VideoSubscribeTools;

/**
 * A system danmaku's subscribe button: asks the subscription service whether the id is already
 * subscribed, and subscribes it when it is not. A programme and a sub key are subscribed through
 * the same service by their id.
 */
public class SubscribeTools {

    public static void subscribeProgramme(long id, SubscribeCallback cb) {
        checkThenSubscribe(id, cb);
    }

    public static void subscribeSubKey(long id, SubscribeCallback cb) {
        checkThenSubscribe(id, cb);
    }

    private static void checkThenSubscribe(final long id, final SubscribeCallback cb) {
        VideoSubscribeTools.checkSubscribed(id, new VideoSubscribeTools.SubscribeCallback() {
            @Override
            public void success() {
                cb.onSubscribed();
            }

            @Override
            public void onFail() {
                VideoSubscribeTools.subscribe(id, new VideoSubscribeTools.SubscribeCallback() {
                    @Override
                    public void success() {
                        cb.success();
                    }

                    @Override
                    public void onFail() {
                        cb.onFailure();
                    }
                });
            }
        });
    }

    public interface SubscribeCallback {
        /** The id was subscribed already. */
        void onSubscribed();

        void success();

        void onFailure();
    }
}
