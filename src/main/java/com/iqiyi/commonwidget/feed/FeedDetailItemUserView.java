/*
 * Header row for a feed item that shows the avatar, name, post time or description, location,
 * level and a follow control, and forwards taps to a RecommendUserActionListener. initView
 * inflates the layout into this frame, reads the isHidFollow attribute, looks up the child views
 * and wires click listeners. Click routing depends on attentionState, which setAttentionState
 * updates along with the follow button, the progress spinner and the label. postTimeText is
 * written by setTime, setSelfDesc and setFeedStatu, so whichever ran last decides what it shows.
 */
package com.iqiyi.commonwidget.feed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.basewidget.FeedSmallUserAvatarView;
import com.iqiyi.acg.publicresources.R;

public class FeedDetailItemUserView extends FrameLayout implements View.OnClickListener {

    private FeedSmallUserAvatarView avatarView;
    private FrameLayout followLayout;
    private TextView followText;

    private TextView nameText;
    private TextView postTimeText;
    private TextView locationText;
    private ImageView levelIcon;
    private ImageView memberIcon;
    private View deleteFeed;
    private TextView moodHintText;
    private View actionFollow;
    private ImageView sendProgress;
    private Animation rotateAnimation;
    private LinearLayout userInfoLayout;
    /**
     * setAttentionState stores any value, but only TYPE_NONE, TYPE_VIDEO and TYPE_PICTEXT change
     * the views; onClick reads it to choose the follow callback.
     */
    private int attentionState = FeedTypeConstants.TYPE_NONE;
    private RecommendUserActionListener userListener;
    /**
     * Read from XML; it only decides followLayout's initial visibility in findViews.
     */
    private Boolean hideFollow = false;


    public FeedDetailItemUserView(@NonNull Context context) {
        super(context);
        initView(context, null, 0);
    }

    public FeedDetailItemUserView(@NonNull Context context,
                                  @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);

    }

    public FeedDetailItemUserView(@NonNull Context context,
                                  @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        inflate(context, R.layout.feed_community_detail_user_info_layout, this);
        // The attribute must be read before findViews, which uses hideFollow to set followLayout's
        // visibility.
        TypedArray arr = getContext().obtainStyledAttributes(
                attrs, R.styleable.FeedDetailItemUserView, defStyleAttr, 0);
        try {
            hideFollow = arr.getBoolean(R.styleable.FeedDetailItemUserView_isHidFollow, false);
        } finally {
            arr.recycle();
        }
        findViews();

        bindClickListeners();
        initRotateAnimation();
    }

    private void findViews() {
        avatarView = findViewById(R.id.feed_avatar_view);

        followText = findViewById(R.id.tv_feed_follow);
        followLayout = findViewById(R.id.follow_layout);
        nameText = findViewById(R.id.tv_feed_user_name);
        postTimeText = findViewById(R.id.tv_feed_post_time);
        locationText = findViewById(R.id.tv_feed_post_location);
        moodHintText = findViewById(R.id.tv_feed_mood_hint);
        levelIcon = findViewById(R.id.iv_feed_user_level);
        // Level and member icons start hidden; setLevel can show the level icon, while setMember
        // always keeps the member icon hidden.
        levelIcon.setVisibility(GONE);
        memberIcon = findViewById(R.id.iv_feed_user_member);
        memberIcon.setVisibility(GONE);
        actionFollow = findViewById(R.id.action_fllow);
        sendProgress = findViewById(R.id.send_progress);
        deleteFeed = findViewById(R.id.delete_feed);
        userInfoLayout = findViewById(R.id.user_info_layout);
        if (hideFollow) {
            followLayout.setVisibility(GONE);
        } else {
            followLayout.setVisibility(VISIBLE);
        }
    }

    private void initRotateAnimation() {
        // The guard avoids reloading while an animation object exists; onDetachedFromWindow nulls
        // it, so the next spinner state loads a fresh one.
        if (rotateAnimation != null) {
            return;
        }
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    private void bindClickListeners() {
        avatarView.setOnClickListener(this);
        actionFollow.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        // Returning true consumes the long press, so no click is delivered when the finger lifts.
        followLayout.setOnLongClickListener(v -> {
            if (userListener != null) {
                userListener.onEmptyLongClick();
            }
            return true;
        });
        userInfoLayout.setOnClickListener(this);
        deleteFeed.setOnClickListener(this);

        // Taps and long presses on the frame itself, outside children with their own listeners, go
        // to onEmptyClick and onEmptyLongClick.
        setOnClickListener(v -> {
            if (userListener != null) {
                userListener.onEmptyClick();
            }
        });

        setOnLongClickListener(v -> {
            if (userListener != null) {
                userListener.onEmptyLongClick();
            }
            return true;
        });

    }

    @Override
    public void onClick(View v) {
        // followLayout gives an empty click, avatar and user info give a user click, and
        // deleteFeed asks to delete the cached feed.
        if (v == followLayout) {
            if (userListener != null) {
                userListener.onEmptyClick();
            }
        } else if (v == actionFollow
                || v == avatarView
                || v == userInfoLayout) {
            if (v == actionFollow) {
                if (userListener != null) {
                    // A follow is requested only in TYPE_NONE; in TYPE_PICTEXT the tap counts as
                    // an empty click, and in TYPE_VIDEO, while the spinner runs, it is ignored.
                    if (attentionState == FeedTypeConstants.TYPE_NONE) {
                        userListener.onFollowClick();
                    } else if (attentionState == FeedTypeConstants.TYPE_PICTEXT) {
                        userListener.onEmptyClick();
                    }
                }
            } else {
                if (userListener != null) {
                    userListener.onUserClick();
                }
            }
        } else {
            if (v == deleteFeed) {
                if (userListener != null) {
                    userListener.deleteCacheFeed();
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the spinner and drops the animation while detached; initRotateAnimation reloads it
        // when it is needed.
        sendProgress.clearAnimation();
        rotateAnimation = null;
        super.onDetachedFromWindow();
    }

    /**
     * true maps to TYPE_PICTEXT and false to TYPE_NONE; setAttentionState then stores the same
     * value again.
     */
    public void setAttention(boolean flag) {
        if (flag) {
            attentionState = FeedTypeConstants.TYPE_PICTEXT;
            setAttentionState(FeedTypeConstants.TYPE_PICTEXT);
        } else {
            attentionState = FeedTypeConstants.TYPE_NONE;
            setAttentionState(FeedTypeConstants.TYPE_NONE);
        }
    }

    public void setAttentionState(int state) {
        attentionState = state;
        // TYPE_NONE shows the follow button with its label, TYPE_VIDEO shows a rotating progress
        // icon and clears the label, and TYPE_PICTEXT hides the button; any other value changes
        // only attentionState.
        if (state == FeedTypeConstants.TYPE_NONE) {
            actionFollow.setVisibility(VISIBLE);
            sendProgress.setVisibility(INVISIBLE);
            sendProgress.clearAnimation();
            followText.setText("关注");
        } else if (state == FeedTypeConstants.TYPE_VIDEO) {
            actionFollow.setVisibility(VISIBLE);
            sendProgress.setVisibility(VISIBLE);
            // A detach may have nulled the animation, so it is reloaded before it starts.
            initRotateAnimation();
            sendProgress.setAnimation(rotateAnimation);
            sendProgress.startAnimation(rotateAnimation);
            followText.setText("");
        } else if (state == FeedTypeConstants.TYPE_PICTEXT) {
            actionFollow.setVisibility(INVISIBLE);
            sendProgress.setVisibility(INVISIBLE);
            sendProgress.clearAnimation();
            followText.setText("关注");
        }
    }

    public void setAvatar(String url) {
        avatarView.setImageURI(url);
    }

    public void setFeedStatu(int status) {
        // Statuses 1 and 3 show a fixed text and hide both delete and follow; 4 stamps the current
        // time and shows follow; 2 shows a fixed text in another color plus the delete control. 0
        // restores the normal color and follow area but leaves the text unchanged, and any other
        // value changes nothing.
        if (status == 1 || status == 3) {
            postTimeText.setTextColor(Color.parseColor("#999999"));
            postTimeText.setText("发布中...");
            deleteFeed.setVisibility(GONE);
            followLayout.setVisibility(GONE);
        } else if (status == 4) {
            postTimeText.setTextColor(Color.parseColor("#999999"));
            setTime(System.currentTimeMillis());
            deleteFeed.setVisibility(GONE);
            followLayout.setVisibility(VISIBLE);
        } else if (status == 2) {
            postTimeText.setTextColor(Color.parseColor("#FF5B5B"));
            postTimeText.setText("发布失败，点击重试");
            deleteFeed.setVisibility(VISIBLE);
            followLayout.setVisibility(GONE);
        } else if (status == 0) {
            postTimeText.setTextColor(Color.parseColor("#999999"));
            deleteFeed.setVisibility(GONE);
            followLayout.setVisibility(VISIBLE);
        }
    }

    public void setIconFrame(String url) {
        avatarView.setIconFrameUrl(url);
    }

    public void setIconTalent(String url) {
        avatarView.setTalentIcon(url);
    }

    public void setLevel(int level) {
        // Only levels 0 to 15 inclusive are shown, and the level is passed to setImageLevel; 16 or
        // −1 hides the icon.
        if (level < 0 || level > 15) {
            levelIcon.setVisibility(GONE);
        } else {
            levelIcon.setVisibility(VISIBLE);
            levelIcon.setImageLevel(level);
        }
    }

    public void setLocation(String text) {
        // Null or empty input clears the location; otherwise a fixed prefix goes before the text.
        locationText.setText(TextUtils.isEmpty(text) ? "" : " ‧ 来自" + text);
    }

    /**
     * 是否是会员，会员的用户名字使用VIP颜色显示
     */
    public void setMember(boolean member) {
        // The member icon is hidden whatever the flag, so membership shows only through the name
        // color.
        memberIcon.setVisibility(GONE);
        if (member) {
            nameText.setTextColor(getResources().getColor(R.color.community_item_user_vip_name));
        } else {
            nameText.setTextColor(getResources().getColor(R.color.color_333333));
        }
    }

    public void setName(String text) {
        // Empty names are ignored, so the name shown before stays.
        if (!TextUtils.isEmpty(text)) {
            nameText.setText(text);
        }
    }

    public void setOnFeedItemUserListener(RecommendUserActionListener listener) {
        this.userListener = listener;
    }

    public void setSelfDesc(String desc) {

        if (TextUtils.isEmpty(desc)) {
            // Falls back to a default description resource; the result replaces any post time in
            // postTimeText.
            desc = getResources().getString(R.string.user_default_desc);
        }

        postTimeText.setText(desc);
    }

    public void setTime(long postTime) {
        // The relative text is computed against the clock at call time and does not refresh by
        // itself.
        postTimeText.setText(FeedTextUtils.formatRelativeTime(postTime, System.currentTimeMillis()));
    }

    public void setTime() {
        // This overload shows a fixed text instead of a formatted time.
        postTimeText.setText("发布中");
    }

    public void setMoodHintVisible(boolean isVisible) {
        moodHintText.setVisibility(isVisible ? VISIBLE : GONE);
    }
}
