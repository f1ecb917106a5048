/*
 * A bottom bar for a photo viewer that shows the image index, the comment count and the like
 * count, with like, reply and share actions. setData stores the FeedModel and renders the counts
 * and the like state. A like tap updates the model and icons locally through updateLikeState
 * before reporting to the BottomBarClickListener, while reply and share taps only report. Every
 * click reads the shared feed field and returns early while it or the listener is null, so setData
 * must run first.
 */
package com.iqiyi.commonwidget.community;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.TypeFaceHelper;
import com.iqiyi.commonwidget.R;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.LikeMaterialBean;
import com.iqiyi.dataloader.providers.CommunityProviderDelegate;

public class CommunityPhotoBottomBar extends FrameLayout implements View.OnClickListener {
    private FeedModel feed;
    private BottomBarClickListener clickListener;
    private TextView currentIndexView;
    private TextView totalCountView;
    private TextView replyCountView;
    private TextView likeCountView;
    private View replyAction;
    private View likeAction;
    private SimpleDraweeView likeIcon;
    private SimpleDraweeView disLikeIcon;
    private View shareIcon;
    /**
     * Checked by showLikedIcon; while true, the liked icon is not shown.
     */
    private boolean locked = false;

    public CommunityPhotoBottomBar(@NonNull Context context) {
        this(context, null);
    }

    public CommunityPhotoBottomBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public interface BottomBarClickListener {

        void onFeedLikeClick(@NonNull String feedId, @NonNull String uid, boolean isLiked);

        void onFeedCommentClick(@NonNull String feedId, long commentCount);

        void onShareClick();
    }

    /**
     * Writes the new state into the feed first, then refreshes the icon images and the count text,
     * and finally sets icon visibility. applyLikeState runs last because setLiked, in the liked
     * case, only hides the unliked icon and leaves the liked one as it was.
     */
    private void updateLikeState(boolean liked, long count) {
        if (feed == null) {
            return;
        }
        feed.setLiked(liked);
        feed.setLikeCount(count);
        setLiked(liked);
        setLikeCount(count);
        applyLikeState(feed.isLiked());
    }

    private void bindViews() {
        currentIndexView = findViewById(R.id.current_index);
        totalCountView = findViewById(R.id.total_count);

        replyCountView = findViewById(R.id.reply_count);
        likeCountView = findViewById(R.id.like_count);
        // The custom number typeface is applied only when the helper returns one; otherwise the
        // layout's font stays.
        Typeface typeface = TypeFaceHelper.getInstance().getConcertOneTypeface();
        if(typeface != null) {
            replyCountView.setTypeface(typeface);
            likeCountView.setTypeface(typeface);
        }
        replyAction = findViewById(R.id.reply_action);
        replyAction.setOnClickListener(this);
        likeAction = findViewById(R.id.like_action);
        likeAction.setOnClickListener(this);
        likeIcon = findViewById(R.id.like_ic);
        disLikeIcon = findViewById(R.id.dis_like_ic);
        shareIcon = findViewById(R.id.share_ic);
        shareIcon.setOnClickListener(this);
    }

    private void showLikedIcon(){
        if(locked){
            return;
        }
        disLikeIcon.setVisibility(INVISIBLE);
        likeIcon.setVisibility(VISIBLE);
    }

    private void showUnlikedIcon(){
        likeIcon.setVisibility(INVISIBLE);
        disLikeIcon.setVisibility(VISIBLE);
    }

    private void applyLikeState(boolean liked){
        if(liked){
            showLikedIcon();
        }else{
            showUnlikedIcon();
        }
    }

    public long getLikeCount(){
        return feed == null ? 0 : feed.getLikeCount();
    }

    @Override
    public void onClick(View v) {
        if (clickListener == null) {
            return;
        }
        if (feed == null) {
            return;
        }

        if (v == likeAction) {
            // Only a logged-in user who is not prohibited toggles the state locally. Liked with 5
            // becomes unliked with 4, unliked with 5 becomes liked with 6, and a liked count of 0
            // stays 0 through Math.max.
            if(UserInfoModule.isLogin() && !UserInfoModule.isProhibited()) {
                updateLikeState(!feed.isLiked(),
                        feed.isLiked() ? Math.max(feed.getLikeCount() - 1, 0) : feed.getLikeCount() + 1);
            }
            // The listener is called in either case with the negation of feed.isLiked() as it
            // stands after the step above.
            clickListener.onFeedLikeClick(feed.feedId + "", feed.uid, !feed.isLiked());
        } else if (v == replyAction) {
            clickListener.onFeedCommentClick(feed.feedId + "", feed.getCommentCount());
        } else if (v == shareIcon) {
            clickListener.onShareClick();
        }
    }

    public void setBottomBarClickListener(BottomBarClickListener listener) {
        clickListener = listener;
    }

    public void setCommentCount(long count) {
        if (replyCountView != null) {
            // Zero shows the text label instead of a number; other counts go through
            // CountFormatUtils.formatCountShort.
            replyCountView.setText(count == 0 ? "评论" : CountFormatUtils.formatCountShort(count));
        }
    }

    /**
     * A null feed is still stored before the early return, so the views keep their last contents
     * while clicks and getLikeCount see no feed.
     */
    public void setData(FeedModel feedInfo) {
        this.feed = feedInfo;
        if (feed == null) {
            return;
        }
        setCommentCount(feed.getCommentCount());
        updateLikeState(feed.isLiked(),feed.getLikeCount());
    }

    public void setImageIndex(int index, int count) {
        // Index 3 and count 10 show as "3" and "/10"; no range check is made.
        currentIndexView.setText(index + "");
        totalCountView.setText("/" + count);
    }

    public void setLikeCount(long count) {
        if (likeCountView != null) {
            likeCountView.setText(count == 0 ? "赞" :  (CountFormatUtils.formatCountShort(count)+""));
        }
    }

    /**
     * Reads the like artwork for the feed's topic from CommunityProviderDelegate and, when it is
     * found, sets both icon images. It reads feed, so a feed must already be set. The selected
     * state of the count text follows the like state.
     */
    public void setLiked(boolean liked){
        LikeMaterialBean material = CommunityProviderDelegate.getInstance(getContext().getApplicationContext()).getLikeMaterial(feed.getTopicId() + "");
        if(liked){
            disLikeIcon.setVisibility(View.INVISIBLE);
            likeCountView.setSelected(true);
        }else {
            likeIcon.setVisibility(View.INVISIBLE);
            disLikeIcon.setVisibility(View.VISIBLE);
            likeCountView.setSelected(false);
        }
        if (material != null) {
            likeIcon.setImageURI(material.getAfterPic());
            disLikeIcon.setImageURI(material.getWhitePic());
        }
    }

    public CommunityPhotoBottomBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this bar before bindViews looks up its children.
        inflate(context, R.layout.community_photo_bottom_bar_layout, this);
        bindViews();
    }


}
