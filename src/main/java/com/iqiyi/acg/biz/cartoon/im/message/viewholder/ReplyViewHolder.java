package com.iqiyi.acg.biz.cartoon.im.message.viewholder;

import android.text.TextUtils;
import android.view.View;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.model.MyMessageBean;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;

/**
 * Reply row: the content line tells a comment on the user's post from a reply to the user's
 * comment, followed by what was written.
 */
public class ReplyViewHolder extends BaseMessageViewHolder {
    public ReplyViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    void bindContent(String content, int level) {
        contentView.setText(mContext.getString(level == MyMessageBean.ReplyLevel.COMMENT
                        ? R.string.my_message_commented : R.string.my_message_replied,
                TextUtils.isEmpty(content) ? "" : content));
    }

    @Override
    void sendClickPingback() {
        PingbackSender.sendBehaviorPingback(PingbackConstants.REPLY_PAGE, PingbackConstants.RPAGE_MY_REPLY, "1100101", "clickreply", null);
    }
}
