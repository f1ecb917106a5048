/*
 * Card action that opens a feed's detail through the COMIC_COMMENT_DETAIL component via March. It
 * sends the feed id with FEED_SCROLL_COMMENT and AUTO_REPLY both set to true.
 */
package com.iqiyi.acg.runtime.card.action;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

public class FeedCommentDetailAction implements ActionHandler {
    @Override
    public boolean execute(Context context, ClickEventBean clickEventBean, ActionAware actionAware) {
        // A missing eventParam or an empty feedId returns false before any request is built.
        if (clickEventBean.eventParam == null || TextUtils.isEmpty(clickEventBean.eventParam.feedId)) {
            return false;
        }
        Bundle params = new Bundle();
        params.putString("FEED_ID", clickEventBean.eventParam.feedId);
        params.putBoolean("FEED_SCROLL_COMMENT", true);
        params.putBoolean("AUTO_REPLY", true);
        March.newRequest("COMIC_COMMENT_DETAIL",context, "ACTION_FEED_DETAIL")
                .setParams(params).build().run();

        // True once run has been called; the component's outcome is not checked.
        return true;
    }

    @Override
    public int getActionId() {
        return 808;
    }

    @Override
    public boolean executeOnView(View view, ClickEventBean clickEventBean, ActionAware actionAware) {
        return ActionHandlerDefaults.executeOnView(this, view, clickEventBean, actionAware);
    }
}
