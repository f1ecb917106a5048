/*
 * Handles click events with action id 810 by checking that the event carries a feed id and video
 * id, wrapping them in a FeedModel with video info, and dispatching a play request to the
 * COMIC_VIDEO_COMPONENT through March.
 */
package com.iqiyi.acg.comichome.playaction;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.card.action.ActionAware;
import com.iqiyi.acg.runtime.card.action.ActionHandler;
import com.iqiyi.acg.runtime.card.action.ActionHandlerDefaults;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.VideoInfoBean;

public class VideoPlayClickAction implements ActionHandler {
    @Override
    public int getActionId() {
        return 810;
    }

    @Override
    public boolean execute(Context context, ClickEventBean bean, ActionAware callback) {
        // Returning false reports the event as not handled when either id is missing.
        if (bean.eventParam == null || TextUtils.isEmpty(bean.eventParam.feedId) || TextUtils.isEmpty(bean.eventParam.videoId)) {
            return false;
        }
        FeedModel feedModel = new FeedModel();
        // A non-numeric feedId makes Long.parseLong throw NumberFormatException out of execute.
        feedModel.feedId = Long.parseLong(bean.eventParam.feedId);
        VideoInfoBean videoInfoBean = new VideoInfoBean();
        videoInfoBean.setVideoId(bean.eventParam.videoId);
        feedModel.setVideoInfo(videoInfoBean);
        Bundle params = new Bundle();
        params.putString("ACTION", "ACTION_PLAY");
        params.putSerializable("FEED_CONTENT", feedModel);
        params.putInt("ORIGIN_FROM", 2);
        March.getRequestBuilder("COMIC_VIDEO_COMPONENT")
                .setContext(context).setParams(params).build().run();
        return true;
    }

    @Override
    public boolean executeOnView(View view, ClickEventBean bean, ActionAware callback) {
        // View clicks go through the shared default handling with this handler.
        return ActionHandlerDefaults.executeOnView(this, view, bean, callback);
    }
}
