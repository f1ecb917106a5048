/*
 * Renders one entry in a list of feeds the user has commented on: the comment time, the comment
 * text, a thumbnail or text placeholder, a video badge, and the feed author and description. If
 * the comment answers someone other than the feed, the text gets a reply prefix. The constructor
 * inflates the layout and caches the child views. setData fills them from a CommentedFeedBean and
 * remembers the bean. A click on the whole view passes that bean's feed info to the listener set
 * through setCommentedFeedListener.
 */
package com.iqiyi.acg.communitycomponent.personalcenter.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.drawee.DraweeTextView;
import com.iqiyi.commonwidget.feed.FeedTextUtils;
import com.iqiyi.dataloader.beans.community.CommentedFeedBean;
import com.iqiyi.dataloader.beans.community.FeedInfoBean;

public class CommentedFeedItemView extends LinearLayout {
    private Context context;
    /**
     * The last bean accepted by setData; the click handler reads it when the click happens, so the
     * click refers to the most recently bound feed.
     */
    private CommentedFeedBean feedBean;

    private TextView timeView;
    private DraweeTextView contentView;
    private SimpleDraweeView thumbnailView;
    private View thumbnailContainer;
    private View textThumbnailContainer;
    private ImageView videoIconView;
    private TextView userNameView;
    private TextView descView;
    private CommentedFeedItemView.FeedClickListener listener;
    private int cornerRadius;

    public CommentedFeedItemView(Context context) {
        this(context, null);
    }

    public CommentedFeedItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentedFeedItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(context, R.layout.view_commented_feed_item, this);
        // Computed before initViews, because the thumbnail rounding set there reads this value.
        cornerRadius = DisplayUtils.dpToPxSafe(context, 5.0F);
        initViews();
        // The listener and the bean are read when the click happens, not captured here, so a
        // listener or bean set later still takes effect; a click before any valid setData does
        // nothing.
        setOnClickListener(v -> {
            if (listener != null && feedBean != null && feedBean.feedInfo != null) {
                listener.onFeedClick(feedBean.feedInfo);
            }
        });
    }

    public void setCommentedFeedListener(CommentedFeedItemView.FeedClickListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        timeView = findViewById(R.id.tv_commented_time);
        contentView = findViewById(R.id.tv_comment_content);
        // Only the top-left and bottom-left corners are rounded (Fresco's order is top-left,
        // top-right, bottom-right, bottom-left).
        thumbnailView = findViewById(R.id.iv_feed_thumbnail);
        ((GenericDraweeHierarchy) thumbnailView.getHierarchy()).setRoundingParams(new RoundingParams()
                .setCornersRadii(cornerRadius, 0, 0, cornerRadius));
        thumbnailContainer = findViewById(R.id.container_thumbnail);
        textThumbnailContainer = findViewById(R.id.icon_text_thumbnail);
        videoIconView = findViewById(R.id.iv_video_icon);
        userNameView = findViewById(R.id.tv_feed_user_name);
        descView = findViewById(R.id.tv_feed_desc);
    }

    public void setData(CommentedFeedBean bean) {
        // A null bean, or one without feed info, is ignored and the views keep what they showed
        // before; this matters when the view is reused for another item.
        if (bean == null || bean.feedInfo == null) {
            return;
        }
        feedBean = bean;
        timeView.setText(FeedTextUtils.formatRelativeTime(bean.ctime, System.currentTimeMillis()));
        StringBuilder builder = new StringBuilder();
        // The reply prefix is added only when the comment targets an entity other than the feed
        // itself and a target user exists; a null nickname falls back to the placeholder name.
        if (!TextUtils.equals(bean.feedId, bean.entityId) && bean.toUser != null) {
            builder.append("回复了").append(bean.toUser.nickName == null ? "未知用户" : bean.toUser.nickName).append("：");
        }
        builder.append(bean.content);
        contentView.setRichText(builder.toString());
        // Exactly one of the image thumbnail and the text placeholder is visible: the image when
        // the feed has a thumbnail URL, the placeholder otherwise.
        if (!TextUtils.isEmpty(bean.feedInfo.thumbnail)) {
            thumbnailView.setImageURI(bean.feedInfo.thumbnail);
            thumbnailContainer.setVisibility(View.VISIBLE);
            textThumbnailContainer.setVisibility(View.GONE);
        } else {
            textThumbnailContainer.setVisibility(View.VISIBLE);
            thumbnailContainer.setVisibility(View.GONE);
        }
        videoIconView.setVisibility(bean.feedInfo.videoInfo != null ? VISIBLE : GONE);
        // The author name is formatted into a string resource; the placeholder name is used when
        // the feed's nickname is null or empty.
        userNameView.setText(getResources().getString(R.string.community_personal_center_commented_feed_user,
            !TextUtils.isEmpty(bean.feedInfo.nickName) ? bean.feedInfo.nickName : "未知用户"));
        descView.setText(bean.feedInfo.description);
    }

    public interface FeedClickListener {
        void onFeedClick(FeedInfoBean feedInfoBean);
    }
}
