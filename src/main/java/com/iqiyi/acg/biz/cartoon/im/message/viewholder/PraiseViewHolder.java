/*
 * Fills praise rows with a fixed "liked you" text and ignores the entry's content and level. A
 * click on the row records a click-like behaviour pingback for the praise block of the reply page.
 */
package com.iqiyi.acg.biz.cartoon.im.message.viewholder;

import android.view.View;

import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;

public class PraiseViewHolder extends BaseMessageViewHolder {
    public PraiseViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    void bindContent(String content, int level) {
        contentView.setText("赞了你");
    }

    @Override
    void sendClickPingback() {
        PingbackSender.sendBehaviorPingback(PingbackConstants.REPLY_PAGE, PingbackConstants.REPLY_BLOCK_PRAISE_MESSAGE_FEED, "1100101", "clicklike", null);
    }
}
