/*
 * Pops up a new-user gift banner image with close and cover buttons, slides it in, then slides it
 * out on its own. showGift loads the banner and plays the in animation. The end of the in
 * animation calls hideGift, which plays the out animation, and the end of that sets the view GONE.
 * prepareAnimations loads both animations once, so before the first showGift, hideGift only hides
 * the view and playInAnimation does nothing. Clicks on the close button and the cover go to an
 * optional GiftTipsListener, which decides what each one does.
 */
package com.iqiyi.acg.comic.creader.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.runtime.basemodel.NewUserGiftBean;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;

public class UserGiftTipsView extends RelativeLayout implements View.OnClickListener {

    private SimpleDraweeView coverImage;
    private View closeButton;

    private Animation inAnimation;
    private Animation outAnimation;

    /**
     * Optional receiver of close and cover clicks; if none is set, the clicks do nothing.
     */
    private GiftTipsListener giftListener;

    public UserGiftTipsView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public UserGiftTipsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.creader_user_gift_layout, this, true);
        closeButton = findViewById(R.id.reader_user_gift_tips_close);
        closeButton.setOnClickListener(this);
        coverImage = findViewById(R.id.reader_user_gift_tips_cover);
        coverImage.setOnClickListener(this);
    }

    public void setGiftTipsListener(GiftTipsListener giftTipsListener) {
        this.giftListener = giftTipsListener;
    }

    private void prepareAnimations() {
        if (inAnimation == null) {
            inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.user_gift_toast_anim_in);
            // An overshoot tension of 0.9 makes the entry pass its end position slightly and
            // settle back.
            inAnimation.setInterpolator(new OvershootInterpolator(0.9f));
            inAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The banner stays only for the length of the in animation, then the out
                    // animation starts.
                    hideGift();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        if (outAnimation == null) {
            outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.user_gift_toast_anim_out);
            outAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The view is hidden only after the exit finishes, so the out animation stays
                    // visible while it plays.
                    setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    public void playInAnimation() {
        // Does nothing until prepareAnimations has run, and only showGift runs it.
        if (inAnimation != null) {
            startAnimation(inAnimation);
        }
    }

    public void showGift(NewUserGiftBean giftBean, boolean needAnim) {
        // A needAnim of false also hides the banner, so it is never shown without its entry
        // animation; missing data or an empty banner URL hide it as well.
        if (giftBean == null || giftBean.giftInfo == null ||
                TextUtils.isEmpty(giftBean.giftInfo.readingBannerPic) || !needAnim) {
            setVisibility(GONE);
            return;
        }
        prepareAnimations();
        ImageUtils.loadImage(coverImage, giftBean.giftInfo.readingBannerPic);
        setVisibility(VISIBLE);
        playInAnimation();
    }

    public void hideGift() {
        // Cancels the entry in case it is still running, before starting the exit.
        if (inAnimation != null) {
            inAnimation.cancel();
        }

        if (outAnimation != null) {
            startAnimation(outAnimation);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The close button is checked first and returns; other ids go on to the cover check, and
        // ids other than these two are ignored.
        if (v.getId() == R.id.reader_user_gift_tips_close) {
            if (giftListener != null) {
                giftListener.onCloseClick(v);
            }
            return;
        }

        if (v.getId() == R.id.reader_user_gift_tips_cover) {
            if (giftListener != null) {
                giftListener.onCoverClick(v);
            }
        }
    }

    /**
     * Callbacks for the two clickable parts; the view does not hide itself on these clicks.
     */
    public interface GiftTipsListener {
        void onCloseClick(View view);
        void onCoverClick(View view);
    }
}
