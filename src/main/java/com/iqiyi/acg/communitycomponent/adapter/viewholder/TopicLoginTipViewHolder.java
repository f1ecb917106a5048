/*
 * Shows a fixed login prompt whose only behavior is passing taps on the login image to
 * CommunityTagListener.onLoginClick; no data is bound.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.widget.CommunityTagListener;
import com.iqiyi.dataloader.beans.community.TopicTabDataBean;

public class TopicLoginTipViewHolder extends BaseTopicTabViewHolder {
    private CommunityTagListener tabListener;
    private ImageView loginButton;

    public TopicLoginTipViewHolder(@NonNull View itemView) {
        super(itemView);
        loginButton = itemView.findViewById(R.id.iv_login_btn);
        // A tap before setClickListener has been called is ignored.
        loginButton.setOnClickListener(v -> {
            if (tabListener != null) {
                tabListener.onLoginClick();
            }
        });
    }

    /**
     * Left empty because the row's content comes only from its layout.
     */
    @Override
    public void bindData(@Nullable TopicTabDataBean bean) {

    }

    @Override
    public void setClickListener(CommunityTagListener tabListener) {
        this.tabListener = tabListener;
    }
}
