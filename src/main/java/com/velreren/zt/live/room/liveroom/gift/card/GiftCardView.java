/*
 * Shows one gift notification card with the sender's avatar and name, the gift icon, an optional
 * star target, a count and a combo badge; it slides in, stays for the info's duration in seconds,
 * then slides out. setGiftCardInfo fills the views, and showCard starts the entry animation and
 * schedules hideRunnable. addCombo restarts that timer, and when it fires hideCard plays the exit
 * animation and the CardHideListener is told. A screen-mode change re-inflates the landscape or
 * portrait layout and reapplies the full-screen or normal palette. Colors are kept as hex strings
 * without '#', and an alpha byte is prepended when they are parsed.
 */
package com.velreren.zt.live.room.liveroom.gift.card;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.utils.DrawableUtils;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * 一个礼物item
 */
public class GiftCardView extends FrameLayout {
    /**
     * Root of the inflated layout; showing and hiding the card is done through its visibility, not
     * this view's own.
     */
    private FrameLayout giftCardContainer;
    private SimpleDraweeView avatarView = null;
    private SimpleDraweeView starAvatarView = null;
    private SimpleDraweeView giftIconView = null;
    private TextView nameView = null;
    private TextView giftInfoView = null;
    private ComboView comboView = null;
    private CountView countView = null;
    private View bgCardView = null;
    private AnimatorSet scaleAnimatorSet = null;
    private GiftCardInfo cardInfo = null;
    private Handler handler = null;
    private Runnable hideRunnable = null;

    private CardHideListener listener = null;
    private boolean showSelfMode = false; //自己赠送才显示
    /**
     * Picks the full-screen palette over the normal one in updateColors and updateGiftText.
     */
    private boolean fullStyle = false;
    private ScreenMode screenMode = ScreenMode.PORTRAIT;

    /**
     * Six-digit RGB hex without '#'; an alpha byte is prefixed when parsed, so "#FF" + "333333"
     * gives an opaque color.
     */
    private String fullStyleBgColor = "333333";
    private String fullStyleTextColor = "FFFFFF";
    private String fullStyleStarColor = "FFF76D";

    private String normalBgColor = "16E05A";
    private String normalTextColor = "1E2F32";
    private String normalStarColor = "EEFF3E";

    /**
     * True from the start to the end of the exit animation, so a re-inflate during exit leaves the
     * new container INVISIBLE instead of copying the fading one's state.
     */
    private boolean exiting = false;

    /**
     * init runs before the listener is stored, which works because hideRunnable reads the field
     * only when it runs.
     */
    public GiftCardView(Context context, CardHideListener listener) {
        super(context);
        init();
        this.listener = listener;
    }


    private void initViews() {
        // Carries the current container visibility over to the fresh layout; on the first call
        // there is no container yet, so the card starts INVISIBLE.
        int containerVisibility = exiting ? INVISIBLE : (giftCardContainer != null ? giftCardContainer.getVisibility() : View.INVISIBLE);
        // Drops the previous layout's children so switching orientation does not stack two
        // layouts.
        removeAllViews();

        if (screenMode.isLandscape()) {
            LayoutInflater.from(getContext()).inflate(R.layout.zt_layout_gift_card_land, this);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.zt_layout_gift_card, this);
        }

        giftCardContainer = findViewById(R.id.gift_card_container);
        avatarView = findViewById(R.id.dv_avatar);
        giftIconView = findViewById(R.id.dv_gift_icon);
        nameView = findViewById(R.id.tv_name);
        giftInfoView = findViewById(R.id.tv_gift_info);
        comboView = findViewById(R.id.combo_view);
        countView = findViewById(R.id.count_view);
        starAvatarView = findViewById(R.id.star_avatar);
        bgCardView = findViewById(R.id.bg_card);

        giftCardContainer.setVisibility(containerVisibility);
    }

    private void init() {
        setClipChildren(false);
        // Handler() binds to the looper of the thread that builds the view, where the hide
        // runnable is then posted.
        handler = new Handler();
        // Runs when a card's display time ends: plays the exit animation, then lets the owner
        // react.
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                hideCard();
                if (listener != null) {
                    listener.hideCardView();
                }
            }
        };

        initViews();
        updateColors();
    }

    /**
     * Does nothing without cardInfo; an empty star name gives the common text plus the gift name
     * and hides the star avatar, otherwise the star text is colored and the star avatar shown.
     */
    private void updateGiftText() {
        if (cardInfo == null) {
            return;
        }

        if (TextUtils.isEmpty(cardInfo.getStarName())) {
            giftInfoView.setText(getResources().getString(R.string.gift_card_send_common) + cardInfo.getGiftName());
            starAvatarView.setVisibility(View.GONE);
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(getResources().getString(R.string.gift_card_send_star));
            builder.append(" ");
            builder.append(cardInfo.getStarName());
            SpannableString spannableString = new SpannableString(builder.toString());
            // Colors the text from the fourth character to its end with the active palette's
            // opaque star color.
            spannableString.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#FF" + (fullStyle ? fullStyleStarColor : normalStarColor))),
                    3, builder.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            giftInfoView.setText(spannableString);

            starAvatarView.setVisibility(View.VISIBLE);
            starAvatarView.setImageURI(cardInfo.getStarIcon());
        }
    }

    /**
     * Both branches build a gradient with a 25dp corner radius over the card background: the full
     * style fades from 0xCC (about 80%) to 0x4D (about 30%) alpha, and the normal style holds
     * opaque for two stops before dropping to 0x4C.
     */
    private void updateColors() {
        float radius = DensityUtils.dp2px(25.0F);

        if (fullStyle) {
            int[] colors = new int[]{Color.parseColor("#CC" + fullStyleBgColor), Color.parseColor("#4D" + fullStyleBgColor)};
            bgCardView.setBackground(DrawableUtils.createGradientDrawable(colors, radius));

            nameView.setTextColor(Color.parseColor("#FF" + fullStyleTextColor));
            giftInfoView.setTextColor(Color.parseColor("#FF" + fullStyleTextColor));

            //边框
            setBorderColor(starAvatarView, Color.parseColor("#FF" + fullStyleStarColor));

            // Rebuilds the gift text so its span picks up the new star color.
            updateGiftText();
        } else {
            int[] colors = new int[]{Color.parseColor("#FF" + normalBgColor), Color.parseColor("#FF" + normalBgColor), Color.parseColor("#4C" + normalBgColor)};
            bgCardView.setBackground(DrawableUtils.createGradientDrawable(colors, radius));

            nameView.setTextColor(Color.parseColor("#FF" + normalTextColor));
            giftInfoView.setTextColor(Color.parseColor("#FF" + normalTextColor));

            //边框
            setBorderColor(starAvatarView, Color.parseColor("#FF" + normalStarColor));

            updateGiftText();
        }
    }

    /**
     * Loads a fresh animation each call, so listeners set on it never pile up across shows.
     */
    private TranslateAnimation getAnimtionIn() {
        return (TranslateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.gift_card_in);
    }

    private AnimationSet getAnimtionOut() {
        return (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.gift_card_out);
    }

    private void setSelfVisibility(boolean selfMode) {
        if (selfMode) {
            // In self mode the card is only visible for the user's own gifts; it stays INVISIBLE,
            // still taking layout space, when there is no info.
            setVisibility(cardInfo == null || !cardInfo.isSelf() ? View.INVISIBLE : View.VISIBLE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    public GiftCardInfo getCardInfo() {
        return cardInfo;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a running view animation so it does not keep going after detach.
        Animation animation = getAnimation();
        if (animation != null && animation.hasStarted()) {
            animation.cancel();
        }
    }

    @Deprecated
    public void setFullStyle(boolean fullStyle) {
        this.fullStyle = fullStyle;
        initViews();
        updateColors();
        if (cardInfo != null && giftCardContainer.getVisibility() == View.VISIBLE) {
            setGiftCardInfo(cardInfo);
        }
    }

    public void setGiftCardInfo(GiftCardInfo cardInfo) {
        // A null info is ignored and the previous card data stays.
        if (cardInfo == null) {
            return;
        }
        this.cardInfo = cardInfo;

        if (!TextUtils.isEmpty(cardInfo.getUserIcon())) {
            avatarView.setImageURI(cardInfo.getUserIcon());
        } else {
            avatarView.setImageResource(R.drawable.zt_ic_default_head);
        }

        if (!TextUtils.isEmpty(cardInfo.getGiftIcon())) {
            // Auto-play makes animated gift images run; with an empty icon URL the previously
            // shown icon stays.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .setCallerContext(getContext())
                    .setUri(cardInfo.getGiftIcon())
                    .build();
            giftIconView.setController(controller);
        }

        nameView.setText(cardInfo.getUserName());

        updateGiftText();

        // A count of one or less hides the count view.
        if (cardInfo.getGiftCount() > 1) {
            countView.setVisibility(View.VISIBLE);
            countView.setCount(cardInfo.getGiftCount());
        } else {
            countView.setVisibility(View.GONE);
        }

        comboView.setCombo(cardInfo.getCombo());
    }


    /**
     * 屏幕模式：横屏竖屏切换
     */
    public void setScreenMode(ScreenMode screenMode) {
        // Stored before setFullStyle because initViews reads screenMode to choose the landscape or
        // portrait layout.
        this.screenMode = screenMode;
        setFullStyle(screenMode.isFullScreen());
    }

    /**
     * 是否只展示自己的送礼
     */
    public void setShowSelfMode(boolean showSelfMode) {
        this.showSelfMode = showSelfMode;
        // Applies at once, so a card already showing is hidden if it is not the user's own.
        setSelfVisibility(showSelfMode);
    }

    /**
     * @param bgColor   : 16进制,不需要#符号
     * @param textColor : 16进制,不需要#符号
     * @param starColor : 16进制,不需要#符号
     */
    public void setFullStyleColors(String bgColor, String textColor, String starColor) {
        // Empty arguments keep the current value, so callers can change one color alone.
        if (!TextUtils.isEmpty(bgColor)) {
            this.fullStyleBgColor = bgColor;
        }
        if (!TextUtils.isEmpty(textColor)) {
            this.fullStyleTextColor = textColor;
        }
        if (!TextUtils.isEmpty(starColor)) {
            this.fullStyleStarColor = starColor;
        }
        updateColors();
    }

    /**
     * Needs cardInfo to be set first, since its duration is read at the end; a pending hide is
     * cancelled so an earlier timer can't cut this card short.
     */
    public void showCard() {
        setSelfVisibility(showSelfMode);

        handler.removeCallbacks(hideRunnable);
        Animation animation = getAnimtionIn();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The combo badge stays hidden while the card slides in and then pops in by scale
                // once it lands.
                comboView.setVisibility(INVISIBLE);
                giftCardContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                comboView.setVisibility(VISIBLE);
                playScaleAnimation(comboView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        giftCardContainer.startAnimation(animation);

        // Duration is in seconds: 3 gives a hide after 3000 ms.
        handler.postDelayed(hideRunnable, cardInfo.getDuration() * 1000L);
    }

    /**
     * @param bgColor   : 16进制,不需要#符号
     * @param textColor : 16进制,不需要#符号
     * @param starColor : 16进制,不需要#符号
     */
    public void setNormalColors(String bgColor, String textColor, String starColor) {
        // Unlike setFullStyleColors, each value is stored as given.
        this.normalBgColor = bgColor;
        this.normalTextColor = textColor;
        this.normalStarColor = starColor;
        updateColors();
    }


    /**
     * Writes the border color into the star avatar hierarchy's rounding params; without rounding
     * params no border color changes.
     */
    private void setBorderColor(SimpleDraweeView selectedStarView, @ColorInt int colorInt) {
        GenericDraweeHierarchy hierarchy = starAvatarView.getHierarchy();
        if (hierarchy != null) {
            RoundingParams roundingParams = hierarchy.getRoundingParams();
            if (roundingParams != null) {
                roundingParams.setBorderColor(colorInt);
                hierarchy.setRoundingParams(roundingParams);
            }
            selectedStarView.setHierarchy(hierarchy);
        }
    }

    public void reset() {
        // Hides at once with no exit animation and without calling the listener.
        giftCardContainer.setVisibility(View.INVISIBLE);
        comboView.setVisibility(View.INVISIBLE);
        cardInfo = null;
        handler.removeCallbacks(hideRunnable);
    }

    private void playScaleAnimation(View v) {
        // Stops a running pop first, with its listeners removed, so repeated combos restart
        // cleanly from full scale.
        if (scaleAnimatorSet != null) {
            scaleAnimatorSet.removeAllListeners();
            scaleAnimatorSet.end();
            scaleAnimatorSet.cancel();
            scaleAnimatorSet = null;
        }

        // Pops from 1.6x back to 1x over 400 ms, overshooting slightly before settling.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 1.6f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 1.6f, 1f);
        scaleAnimatorSet = new AnimatorSet();
        scaleAnimatorSet.setDuration(400);
        scaleAnimatorSet.setInterpolator(new OvershootInterpolator());
        scaleAnimatorSet.playTogether(scaleX, scaleY);
        scaleAnimatorSet.start();
    }


    public void hideCard() {
        // Clearing cardInfo first makes a second call a no-op and makes addCombo ignore combos
        // while the card is exiting.
        if (cardInfo == null) {
            return;
        }
        cardInfo = null;
        handler.removeCallbacks(hideRunnable);
        Animation animation = getAnimtionOut();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                exiting = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                giftCardContainer.setVisibility(View.INVISIBLE);
                comboView.setVisibility(View.INVISIBLE);
                exiting = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        giftCardContainer.startAnimation(animation);
    }

    /**
     * Ignored when no card is active; otherwise the hide timer restarts, so each combo extends the
     * display by a full duration.
     */
    public void addCombo(int combo) {
        if (cardInfo == null) {
            return;
        }
        handler.removeCallbacks(hideRunnable);
        cardInfo.setCombo(combo);
        comboView.setCombo(combo);

        playScaleAnimation(comboView);
        handler.postDelayed(hideRunnable, cardInfo.getDuration() * 1000L);
    }
}
