/*
 * Wraps a FeedShareContentView that shows shared content inside a long post. initView inflates the
 * layout and registers this view as the share view's click listener. setShareContent stores the
 * bean and binds it to the share view.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.commonwidget.feed.FeedItemActionListener;
import com.iqiyi.commonwidget.feed.FeedShareContentView;
import com.iqiyi.dataloader.beans.share.FeedShareContentBean;

public class LongFeedShareContentItemView extends FrameLayout implements FeedShareContentView.OnShareContentClickListener {
    private Context context;
    private FeedShareContentBean shareBean;
    private FeedShareContentView shareContentView;


    public LongFeedShareContentItemView(@NonNull Context context) {
        this(context, null);
    }

    public LongFeedShareContentItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongFeedShareContentItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setShareContent(@Nullable FeedShareContentBean shareContent) {
        // A null bean is passed straight to bind, so the share view decides how an empty share is
        // shown.
        this.shareBean = shareContent;
        shareContentView.bind(shareContent);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflation must come before the lookup below, which finds the share view inside the
        // inflated layout.
        inflate(context, R.layout.view_long_feed_share, this);
        shareContentView = findViewById(R.id.long_feed_share_content_view);
        shareContentView.setOnShareContentClcikListener(this);

    }

    /**
     * FeedShareContentView
     * 无回调处理
     */
    public void setIFeedHolderListener(FeedItemActionListener listener) {

    }

}
