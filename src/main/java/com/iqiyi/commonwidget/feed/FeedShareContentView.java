package com.iqiyi.commonwidget.feed;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.commonwidget.R;
import com.iqiyi.dataloader.beans.share.FeedShareContentBean;

/**
 * The card of a shared content inside a feed: its icon, title and text. A click hands the
 * content's click event to the listener. A null bean hides the card.
 */
public class FeedShareContentView extends LinearLayout implements View.OnClickListener {
    private SimpleDraweeView iconView;
    private TextView titleView;
    private TextView contentView;
    private FeedShareContentBean shareContent;
    private OnShareContentClickListener listener;

    public FeedShareContentView(Context context) {
        this(context, null);
    }

    public FeedShareContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedShareContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_feed_share_content, this, true);
        iconView = findViewById(R.id.feed_share_icon);
        titleView = findViewById(R.id.feed_share_title);
        contentView = findViewById(R.id.feed_share_content);
        setOnClickListener(this);
    }

    public void bind(FeedShareContentBean bean) {
        shareContent = bean;
        if (bean == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        if (TextUtils.isEmpty(bean.getIcon())) {
            iconView.setVisibility(GONE);
        } else {
            iconView.setVisibility(VISIBLE);
            iconView.setImageURI(bean.getIcon());
        }
        titleView.setText(bean.getTitle());
        contentView.setText(bean.getContent());
        contentView.setVisibility(TextUtils.isEmpty(bean.getContent()) ? GONE : VISIBLE);
    }

    public void setData(FeedShareContentBean bean) {
        bind(bean);
    }

    public void setOnShareContentClcikListener(OnShareContentClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null && shareContent != null) {
            listener.onFeedShareContentClick(shareContent.getClickEvent());
        }
    }

    public interface OnShareContentClickListener {
        default void onFeedShareContentClick(ClickEventBean clickEvent) {
        }
    }
}
