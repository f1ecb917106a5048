/*
 * Card action that starts video playback through a March request to COMIC_VIDEO_COMPONENT, passing
 * the event's feed and video ids with ACTION_PLAY.
 */
package com.iqiyi.acg.runtime.card.action;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

public class ComicVideoPlayAction implements ActionHandler {
    @Override
    public boolean execute(Context context, ClickEventBean clickEventBean, ActionAware actionAware) {
        // Both ids are required. If either is empty, or eventParam is missing, the method returns
        // false and builds no request.
        if (clickEventBean.eventParam == null || TextUtils.isEmpty(clickEventBean.eventParam.feedId)
                || TextUtils.isEmpty(clickEventBean.eventParam.videoId)) {
            return false;
        }

        Bundle params = new Bundle();
        params.putString("ACTION", "ACTION_PLAY");
        params.putString("FEED_ID", clickEventBean.eventParam.feedId);
        params.putString("QIPU_ID", clickEventBean.eventParam.videoId);
        // ORIGIN_FROM is always 0 from this action.
        params.putInt("ORIGIN_FROM", 0);
        March.getRequestBuilder("COMIC_VIDEO_COMPONENT").setContext(context).setParams(params).build().execute();
        // True is returned once the request has been executed; March's outcome is not checked.
        return true;
    }

    @Override
    public int getActionId() {
        return 806;
    }

    @Override
    public boolean executeOnView(View view, ClickEventBean clickEventBean, ActionAware actionAware) {
        return ActionHandlerDefaults.executeOnView(this, view, clickEventBean, actionAware);
    }
}
