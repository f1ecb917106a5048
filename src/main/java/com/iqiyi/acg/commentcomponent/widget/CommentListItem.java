/*
 * Renders one comment row from a CommentDetailModel.ContentListBean and routes its taps to the
 * hosting Context. That Context is cast to CommentHost, PingbackSender or
 * CommentItem.CommentActionListener as each action needs. The constructor inflates the layout and
 * wires every listener once. setData then fills the views and stores the bean in commentBean,
 * which the click handlers read at tap time. A row tap requests a reply, name or avatar taps open
 * the poster's page, the like control toggles the like locally before notifying the listener, and
 * a long press offers delete or report. Click pingbacks go with reply, profile and like taps.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.basewidget.UserAvatarView;
import com.iqiyi.acg.commentcomponent.callback.CommentHost;
import com.iqiyi.acg.commentcomponent.callback.PingbackSender;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.acg.runtime.baseutils.DateTimeUtils;
import com.iqiyi.acg.biz.cartoon.utils.AvatarLoader;
import com.iqiyi.agc.commentcomponent.R;

public class CommentListItem extends FrameLayout {
    private View rootView;
    private Context mContext;

    UserAvatarView avatarView;
    TextView posterNameView;
    TextView timeView;
    TextView contentView;
    TextView likeCountView;
    ImageView likeIcon;

    /**
     * Holds the last non-null bean given to setData and stays null until then; every click handler
     * reads this field, so taps act on the most recently bound comment.
     */
    CommentDetailModel.ContentListBean commentBean;

    public CommentListItem(@NonNull Context context) {
        this(context, null);
    }

    public CommentListItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentListItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        // With a non-null root, inflate attaches the layout to this FrameLayout and returns it, so
        // rootView is this view and the findViewById calls below search the inflated children.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.view_comment_list_item, this);
        initView();
    }

    /**
     * The like tap target; likeCountView and likeIcon only display the state that onLikeClick
     * changes.
     */
    private View fabulousAction;

    private void initView() {
        fabulousAction = rootView.findViewById(R.id.fablous_action);
        avatarView = rootView.findViewById(R.id.icon);
        posterNameView = rootView.findViewById(R.id.poster_name);
        likeCountView = rootView.findViewById(R.id.like_count);
        timeView = rootView.findViewById(R.id.time);
        contentView = rootView.findViewById(R.id.content);
        likeIcon = rootView.findViewById(R.id.like_ic);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContentClick();
            }
        });

        posterNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserPage("comment_user", commentBean.getUid());
            }
        });
        fabulousAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLikeClick();
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserPage("comment_user", commentBean.getUid());
            }
        });
        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!isLogin()) {
                    ((CommentHost)mContext).toLogin();
                } else {
                    final CartoonDialogDefault dialog = new CartoonDialogDefault(mContext);
                    // The button label is chosen when the dialog is built: a comment whose uid
                    // matches the logged-in user gets "删除", any other gets "举报".
                    dialog.setPositiveButton(isOwnComment(commentBean == null ? null : commentBean.getUid()) ?
                            "删除" : "举报", button -> {
                        if (commentBean != null) {
                            // Ownership is checked again at tap time, so the action follows the
                            // login state when the button is pressed, not when the dialog was
                            // built.
                            if (isOwnComment(commentBean == null ? null : commentBean.getUid())) {
                                ((CommentHost)mContext).deleteComment(commentBean.getId());
                            } else {
                                ((CommentHost)mContext).reportComment(commentBean.getId());
                            }
                        }
                        dialog.dismiss();
                    });
                }

                // Returning true consumes the long press, so the row's click listener does not
                // also fire and open the reply panel.
                return true;
            }
        });
    }

    /**
     * The pingback with the given rseat is sent first, then the host is asked to navigate to the
     * uid.
     */
    void openUserPage(String rseat, String uid) {
        //打开用户页面前记录pingback
        sendPingBack(rseat);
        ((CommentHost)mContext).openUserPage(uid);
    }

    /**
     * When the Context is not a CommentHost this reports logged out, which makes isOwnComment
     * false and sends likes to requestLogin.
     */
    boolean isLogin() {
        if (mContext != null && mContext instanceof CommentHost) {
            return ((CommentHost)mContext).isLogin();
        }

        return false;
    }

    String getUid() {
        if (mContext != null && mContext instanceof CommentHost) {
            return ((CommentHost)mContext).getUid();
        }

        return null;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so the login check is what stops a logged-out
     * host with no uid from matching a comment with no uid.
     */
    boolean isOwnComment(String uid) {
        return isLogin() && TextUtils.equals(uid, getUid());
    }

    /**
     * Kept as a field so onDetachedFromWindow can clear the spans built by the last reply-style
     * setData call.
     */
    SpannableStringBuilder spannableContent;

    /**
     * A null bean is ignored and the views keep whatever they showed before.
     */
    public void setData(CommentDetailModel.ContentListBean commentBean, String hotUid) {
        if (commentBean != null) {
            // Read before this.commentBean is overwritten; it is the previous icon that the reload
            // check below compares against.
            String oldIcon = this.commentBean == null ||
                    this.commentBean.getUserInfo() == null ? null : this.commentBean.getUserInfo().getIcon();
            this.commentBean = commentBean;

            boolean showReplyTo = false;

            if (commentBean.getUserInfo() != null) {
                // 仅当图片有更换的时候才重新加载，避免图片闪烁
                if (!TextUtils.equals(commentBean.getUserInfo().getIcon(), oldIcon)) {
                    AvatarLoader.loadAvatar(commentBean.getUserInfo().getIcon(), avatarView);
                }
                posterNameView.setText(TextUtils.isEmpty(commentBean.getUserInfo().getNickName()) ?
                        "" : commentBean.getUserInfo().getNickName());

                // Stays false when the bean has no userInfo. Otherwise it is true only when there
                // is a target user whose uid differs from hotUid; a target equal to hotUid shows
                // the content alone.
                showReplyTo = commentBean.getToUserInfo() != null && !TextUtils.equals(commentBean.getToUserInfo().getUid(), hotUid);
                // Tests bit value 2 of the type: type 3 gives 3 & 2 = 2, so the icon shows; type 1
                // gives 0, so it is hidden.
                avatarView.setTalentIcon((commentBean.getUserInfo().getType() & 2) > 0);
                // The same isMonthlyMember value is passed for both arguments.
                avatarView.setVipIcon(commentBean.getUserInfo().isMonthlyMember(), commentBean.getUserInfo().isMonthlyMember());
            }
            // A count of zero or below shows the label "赞" instead of a number: 0 shows "赞", 12
            // shows "12".
            likeCountView.setText(commentBean.getLikes() <= 0 ? "赞" : commentBean.getLikes() + "");
            // The drawable level picks the icon: 1 when liked, 0 otherwise.
            likeIcon.setImageLevel(commentBean.getIsLike() == 1 ? 1 : 0);
            timeView.setText(DateTimeUtils.formatTime(commentBean.getCtime()));

            if (showReplyTo) {
                // The prefix "回复 " is three characters, so the name starts at index 3. With name
                // "Ann" both spans cover 3 to 6, and "：" sits at index 6.
                spannableContent = new SpannableStringBuilder();
                String name = commentBean.getToUserInfo() != null ? commentBean.getToUserInfo().getNickName() : "未知用户";
                // A null nickname becomes "", giving zero-length spans at index 3.
                if (name == null) {
                    name = "";
                }

                spannableContent.append("回复 ")
                        .append(name != null ? name : "")
                        .append("：")
                        .append(commentBean.getContent() != null ? commentBean.getContent() : "");

                // Tapping the target's name opens that user's page with the rseat "comment_name".
                spannableContent.setSpan(new CommentReplyItem.UnderlinelessClickSpan() {
                    @Override
                    public void onClick(View view) {
                        super.onClick(view);
                        if (commentBean.getToUserInfo() != null) {
                            openUserPage("comment_name", commentBean.getToUserInfo().getUid());
                        }
                    }
                }, 3, 3 + name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                spannableContent.setSpan(new ForegroundColorSpan(Color.parseColor("#FF83B5")), 3, 3 + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentView.setText(spannableContent);
            } else {

                contentView.setText(commentBean.getContent());
            }
            // Span taps are dispatched by LinkTouchListener. It returns false for touches that
            // miss a span, leaving them to the TextView's own handling.
            contentView.setOnTouchListener(new CommentReplyItem.LinkTouchListener());
            // The count view is disabled while the comment is liked and re-enabled after an
            // unlike.
            likeCountView.setEnabled(!(commentBean.getIsLike() == 1));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing spans drops the click span, which holds references to this item and its bean,
        // once the view leaves the window.
        super.onDetachedFromWindow();
        if (spannableContent != null) {
            spannableContent.clearSpans();
        }
    }

    /**
     * Asks the listener for a reply panel with false as the second argument, then sends
     * "comment_sec" whether or not a listener is present.
     */
    void onContentClick() {
        // 回复事件，弹出回复面板
        if (mContext != null && mContext instanceof CommentItem.CommentActionListener) {
            ((CommentItem.CommentActionListener)mContext).onReplyClick(commentBean , false);
        }

        sendPingBack("comment_sec");
    }

    /**
     * Page and block are fixed here; only the rseat varies between callers.
     */
    void sendPingBack(String rseat) {
        if (mContext != null && mContext instanceof PingbackSender) {
            ((PingbackSender)mContext).sendClickPingBack(
                    "commentdetail", "2500201",
                    rseat);
        }
    }

    void onLikeClick() {
        if (commentBean != null) {
            // The rseat reflects the state before the toggle: an already-liked comment reports
            // "comment_unlike".
            sendPingBack(commentBean.getIsLike() == 1 ?
                    "comment_unlike" : "comment_like");
        }

        if (!isLogin()) {
            requestLogin();
        } else {
            // The local count, icon and enabled state change only when the Context is a
            // CommentActionListener; otherwise the tap has no visible effect.
            if (mContext != null && mContext instanceof CommentItem.CommentActionListener) {
                // Optimistic update: a liked comment with 5 likes drops to 4, floored at 0; an
                // unliked one with 0 rises to 1.
                commentBean.setLikes(commentBean.getIsLike() == 1 ? commentBean.getLikes() - 1 >= 0 ? commentBean.getLikes() - 1 : 0 :
                            commentBean.getLikes() + 1);
                likeCountView.setText(commentBean.getLikes() <= 0 ? "赞" : commentBean.getLikes() + "");
                // 1 minus the flag swaps 0 and 1; the new value is also used directly as the icon
                // level below.
                commentBean.setIsLike(1 - commentBean.getIsLike());
                likeIcon.setImageLevel(commentBean.getIsLike());

                likeCountView.setEnabled(!(commentBean.getIsLike() == 1));
                ((CommentItem.CommentActionListener)mContext).onLikeChanged(commentBean);
            }
        }
    }

    /**
     * Does nothing when the Context is not a CommentHost.
     */
    void requestLogin() {
        if (mContext != null && mContext instanceof CommentHost) {
            ((CommentHost)mContext).toLogin();
        }
    }
}
