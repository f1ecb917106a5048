/*
 * Shows a small popup with two text buttons just above an anchor view, filled from the first block
 * of the event. The constructor wraps the content in the library's PopupWindow, 90 by 80 dp,
 * focusable and outside-touchable, and makes touches on the content dismiss it. show centres the
 * popup over the anchor and plays a staggered fade-and-slide-in on the buttons. dismissPopWindow
 * plays the reverse and closes the window only when the second button's animation ends. The
 * window's dismissal is relayed to mDismissListener.
 */
package org.velreren.card.v3.pop;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.PopupWindow;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.video.card.R;

public class MyCinemaDislikePopDialog extends AbsCardPopWindow
        implements View.OnTouchListener, PopupWindow.OnDismissListener {
    /**
     * The library's own PopupWindow type, not Android's; it stays null when there is no content
     * view, and then pop returns false.
     */
    protected org.velreren.basecard.v3.widget.PopupWindow mPopWindow;
    protected ButtonView mBtn1;
    protected ButtonView mBtn2;

    public MyCinemaDislikePopDialog(Context context, ICardAdapter cardAdapter, AbsViewHolder viewHolder, EventData data) {
        super(context, cardAdapter, viewHolder, data);
        initPopWindow();
    }

    private void initPopWindow() {
        if (mContentView != null) {
            mPopWindow = new org.velreren.basecard.v3.widget.PopupWindow(
                    mContentView,
                    UIUtils.dip2px(90),
                    UIUtils.dip2px(80));
            mPopWindow.setFocusable(true);
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopWindow.setOnDismissListener(this);
            // Lets onTouch start the animated dismissal when a touch reaches the content view.
            mContentView.setOnTouchListener(this);
        }
    }

    @Override
    public void onDismiss() {
        if (mDismissListener != null) {
            mDismissListener.onDismiss(this);
        }
    }

    @Override
    protected void initViews(View rootView) {
        mBtn1 = (ButtonView) rootView.findViewById(R.id.btn1);
        mBtn2 = (ButtonView) rootView.findViewById(R.id.btn2);
    }

    @Override
    protected int getLayoutIdInt() {
        return R.layout.card_pop_my_cinema_dislike;
    }

    /**
     * Returns false, binding nothing, when the button views are missing, the event has no block
     * list, the first block does not have exactly two buttons, or either button's text is empty.
     * Otherwise it sets both labels, binds each button's event and returns true.
     */
    @Override
    protected boolean bindData(
            ICardAdapter cardAdapter,
            AbsViewHolder viewHolder,
            EventData data) {
        if (mBtn1 == null || mBtn2 == null) {
            return false;
        }
        Event event = data.getEvent();
        if (event == null || event.data == null || CollectionUtils.isNullOrEmpty(event.data.blockList)) {
            return false;
        }
        Block block = event.data.blockList.get(0);
        // Exactly two buttons are required; a block with three is rejected as well.
        if (block == null || CollectionUtils.isNullOrEmpty(block.buttonItemList) || block.buttonItemList.size() != 2) {
            return false;
        }
        final Button button1 = block.buttonItemList.get(0);
        final Button button2 = block.buttonItemList.get(1);
        if (TextUtils.isEmpty(button1.text) || TextUtils.isEmpty(button2.text)) {
            return false;
        }
        mBtn1.getTextView().setText(button1.text);
        mBtn2.getTextView().setText(button2.text);

        bindEvent(mBtn1, cardAdapter, viewHolder, block, button1, data, true);
        bindEvent(mBtn2, cardAdapter, viewHolder, block, button2, data, true);
        return true;
    }

    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType fromType) {
        doAnimationOut();
    }

    @Override
    public boolean show(View anchorView) {
        return pop(anchorView);
    }

    private boolean pop(View anchorView) {
        // Refuses to show without a window, without an anchor, or when canPop reports false.
        if (mPopWindow == null || !canPop() || anchorView == null) {
            return false;
        }
        //pop位置
        int[] pos = new int[2];
        anchorView.getLocationOnScreen(pos);
        int popupWidth = mPopWindow.getWidth();
        int popupHeight = mPopWindow.getHeight();
        // The animation starts before the window appears, and resetAlpha zeroes both buttons first
        // so they do not flash at full opacity.
        doAnimationIn();
        // x centres the popup over the anchor, and y puts the popup's bottom edge at the anchor's
        // top. Example: anchor at x=100, width 300, popup width 270 gives x=115; anchor top 800
        // with popup height 240 gives y=560.
        mPopWindow.showAtLocation(anchorView,
                Gravity.NO_GRAVITY,
                pos[0] + (anchorView.getWidth() - popupWidth) / 2,
                pos[1] - popupHeight);
        return true;
    }

    private void doAnimationIn() {
        resetAlpha();
        final ValueAnimator btn1Animator =
                createAnimation(mBtn1, true);
        final ValueAnimator btn2Animator =
                createAnimation(mBtn2, true);
        // Staggers the buttons: the second starts once the first is half way through its 200ms
        // run, about 100ms in. The isRunning check keeps later update frames from restarting it.
        btn1Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation.getCurrentPlayTime() >= (animation.getDuration() / 2)) {
                    if (btn2Animator != null
                            && !btn2Animator.isRunning()) {
                        btn2Animator.start();
                    }
                }
            }
        });
        btn2Animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the second button finishes, both buttons are pinned to full opacity so the
                // final state does not depend on the last animation frame.
                mBtn1.clearAnimation();
                mBtn2.clearAnimation();
                mBtn1.setAlpha(1);
                mBtn2.setAlpha(1);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        btn1Animator.start();
    }

    private void resetAlpha() {
        mBtn1.setAlpha(0);
        mBtn2.setAlpha(0);
    }

    /**
     * With isIn true, each view fades from 0 to 1 while sliding up from 10dp below its place; with
     * false, it does the reverse. Both run 200ms with ease-in-out.
     */
    private ValueAnimator createAnimation(View v, boolean isIn) {
        PropertyValuesHolder alphaHolder;
        PropertyValuesHolder translationHolder;
        if (isIn) {
            alphaHolder =
                    PropertyValuesHolder.ofFloat("alpha", 0, 1);
            translationHolder =
                    PropertyValuesHolder.ofFloat("translationY", UIUtils.dip2px(10), 0);
        } else {
            alphaHolder =
                    PropertyValuesHolder.ofFloat("alpha", 1, 0);
            translationHolder =
                    PropertyValuesHolder.ofFloat("translationY", 0, UIUtils.dip2px(10));
        }
        ValueAnimator animator =
                ObjectAnimator.ofPropertyValuesHolder(v, alphaHolder, translationHolder);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        return animator;
    }

    /**
     * Uses the same half-way stagger as the entrance, so the window closes, and the dismiss
     * listener fires, about 300ms after the request.
     */
    private void doAnimationOut() {
        final ValueAnimator btn1Animator =
                createAnimation(mBtn1, false);
        final ValueAnimator btn2Animator =
                createAnimation(mBtn2, false);
        btn1Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation.getCurrentPlayTime() >= (animation.getDuration() / 2)) {
                    if (btn2Animator != null && !btn2Animator.isRunning()) {
                        btn2Animator.start();
                    }
                }
            }
        });
        btn2Animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mBtn1.clearAnimation();
                mBtn2.clearAnimation();
                // Skips dismiss if the window has already closed while the exit animation was
                // running.
                if (mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        btn1Animator.start();
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        return false;
    }

    /**
     * Any touch event delivered here starts the exit animation when mDismissOnTouch is set.
     * Returning false leaves the event unconsumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mDismissOnTouch) {
            dismissPopWindow(AbsCardWindow.DismissFromType.CLICK);
        }
        return false;
    }
}
