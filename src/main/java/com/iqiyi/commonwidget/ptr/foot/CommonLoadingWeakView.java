/*
 * Load-more footer that switches between an animated loading image with "load more" text and a
 * static "no more" image with tip text. setNoMoreState owns the switch and the noMore flag.
 * onPrepare and onComplete start and stop the loading animation only while more data can load.
 * attachLayout makes the footer height the pull distance that triggers loading.
 */
package com.iqiyi.commonwidget.ptr.foot;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.commonwidget.R;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;
import com.iqiyi.basefinance.widget.ptr.internal.PtrIndicator;
import com.iqiyi.basefinance.widget.ptr.internal.SimplePtrUICallbackView;

public class CommonLoadingWeakView extends SimplePtrUICallbackView {


    protected ImageView imageView;
    protected TextView noMoreText;
    protected int footerHeight;
    /**
     * Starts true so that init's call to setNoMore(false) gets past the equality check in
     * setNoMoreState and installs the loading animation.
     */
    protected boolean noMore = true;
    /**
     * Holds only the animation that setNoMoreState started, so stopAnimation can stop it later.
     */
    protected AnimationDrawable animationDrawable;

    public CommonLoadingWeakView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Clears the reference after stopping, so a second call does nothing.
     */
    private void stopAnimation() {
        if (animationDrawable != null) {
            animationDrawable.stop();
            animationDrawable = null;
        }
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.common_load_more_footer, this, true);
        // The footer height doubles as the pull distance that triggers load-more; see attachLayout.
        footerHeight = (int) context.getResources().getDimension(R.dimen.common_load_more_footer_height);
        imageView = (ImageView) findViewById(R.id.image);
        noMoreText = (TextView) findViewById(R.id.tv_nomore);
        setNoMore(false);
    }

    public CommonLoadingWeakView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonLoadingWeakView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Always passes the default no-more string, so the empty-tips fallback in setNoMoreState
     * matters only for direct callers.
     */
    public void setNoMore(boolean noMore) {
        setNoMoreState(noMore, getResources().getString(R.string.footer_no_more));
    }

    /** The comment and rank pages' name for setNoMore. */
    public void showNoMore(boolean noMore) {
        setNoMore(noMore);
    }

    /**
     * Tracks noMore alone, so it is false from the moment setNoMore(true) runs.
     */
    public boolean canLoadMore() {
        return !noMore;
    }

    @Override
    public void onComplete(String tips) {
        // Does nothing in the no-more state, because that state shows a static background rather
        // than an animation.
        if (noMore) {
            return;
        }
        if(imageView.getBackground() == null || !(imageView.getBackground() instanceof AnimationDrawable)){
            return;
        }
        ((AnimationDrawable) imageView.getBackground()).stop();
    }

    @Override
    public void attachLayout(PtrAbstractLayout ptrLayout, PtrIndicator mIndicator) {
        super.attachLayout(ptrLayout, mIndicator);
        mIndicator.setOffsetToLoad(footerHeight);
    }

    @Override
    public void onPrepare() {
        // Same checks as onComplete: the loading animation restarts only while more can load and
        // the background is still an AnimationDrawable.
        if (noMore) {
            return;
        }
        if(imageView.getBackground() == null || !(imageView.getBackground() instanceof AnimationDrawable)){
            return;
        }
        ((AnimationDrawable) imageView.getBackground()).start();
    }

    public void setNoMoreState(boolean nomore, String tips) {
        // Repeating the current state returns early, so the text and background are not reset and
        // a running animation is not restarted.
        if (noMore == nomore) {
            return;
        }
        noMore = nomore;
        if (noMore) {
            stopAnimation();
            imageView.setBackgroundResource(R.drawable.con_loading_weakened_no_more);
            // A null or empty tips string falls back to the default no-more text.
            if (TextUtils.isEmpty(tips)) {
                tips = getResources().getString(R.string.footer_no_more);
            }
            noMoreText.setText(tips);
        } else {
            imageView.setBackgroundResource(R.drawable.con_loading_weak_anim);
            // Setting the new background comes first; stopping afterwards stops and drops the
            // previously tracked animation before the new one is taken from the image and started.
            stopAnimation();
            animationDrawable = (AnimationDrawable) imageView.getBackground();
            animationDrawable.start();
            noMoreText.setText(getResources().getString(R.string.footer_load_more));
        }
    }
}
