/*
 * Shows a feed author's avatar, name, subtitle line, level badge and follow button, and turns
 * clicks on those parts into RecommendUserActionListener callbacks. Inflation, attribute reading,
 * view lookup, listener wiring and loading the spinner animation all happen once in init, so every
 * public setter can assume the child views exist. One subtitle TextView is shared by setFeedStatu,
 * both data-taking setTime overloads, the no-argument setTime and setSelfDesc, so whichever of
 * them runs last decides the text. attentionState, set through setAttention or setAttentionState,
 * decides both which follow image and spinner are shown and what a tap on the follow button
 * reports.
 */
package com.iqiyi.commonwidget.feed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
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

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.BaseAnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.basewidget.FeedSmallUserAvatarView;
import com.iqiyi.acg.publicresources.R;
import com.iqiyi.dataloader.beans.community.FeedModel;

/**
 * @Summary: 社区feed里面的用户信息item
 */
public class FeedItemUserView extends FrameLayout implements View.OnClickListener {

    private Context context;
    private ImageView progressView;
    private View trendView;
    private FeedSmallUserAvatarView avatarView;
    private SimpleDraweeView actionView;
    private TextView nameView, postTimeView;
    private ImageView levelView, memberView;
    private FrameLayout followLayout;
    private LinearLayout userInfoLayout;
    private View followView;
    private View deleteView;

    /**
     * Read from the isHideLevel attribute in init; while it is true, setLevel hides the level
     * badge whatever level it is given.
     */
    private boolean hideLevel = true;//是否需要显示等级，默认不显示
    /**
     * Holds one of the FeedTypeConstants values; onClick reads it, so the follow button reports a
     * follow only while it is TYPE_NONE.
     */
    private int attentionState = FeedTypeConstants.TYPE_NONE;

    /**
     * May be null; every callback site checks for null first, so taps report nothing until
     * setOnFeedItemUserListener is called.
     */
    private RecommendUserActionListener listener;

    /**
     * Set by setFeedStatu to the status it applied, which is 4 when no item was given.
     */
    private int feedStatus = 0;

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

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.feed_community_user_info_layout, this);
        // Passing defStyleAttr lets a theme style supply the flags; the array must be recycled,
        // hence the finally block, even if a read throws.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FeedItemUserView, defStyleAttr, 0);
        try {
            typedArray.getBoolean(R.styleable.FeedItemUserView_isHideMember, true);
            // Both flags default to true when the attribute is absent.
            hideLevel = typedArray.getBoolean(R.styleable.FeedItemUserView_isHideLevel, true);
        } finally {
            typedArray.recycle();
        }
        findViews();
        bindListeners();
        initRotateAnimation();
    }

    private void findViews() {
        avatarView = findViewById(R.id.feed_avatar_view);

        actionView = (SimpleDraweeView) findViewById(R.id.iv_action);//关注状态图标
        followLayout = (FrameLayout) findViewById(R.id.follow_layout);//关注按钮的父布局

        nameView = (TextView) findViewById(R.id.tv_feed_user_name);//昵称
        postTimeView = (TextView) findViewById(R.id.tv_feed_post_time);//发帖时间
        levelView = (ImageView) findViewById(R.id.iv_feed_user_level);//等级
        memberView = (ImageView) findViewById(R.id.iv_feed_user_member);//标识
        followView = findViewById(R.id.action_fllow);//关注按钮
        progressView = (ImageView) findViewById(R.id.send_progress);//发帖状态图标上的菊花样式
        deleteView = findViewById(R.id.delete_feed);//本地帖子发帖失败时，显示在关注按钮位置上的删除按钮
        userInfoLayout = (LinearLayout) findViewById(R.id.user_info_layout);//整个点击区域
        trendView = findViewById(R.id.tv_trend2);
        // Both badges start hidden; setLevel may show the level badge later, while setMember keeps
        // the member badge hidden.
        levelView.setVisibility(View.GONE);
        memberView.setVisibility(View.GONE);
    }

    /**
     * Loaded lazily and set to null on detach, so it can be null between onDetachedFromWindow and
     * the next TYPE_VIDEO call to setAttentionState.
     */
    private Animation rotateAnimation;

    private void initRotateAnimation() {
        // Skips reloading when an instance already exists; after detach has cleared it, the next
        // call loads a fresh one.
        if (rotateAnimation != null) {
            return;
        }

        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        LinearInterpolator interpolator = new LinearInterpolator();
        // A linear interpolator keeps the spinner turning at a constant speed instead of easing in
        // and out on each cycle.
        rotateAnimation.setInterpolator(interpolator);
    }

    private void bindListeners() {
        //用户头像点击事件
        avatarView.setOnClickListener(this);
        //关注按钮关注事件
        followView.setOnClickListener(this);
        //关注和loading父布局点击事件
        followLayout.setOnClickListener(this);
        // Long presses on the follow area and on the whole view both report onEmptyLongClick and
        // return true, so no click fires after the long press.
        followLayout.setOnLongClickListener(v -> {
            if (listener != null) listener.onEmptyLongClick();
            return true;
        });
        //用户点击事件
        userInfoLayout.setOnClickListener(this);
        //发帖失败状态下，UI样式中没有关注按钮，关注按钮的位置上显示一个删除按钮，点击删除按钮时的事件
        deleteView.setOnClickListener(this);

        // Taps on this view that no child listener handles report an empty click.
        setOnClickListener(v -> {
            if (listener != null) listener.onEmptyClick();
        });

        setOnLongClickListener(v -> {
            if (listener != null) listener.onEmptyLongClick();
            return true;
        });
    }

    @Override
    public void onClick(View view) {
        // Branches compare view identity, so only the views registered in bindListeners reach a
        // callback.
        if (view == followLayout) {
            if (listener != null) {
                listener.onEmptyClick();
            }
        } else if (view == followView) {
            if (listener != null) {
                // With TYPE_NONE the button is a real follow action, with TYPE_PICTEXT it acts
                // like a blank tap, and any other state, such as TYPE_VIDEO while the spinner
                // runs, reports nothing.
                if (attentionState == FeedTypeConstants.TYPE_NONE) {
                    listener.onFollowClick();
                } else if (attentionState == FeedTypeConstants.TYPE_PICTEXT) {
                    listener.onEmptyClick();
                }
            }
        } else if (view == avatarView || view == userInfoLayout) {
            if (listener != null) {
                listener.onUserClick();
            }
        } else if (view == deleteView) {
            if (listener != null) {
                listener.deleteCacheFeed();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping the spinner and dropping the animation on detach keeps it from running
        // off-screen; setAttentionState reloads it through initRotateAnimation when it is needed
        // again.
        progressView.clearAnimation();
        rotateAnimation = null;
    }

    /**
     * 设置关注状态
     */
    public void setAttention(boolean attention, boolean showAttention) {
        // Maps the flag onto a state: true gives TYPE_PICTEXT and false gives TYPE_NONE;
        // TYPE_VIDEO can only be reached by calling setAttentionState directly.
        if (showAttention) {
            attentionState = FeedTypeConstants.TYPE_PICTEXT;
        } else {
            attentionState = FeedTypeConstants.TYPE_NONE;
        }
        setAttentionState(attention, attentionState);
    }

    public void setAttentionState(boolean attention, int attentionType) {
        this.attentionState = attentionType;

        // The placeholder is set first so the matching first frame shows while a real image loads;
        // attention true picks the chase image and false picks the follow image.
        setFollowStatePlaceholderImage(attention);
        if (attentionType == FeedTypeConstants.TYPE_NONE) {
            followView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.INVISIBLE);
            progressView.clearAnimation();
            // Still first frames: state 3 (chase) when already following, state 1 (follow)
            // otherwise.
            setFollowStateImage(attention ? 3 : 1);
        } else if (attentionType == FeedTypeConstants.TYPE_VIDEO) {
            followView.setVisibility(View.VISIBLE);
            // State 0 shows the bordered follow image underneath the spinning progress icon.
            setFollowStateImage(0);
            progressView.setVisibility(View.VISIBLE);
            // Recreates the animation if detach cleared it; setAnimation plus startAnimation
            // restarts the spin from the beginning on every call.
            initRotateAnimation();
            progressView.setAnimation(rotateAnimation);
            progressView.startAnimation(rotateAnimation);
        } else if (attentionType == FeedTypeConstants.TYPE_PICTEXT) {
            // TYPE_PICTEXT only stops the spinner and leaves followView's visibility and image as
            // they were, apart from the placeholder set above.
            progressView.setVisibility(View.INVISIBLE);
            progressView.clearAnimation();
        }
    }

    //用户头像
    public void setAvatar(String url) {
        avatarView.setImageURI(url);
    }

    //发帖状态：1.发布中状态；2.发帖失败；4.发帖完成
    public void setFeedStatu(int type, FeedModel item) {
        // A null item counts as finished (4), and statuses 1 and 3 both count as publishing. For
        // example, item.feedStatu = 2 shows the red retry text and swaps the follow area for the
        // delete button.
        int currentFeedStatus = 4;
        if (item != null) {
            currentFeedStatus = item.feedStatu;
        }
        this.feedStatus = currentFeedStatus;
        if (currentFeedStatus != 1 && currentFeedStatus != 3) {
            if (currentFeedStatus == 4) {
                //发帖完毕
                postTimeView.setTextColor(Color.parseColor("#999999"));

                setTime(type, item);
                deleteView.setVisibility(View.GONE);
                followLayout.setVisibility(View.VISIBLE);
            } else if (currentFeedStatus == 2) {
                //发帖失败
                postTimeView.setTextColor(Color.parseColor("#FF5B5B"));
                postTimeView.setText("发布失败，点击重试");

                deleteView.setVisibility(View.VISIBLE);
                followLayout.setVisibility(View.GONE);
            } else if (currentFeedStatus == 0) {
                postTimeView.setTextColor(Color.parseColor("#999999"));
                deleteView.setVisibility(View.GONE);
                followLayout.setVisibility(View.VISIBLE);
            }
        } else {
            //发布中
            postTimeView.setTextColor(Color.parseColor("#999999"));
            postTimeView.setText("发布中...");

            deleteView.setVisibility(View.GONE);
            // While publishing, neither the follow area nor the delete button is shown.
            followLayout.setVisibility(View.GONE);
        }
    }

    //关注、追更图标样式
    public void setFollowStateImage(int state) {
        // States 0, 1 and 3 set still images, 2 and 4 play the follow or chase animation once
        // through playFollowAnimation, and any other value leaves the image unchanged.
        if (state == 1) {
            actionView.setActualImageResource(R.drawable.comn_btn_feed_action_follow_anim_first);
        } else if (state == 3) {
            actionView.setActualImageResource(R.drawable.comn_btn_feed_action_chase_anim_first);
        } else if (state == 0) {
            actionView.setActualImageResource(R.drawable.comn_btn_feed_action_follow_bord);
        } else if (state == 2) {
            playFollowAnimation(R.drawable.comn_btn_feed_action_follow_anim);
        } else if (state == 4) {
            playFollowAnimation(R.drawable.comn_btn_feed_action_chase_anim);
        }
    }

    public void setFollowStatePlaceholderImage(boolean attention) {
        actionView.getHierarchy().setPlaceholderImage(attention
                ? R.drawable.comn_btn_feed_action_chase_anim_first
                : R.drawable.comn_btn_feed_action_follow_anim_first);
    }

    public void setIconFrame(String url) {
        avatarView.setIconFrameUrl(url);
    }

    public void setIconTalent(String url) {
        avatarView.setTalentIcon(url);
    }

    //等级
    public void setLevel(int level) {
        // The hideLevel attribute overrides any level value.
        if (hideLevel) {
            levelView.setVisibility(View.GONE);
            return;
        }
        //等级范围：0~15
        if (level < 0 || level > 15) {
            levelView.setVisibility(View.GONE);
        } else {
            levelView.setVisibility(View.VISIBLE);
            levelView.setImageLevel(level);
        }
    }

    //VIP用户标识样式
    public void setMember(boolean isMember) {
        // The member badge stays hidden in every case; membership only changes the name colour.
        memberView.setVisibility(View.GONE);
        if (isMember) {
            //昵称为vip颜色
            nameView.setTextColor(getResources().getColor(R.color.community_item_user_vip_name));
        } else {
            //使用普通用户颜色
            nameView.setTextColor(getResources().getColor(R.color.color_333333));
        }
    }

    //昵称
    public void setName(String name) {
        // A null or empty name leaves the previous text in place instead of clearing it.
        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        }
    }

    //个人简介，个人有简介时显示个人简介，无简介时显示默认简介
    public void setSelfDesc(String desc) {
        if (TextUtils.isEmpty(desc)) {
            desc = getResources().getString(R.string.user_default_desc);
        }
        postTimeView.setText(desc);
    }

    public void setTime(long time) {
        // Formatted against the clock at call time, so the text does not update by itself
        // afterwards.
        String feedTime = FeedTextUtils.formatRelativeTime(time, System.currentTimeMillis());
        postTimeView.setText(feedTime);
    }

    public void setTrendLayout(boolean showTrend) {
        // Shows the follow area but hides its follow button, so only the trend view, when
        // showTrend is true, can appear there.
        followLayout.setVisibility(View.VISIBLE);
        followView.setVisibility(View.GONE);
        if (showTrend) {
            trendView.setVisibility(View.VISIBLE);
        } else {
            trendView.setVisibility(View.GONE);
        }
    }

    public void setTime(int type, FeedModel item) {
        postTimeView.setText(FeedTextUtils.buildFeedSubtitle(type, item));
    }

    public void setTime() {
        postTimeView.setText("发布中");
    }

    public void setOnFeedItemUserListener(RecommendUserActionListener listener) {
        this.listener = listener;
    }

    public void hideFollowButton() {
        // INVISIBLE keeps the button's space, so the layout does not shift after the follow
        // animation ends.
        followView.setVisibility(View.INVISIBLE);
    }

    public void playFollowAnimation(int resourceId) {
        // The new controller replaces whatever actionView showed before, including a still image
        // set by setFollowStateImage.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithResourceId(resourceId).build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        // Only AnimatedDrawable2 offers frame callbacks; any other non-null
                        // animatable is still started below but gets no stop-on-last-frame
                        // listener.
                        if (animatable instanceof AnimatedDrawable2) {
                            ((AnimatedDrawable2) animatable).setAnimationListener(new BaseAnimationListener() {
                                @Override
                                public void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber) {
                                    // Stopping on the last frame makes the animation play once
                                    // instead of looping; stopping then triggers onAnimationStop,
                                    // which hides the follow button.
                                    if (frameNumber == drawable.getFrameCount() - 1) {
                                        animatable.stop();
                                    }
                                }

                                @Override
                                public void onAnimationStop(AnimatedDrawable2 drawable) {
                                    hideFollowButton();
                                }
                            });
                        }
                        if (animatable != null) {
                            // start the animation
                            animatable.start();
                        }
                    }
                })
                .build();
        actionView.setController(controller);
    }
}
