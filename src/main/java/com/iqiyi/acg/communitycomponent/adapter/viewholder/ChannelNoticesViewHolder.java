/*
 * Binds channel notices to a ChannelNoticeView found in the row and forwards the notice click
 * listener to it. A null bean or an empty notice list is skipped, which leaves the previously
 * shown notices in place.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.commonwidget.community.ChannelNoticeView;
import com.iqiyi.dataloader.beans.community.ChannelNoticeBean;

public class ChannelNoticesViewHolder extends RecyclerView.ViewHolder {

    private ChannelNoticeView noticeView;

    public ChannelNoticesViewHolder(View itemView) {
        super(itemView);
        noticeView = itemView.findViewById(R.id.channel_notices_view);
    }

    public void bindNotices(ChannelNoticeBean noticeBean) {
        if (noticeBean == null || CollectionUtils.isEmpty(noticeBean.getTopicNoticeBeanList())) {
            return;
        }
        noticeView.setNotices(noticeBean.getTopicNoticeBeanList());
    }

    public void setNoticeViewClickListener(ChannelNoticeView.NoticeClickListener noticeClickListener) {
        noticeView.setNoticeViewClickListener(noticeClickListener);
    }
}
