package com.iqiyi.danmaku.systemdanmaku;

import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.danmaku.contract.job.DanmakuRequestJob;
import com.iqiyi.danmaku.contract.network.BaseRequestCallback;
import com.iqiyi.dataloader.beans.community.TopicBean;

/**
 * How many posts a community topic holds, for the system danmaku that invites to it (sub type
 * 4): the community's own topic detail (the request CommunityApi.getTopicDetail names), its feed
 * count.
 */
public class PaopaoHotTopicTools {

    public static void requestSayCount(long topicId, final TopicCallback callback) {
        DanmakuRequestJob.DanmakuRequestBuilder builder = new DanmakuRequestJob.DanmakuRequestBuilder();
        builder.setUrl(PlayerConfigHelper.getBaseUrl() + "feed/2.0/topicDetail");
        builder.putString("topicId", Long.toString(topicId));
        builder.setCallback(new BaseRequestCallback<TopicBean>() {
            @Override
            protected void onSuccess(String code, TopicBean topic) {
                if (topic != null) {
                    callback.onSuccess(topic.feedCount);
                } else {
                    callback.onFailure();
                }
            }

            @Override
            protected void onError(String code, String msg) {
                callback.onFailure();
            }

            @Override
            public void onFail(int code, Object object) {
                callback.onFailure();
            }
        });
        builder.build().requestDanmaku();
    }

    public interface TopicCallback {
        void onSuccess(long sayCount);

        void onFailure();
    }
}
