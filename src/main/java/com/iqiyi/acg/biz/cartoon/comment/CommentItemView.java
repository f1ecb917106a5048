/*
 * A list row view for one reply: setItemData fills in the avatar, name, time, floor, content,
 * quoted source, level, identity marks and VIP mark from a CommentReplyDetail and keeps that
 * detail for later clicks. Tapping the like zone toggles the like state through the reply like
 * API, updating the local likeCount, the detail and the widgets. A tap is forwarded to the
 * adapter's ReplyActionListener. A long press opens a dialog that offers delete for the current
 * user's own reply and report for anyone else's. Pingback fields come from setPingBackParams and
 * setItemData and are sent with like events.
 */
package com.iqiyi.acg.biz.cartoon.comment;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.UserAvatarView;
import com.iqiyi.acg.biz.cartoon.activity.ComicReportActivity;
import com.iqiyi.acg.biz.cartoon.api.CommentLikeApi;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.utils.LoginHelper;
import com.iqiyi.acg.biz.cartoon.view.CartoonDialogThreeButtonBlack;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.basewidget.FormatUtils;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.dataloader.beans.CommentReplyDetail;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;

public class CommentItemView extends LinearLayout{
    View replyItemView;
    UserAvatarView avatarView;
    TextView name;
    TextView replyTimeText;
    TextView floorNumText;
    TextView contentText;
    ImageView levelIcon;
    ImageView memberIcon;
    View likeZone;
    TextView likeCountText;
    private ImageView likeIcon;
    View sourceLayout;
    TextView sourceContentText;
    /**
     * Reloaded from the detail by setLikeInfo and stepped by one in like or cancelLike.
     */
    long likeCount;
    /**
     * Holds the constructor Context; the report action casts it to Activity, so that path requires
     * an Activity context.
     */
    private Context mActivity;
    private CommentReplyDetail replyDetail;
    private String extraTag;
    private CommentAdapter.ReplyActionListener replyActionListener;
    private boolean isHotComment = false;

    private String rpage;
    private String pingbackBlock;
    private String rseat;

    /**
     * Block ids sent with like and unlike pingbacks, stored per row by setItemData.
     */
    private String likeBlockId;
    private String unlikeBlockId;

    public CommentItemView(Context context) {
        this(context, null);
    }

    public CommentItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentItemView(Context mActivity, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(mActivity, attrs, defStyleAttr);
        this.mActivity = mActivity;
        initView();
    }

    public void setReplyLongClickCallBack(CommentAdapter.ReplyActionListener listener) {
        replyActionListener = listener;
    }

    /**
     * Inflates into this view, then narrows replyItemView to the inner row root. Visibility, taps
     * and long presses are all handled on that inner view.
     */
    public void initView() {
        replyItemView = LayoutInflater.from(mActivity).inflate(R.layout.item_list_comment_replies, this);

        replyItemView = replyItemView.findViewById(R.id.replyItemView);

        avatarView = replyItemView.findViewById(R.id.avatar_view);
        name = replyItemView.findViewById(R.id.replierName);
        replyTimeText = replyItemView.findViewById(R.id.replyTime);
        floorNumText = replyItemView.findViewById(R.id.replyFloorNum);
        contentText = replyItemView.findViewById(R.id.replyContent);
        levelIcon = replyItemView.findViewById(R.id.replierLevel);
        memberIcon = replyItemView.findViewById(R.id.replierMember);
        likeZone = replyItemView.findViewById(R.id.like_zone);
        likeCountText = replyItemView.findViewById(R.id.commentLikeCount);
        likeIcon = replyItemView.findViewById(R.id.like_ic);
        sourceLayout = replyItemView.findViewById(R.id.sourceCommentLay);
        sourceContentText = replyItemView.findViewById(R.id.sourceContent);

        // Reads replyDetail at click time, so clicks before setItemData are ignored; the agree
        // flag decides between like and cancel.
        likeZone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyDetail != null) {
                    if (!replyDetail.isAgree()) {
                        like();
                    } else {
                        cancelLike();
                    }
                }
            }
        });

        replyItemView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // showReplyMenu always returns true, so the long press is consumed and no tap
                // follows it.
                return showReplyMenu(replyDetail);
            }
        });

        replyItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onReplyClick();
            }
        });
    }

    private void onReplyClick() {
        if (replyActionListener != null)
            replyActionListener.onReplyClick(replyDetail, isHotComment);
    }

    /**
     * Logged-in users get a dialog with delete when the reply's uid equals the current user id,
     * and with report otherwise; logged-out users are sent to login. When logged in, the reply
     * must carry user info, since getUserInfo().getUid() is read directly.
     */
    public boolean showReplyMenu(final CommentReplyDetail commentReplyDetail) {
        if (UserInfoModule.isLogin()) {
            if (commentReplyDetail.getUserInfo().getUid().equals(UserInfoModule.getUserId())) {
                final CartoonDialogThreeButtonBlack dialog = new CartoonDialogThreeButtonBlack(mActivity);
                dialog.setActionButton1("删除", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Delete passes the stored replyDetail, not the argument; both are
                                // the same object when called from the long-press handler.
                                if (replyActionListener != null)
                                    replyActionListener.onReplyDelete(replyDetail);
                            }
                        });
                dialog.setActionButton2("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
            } else {
                final CartoonDialogThreeButtonBlack dialog = new CartoonDialogThreeButtonBlack(mActivity);
                dialog.setActionButton1("举报", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Login is checked again when the button is tapped, not only when
                                // the dialog opened.
                                if (UserInfoModule.isLogin()) {
                                    ComicReportActivity.startCommentReport((Activity) mActivity, commentReplyDetail.getId());
                                } else {
                                    LoginHelper.userLogin(mActivity);
                                    PingbackSender.sendCustomizedPingback(PingbackConstants.PINGBACK_TYPE, "", "", "", "tologin",null,null,PingbackConstants.RPAGE_COMMENT);
                                }
                            }
                        });
                dialog.setActionButton2("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
            }
        } else {
            LoginHelper.userLogin(mActivity);
            PingbackSender.sendCustomizedPingback(PingbackConstants.PINGBACK_TYPE, "", "", "", "tologin",null,null,PingbackConstants.RPAGE_COMMENT);
        }
        return true;
    }

    /**
     * When logged in, it sends a pingback with rseat suffixed "_02" and the unlike block id, calls
     * the cancel API, lowers the count without going below 0, writes the count and agree=false
     * into the detail, and redraws. When logged out, it sends a login pingback for the reply page
     * and opens login, leaving the state unchanged.
     */
    private void cancelLike() {
        if (UserInfoModule.isLogin()) {
            PingbackSender.sendBehaviorPingback(PingbackConstants.PINGBACK_TYPE, rpage, pingbackBlock ,rseat + "_02", unlikeBlockId);
            CommentLikeApi.cancelLikeReply(replyDetail.getId());

            if (likeCount > 0)
                likeCount--;
            replyDetail.setLikes((int) likeCount);
            replyDetail.setAgree(false);
            setLikeInfo(replyDetail.getLikes(), replyDetail.isAgree());
        } else {
            PingbackSender.sendCustomizedPingback(PingbackConstants.PINGBACK_TYPE, "", "", "", "tologin",null,null,PingbackConstants.RPAGE_REPLY);
            LoginHelper.userLogin(mActivity);
        }
    }

    /**
     * Same flow as cancelLike, using "_01", the like block id, +1 and agree=true; e.g. 9 likes
     * becomes 10 and the icon switches to level 1.
     */
    private void like() {
        if (UserInfoModule.isLogin()) {
            PingbackSender.sendBehaviorPingback(PingbackConstants.PINGBACK_TYPE, rpage, pingbackBlock ,rseat + "_01", likeBlockId);
            CommentLikeApi.likeReply(replyDetail.getId());
            likeCount++;
            replyDetail.setLikes((int) likeCount);
            replyDetail.setAgree(true);
            setLikeInfo(replyDetail.getLikes(), replyDetail.isAgree());
        } else {
            PingbackSender.sendCustomizedPingback(PingbackConstants.PINGBACK_TYPE, "", "", "", "tologin",null,null,PingbackConstants.RPAGE_REPLY);
            LoginHelper.userLogin(mActivity);
        }
    }

    /**
     * A count of 0 hides the number with INVISIBLE, which keeps its layout space. The text is
     * disabled while liked, and the icon's image level is 1 when liked and 0 otherwise.
     */
    public void setLikeInfo(long likeCount, boolean isLiked) {
        this.likeCount = likeCount;
        likeCountText.setVisibility(likeCount == 0 ? View.INVISIBLE : View.VISIBLE);
        likeCountText.setText("" + CountFormatUtils.formatCount(likeCount));
        likeIcon.setImageLevel(isLiked ? 1 : 0);
        likeCountText.setEnabled(!isLiked);
    }

    /**
     * This boolean overload toggles only the inner row root and leaves this outer view's own
     * visibility untouched.
     */
    public void setVisibility(boolean visibility) {
        if (visibility) {
            replyItemView.setVisibility(View.VISIBLE);
        } else {
            replyItemView.setVisibility(View.GONE);
        }
    }

    public void setAvatar(String url) {
        ImageUtils.load(url, avatarView);
    }

    public void setName(String userName) {
        // Null or empty names fall back to a fixed placeholder.
        userName = TextUtils.isEmpty(userName) ? "未命名用户" : userName;
        name.setText(userName);
    }

    public void setLevel(int level) {
        // Only levels 0 to 15 show the icon, and the level is used as its image level; any other
        // value hides it.
        if (level < 0 || level > 15) {
            levelIcon.setVisibility(View.GONE);
        } else {
            levelIcon.setVisibility(View.VISIBLE);
            levelIcon.setImageLevel(level);
        }
    }

    /**
     * Expects milliseconds; setItemData converts the reply's add time by multiplying it by 1000.
     */
    public void setTime(long time) {
        replyTimeText.setText(FormatUtils.formatTime(time));
    }

    private void setFloorNum(int num) {
        floorNumText.setText(floorNumText.getResources().getString(R.string.comment_reply_floor_num, num));
    }

    /**
     * Shows the quote block only when the reply has a source with non-empty content. The quote
     * reads "name：content", or just the content when the source has no user name.
     */
    public void setContent() {
        if (replyDetail != null) {
            contentText.setText(replyDetail.getContent());
            sourceLayout.setVisibility(replyDetail.getReplySource() != null
                    && !TextUtils.isEmpty(replyDetail.getReplySource().getContent()) ? VISIBLE : GONE);

            if (sourceLayout.getVisibility() == VISIBLE) {
                String sourceContent = replyDetail.getReplySource().getUserInfo() != null
                        && replyDetail.getReplySource().getUserInfo().getUname() != null? replyDetail.getReplySource().getUserInfo().getUname() + "：" : "";
                sourceContent += replyDetail.getReplySource().getContent();
                sourceContentText.setText(sourceContent);
            }
        }
    }

    private void setUserIdentity(boolean isOfficial, boolean isAuthor, boolean isAdministrator) {
        avatarView.setUserIdentity(isOfficial, isAuthor, isAdministrator);
    }

    private void setVipMember(boolean isMember) {
        memberIcon.setVisibility(isMember ? VISIBLE : GONE);
        avatarView.setVipIcon(isMember, isMember);
    }

    /**
     * replyDetail is stored first because setContent reads it. The block ids are kept for later
     * like clicks, and any non-zero administrator value counts as true. replyData must not be
     * null, since getAddTime is called on it.
     */
    public void setItemData(CommentReplyDetail replyData, String likeBlockId, String unlikeBlockId, String tag) {
        replyDetail = replyData;
        setVisibility(true);
        setTime(replyData.getAddTime() * 1000L);
        CommentReplyDetail.ReplierInfo replierInfo = replyData.getUserInfo();
        setAvatar(replierInfo != null ? replierInfo.getIcon() : null);
        setName(replierInfo != null ? replierInfo.getUname() : null);
        setContent();
        setFloorNum(replyData.getFloor());
        setLikeInfo(replyData.getLikes(), replyData.isAgree());
        this.unlikeBlockId = unlikeBlockId;
        this.extraTag = tag;
        this.likeBlockId = likeBlockId;

        if (replyData.getUserInfo() != null) {
            setLevel(replyData.getUserInfo().getUserlevel());
            setUserIdentity(replyData.getUserInfo().isOfficial(), replyData.getUserInfo().isAuthor(), replyData.getIsAdministrator() == 0 ? false : true); //0-否
        }else {
            setUserIdentity(false, false, replyData.getIsAdministrator() == 0 ? false : true);
        }
        setVipMember(replyData.isMember());
    }

    /**
     * These set the page, block and rseat base for like pingbacks; rseat gets "_01" or "_02"
     * appended for each action.
     */
    public void setPingBackParams(String rpage, String block, String rseat) {
        this.rpage = rpage;
        this.pingbackBlock = block;
        this.rseat = rseat;
    }

    /**
     * Passed along with the reply to onReplyClick.
     */
    public void setHotComment(boolean isHotComment) {
        this.isHotComment = isHotComment;
    }
}
