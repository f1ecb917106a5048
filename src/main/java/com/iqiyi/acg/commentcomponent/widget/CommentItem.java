/*
 * Renders one comment row (avatar, nickname, level, vip badge, like count, time, text and a nested
 * reply container), all bound by setData from a CommentDetailModel.ContentListBean. User actions
 * are passed to the hosting Context: as CommentHost for login, user page, delete and report, as
 * CommentActionListener for reply and like, and as PingbackSender for click statistics. Each
 * callback runs only when the Context implements that interface, except the direct CommentHost
 * casts in the long press and user click paths. A like toggle first updates the bound bean and the
 * views, then reports the changed bean to the listener.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.UserAvatarView;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.commentcomponent.callback.CommentHost;
import com.iqiyi.acg.commentcomponent.callback.PingbackSender;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.acg.runtime.baseutils.DateTimeUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.agc.commentcomponent.R;

public class CommentItem extends FrameLayout {
    private Context mContext;
    ImageView likeIcon;
    TextView  timeView;
    TextView  contentView;
    UserAvatarView   avatarView;
    TextView  posterNameView;
    TextView  likeCountView;
    ImageView posterLevelView;
    ImageView funVipView;
    /**
     * The bean currently bound by setData; it is null until the first non-null call, and
     * onLikeClick changes it in place.
     */
    CommentDetailModel.ContentListBean contentBean;
    CommentReplyContainer replyContainer;
    View likeActionView;
    /**
     * When false, setData neither changes the reply container's visibility nor feeds it data;
     * setChildEnable sets it.
     */
    boolean childEnabled = true;
    /**
     * Page and block sent with every pingback; the constructor picks the block from isHot, and
     * setPingback can override both afterwards.
     */
    String rpage = "feeddetail";
    String blockId = "2500103";
    View lineView;
    private boolean isHot;

    private View rootView;

    public CommentItem(@NonNull Context context) {
        this(context, false);
    }

    public CommentItem(@NonNull Context context, boolean isHot) {
        this(context, null, isHot);
    }

    public CommentItem(@NonNull Context context, @Nullable AttributeSet attrs, boolean isHot) {
        this(context, attrs, 0, isHot);
    }

    /**
     * All shorter constructors end here. Inflating with this as root attaches the layout to this
     * FrameLayout, and initView needs that before it can find the child views; the hot flag is
     * stored first so initView can pass it to the reply container.
     */
    public CommentItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, boolean isHot) {
        super(context, attrs, defStyleAttr);
        this.isHot = isHot;
        if (isHot) {
            blockId = "hd0201";
        } else {
            blockId = "2500103";
        }
        this.mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.view_comment_item, this);
        initView();
    }

    private void initView() {
        likeActionView = rootView.findViewById(R.id.fablous_action);
        lineView = rootView.findViewById(R.id.line);
        avatarView = (UserAvatarView) rootView.findViewById(R.id.icon);
        posterNameView = (TextView) rootView.findViewById(R.id.poster_name);
        likeCountView = (TextView) rootView.findViewById(R.id.like_count);
        timeView = (TextView) rootView.findViewById(R.id.time);
        contentView = (TextView) rootView.findViewById(R.id.content);
        funVipView = (ImageView) rootView.findViewById(R.id.fun_vip);
        likeIcon = (ImageView) rootView.findViewById(R.id.like_ic);
        posterLevelView = (ImageView) rootView.findViewById(R.id.poster_level);
        replyContainer = (CommentReplyContainer) rootView.findViewById(R.id.commentReplyContainer);
        replyContainer.setHot(isHot);
        // A tap anywhere on the row that no child view consumes counts as a reply to this comment.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPingback("comment_first");
                onReplyClick();
            }
        });
        likeActionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onLikeClick();
            }
        });
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserClick();
            }
        });
        posterNameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserClick();
            }
        });

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Logged-out users are sent to login instead; here the Context is cast to
                // CommentHost without the instanceof check used elsewhere.
                if (!isLogin()) {
                    ((CommentHost) mContext).toLogin();
                } else {
                    CartoonDialogDefault dialog = new CartoonDialogDefault(mContext);
                    // the comment's author may delete it, anyone else may report it
                    dialog.setPositiveButton(isSelf(contentBean == null ? null : contentBean.getUid()) ?
                            "删除" : "举报", new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The bean is read again when the button is pressed, so the action
                            // follows whatever comment is bound at that moment; with no bean bound
                            // nothing is sent and the dialog is only dismissed.
                            if (contentBean != null) {
                                if (isSelf(contentBean == null ? null : contentBean.getUid())) {
                                    sendPingback("comment_del");
                                    ((CommentHost) mContext).deleteComment(contentBean.getId());
                                } else {
                                    sendPingback("comment_rep");
                                    ((CommentHost) mContext).reportComment(contentBean.getId());
                                }
                            }
                            dialog.dismiss();
                        }
                    });
                }
                // The long press is consumed, so the item's click listener does not run when the
                // finger lifts.
                return true;
            }
        });
    }

    private void onUserClick() {
        sendPingback("comment_user");
        ((CommentHost) mContext).openUserPage(contentBean.getUid());
    }

    /**
     * True only for a logged-in user whose host uid equals the given one; a logged-out user never
     * counts as the author, even when the uids match.
     */
    boolean  isSelf(String uid) {
        return isLogin() && TextUtils.equals(uid, getUid());
    }

    public void setData(CommentDetailModel.ContentListBean data) {
        // A null bean is ignored, leaving the previous content on screen.
        if(data == null) return;
        // The previous avatar URL is captured before the bean is replaced, so rebinding the row to
        // a comment by the same user does not reload the avatar image.
        String oldIcon = null;
        if (contentBean != null && contentBean.getUserInfo() != null) {
            oldIcon = contentBean.getUserInfo().getIcon();
        }
        contentBean = data;
        if (childEnabled) {
            // The reply list is shown only when the bean has a children list whose hasChildComment
            // is true.
            replyContainer.setVisibility(contentBean.getChildrenList() != null && contentBean.getChildrenList().hasChildComment() ? View.VISIBLE : View.GONE);
        }
        if (contentBean.getUserInfo() != null) {
            if (!TextUtils.equals(contentBean.getUserInfo().getIcon(), oldIcon)) {
                ImageUtils.loadImage(contentBean.getUserInfo().getIcon(), avatarView);
            }
            posterNameView.setText(formatNickName(contentBean.getUserInfo().getNickName()));
            posterLevelView.setImageLevel(contentBean.getUserInfo().getUserLevel());
            funVipView.setVisibility(contentBean.getUserInfo().isMonthlyMember() ? View.VISIBLE : View.GONE);
            // Bit 2 of the user type turns on the talent badge: type 3 gives 3 & 2 = 2, shown;
            // type 1 gives 0, hidden.
            avatarView.setTalentIcon((contentBean.getUserInfo().getType() & 2) > 0);
            avatarView.setVipIcon(contentBean.getUserInfo().isMonthlyMember(), contentBean.getUserInfo().isMonthlyMember());
        }
        // A count of zero or less shows the placeholder text instead of a number.
        likeCountView.setText(contentBean.getLikes() <= 0 ? "赞" : contentBean.getLikes() + "");
        // Any isLike value other than 1 is drawn as not liked, and the count view is disabled only
        // while liked.
        likeIcon.setImageLevel(contentBean.getIsLike() == 1 ? 1 : 0);
        likeCountView.setEnabled(contentBean.getIsLike() != 1);
        timeView.setText(DateTimeUtils.formatTime(contentBean.getCtime()));
        contentView.setText(contentBean.getContent());
        if (childEnabled && contentBean.getChildrenList() != null) {
            replyContainer.setData(contentBean);
        }
    }

    String formatNickName(String nickName) {
        return nickName;
    }

    void onReplyClick() {
        if (mContext != null && mContext instanceof CommentActionListener) {
            ((CommentActionListener)mContext).onReplyClick(contentBean, isHot);
        }
    }

    void onLikeClick() {
        if (!isLogin()) {
            onLoginRequired();
        } else {
            if (mContext != null && mContext instanceof CommentActionListener) {
                sendPingback(contentBean.getIsLike() == 1 ? "comment_unlike" : "comment_like");
                // Unliking subtracts one but never goes below zero, and liking adds one: likes 0
                // with isLike 1 stays 0, likes 4 with isLike 0 becomes 5. The count changes before
                // isLike is flipped because this branch reads the old state.
                contentBean.setLikes(contentBean.getIsLike() == 1 ? (contentBean.getLikes() - 1 >= 0 ? contentBean.getLikes() - 1 : 0) : contentBean.getLikes() + 1);
                likeCountView.setText(contentBean.getLikes() <= 0 ? "赞" : contentBean.getLikes() + "");
                // Flipping with 1 - isLike assumes isLike is 0 or 1.
                contentBean.setIsLike(1 - contentBean.getIsLike());
                likeIcon.setImageLevel(contentBean.getIsLike());
                likeCountView.setEnabled(contentBean.getIsLike() != 1);
                ((CommentActionListener)mContext).onLikeChanged(contentBean);
            }
        }
    }

    /**
     * The user counts as logged out whenever the Context is not a CommentHost.
     */
    boolean  isLogin() {
        if (mContext != null && mContext instanceof CommentHost) {
            return ((CommentHost) mContext).isLogin();
        }
        return false;
    }

    void onLoginRequired() {
        if (mContext != null && mContext instanceof CommentHost) {
            ((CommentHost) mContext).toLogin();
        }
    }

    String getUid() {
        if (mContext != null && mContext instanceof CommentHost) {
            return ((CommentHost) mContext).getUid();
        }
        return null;
    }


    /**
     * Unlike setData, this forces the container visible when enabled even if the bound comment has
     * no replies, until the next setData call works out visibility again.
     */
    public void setChildEnable(boolean b) {
        childEnabled = b;
        if (replyContainer != null) {
            replyContainer.setVisibility(b ? View.VISIBLE : View.GONE);
        }
    }

    public interface CommentActionListener {
        public void onReplyClick(CommentDetailModel.ContentListBean bean, boolean isHot);
        public void onLikeChanged(CommentDetailModel.ContentListBean bean);
    }

    void sendPingback(String block) {
        if (mContext != null && mContext instanceof PingbackSender) {
            ((PingbackSender)mContext).sendClickPingBack(rpage, blockId, block);
        }
    }

    /**
     * Overrides both pingback fields, including the block the constructor chose from isHot.
     */
    public void setPingback(String s, String b) {
        rpage = s;
        blockId = b;
    }

    /**
     * Takes a View visibility constant and applies it to the divider line.
     */
    public void setLineVisable(int visable) {
        if (lineView != null) {
            lineView.setVisibility(visable);
        }
    }
}
