/*
 * Binds one community feed entry to a list row: poster avatar, name, level, member badge, post
 * time, title, body, reply and like counts, and a follow button. bindItem copies the bean into the
 * feed and pictures fields and fills each view from them. It calls setClickEvent last, and
 * subclasses override that to add picture handlers, so those overrides run inside super.bindItem
 * after pictures is set. Clicks send a behavior pingback and then either forward to
 * FeedActionListener or, for likes, call CommentController and change feed.agree and
 * feed.agreeCount in place. The follow button switches between a clickable followed icon and a
 * following Lottie animation, which playFollowAnimation, resetFollowIcon or refreshCounts later
 * settle.
 */
package com.iqiyi.acg.biz.cartoon.main.community;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.UserAvatarView;
import com.iqiyi.acg.biz.cartoon.controller.CommentController;
import com.iqiyi.acg.biz.cartoon.controller.TimeFormatter;
import com.iqiyi.acg.biz.cartoon.model.CommunityBean;
import com.iqiyi.acg.biz.cartoon.model.CommunityListData;
import com.iqiyi.acg.biz.cartoon.model.PicturesBean;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.utils.AvatarLoader;
import com.iqiyi.acg.biz.cartoon.utils.UserUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
import java.util.List;

@Deprecated
public class CommunityItemView extends CommunityRecyclerViewHolder {
    /**
     * Picture list of the last bound feed, shared with subclasses that lay out image grids and
     * with the picture click listeners they register.
     */
    List<PicturesBean> pictures;
    private UserAvatarView mAvatar;
    private TextView mName;
    private ImageView mLevel;
    private TextView mTime;
    private TextView mTitle;
    private TextView mContent;
    private TextView replyCountView;
    private TextView likeCountView;
    private LinearLayout itemContainer;
    private ImageView memberIcon;
    private ImageView likeIcon;
    private View commentZone;
    private View likeZone;
    private LottieAnimationView followedIcon, followingIcon;
    /**
     * Receives comment, open, follow, long-press, picture and user clicks; it may be null, and
     * then those taps do nothing beyond their pingback.
     */
    private FeedActionListener listener;

    /**
     * Bean of the last bound feed; it stays null until bindItem gets an item with a feed, and the
     * like, follow and refresh paths read and write it directly.
     */
    private CommunityBean feed;

    /**
     * Local copy of the like count that doLike and cancelLike adjust before writing it back to
     * feed.agreeCount.
     */
    private long likeCount;

    /**
     * Callbacks get the bound bean itself, so a handler sees any like state this holder has
     * already changed in place.
     */
    public interface FeedActionListener {
        void onCommentClick(CommunityBean feed);
        void onJoinFeedClick(CommunityBean feed);
        void onFollowClick(String uid, String feedId);
        void onFeedLongClick(CommunityBean feed);
        void onPictureClick(List<PicturesBean> pictures, int index);
        void onUserClick(String uid);
    }

    /**
     * Looks up every child view once and keeps the listener; followAnimator is created here
     * because playFollowAnimation reuses that one instance on every call.
     */
    public CommunityItemView(View item, FeedActionListener listener) {
        super(item);
        mAvatar = item.findViewById(R.id.avatar_view);
        mName = item.findViewById(R.id.posterName);
        mLevel = item.findViewById(R.id.posterLevel);
        mTime = item.findViewById(R.id.postTime);
        mTitle = item.findViewById(R.id.communityTitle);
        mContent = item.findViewById(R.id.communityContent);
        replyCountView = item.findViewById(R.id.communityReplyCount);
        likeCountView = item.findViewById(R.id.communityLikeCountLiked);
        itemContainer = item.findViewById(R.id.communityItemContainer);
        memberIcon = item.findViewById(R.id.posterMember);
        likeIcon = item.findViewById(R.id.like_ic);
        commentZone = item.findViewById(R.id.comment_zone);
        likeZone = item.findViewById(R.id.like_zone);
        followedIcon = item.findViewById(R.id.iconFollowed);
        followingIcon = item.findViewById(R.id.iconFollowing);

        followedIcon.setAnimation("followed.json");
        followingIcon.setAnimation("following.json");

        followAnimator = ValueAnimator.ofFloat(0, 1).setDuration(1000);

        this.listener = listener;

        // Caps the name width at the screen width minus 219dp; on a 1080px screen at density 3
        // that is about 1080 - 657 = 423px.
        int maxNameWidth = DensityUtils.getScreenWidth(item.getContext()) - DensityUtils.dip2px(item.getContext(), 219);
        mName.setMaxWidth(maxNameWidth);
    }

    /**
     * Does nothing when the item or its feed is null, which leaves the previous binding and click
     * handlers on the row; animate true shows the following animation instead of the settled
     * follow icon, and position is not read here.
     */
    @Override
    void bindItem(CommunityListData.ListBean item, boolean animate, int position) {
        if (item != null && item.feed != null) {
            this.feed = item.feed;
            pictures = item.feed.pictures;

            setAvatar(item.feed.icon);
            setName(item.feed.name);
            setTime(item.feed.modifyDate);
            setReplyCount(item.feed.commentCount);
            // feed is assigned above first, which updateLikeState needs because it reads
            // feed.agree.
            updateLikeState(item.feed.agreeCount, item.feed.agree != 0);
            setTitle(item.feed.feedTitle);
            setContent(item.feed.description);
            setLevel(item.feed.userLevel);
            setMember(item.feed.monthlyMember);
            updateFollowState(item.feed.isFollowed, animate, item.feed.uid);
            setIconTalent(item.feed.userComicType);
            setRecommend(item.feed.isRecommend);
            // Called last so subclass overrides see this item's pictures; handlers are reattached
            // on every bind.
            setClickEvent(item.feed.uid);
        }
    }

    void setClickEvent(final String uid) {
        likeZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点赞事件
                PingbackSender.sendBehaviorPingback(PingbackConstants.PINGBACK_SOURCE, "community", "2100101", "feedlike", "");
                // The current feed.agree picks the direction, so repeated taps alternate between
                // like and unlike; with no bound feed the tap only sends the pingback.
                if (feed != null) {
                    if (feed.agree != 0) {
                        cancelLike();
                    } else {
                        doLike();
                    }
                }
            }
        });

        commentZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendBehaviorPingback(PingbackConstants.PINGBACK_SOURCE, "community", "2100101", "feedcomment", "");
                if (listener != null) {
                    listener.onCommentClick(feed);
                }
            }
        });

        itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendBehaviorPingback(PingbackConstants.PINGBACK_SOURCE, "community", "2100101", "joinfeed", "");
                if (listener != null) {
                    listener.onJoinFeedClick(feed);
                }
            }
        });

        mName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendBehaviorPingback(PingbackConstants.PINGBACK_SOURCE, "community", "2100101", "feed_head", "");
                if (listener != null) {
                    listener.onUserClick(uid);
                }
            }
        });

        mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendBehaviorPingback(PingbackConstants.PINGBACK_SOURCE, "community", "2100101", "feed_head", "");
                if (listener != null) {
                    listener.onUserClick(uid);
                }
            }
        });

        followedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendBehaviorPingback(PingbackConstants.PINGBACK_SOURCE, "community", "2100101", "addfollow", "");
                handleFollowClick();
            }
        });

        itemContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onFeedLongClick(feed);
                }
                // Returning true consumes the long press, so the container's normal click does not
                // also fire.
                return true;
            }
        });
    }

    /**
     * Only the bit with value 2 is tested: 2 or 3 shows the talent icon, and 0, 1 or 4 do not.
     */
    private void setIconTalent(int userComicType) {
        // bit 2 of userComicType marks a talent user
        mAvatar.setTalentIcon((userComicType & 2) > 0);
    }

    private void setRecommend(boolean recommend) {

    }

    /**
     * There are three outcomes. If the poster is the current user, no follow control shows. If
     * animate is set, the following animation plays. Otherwise the icon is reset to frame 0 and
     * shown only when isFollowed is false.
     */
    private void updateFollowState(boolean isFollowed, boolean isAnimated, String uid) {
        if (!TextUtils.equals(uid, UserUtils.getUserId())) {
            if (isAnimated) {
                followedIcon.setVisibility(View.GONE);
                showFollowingAnimation();
            } else {
                // Turns clicks back on because playFollowAnimation turns them off and a reused row
                // may still carry that state.
                followedIcon.setClickable(true);
                followedIcon.setProgress(0);
                followedIcon.setVisibility(isFollowed ? View.GONE : View.VISIBLE);
                hideFollowingAnimation();
            }
        } else {
            followedIcon.setVisibility(View.GONE);
            hideFollowingAnimation();
        }
    }

    private void setMember(boolean monthlyMember) {
        memberIcon.setVisibility(monthlyMember ? View.VISIBLE : View.GONE);
        mAvatar.setVipIcon(monthlyMember, monthlyMember);
    }

    private void setAvatar(String avatarUrl) {
        AvatarLoader.loadAvatar(avatarUrl, mAvatar);
    }

    public void setName(String name) {
        if (!TextUtils.isEmpty(name)) {
            mName.setText(name);
        } else {
            mName.setText("");
        }
    }

    private void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            mTitle.setVisibility(View.GONE);
        } else {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(title);
        }
    }

    private void setContent(String content) {
        if (TextUtils.isEmpty(content)) {
            mContent.setVisibility(View.GONE);
        } else {
            mContent.setVisibility(View.VISIBLE);
            mContent.setText(content);
        }
    }

    /**
     * time is in seconds and is scaled to milliseconds for the formatter, so 1500000000 becomes
     * 1500000000000.
     */
    public void setTime(long time) {
        String format = TimeFormatter.getInstance().formatTime(time * 1000L);
        mTime.setText(format);
    }

    /**
     * A count of zero or below shows a fixed label instead of the number.
     */
    private void setReplyCount(long replyCount) {
        String replyText = replyCount > 0 ? String.valueOf(replyCount) : "评论";
        replyCountView.setText(replyText);
    }

    /**
     * Stores the count and sets the text. The icon level (1 liked, 0 not) and the disabled state
     * of the count text come from feed.agree, so feed must be non-null before this runs.
     */
    private void updateLikeState(long likeCount, boolean isLiked) {
        this.likeCount = likeCount;

        likeZone.setClickable(true);
        String likeText = likeCount > 0 ? String.valueOf(likeCount) : "赞";
        likeCountView.setText(likeText);
        likeIcon.setImageLevel(feed.agree != 0 ? 1 : 0);
        likeCountView.setEnabled(feed.agree == 0);
    }

    /**
     * Levels 0 through 15 select that level of the image drawable; -1 or 16 hides the view.
     */
    public void setLevel(int level) {
        if (level < 0 || level > 15) {
            mLevel.setVisibility(View.GONE);
        } else {
            mLevel.setVisibility(View.VISIBLE);
            mLevel.setImageLevel(level);
        }
    }

    // 以下区域为动画设置 ----------- start ----------

    ValueAnimator followAnimator;

    /**
     * Shows and starts the following animation that takes the follow icon's place while a follow
     * is in progress.
     */
    void showFollowingAnimation() {
        followingIcon.setVisibility(View.VISIBLE);
        followingIcon.playAnimation();
    }

    void hideFollowingAnimation() {
        followingIcon.cancelAnimation();
        followingIcon.setVisibility(View.GONE);
    }

    /**
     * Shows the followed icon and drives its Lottie progress from 0 to 1 over one second through
     * the shared followAnimator, with clicks off for the run. When it ends, visibility follows
     * feed.isFollowed as read at that moment.
     */
    void playFollowAnimation() {
        followedIcon.setVisibility(View.VISIBLE);
        hideFollowingAnimation();

        followedIcon.setClickable(false);
        // Old listeners are removed first so repeated plays do not stack update or end callbacks
        // from earlier runs.
        followAnimator.removeAllUpdateListeners();
        followAnimator.removeAllListeners();
        followAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                followedIcon.setProgress((float) animation.getAnimatedValue());
            }
        });
        followAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                followedIcon.setVisibility(feed.isFollowed ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        followAnimator.start();
    }

    void hideFollowIcon() {
        followedIcon.setVisibility(View.GONE);
        hideFollowingAnimation();
    }

    /**
     * Settles the follow control from feed.isFollowed with no animation; feed must already be
     * bound.
     */
    void resetFollowIcon() {
        hideFollowingAnimation();
        followedIcon.setVisibility(feed.isFollowed ? View.GONE : View.VISIBLE);
        followedIcon.setClickable(true);
    }

    // -------------- end ------------------

    void refreshCounts() {
        // Rereads the bound feed so the row shows changes made elsewhere to its counts and follow
        // flag, always without the follow animation.
        setReplyCount(feed.commentCount);
        updateLikeState(feed.agreeCount, feed.agree != 0);
        updateFollowState(feed.isFollowed, false, feed.uid);
    }

    /**
     * pictures and pos are captured when the listener is set, so a tap reports the list and index
     * from the bind that registered it.
     */
    public void setPictureClickListener(View mImage, final List<PicturesBean> pictures, final int pos) {
        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendBehaviorPingback(PingbackConstants.PINGBACK_SOURCE, "community", "2100101", "joinpic", "");
                if (listener != null) {
                    listener.onPictureClick(pictures, pos);
                }
            }
        });
    }

    /**
     * When logged in and a listener exists, it swaps the follow icon for the following animation
     * and then asks the listener to follow. Without login it sends a to-login pingback and opens
     * login instead.
     */
    private void handleFollowClick() {
        if (UserUtils.isLogin()) {
            if (listener != null) {
                followedIcon.setVisibility(View.GONE);
                showFollowingAnimation();
                listener.onFollowClick(feed.uid, feed.feedId);
            }
        } else {
            // 添加toLogin点击事件
            PingbackSender.sendCustomizedPingback(PingbackConstants.PINGBACK_SOURCE, "", "", "", "tologin", null, null, "community");
            UserUtils.userLogin(mAvatar.getContext());
        }
    }

    /**
     * Sends the unlike request, then updates feed and the row from the local count, which never
     * drops below 0: 5 becomes 4 and 0 stays 0.
     */
    private void cancelLike() {
        if (UserUtils.isLogin()) {
            CommentController.cancelLike(String.valueOf(feed.wallId), String.valueOf(feed.commentId));
            if (likeCount > 0) {
                likeCount -= 1;
            }

            feed.agree = 0;
            // The long count is narrowed to int to fit feed.agreeCount.
            feed.agreeCount = (int) likeCount;
            updateLikeState(likeCount, feed.agree != 0);
        } else {
            // 添加toLogin点击事件
            PingbackSender.sendCustomizedPingback(PingbackConstants.PINGBACK_SOURCE, "", "", "", "tologin", null, null, "community");
            // 跳转到登录界面
            UserUtils.userLogin(mAvatar.getContext());
        }
    }

    /**
     * Sends the like request, adds one to the local count (4 becomes 5), sets feed.agree to 1 and
     * redraws; a user who is not logged in is sent to login instead.
     */
    private void doLike() {
        if (UserUtils.isLogin()) {
            CommentController.like(String.valueOf(feed.wallId), String.valueOf(feed.commentId));
            likeCount += 1;

            feed.agree = 1;
            feed.agreeCount = (int) likeCount;
            updateLikeState(likeCount, feed.agree != 0);
        } else {
            // 添加toLogin点击事件
            PingbackSender.sendCustomizedPingback(PingbackConstants.PINGBACK_SOURCE, "", "", "", "tologin", null, null, "community");
            // 跳转到登录界面
            UserUtils.userLogin(mName.getContext());
        }
    }
}
