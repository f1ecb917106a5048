/*
 * Hit-rank panel that inflates a layout holding a hit button, an encouragement text, a score text
 * and a rank toast, and runs a chain of posted runnables over them. countdownRunnable updates the
 * encouragement text once per interval and then posts the bubble stage, which fades that text out
 * and posts the fly stage. The fly stage moves the score text toward the view given to
 * setTargetForAnim and ends by calling updateState(2), which shows the toast for a few seconds.
 * The helper classes in this package read the package-private animation fields, context and
 * flyRunnable directly.
 */
package com.iqiyi.paopao.middlecommon.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.paopao.middlecommon.anim.AnimationEndListener;

public class HitRankView extends RelativeLayout {
    private static final String TAG = "HitRankView";
    public TextView btnHit;
    public TextView jiayouBangText;
    public TextView effectScoreText;
    public TextView rankToastText;
    /**
     * Inserted together with countdown into the akn format string on each tick.
     */
    private String rankName;
    private int countdown;
    private int countdownInterval;
    private TextView targetView;
    /**
     * initFlyAnimation builds this again for each flight, because the offsets depend on the
     * current screen positions.
     */
    AnimationSet flyAnimation;
    /**
     * BubbleRunnable sets this, and BubbleTimeoutRunnable uses it to drop the listener.
     */
    Animation fadeAnimation;

    /**
     * Cached from getContext so that the runnables can load strings and animations.
     */
    Context context;

    public HitRankView(Context context) {
        this(context, null);
    }

    public HitRankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HitRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this view as the root attaches the layout and returns this view, so the
        // lookups search the whole panel.
        View view = inflate(getContext(), R.layout.ym, this);
        if (view != null) {
            btnHit = (TextView) view.findViewById(R.id.btn_hit);
            jiayouBangText = (TextView) view.findViewById(R.id.tv_jiayoubang);
            effectScoreText = (TextView) view.findViewById(R.id.tv_effect_score);
            rankToastText = (TextView) view.findViewById(R.id.tv_rank_toast);
        }

        context = getContext();
    }

    /**
     * Only 0 to 3 are handled: 1 shows the active button text, 0 and 3 show the normal text, and 2
     * also posts the rank toast. Any other value leaves the view unchanged.
     */
    public void updateState(int state) {
        switch (state) {
            case 0:
                setHitTextNormal();
                break;
            case 2:
                post(showToastRunnable);
                setHitTextNormal();
                break;
            case 1:
                setHitTextActive();
                break;
            case 3:
                setHitTextNormal();
                break;
        }
    }


    private void setHitTextNormal() {
        if (btnHit != null) {
            btnHit.setText(getResources().getString(R.string.akk));
        }
    }

    private void setHitTextActive() {
        if (btnHit != null) {
            btnHit.setText(getResources().getString(R.string.akl));
        }
    }


    public void setTargetForAnim(TextView target) {
        targetView = target;
    }

    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run shows the current value, decrements it and reposts itself after
            // countdownInterval ms. For example, a countdown of 3 shows 3, 2, 1 and 0, and the
            // fifth run sees -1 and posts the bubble stage instead of rescheduling.
            if (countdown == -1) {
                post(bubbleRunnable);
            } else {
                jiayouBangText.setText(String.format(context.getString(R.string.akn), rankName, countdown));
                countdown--;
                postDelayed(countdownRunnable, countdownInterval);
            }
        }
    };

    private Runnable bubbleRunnable = new BubbleRunnable(this);


    /**
     * Package-visible so that the bubble listener and the bubble timeout can post the fly stage.
     */
    Runnable flyRunnable = new FlyRunnable(this);

    /**
     * targetView must be set through setTargetForAnim, and both views must be laid out, because
     * the offsets come from screen positions. For example, a target at (500, 100) and a score text
     * at (200, 400) give toX 300 and toY -300, which moves the text up and to the right.
     */
    final void initFlyAnimation() {
        int[] targetLocation = new int[2];
        targetView.getLocationOnScreen(targetLocation);
        int[] effectScoreLocation = new int[2];
        effectScoreText.getLocationOnScreen(effectScoreLocation);
        float toX = targetLocation[0] - effectScoreLocation[0];
        float toY = targetLocation[1] - effectScoreLocation[1];


        // false lets each child keep its own interpolator, and the offset and duration set below
        // apply to the whole flight.
        flyAnimation = new AnimationSet(false);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, toX, 0, toY);


        flyAnimation.addAnimation(translateAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.2f);
        flyAnimation.addAnimation(alphaAnimation);

        // Without pivot arguments, the scale shrinks toward the view's top-left corner.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.83f, 1f, 0.83f);
        flyAnimation.addAnimation(scaleAnimation);

        flyAnimation.setStartOffset(200);
        // The flight lasts 1200 ms after a 200 ms delay, and FlyStartRunnable adds the two
        // together for its timeout.
        flyAnimation.setDuration(1200);
    }

    private Runnable showToastRunnable = new Runnable() {
        @Override
        public void run() {
            rankToastText.setVisibility(View.VISIBLE);
            rankToastText.startAnimation(fadeInAnimation());
            // Waits for the 300 ms fade-in before delayRunnable schedules the hide, so hiding
            // starts about 3300 ms after the toast appears.
            postDelayed(delayRunnable, 300);
        }

        private AnimationSet fadeInAnimation() {
            AnimationSet alphaAnimation = new AnimationSet(false);
            AlphaAnimation fadein = new AlphaAnimation(0, 1);
            fadein.setDuration(300);
            alphaAnimation.addAnimation(fadein);
            return alphaAnimation;
        }
    };


    private Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            // The toast stays fully shown for 3000 ms before the fade-out starts.
            postDelayed(hideToastRunnable, 3000);
        }
    };

    private Runnable hideToastRunnable = new Runnable() {
        @Override
        public void run() {
            rankToastText.startAnimation(fadeOutAnimation());
            // Hides the toast after the 300 ms fade-out even if the end callback below does not
            // run. Both paths set GONE, so a second call changes nothing.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    rankToastText.setVisibility(View.GONE);
                }
            }, 300);
        }

        private Animation fadeOutAnimation() {
            AnimationSet alphaAnimation = new AnimationSet(false);
            AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
            fadeOut.setDuration(300);
            alphaAnimation.addAnimation(fadeOut);
            alphaAnimation.setAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    rankToastText.setVisibility(GONE);
                }
            });
            return alphaAnimation;
        }
    };

}
