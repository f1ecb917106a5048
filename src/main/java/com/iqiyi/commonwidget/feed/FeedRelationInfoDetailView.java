/*
 * Wraps one FeedRelationInfoView under a heading chosen from the relation type, and on a tap opens
 * the related work and reports a click pingback. Call setFeedModel and setIFeedHolderListener
 * before setData, because setData copies the current values into the inner view, which may send
 * its show pingback during that same call.
 */
package com.iqiyi.commonwidget.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.commonwidget.R;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedRelationInfoBean;

/**
 * 相关漫剧帖子卡片的
 */
public class FeedRelationInfoDetailView extends FrameLayout implements View.OnClickListener {

    private TextView titleView;
    private FeedRelationInfoView itemView;

    private FeedModel feedModel;

    private FeedItemActionListener holderListener;


    public FeedRelationInfoDetailView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.feed_item_relation_info_detail_layout, this, true);
        findViews();
        bindListeners();
    }

    public FeedRelationInfoDetailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.feed_item_relation_info_detail_layout, this, true);
        findViews();
        bindListeners();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void findViews() {
        titleView = findViewById(R.id.feed_relation_info_detail_title);
        itemView = findViewById(R.id.feed_relation_info_detail_item);
    }


    private void bindListeners() {
        // The listener is registered on the inner card, so a tap on it runs onClick here.
        itemView.setOnClickListener(this);
    }

    public void openDetail() {
        if (feedModel == null) {
            return;
        }
        // The inner view returns null unless it holds both a relation bean and a feed model.
        PingbackManager2.PingbackBuilder pingbackBuilder = itemView.buildPingback();
        if (pingbackBuilder == null) {
            return;
        }
        // A holder listener sends the pingback itself; without one it is sent directly with action
        // 20.
        if (holderListener != null) {
            holderListener.onClick(pingbackBuilder, 0);
        } else {
            pingbackBuilder.send("20");
        }
    }

    @Override
    public void onClick(View v) {
        itemView.openRelationPage();
        openDetail();
    }

    public void setData(FeedRelationInfoBean bean) {
        if (bean == null) {
            return;
        }
        // Type 1 titles the card as related comics, and every other type as related animation.
        if (bean.type == 1) {
            titleView.setText("相关漫画");
        } else {
            titleView.setText("相关动画");
        }
        itemView.setiFeedHolderListener(holderListener);
        itemView.setFeedModel(feedModel);
        itemView.setFeedRelationInfoBean(bean);
    }

    public void setFeedModel(FeedModel feedModel) {
        this.feedModel = feedModel;
    }

    public void setIFeedHolderListener(FeedItemActionListener holderListener) {
        this.holderListener = holderListener;
    }
}
