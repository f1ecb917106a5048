/*
 * A placeholder row that meets the BaseTopicTabViewHolder contract with a no-op bind and a no-op
 * listener setter, so it shows only its inflated layout.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.communitycomponent.widget.CommunityTagListener;
import com.iqiyi.dataloader.beans.community.TopicTabDataBean;

/**
 * 空布局
 */
public class TopicTapEmptyViewHolder extends BaseTopicTabViewHolder
{
    public TopicTapEmptyViewHolder(@NonNull View itemView)
    {
        super(itemView);
    }

    @Override
    public void bindData(@Nullable TopicTabDataBean bean)
    {

    }

    /**
     * The listener is discarded because the row has no clickable views.
     */
    @Override
    public void setClickListener(CommunityTagListener tabListener)
    {

    }
}
