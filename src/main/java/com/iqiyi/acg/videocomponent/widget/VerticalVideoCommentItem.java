/*
 * Renders one comment in a vertical video comment list and turns taps on it into callbacks.
 * setData binds a FlatCommentBean to the header views, the like counter and the text. When series
 * mode is requested and the bean carries child comments, it also passes them through a reused
 * CommentDetailModel into a VerticalVideoCommentReplyContainer. Taps on the name, avatar or time
 * report a user click. Taps on the like area toggle the like locally before telling the listener,
 * and taps anywhere else report a comment click. The reply container calls back through
 * onMoreClick, which asks the listener for the next page of replies.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.basewidget.FeedSmallUserAvatarView;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.iface.CaptureCallback;
import com.iqiyi.acg.videocomponent.iface.IVerticalVideoCommentItem;
import com.iqiyi.commonwidget.drawee.DraweeTextView;
import com.iqiyi.commonwidget.feed.FeedTimeFormatter;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;

/**
 * The listener comes either from the hosting context in the constructor or from
 * setIVerticalVideoCommentItem, and each callback is skipped while it is null.
 */
public class VerticalVideoCommentItem extends FrameLayout implements View.OnClickListener,VerticalVideoCommentReplyContainer.OnReplyMoreListener {
    Context context;
    private View rootView;
    private CommentDetailModel commentDetail;
    private FlatCommentBean comment;
    private TextView userNameView;
    FeedSmallUserAvatarView avatarView;
    ImageView levelView;
    ImageView memberView;
    ImageView likeIcon;
    private TextView postTimeView;
    private TextView likeCountView;
    private DraweeTextView contentView;
    private VerticalVideoCommentReplyContainer replyContainer;
    private IVerticalVideoCommentItem itemListener;
    /**
     * Page of child replies already loaded, copied from the bean in setData; onMoreClick requests
     * the page after it.
     */
    private int childPageNum = 0;
    private View likeLayout;

    public VerticalVideoCommentItem(@NonNull Context context) {
        this(context,false);
    }

    public VerticalVideoCommentItem(@NonNull Context context,boolean isSeries) {
        this(context, null,isSeries);
    }

    public VerticalVideoCommentItem(@NonNull Context context, @Nullable AttributeSet attrs,boolean isSeries) {
        this(context, attrs, 0,isSeries);
    }

    public VerticalVideoCommentItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,boolean isSeries) {
        super(context, attrs, defStyleAttr);


        this.context = context;
        // A context that implements the item callbacks becomes the listener automatically, so an
        // activity host needs no extra wiring.
        if (null != context && context instanceof IVerticalVideoCommentItem) {
            setIVerticalVideoCommentItem((IVerticalVideoCommentItem) context);
        }

        // Inflating with this as the parent attaches the layout to the item, so rootView is the
        // item itself and the lookups search the inflated children.
        rootView = FrameLayout.inflate(context, R.layout.vertical_video_comment_item, this);

        initViews();
    }

    private void initViews() {
        userNameView = (TextView) rootView.findViewById(R.id.tv_feed_user_name);
        postTimeView = (TextView) rootView.findViewById(R.id.tv_feed_post_time);
        likeCountView = (TextView) rootView.findViewById(R.id.comment_like_count);
        likeLayout =  rootView.findViewById(R.id.comment_like_layout);
        avatarView = rootView.findViewById(R.id.feed_avatar_view);
        levelView = rootView.findViewById(R.id.iv_feed_user_level);
        memberView = rootView.findViewById(R.id.iv_feed_user_member);
        likeIcon = rootView.findViewById(R.id.iv_comment_like_icon);
        contentView = rootView.findViewById(R.id.content);
        replyContainer = rootView.findViewById(R.id.commentReplyContainer);
        // Registers the item as the reply container's more listener, so expand clicks reach
        // onMoreClick.
        replyContainer.setIVerticalChildComment(this);

        userNameView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        postTimeView.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        // The item itself is a click target, so a tap that misses the name, avatar, time and like
        // views falls to the final branch of onClick.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == userNameView || v == avatarView || v == postTimeView) {
            if (null != itemListener) {
                itemListener.onUserClick(comment);
            }
        } else if (v == likeLayout) {
            // Login is checked only when the context implements CaptureCallback; a guest is sent
            // to login and the like state stays untouched.
            if (context instanceof CaptureCallback && !((CaptureCallback) context).isLogin()) {
                ((CaptureCallback) context).toLogin();
                return;
            } else if (UserInfoModule.isProhibitStatus()) {
                ToastUtils.show(getContext(), R.string.prohibit_status_like_comment);
                return;
            } else {
                // The count is adjusted from the old state before the flag flips. A liked comment
                // with 10 likes becomes unliked with 9, and an unliked one with 10 becomes liked
                // with 11. The views update before the listener is told.
                comment.setLikes(comment.getIsLike() == 1 ? comment.getLikes() - 1 : comment.getLikes() + 1);
                comment.setIsLike(comment.getIsLike() == 1 ? 0 : 1);
                updateLikeCount(comment.getIsLike()==1,comment.getLikes());
                if (null != itemListener) {
                    itemListener.onLikeClick(comment);
                    updateLikedState(comment.getIsLike() == 1);
                }
            }
        } else {
            if (null != itemListener) {
                itemListener.onCommentClick(comment);
            }
        }
    }

    public void setData(@Nullable FlatCommentBean comment, boolean isSeries) {
        if (null == comment) {
            return;
        }

        childPageNum = comment.getChildPageNum();


        // The old avatar URL is read before the bean is replaced, so rebinding the same author
        // does not reload the image. A first bind compares against null.
        String oldIcon = (null != this.comment && null != this.comment.getUser()) ? this.comment.getUser().getIcon() : null;
        this.comment = comment;

        if (null != comment.getUser()) {
            if (!TextUtils.equals(comment.getUser().getIcon(), oldIcon)) {
                setAvatar(comment.getUser().getIcon());
            }

            setName(comment.getUser().getNickName());

            setLevel(comment.getUser().getLevel());
            setIconTalent(comment.getUser().getType());

            setIconFrame(comment.getUser().getIconFrameUrl());

            setMember(comment.getUser().isVip());
        }


        updateLikeCount(comment.getIsLike() == 1, comment.getLikes());


        setTime(comment.getCtime());
        contentView.setDraweeText(comment.getContent());

            // Replies show only in series mode with a non-null child list. The detail model is
            // created once and refilled on each bind, and the container hides itself if the list
            // is empty.
            if (isSeries && null != comment.getComments()) {
                if(null==commentDetail) {
                    commentDetail=new CommentDetailModel();
                }
                commentDetail.setContentList(comment.getComments());
                commentDetail.setTotal(comment.getCommentTotal());
                commentDetail.setIsEnd(comment.isChildEnd());
                replyContainer.setData(commentDetail,""+comment.getUid());
            } else {
                replyContainer.setVisibility(View.GONE);
            }
    }

    private String getDialogContent() {
        String content = "";
        if (null != comment
                && null != comment.getUser()
                && !TextUtils.isEmpty(comment.getUser().getNickName())) {
            content = comment.getUser().getNickName() + ":";
        }
        if (null != comment && !TextUtils.isEmpty(comment.getContent())) {
            content = content + comment.getContent();
        }

        return content;
    }

    public void setIVerticalVideoCommentItem(IVerticalVideoCommentItem l) {
        this.itemListener = l;
    }

    public void setAvatar(String avatarUrl) {
        avatarView.setImageURI(avatarUrl);
    }

    public void setIconFrame(String frameUrl) {
        avatarView.setIconFrame(frameUrl);
    }

    public void setIconTalent(int type) {
        // Only the bit with value 2 decides the talent badge: type 3 masks to 2 and shows it,
        // while type 1 masks to 0 and hides it.
        type &= 2;
        avatarView.setTalentIcon(type > 0);
    }

    public void setName(String name) {
        if (!TextUtils.isEmpty(name)) {
            userNameView.setText(name);
        }
    }

    public void setLevel(int level) {
        // Levels 0 to 15 pick a frame of the level drawable through setImageLevel; a level outside
        // that range hides the badge.
        if (level >= 0 && level <= 15) {
            levelView.setVisibility(View.VISIBLE);
            levelView.setImageLevel(level);
        } else {
            levelView.setVisibility(View.GONE);
        }
    }

    @SuppressLint("ResourceType")
    public void setMember(boolean member) {
        // The member badge is hidden in both cases, so membership shows only as the name color.
        memberView.setVisibility(View.GONE);
        if (member) {
            userNameView.setTextColor(getResources().getColor(com.iqiyi.acg.publicresources.R.color.community_item_user_vip_name));
        } else {
            userNameView.setTextColor(getResources().getColor(com.iqiyi.acg.publicresources.R.color.color_999999));
        }
    }

    public void setTime(long time) {
        // The time is formatted against the current clock and refreshed only on the next bind.
        postTimeView.setText(FeedTimeFormatter.format(time, System.currentTimeMillis()));
    }

    /**
     * The icon and the count share the selected state so their selectors switch together; a count
     * of zero or below shows a fixed label instead of a number.
     */
    void updateLikeCount(boolean isLiked, long likeCount) {
        likeIcon.setSelected(isLiked);
        likeCountView.setSelected(isLiked);
        likeCountView.setText(likeCount <= 0 ? "赞" : CountFormatUtils.format(likeCount));
    }

    public void updateLikedState(boolean liked) {
        if (liked) {
            setLiked();
        } else {
            setUnliked();
        }
    }

    public void setUnliked() {
        likeIcon.setSelected(false);
    }

    public void setLiked() {
        likeIcon.setSelected(true);
    }

    @Override
    public void onMoreClick(boolean isMe) {
        if(null!=itemListener){
            itemListener.onLoadMoreReply(isMe,comment.getId(),childPageNum+1, 8);
        }
    }
}
