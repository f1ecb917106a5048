/*
 * Shows a loading, error or empty placeholder inside a root view supplied by the caller. The
 * constructor finds a progress indicator and an EmptyView in that root and takes the text and
 * Lottie views from the EmptyView. It also makes a tap on the root report the current state to a
 * listener. Callers switch states through showState or showStateWithText, which record the state
 * for later taps and then set each child's visibility and start or stop the looping animation. A
 * per-frame animation callback stops playback once the root or the empty view is no longer
 * visible.
 */
package com.iqiyi.qyplayercardview.commonview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.qyplayercardview.R;

import org.velreren.basecore.widget.EmptyView;

public class LoadingView {

    private View progressBar;
    private TextView tipText;
    private EmptyView emptyView;
    private LottieAnimationView lottieView;
    /**
     * Stays null until setListener is called; taps before that are ignored.
     */
    private OnLoadClickListener listener;

    public enum LOAD_STATE {
        INIT, LOADING, NET_BUSY, NET_ERROR, UNKNOWN_ERROR, COMPLETE, EMPTY_DATA, TIP
    }

    public interface OnLoadClickListener {
        void onLoadClick(LoadingView.LOAD_STATE state);
    }

    private View mView;

    /**
     * Starts as INIT and is overwritten by every showStateWithText call, so a tap always reports
     * the most recently requested state.
     */
    private LOAD_STATE loadState;

    /**
     * The supplied view must contain R.id.progress and an EmptyView with id R.id.tips_image,
     * because findView dereferences both at once.
     */
    public LoadingView(Context context, View view) {
        this.mView = view;
        this.loadState = LOAD_STATE.INIT;
        findView();
        initView();
    }

    public void setListener(OnLoadClickListener listener) {
        this.listener = listener;
    }

    private void findView() {
        progressBar = mView.findViewById(R.id.progress);

        // The cast requires tips_image to be an EmptyView. The tip text and Lottie view live
        // inside it, so hiding emptyView hides them too.
        emptyView = (EmptyView) mView.findViewById(R.id.tips_image);
        tipText = emptyView.getTextView();

        lottieView = emptyView.getLottieView();

        lottieView.setAnimation("empty_animation.json");
        lottieView.setImageAssetsFolder("images/");
        // With looping on, the animation only stops through cancelAnimation, either from a state
        // change or from the frame callback below.
        lottieView.loop(true);

        // Runs on every animation frame. Playback continues only while both the root and the empty
        // view are visible, so an animation left running after outside code hides either view is
        // cancelled on its next frame.
        lottieView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if(mView != null && mView.getVisibility() == View.VISIBLE && emptyView!= null && emptyView.getVisibility() == View.VISIBLE){
                    return;
                }
                if(lottieView != null && lottieView.isAnimating()){
                    lottieView.cancelAnimation();
                }
            }
        });
    }

    private void initView(){
        // The listener gets loadState as it is at tap time, so one handler can respond differently
        // to, for example, NET_ERROR and EMPTY_DATA.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onLoadClick(loadState);
                }
            }
        });
    }

    /**
     * A resId of 0 means each state uses its default text, or no text for INIT and LOADING.
     */
    public void showState(LoadingView.LOAD_STATE state) {
        showStateWithText(state, 0);
    }

    /**
     * Example: (NET_ERROR, 0) hides the progress indicator, shows R.string.net_error in a visible
     * empty view and starts the animation. (LOADING, 0) shows only the progress indicator.
     */
    public void showStateWithText(LoadingView.LOAD_STATE state, int resId) {
        loadState = state;
        if (mView != null) {
            switch (state) {
                case INIT:
                case LOADING:
                    mView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    if (resId == 0) {
                        tipText.setVisibility(View.GONE);
                    } else {
                        tipText.setVisibility(View.VISIBLE);
                        tipText.setText(resId);
                    }
                    // The tip text sits inside emptyView, so with a non-zero resId the empty view
                    // must be shown for the text under the spinner to appear. The animation is
                    // cancelled either way.
                    emptyView.setVisibility(resId == 0 ? View.GONE : View.VISIBLE);
                    lottieView.cancelAnimation();
                    break;
                case NET_BUSY:
                    mView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tipText.setText(resId == 0 ? R.string.net_busy : resId);
                    tipText.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.VISIBLE);
                    lottieView.playAnimation();
                    break;
                case NET_ERROR:
                    mView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tipText.setText(resId == 0 ? R.string.net_error : resId);
                    tipText.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.VISIBLE);
                    lottieView.playAnimation();
                    break;
                case UNKNOWN_ERROR:
                    mView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tipText.setText(resId == 0 ? R.string.unknown_error : resId);
                    tipText.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.VISIBLE);
                    lottieView.playAnimation();
                    break;
                // Only the root is hidden and the children keep their old visibility. This works
                // because every other case sets the progress, tip and empty views explicitly.
                case COMPLETE:
                    mView.setVisibility(View.GONE);
                    lottieView.cancelAnimation();
                    break;
                case EMPTY_DATA:
                    mView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tipText.setText(resId == 0 ? R.string.empty_data : resId);
                    tipText.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.VISIBLE);
                    lottieView.playAnimation();
                    break;
                // Same default text as EMPTY_DATA, but the animation is cancelled rather than
                // played, so the tip is shown without motion.
                case TIP:
                    mView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tipText.setText(resId == 0 ? R.string.empty_data : resId);
                    tipText.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.VISIBLE);
                    lottieView.cancelAnimation();
                    break;
            }
        }
    }
}
