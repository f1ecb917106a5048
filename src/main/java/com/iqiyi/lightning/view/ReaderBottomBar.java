/*
 * Builds and drives a bottom bar with collect and like buttons from an inflated layout. The bar
 * owns the collected flag, the liked flag and the like count. Clicks do not change them; they only
 * report the current flag to the registered listener, and the caller pushes new state back through
 * updateCollect or updateLike, which redraw the icons and text. Liking can play a Lottie animation
 * that hides the static like icon while it runs and shows it again on end or cancel.
 */
package com.iqiyi.lightning.view;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.AcgLottieAnimationView;
import com.iqiyi.acg.runtime.baseutils.L;
import com.iqiyi.acg.runtime.baseutils.LottieUtils;
import com.iqiyi.lightning.R;

public class ReaderBottomBar {
    private static final String TAG = ReaderBottomBar.class.getSimpleName();

    private View mRoot;
    private View mCollectContainer;
    private ImageView mCollectImg;
    private TextView mCollectText;
    private View mLikeContainer;
    private ImageView mLikeImg;
    private AcgLottieAnimationView mLikeAnimation;
    private TextView mLikeText;

    private OnCollectListener mCollectListener;
    private OnLikeListener mLikeListener;

    private boolean mCollected = false;
    private boolean mLiked = false;
    private long mLikeCount = 0;

    public ReaderBottomBar(Context context) {
        // Inflated with no parent; the caller must add getView() to its own view hierarchy.
        mRoot = LayoutInflater.from(context).inflate(R.layout.reader_bottom_view, null, false);
        mCollectContainer = mRoot.findViewById(R.id.collect_container);
        // Passes the state from before the click, so the listener decides the new state. The bar
        // stays unchanged until updateCollect is called.
        mCollectContainer.setOnClickListener(v -> {
            if (mCollectListener != null) {
                mCollectListener.onCollectEvent(mCollected);
            }
        });
        mCollectImg = (ImageView) mRoot.findViewById(R.id.collect_img);
        mCollectText = (TextView) mRoot.findViewById(R.id.collect_text);

        mLikeContainer = mRoot.findViewById(R.id.like_container);
        mLikeContainer.setOnClickListener(v -> {
            if (mLikeListener != null) {
                mLikeListener.onLikeEvent(mLiked);
            }
        });
        mLikeImg = (ImageView) mRoot.findViewById(R.id.like_img);
        mLikeText = (TextView) mRoot.findViewById(R.id.like_text);
        mLikeAnimation = (AcgLottieAnimationView) mRoot.findViewById(R.id.like_animation);
        LottieUtils.loadLottieDynamiclly(context, mLikeAnimation, "feed_like_anim.json", false);
        mLikeAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mLikeImg.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mLikeImg.setVisibility(View.VISIBLE);
                mLikeAnimation.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mLikeImg.setVisibility(View.VISIBLE);
                mLikeAnimation.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Renders the defaults (not collected, not liked, count 0) so the bar shows a valid state
        // before any update.
        updateCollectView();
        updateLikeView();
    }

    public View getView() {
        return mRoot;
    }

    public void setCollectListener(OnCollectListener listener) {
        mCollectListener = listener;
    }

    public void setLikeListener(OnLikeListener listener) {
        mLikeListener = listener;
    }

    private void updateCollectView() {
        mCollectImg.setImageResource(mCollected ? R.drawable.reader_collected : R.drawable.reader_collect);
        mCollectText.setText(mCollected ? R.string.reader_bottom_collected : R.string.reader_bottom_collect);
    }

    private void updateLikeView() {
        mLikeImg.setImageResource(mLiked ? R.drawable.reader_end_praise_h : R.drawable.reader_end_praise_n);
        mLikeText.setTextColor(mLikeText.getResources().getColor(mLiked ? R.color.reader_bottom_liked_color : R.color.reader_bottom_like_color));
        String appendString = "";
        // Counts below 1 show no number, and 1 to 999 show as is, for example 42 gives " 42". From
        // 1000 to 99999 a comma follows the thousands: for 12345, 12345/1000 is 12, and
        // replaceFirst turns "12345" into "12,345". Counts of 100000 and above are capped at
        // "99,999+".
        if (mLikeCount < 1) {
            appendString = "";
        } else if (mLikeCount < 1000) {
            appendString = " " + mLikeCount;
        } else if (mLikeCount < 100000) {
            String origin = "" + mLikeCount;
            origin = origin.replaceFirst("" + mLikeCount / 1000, mLikeCount / 1000 + ",");
            appendString = " " + origin;
        } else {
            appendString = " " + "99,999+";
        }
        mLikeText.setText(mLikeText.getResources().getString(R.string.reader_bottom_thumbs) + appendString);
    }

    public void updateCollect(boolean collect) {
        L.d(TAG, "update collect: " + collect);
        // Skips the redraw when the flag is unchanged; updateLike has no such check and always
        // redraws.
        if (mCollected == collect) {
            return;
        }
        mCollected = collect;
        updateCollectView();
    }

    public void updateLike(boolean like, long likeCount) {
        mLiked = like;
        mLikeCount = likeCount;
        updateLikeView();
    }

    /**
     * animate also sets the direction: true adds one to the stored count and plays the animation,
     * while false subtracts one and cancels it. like is stored as given, so a count of 0 with
     * animate false becomes -1, which then shows no number.
     */
    public void updateLike(boolean like, boolean animate) {
        updateLike(like, animate ? (mLikeCount + 1) : (mLikeCount - 1));
        onLikeChange(animate);
    }

    public void onLikeChange(boolean animate) {
        if (animate) {
            startLikeAnimation();
        } else {
            cancelLikeAnimation();
        }
    }

    public void startLikeAnimation() {
        // Made visible before playing, because the end and cancel callbacks leave it INVISIBLE.
        mLikeAnimation.setVisibility(View.VISIBLE);
        mLikeAnimation.playAnimation();
    }

    public void cancelLikeAnimation() {
        mLikeAnimation.cancelAnimation();
        mLikeAnimation.setVisibility(View.INVISIBLE);
    }

    public interface OnCollectListener {
        void onCollectEvent(boolean isCollected);
    }

    public interface OnLikeListener {
        void onLikeEvent(boolean isLiked);
    }
}
