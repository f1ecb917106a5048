/*
 * Shows one comic comment as a feed item: a user header and a rich-text body, both inflated from a
 * layout. Every constructor goes through init, which inflates the layout, looks up the two child
 * views and only then attaches listeners, because the listeners need those views to exist.
 * bindComment fills both views from a FlatCommentBean. User taps, content taps and long presses
 * all go to the one CommentFeedListener set through setOnCommentFeedClickListener, and each event
 * is dropped while that listener is null.
 */
package com.iqiyi.commonwidget.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.iqiyi.commonwidget.R;
import com.iqiyi.commonwidget.drawee.DraweeTextView;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentUserBean;

/**
 * Registers itself with the user header view as its RecommendUserActionListener, so header events
 * arrive through the overridden methods below.
 */
public class ComicFeedDetailView extends LinearLayout implements RecommendUserActionListener{
    private Context context;


    private FlatCommentBean comment;
    private FlatCommentUserBean user;

    // Views
    private FeedDetailItemUserView userView;
    private DraweeTextView contentView;


    public ComicFeedDetailView(Context context) {
        super(context);
        init(context, null, 0);
    }

    private void registerUserListener() {
        userView.setOnFeedItemUserListener(this);
    }

    private void setContentListeners() {
        // A long press on the content reports the same event as onEmptyLongClick.
        contentView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (commentListener != null) {
                    commentListener.onCommentFeedLongClick();
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        // A tap on the content goes through onEmptyClick, so content taps and empty-area taps both
        // report onCommentFeedClick.
        contentView.setOnClickListener(v -> onEmptyClick());
    }

    @Override
    public void deleteCacheFeed() {

    }

    /**
     * Called by the user header because registerUserListener made this view its listener.
     */
    @Override
    public void onUserClick() {
        if (commentListener != null) {
            commentListener.onCommentFeedUserClick();
        }
    }

    @Override
    public void onFollowClick() {
        //ignore
    }

    @Override
    public void onEmptyClick() {
        if (commentListener != null) {
            commentListener.onCommentFeedClick();
        }
    }

    @Override
    public void onEmptyLongClick() {
        if (commentListener != null) {
            commentListener.onCommentFeedLongClick();
        }
    }

    /**
     * Callbacks for the host of this view, which it receives in place of raw view events.
     */
    public interface CommentFeedListener {
        void onCommentFeedClick();
        void onCommentFeedLongClick();
        void onCommentFeedUserClick();
    }

    /**
     * Null until setOnCommentFeedClickListener is called; every forwarding method checks for null
     * first.
     */
    private CommentFeedListener commentListener;

    public void setOnCommentFeedClickListener(CommentFeedListener commentListener) {
        this.commentListener = commentListener;
    }


    /**
     * The order matters: findViews must run after inflate, and the listener setup must run after
     * findViews, or userView and contentView would still be null.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;

        inflate(context, R.layout.comic_feed_item_layout, this);

        findViews();
        registerUserListener();
        setContentListeners();
    }

    public ComicFeedDetailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ComicFeedDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void findViews() {
        userView = findViewById(R.id.comic_feed_item_user_view);
        contentView = findViewById(R.id.comic_feed_item_content);
    }


    /**
     * A null comment leaves the view as it was. A comment without a user is stored, but the method
     * returns before any view is updated, so the previously bound content stays on screen.
     */
    public void bindComment(@Nullable FlatCommentBean comment) {
        if (comment == null) return;

        this.comment = comment;

        if (comment.getUser() == null) return;

        this.user = comment.getUser();

        if (this.user == null) return;

        String commentId = String.valueOf(this.comment.getId());
        String uid = String.valueOf(user.getUid());

        // Each header field comes from the comment's user, except the time, which comes from the
        // comment itself.
        userView.setAvatar(this.user.getIcon());
        userView.setName(this.user.getNickName());
        userView.setLevel(this.user.getLevel());
        userView.setMember(this.user.isVip());
        userView.setIconFrame(this.user.getIconFrameUrl());
        userView.setIconTalent(this.user.getAuthType());
        userView.setTime(this.comment.getCtime());


        // The body is shown through setRichText rather than as plain text.
        contentView.setRichText(this.comment.getContent());
    }
}
