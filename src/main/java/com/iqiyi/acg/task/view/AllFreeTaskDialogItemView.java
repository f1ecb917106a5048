/*
 * Renders one day's card in a consecutive-reward dialog and animates it through its reward states.
 * bindItem fills in the day header, the reward name with its count, and the label image.
 * setItemState sets the cover's background opacity and shows or hides the stamp and tip icons for
 * each state. playTipAnimation fades the cover in while the stamp shrinks into place, then calls
 * back. playRewardAnimation pulses the whole card, fades the cover out and bounces the tomorrow
 * tip. The cover's background alpha is shared between the states and the animations, and
 * clearAnimations cancels the held animator and the child view animations.
 */
package com.iqiyi.acg.task.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.FloatRange;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.task.R;
import com.iqiyi.acg.task.utils.TaskCenterUtils;
import com.iqiyi.dataloader.beans.task.UserPointTask;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AllFreeTaskDialogItemView extends RelativeLayout {
    private TextView headerText;
    private SimpleDraweeView labelImage;
    private TextView rewardText;
    private View coverView;
    private ImageView rewardedImage;
    private ImageView tomorrowTipImage;
    /**
     * Set only by playTipAnimation; it is kept so clearAnimations can cancel the cover fade while
     * it is still running.
     */
    private ValueAnimator animator;
    /**
     * Fifteen dp converted to pixels once at construction; it is how far the tomorrow tip rises in
     * playRewardAnimation.
     */
    private int translateDistance;

    public AllFreeTaskDialogItemView(Context context) {
        this(context, null);
    }

    public AllFreeTaskDialogItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllFreeTaskDialogItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating with this as the parent attaches the layout's views to this RelativeLayout, so
        // the findViewById calls below only work after this line.
        LayoutInflater.from(context).inflate(R.layout.item_all_free_task_dialog, this);
        headerText = (TextView) findViewById(R.id.task_dialog_item_header_txt);
        labelImage = (SimpleDraweeView) findViewById(R.id.task_dialog_item_img);
        rewardText = (TextView) findViewById(R.id.task_dialog_item_reward_txt);
        coverView = findViewById(R.id.task_dialog_item_cover);
        rewardedImage = (ImageView) findViewById(R.id.task_dialog_item_rewarded_img);
        tomorrowTipImage = (ImageView) findViewById(R.id.task_dialog_item_tomorrow_tip);
        translateDistance = DisplayUtils.dpToPxSafe(getContext(), 15.0f);
    }

    /**
     * 绑定物品UI
     * @param days
     * @param data
     */
    public void bindItem(int days, UserPointTask.DataBean.ContinuousItemBean data) {
        // Null data returns early and leaves whatever the card showed before.
        if(data == null) {
            return;
        }
        headerText.setText(getResources().getString(R.string.task_all_free_item_header_txt, days));
        // Prefers the short name and falls back to itemName when shortName is null or empty.
        String itemName = TextUtils.isEmpty(data.shortName) ? data.itemName : data.shortName;
        // For example, name "Coin" with itemCount 3 shows "Coin+3", while a count of 0 shows just
        // "Coin".
        rewardText.setText(data.itemCount >= 1 ? itemName + "+" + data.itemCount : itemName);
        // An empty URL skips the image call, so a reused card keeps its previous label image.
        if(!TextUtils.isEmpty(data.labelUrl)) {
            TaskCenterUtils.setDraweeUri(labelImage, data.labelUrl);
        }
    }

    /**
     * 设置卡片状态
     * @param state
     */
    public void setItemState(@ITEM_STATE int state) {
        // REWARDED and TO_REWARD are resting looks with the cover at 0.6 and differ only in the
        // stamp. The two INITIAL states set a fully opaque cover as the starting frame for the
        // play methods. INIT and any unknown value hide the cover and both icons.
        switch (state) {
            case ITEM_STATE.REWARDED:
                coverView.setVisibility(VISIBLE);
                // Opacity goes through the cover's background drawable via setCoverAlpha, not
                // through the view's own alpha.
                setCoverAlpha(0.6f);
                rewardedImage.setVisibility(VISIBLE);
                tomorrowTipImage.setVisibility(GONE);
                break;
            case ITEM_STATE.TO_REWARD:
                coverView.setVisibility(VISIBLE);
                setCoverAlpha(0.6f);
                rewardedImage.setVisibility(GONE);
                tomorrowTipImage.setVisibility(GONE);
                break;
            case ITEM_STATE.REWARDING_INITIAL:
                coverView.setVisibility(VISIBLE);
                setCoverAlpha(1f);
                rewardedImage.setVisibility(VISIBLE);
                tomorrowTipImage.setVisibility(GONE);
                break;
            case ITEM_STATE.SHOW_REWARD_TIP_INITIAL:
                coverView.setVisibility(VISIBLE);
                setCoverAlpha(1f);
                rewardedImage.setVisibility(GONE);
                tomorrowTipImage.setVisibility(GONE);
                break;
            default:
                coverView.setVisibility(GONE);
                rewardedImage.setVisibility(GONE);
                tomorrowTipImage.setVisibility(GONE);
                break;
        }
    }

    /**
     * 播放领取动画
     * @param finishListener 整个动画播放结束的回调
     */
    public void playTipAnimation(OnFinishListener finishListener) {

        // Starts from the stamp-visible state; the animator below then drives the cover's
        // background alpha from 0 to 0.6.
        setItemState(ITEM_STATE.REWARDING_INITIAL);

        // The end value of 0.6 matches the REWARDED state, so the animation finishes on the same
        // look as a card set statically to REWARDED.
        animator = ValueAnimator.ofFloat(0f, 0.6f).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                setCoverAlpha(alpha);
            }
        });

        // 图片由2.5倍大缩放到原大小
        // 设置动画播放结束的回调
        AnimationSet animationSet = new AnimationSet(true);
        // A shared interpolator (true) and fillAfter hold the stamp at its final frame, which is
        // full opacity at 1x scale.
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The callback is tied to the 300 ms stamp animation, not to the 200 ms cover
                // fade, so it fires after both have ended; a null listener is allowed.
                if(finishListener != null) {
                    finishListener.onFinish();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        Animation alphaAnimation = new AlphaAnimation(0f,1f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillAfter(true);

        // Pivots at half the view's own width and height, so the stamp shrinks from 2.5x toward
        // its centre rather than its corner.
        Animation animation = new ScaleAnimation(2.5f, 1f, 2.5f,1f, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(animation);
        // Both start together; the cover reaches 0.6 at 200 ms and the stamp settles at 300 ms.
        animator.start();
        rewardedImage.startAnimation(animationSet);
    }

    /**
     * 播放奖励图标的动画，
     * 播放完动画后显示明天再来图标
     */
    public void playRewardAnimation() {
        // Hides the stamp and the tip and makes the cover opaque; the tip is made visible only
        // when the card pulse ends.
        setItemState(ITEM_STATE.SHOW_REWARD_TIP_INITIAL);

        AnimationSet rewardAnimationSet = new AnimationSet(true);
        rewardAnimationSet.setFillAfter(true);
        // 设置动画播放结束的回调
        rewardAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tomorrowTipImage.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // 卡片放大、缩小、再放大
        Animation animationToBig1 = new ScaleAnimation(1f, 1.25f, 1f, 1.25f, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        animationToBig1.setDuration(150);
        animationToBig1.setFillAfter(true);
        Animation animationToSmall1 = new ScaleAnimation(1f, 0.64f, 1f, 0.64f, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        animationToSmall1.setDuration(250);
        animationToSmall1.setFillAfter(true);
        animationToSmall1.setStartOffset(150);
        Animation animationToBig2 = new ScaleAnimation(1f, 1.25f, 1f, 1.25f, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        animationToBig2.setDuration(100);
        animationToBig2.setFillAfter(true);
        animationToBig2.setStartOffset(400);
        rewardAnimationSet.addAnimation(animationToBig1);
        rewardAnimationSet.addAnimation(animationToSmall1);
        rewardAnimationSet.addAnimation(animationToBig2);

        // 转化为原图cover消失
        Animation transferAnimation = new AlphaAnimation(0.6f,0f);
        transferAnimation.setDuration(500);
        transferAnimation.setFillAfter(true);

        // 明天再来图标
        AnimationSet tomorrowAnimationSet = new AnimationSet(true);
        // The 500 ms offset lines the tip's bounce up with the end of the card pulse, when
        // onAnimationEnd makes the tip visible.
        tomorrowAnimationSet.setStartOffset(500);
        tomorrowAnimationSet.setFillAfter(true);
        // Translations add up within the set: up translateDistance from 500 to 800 ms, down 7 px
        // from 800 to 950 ms, then up 7 px from 950 to 1050 ms. The two 7 px moves cancel, so the
        // tip rests translateDistance above its layout position; these values are absolute pixels.
        Animation upAnimation1 = new TranslateAnimation(0f,0f,0f,-translateDistance);
        upAnimation1.setDuration(300);
        upAnimation1.setFillAfter(true);
        Animation downAnimation2 = new TranslateAnimation(0f,0f,0f, 7);
        downAnimation2.setStartOffset(300);
        downAnimation2.setDuration(150);
        downAnimation2.setFillAfter(true);
        Animation upAnimation3 = new TranslateAnimation(0f,0f,0f,-7);
        upAnimation3.setStartOffset(450);
        upAnimation3.setDuration(100);
        upAnimation3.setFillAfter(true);
        tomorrowAnimationSet.addAnimation(upAnimation1);
        tomorrowAnimationSet.addAnimation(downAnimation2);
        tomorrowAnimationSet.addAnimation(upAnimation3);

        // Started on this view, the pulse scales the card together with all its children.
        startAnimation(rewardAnimationSet);
        coverView.startAnimation(transferAnimation);
        tomorrowTipImage.startAnimation(tomorrowAnimationSet);
    }

    public void setCoverAlpha(@FloatRange(from = 0, to = 1) float alpha) {
        // Values outside 0 to 1 return early and leave the current alpha unchanged.
        if (alpha < 0 || alpha > 1) {
            return;
        }
        int alphaRange = 255;
        // Maps 0 to 1 onto the drawable's 0 to 255 range; for example, 0.6 gives (int) 153.0 =
        // 153.
        coverView.getBackground().setAlpha((int) (alpha * alphaRange));
    }

    public void clearAnimations() {
        // The animator is cancelled and nulled only while it is running; a finished animator stays
        // referenced.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator = null;
        }
        if(coverView != null) {
            coverView.clearAnimation();
        }
        if(rewardedImage != null) {
            rewardedImage.clearAnimation();
        }
        if(tomorrowTipImage != null) {
            tomorrowTipImage.clearAnimation();
        }
    }

    /**
     * Source retention means the annotation is dropped from compiled classes; only the int
     * constants are used at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ITEM_STATE {
        int INIT = 1;
        int REWARDED = 2;
        int TO_REWARD = 3;
        int REWARDING_INITIAL = 4;
        int SHOW_REWARD_TIP_INITIAL = 5;
    }

    /**
     * Package-private, so only classes in this package can pass a finish callback to
     * playTipAnimation.
     */
    interface OnFinishListener {
        void onFinish();
    }
}
