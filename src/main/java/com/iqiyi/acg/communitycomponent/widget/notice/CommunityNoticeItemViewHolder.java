/*
 * Holds one notice row's type and content text views, looked up once in the constructor. bind
 * copies the bean's type and notice content into them.
 */
package com.iqiyi.acg.communitycomponent.widget.notice;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.dataloader.beans.community.TopicNoticeBean;

public class CommunityNoticeItemViewHolder extends RecyclerView.ViewHolder {

    private TextView typeView;
    private TextView contentView;

    public CommunityNoticeItemViewHolder(View itemView) {
        super(itemView);
        typeView = itemView.findViewById(R.id.notice_type);
        contentView = itemView.findViewById(R.id.notice_content);
    }

    /**
     * Both values go straight to setText and nothing is cached, so a recycled holder shows only
     * what the latest bind wrote.
     */
    public void bind(@NonNull TopicNoticeBean bean) {
        typeView.setText(bean.getType());
        contentView.setText(bean.getNoticeContent());
    }
}
