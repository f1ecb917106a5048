/*
 * Shows a feed author's header row (avatar, name, level and member badges, time or self
 * description) with a follow button and a spinning progress icon, and turns taps on its parts into
 * three listener callbacks. The layout is inflated and its children are looked up once in init;
 * after that the public setters fill them in. The attentionState field is written by
 * setAttentionState and setAttention and read by onClick, so a tap on the follow button is routed
 * by whichever state was set last.
 */
package com.iqiyi.acg.basewidget.feed;

import com.iqiyi.commonwidget.feed.AttentionState;
import com.iqiyi.commonwidget.feed.FeedTimeUtils;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.UserAvatarView;
import com.iqiyi.acg.publicresources.R;

public class FeedItemUserView extends FrameLayout implements View.OnClickListener {
    private UserAvatarView avatarView;
    private TextView followText;
    private FrameLayout followLayout;
    private RelativeLayout userInfoLayout;
    private LinearLayout infoLayout;
    private TextView nameText;
    private TextView timeText;
    private ImageView levelView;
    private ImageView memberView;
    private View followButton;
    private ImageView progressView;

    private Context mContext;
    private OnFeedItemUserListener listener;
    /**
     * Starts as NOT_FOLLOWED, so until a state is set, a tap on the follow button asks the
     * listener to follow.
     */
    private int attentionState = AttentionState.NOT_FOLLOWED;

    private Animation rotateAnimation;

    public FeedItemUserView(@NonNull Context context) {
        super(context);
        init(context, null, 0);
    }

    public FeedItemUserView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public FeedItemUserView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Order matters: the layout must be inflated before bindView can find children, and bindView
     * must run before click listeners are attached to them. The attrs and defStyleAttr arguments
     * are not read here.
     */
    private void init(Context context, AttributeSet attributeSet, int defStyleAttr) {
        mContext = context;
        inflate(mContext, R.layout.feed_community_user_info_layout, this);
        bindView();
        bindClickListeners();
        loadRotateAnimation();
    }

    /**
     * Loads the rotation only when none is held. onDetachedFromWindow drops it, and
     * setAttentionState calls this again, so a reattached view still gets an animation.
     */
    private void loadRotateAnimation() {
        if (rotateAnimation == null) {
            rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_anim);;
            LinearInterpolator lin = new LinearInterpolator();
            rotateAnimation.setInterpolator(lin);
        }
    }

    private void bindClickListeners() {
        avatarView.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        followButton.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
    }

    private void bindView() {
        avatarView = (UserAvatarView) findViewById(R.id.feed_avatar_view);
        followText = (TextView) findViewById(R.id.tv_feed_follow);
        followLayout = (FrameLayout) findViewById(R.id.follow_layout);
        userInfoLayout = (RelativeLayout) findViewById(R.id.rl_feed_user_info);
        nameText = (TextView) findViewById(R.id.tv_feed_user_name);
        timeText = (TextView) findViewById(R.id.tv_feed_post_time);
        levelView = (ImageView) findViewById(R.id.iv_feed_user_level);
        memberView = (ImageView) findViewById(R.id.iv_feed_user_member);
        followButton = findViewById(R.id.action_fllow);
        progressView = (ImageView) findViewById(R.id.send_progress);
        infoLayout = (LinearLayout) findViewById(R.id.user_info_layout);
    }

    public void setOnFeedItemUserListener(OnFeedItemUserListener listener) {
        this.listener = listener;
    }

    /**
     * Formats the timestamp against the current clock. It shares timeText with setSelfDesc, so
     * whichever is called last is shown.
     */
    public void setTime(long time) {
        String dateText = FeedTimeUtils.formatTime(time, System.currentTimeMillis());
        timeText.setText(dateText);
    }

    /**
     * Null or empty text falls back to the default description string resource.
     */
    public void setSelfDesc(String desc) {
        if (TextUtils.isEmpty(desc)) {
            desc = getResources().getString(R.string.user_default_desc);
        }
        timeText.setText(desc);
    }


    /**
     * Only the three AttentionState values change the views; any other number is stored but leaves
     * the button as it was. FOLLOWING shows the spinner and blanks the label, and FOLLOWED hides
     * both the button and the spinner.
     */
    public void setAttentionState(int state) {
        attentionState = state;
        if (state == AttentionState.NOT_FOLLOWED) {
            followButton.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.INVISIBLE);
            progressView.clearAnimation();
            followText.setText("关注");
        } else if (state == AttentionState.FOLLOWING) {
            followButton.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.VISIBLE);
            loadRotateAnimation();
            progressView.setAnimation(rotateAnimation);
            progressView.startAnimation(rotateAnimation);
            followText.setText("");
        } else if (state == AttentionState.FOLLOWED) {
            followButton.setVisibility(View.INVISIBLE);
            progressView.setVisibility(View.INVISIBLE);
            progressView.clearAnimation();
            followText.setText("关注");
        }
    }

    public void setAttention(boolean isFollowed) {
        if (isFollowed) {
            attentionState = AttentionState.FOLLOWED;
            setAttentionState(attentionState);
        } else {
            attentionState = AttentionState.NOT_FOLLOWED;
            setAttentionState(attentionState);
        }
    }

    /**
     * Only bit 0x2 of the type decides the talent badge: types 2 and 3 show it, types 1 and 4 do
     * not.
     */
    public void setIconTalent(int iconTalentType) {
        avatarView.setTalentIcon((iconTalentType & 0x2) > 0);
    }

    public void setMember(boolean isMember) {
        memberView.setVisibility(isMember ? VISIBLE : GONE);
        avatarView.setVipIcon(isMember, isMember);
    }

    /**
     * Levels 0 to 15 pick a drawable level; anything outside that range, such as -1 or 16, hides
     * the icon.
     */
    public void setLevel(int level) {
        if (level < 0 || level > 15) {
            levelView.setVisibility(GONE);
            return;
        }
        levelView.setVisibility(VISIBLE);
        levelView.setImageLevel(level);
    }

    /**
     * Null or empty names are ignored, so the previous name stays on screen.
     */
    public void setName(String name) {
        if (!TextUtils.isEmpty(name)) {
            nameText.setText(name);
        }
    }

    public void setAvatar(String avatarUrl) {
        avatarView.setImageURI(avatarUrl);
    }

    /**
     * The follow button does nothing while FOLLOWING, acts like a content tap once FOLLOWED, and
     * asks to follow only when NOT_FOLLOWED. Every branch is skipped when no listener is set.
     */
    @Override
    public void onClick(View v) {
        if (v == userInfoLayout || v == followLayout) {
            if (listener != null) {
                listener.onContentClick();
            }
        } else if (v == followButton) {
            if (listener != null) {
                if (attentionState == AttentionState.NOT_FOLLOWED) {
                    listener.onFollowClick();
                } else if (attentionState == AttentionState.FOLLOWED) {
                    listener.onContentClick();
                }
            }
        } else if (v == infoLayout || v == avatarView) {
            if (listener != null) {
                listener.onUserClick();
            }
        }
    }

    /**
     * Stops the spinner and releases the animation; a later FOLLOWING state reloads it through
     * loadRotateAnimation.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        progressView.clearAnimation();
        rotateAnimation = null;
    }

    public interface OnFeedItemUserListener {
        public void onContentClick();
        public void onFollowClick();
        public void onUserClick();
    }
}
