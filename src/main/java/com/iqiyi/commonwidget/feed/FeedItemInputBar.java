/*
 * Input bar under a feed item: the three emoji shortcuts, the reply button, the tip text and the
 * bar itself all open the comment input for the bound FeedModel. Before that, emoji and reply taps
 * preset a comment in FeedCommentGuidesManager. Emoji, reply and tip taps also send click
 * pingbacks, both to the context if it implements FeedPingBackListener and to a registered
 * FeedItemListener. setData must be called first; taps before it do nothing.
 */
package com.iqiyi.commonwidget.feed;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.march.March;
import com.iqiyi.commonwidget.R;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.utils.FeedCommentGuidesManager;

public class FeedItemInputBar extends FrameLayout implements View.OnClickListener {

    private FeedModel feedModel;
    private View rootView;
    private SimpleDraweeView emojiView1;
    private SimpleDraweeView emojiView2;
    private SimpleDraweeView emojiView3;
    private View replyButton;
    private TextView tipText;
    private  FeedItemListener feedItemListener;

    public FeedItemInputBar(@NonNull Context context) {
        this(context, null);
    }

    public FeedItemInputBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedItemInputBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        // Sends an inputbox pingback once per construction, before any data is bound, and only
        // when the hosting context implements FeedPingBackListener.
        sendInputPingback();
    }

    private void sendInputPingback() {
        if (getContext() instanceof FeedPingBackListener) {
            ((FeedPingBackListener) getContext()).onFeedClickPingBack("inputbox", "");
        }
    }

    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.feeditem_input_bar, this);
        replyButton = rootView.findViewById(R.id.xiu);
        tipText = rootView.findViewById(R.id.tip);
        emojiView1 = rootView.findViewById(R.id.img0);
        emojiView2 = rootView.findViewById(R.id.img1);
        emojiView3 = rootView.findViewById(R.id.img2);
        emojiView1.setOnClickListener(this);
        emojiView2.setOnClickListener(this);
        emojiView3.setOnClickListener(this);
        replyButton.setOnClickListener(this);
        tipText.setOnClickListener(this);
        // The bar itself is clickable too. Such a tap matches none of the branches in onClick and
        // only opens the input.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (feedModel == null) return ;
        if (v instanceof SimpleDraweeView) {
            if (getContext() instanceof  FeedPingBackListener) {
                ((FeedPingBackListener) getContext()).onFeedClickPingBack("inputbox", "inputbox_emoji");
            }
            if (feedItemListener != null) {
                feedItemListener.onFeedClickPingBack("inputbox", "inputbox_emoji");
            }
            // Presets the comment to the tapped emoji view's tag repeated three times. The tag is
            // cast to String, so each emoji view needs a String tag.
            FeedCommentGuidesManager.getInstance().setComment((String) v.getTag() + (String) v.getTag() + (String) v.getTag(), false);

        } else if (v == replyButton) {
            if (getContext() instanceof  FeedPingBackListener) {
                ((FeedPingBackListener) getContext()).onFeedClickPingBack("inputbox", "inputbox_words");
            }
            if (feedItemListener != null) {
                feedItemListener.onFeedClickPingBack("inputbox", "inputbox_words");
            }
            // The reply button presets a random guide comment, passing true as the flag instead of
            // the false used for emoji.
            FeedCommentGuidesManager.getInstance()
                    .setComment(FeedCommentGuidesManager.getInstance().getRandomGuideComment(), true);

        } else if (v == tipText) {
            if (getContext() instanceof  FeedPingBackListener) {
                ((FeedPingBackListener) getContext()).onFeedClickPingBack("inputbox", "inputbox_click");
            }
            if (feedItemListener != null) {
                feedItemListener.onFeedClickPingBack("inputbox", "inputbox_click");
            }
        }

        // Every tap with a bound model reaches this point, so the input opens for the same
        // FeedModel whatever was tapped. The model goes in the bundle as a Serializable under
        // FEED_MODEL and is routed through March to COMIC_COMMENT_DETAIL with the
        // START_COMMENT_INPUT action.
        Bundle bundle = new Bundle();
        bundle.putSerializable("FEED_MODEL", feedModel);
        March.newRequest("COMIC_COMMENT_DETAIL", getContext(), "START_COMMENT_INPUT")
                .setParams(bundle)
                .build()
                .run();
    }

    /**
     * Stores the model that onClick needs; passing null makes taps do nothing again.
     */
    public void setData(FeedModel feedItem) {
        this.feedModel = feedItem;
    }

    public void setOnFeedItemListener(FeedItemListener listener) {
        this.feedItemListener = listener;
    }
}
