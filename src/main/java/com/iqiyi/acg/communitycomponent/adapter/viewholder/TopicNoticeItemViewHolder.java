/*
 * Holds the type and content text views of one notice row, looked up once at construction.
 * renderData copies a notice bean's type and content into them.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.dataloader.beans.community.TopicNoticeBean;

public class TopicNoticeItemViewHolder extends RecyclerView.ViewHolder {
    private TextView tvType, tvContent;

    public TopicNoticeItemViewHolder(View itemView) {
        super(itemView);
        this.tvType = itemView.findViewById(R.id.notice_type);
        this.tvContent = itemView.findViewById(R.id.notice_content);
    }

    /**
     * The bean must be non-null; the adapter checks before calling.
     */
    public void renderData(@NonNull TopicNoticeBean noticeBean){
        this.tvType.setText(noticeBean.getType());
        this.tvContent.setText(noticeBean.getNoticeContent());
    }
}
