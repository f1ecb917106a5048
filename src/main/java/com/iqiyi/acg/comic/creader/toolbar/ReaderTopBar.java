/*
 * Builds the reader's top toolbar with back, detail and more buttons and a title, forwarding
 * clicks to a TopBarListener until clearListener drops it. It swallows touches so they stay off
 * the reader, and builds a slide-down transition once the first layout gives it a height. It pads
 * itself below the status bar from window insets. applyVisible switches the bar's visibility and
 * the matching ScreenUtils system-bar call.
 */
package com.iqiyi.acg.comic.creader.toolbar;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.WindowInsetsCompat;

import com.iqiyi.acg.comic.CReaderPingbacker;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;

class ReaderTopBar extends ToggleablePanel implements View.OnClickListener {
    interface TopBarListener {
        void onBackPressed();

        void onMoreClicked(View v);

        void onDetailClicked();
    }

    private ViewGroup topBarContainer;
    private View topBar;
    private TextView titleView;
    private ImageView moreButton;
    private ImageView backButton;
    private ImageView detailButton;
    /**
     * Padding from the layout. applyWindowInsets compares against it to tell whether the inset has
     * been added yet.
     */
    private int topPaddingOriginal = 0;
    private TopBarListener listener;

    ReaderTopBar(String bookId, ViewGroup container, TopBarListener listener) {
        super(bookId);
        topBarContainer = container.findViewById(R.id.top_bar_container);
        // Swallow touches so they don't reach the reader below.
        topBarContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        topBar = container.findViewById(R.id.tool_top_bar);
        topPaddingOriginal = topBar.getPaddingTop();
        backButton = container.findViewById(R.id.read_top_bar_iv_back);
        backButton.setOnClickListener(this);
        titleView = container.findViewById(R.id.read_top_bar_tv_title);
        detailButton = container.findViewById(R.id.read_top_bar_detail);
        detailButton.setOnClickListener(this);
        moreButton = container.findViewById(R.id.read_top_bar_iv_more);
        moreButton.setOnClickListener(this);
        this.listener = listener;

        // Waits for a non-zero measured height, which the slide distance needs, then builds the
        // transition once and removes itself.
        topBarContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (topBarContainer.getMeasuredHeight() > 0) {
                    setupLayoutAnimation(topBarContainer);
                    topBarContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * The back pingback is sent after the listener and even when the listener is null. Through
     * onClick the listener is never null here.
     */
    private void onBackClicked() {
        if (listener != null) {
            listener.onBackPressed();
        }
        sendPingback("500100", "mgback");
    }

    void clearListener(){
        listener = null;
    }

    @Override
    public void onClick(View v) {
        // After clearListener every tap is ignored.
        if (listener == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.read_top_bar_iv_back) {
            onBackClicked();
        } else if (id == R.id.read_top_bar_detail) {
            listener.onDetailClicked();
        } else if (id == R.id.read_top_bar_iv_more) {
            listener.onMoreClicked(moreButton);
        }
    }

    /**
     * Example: a height of 96 gives appearing children a translationY from -96 to 0, dropping into
     * place, and disappearing ones from 0 to -96, both over 200 ms. The transition is attached
     * only once it is fully configured.
     */
    private void setupLayoutAnimation(ViewGroup group) {
        LayoutTransition transition = new LayoutTransition();

        ObjectAnimator objectAnimatorTop = null;
        ViewGroup container = group;
        int height = container.getMeasuredHeight();
        float[] appearValue = new float[2];
        appearValue[0] = -height;
        appearValue[1] = 0;
        objectAnimatorTop = ObjectAnimator.ofFloat(null, "translationY", appearValue);
        transition.setAnimator(LayoutTransition.APPEARING, objectAnimatorTop);
        transition.setInterpolator(LayoutTransition.APPEARING, new AccelerateDecelerateInterpolator());
        transition.setDuration(LayoutTransition.APPEARING, 200);
        transition.setStartDelay(LayoutTransition.APPEARING, 0);

        ObjectAnimator objectAnimatorTopDis = null;
        float[] disappearValue = new float[2];
        disappearValue[0] = 0;
        disappearValue[1] = -height;
        objectAnimatorTopDis = ObjectAnimator.ofFloat(null, "translationY", disappearValue);
        transition.setAnimator(LayoutTransition.DISAPPEARING, objectAnimatorTopDis);
        transition.setInterpolator(LayoutTransition.DISAPPEARING, new AccelerateDecelerateInterpolator());
        transition.setDuration(LayoutTransition.DISAPPEARING, 200);

        group.setLayoutTransition(transition);
    }

    /**
     * Returns early when topBar already matches, so ScreenUtils is called only on a real change.
     */
    @Override
    void applyVisible(boolean visible){
        if((visible && topBar.getVisibility() == View.VISIBLE)
                || (!visible && topBar.getVisibility() == View.GONE)){
            return;
        }
        topBar.setVisibility(visible? View.VISIBLE : View.GONE);
        if(visible){
            ScreenUtils.showSystemBarsView(topBar);
        } else {
            ScreenUtils.hideSystemBarsView(topBar);
        }
    }

    private void sendPingback(String rtype, String block) {
        CReaderPingbacker.sendComicReaderBehaviorPingback(RPageRegistry.clickType, RPageRegistry.readerMg, rtype, block, tag);
    }

    public void onShown() {

    }

    public void onHidden() {

    }

    public void setTitle(String episodeTitle) {
        if (titleView == null) {
            return;
        }
        titleView.setText(episodeTitle);
    }

    void applyWindowInsets(WindowInsetsCompat rootWindowInsets){
        if(topBar  == null){
            return;
        }
        // Adds the status bar inset only while the padding still equals the original. Example:
        // original 0 and inset 72 gives 72, and a later inset of 48 is then ignored because 72
        // differs from 0. An inset of 0 leaves the padding at the original, so a later non-zero
        // inset still applies.
        if(topBar.getPaddingTop() == topPaddingOriginal){
            topBar.setPadding(topBar.getPaddingLeft(), topPaddingOriginal + rootWindowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top, topBar.getPaddingRight(),topBar.getPaddingBottom());
        }
    }
}
