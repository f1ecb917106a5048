/*
 * Common base for the topic tab rows. TopicTabAdapter calls setClickListener on each bind when a
 * listener exists, then bindData with a bean that may be null.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.widget.CommunityTagListener;
import com.iqiyi.dataloader.beans.community.TopicTabDataBean;

public abstract class BaseTopicTabViewHolder extends RecyclerView.ViewHolder {
    public BaseTopicTabViewHolder(View itemView) {
        super(itemView);
    }

    abstract public void setClickListener(CommunityTagListener listener);

    /**
     * Receives null whenever the adapter's lookup is out of range, so implementations must handle
     * it.
     */
    abstract public void bindData(@Nullable TopicTabDataBean bean);
}
