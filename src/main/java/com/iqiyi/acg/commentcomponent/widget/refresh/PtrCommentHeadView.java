/*
 * Pull-to-refresh header that draws a centred loading image. The image starts hidden above the
 * header by a negative top margin of 42dp and moves down with the pull distance. The refresh
 * trigger is also set to 42dp when the header is attached. The frame animation starts as the pull
 * leaves its start position and stops on completion or reset.
 */
package com.iqiyi.acg.commentcomponent.widget.refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.DensityUtil;
import com.iqiyi.commonwidget.R;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;
import com.iqiyi.basefinance.widget.ptr.internal.PtrIndicator;
import com.iqiyi.basefinance.widget.ptr.internal.SimplePtrUICallbackView;

public class PtrCommentHeadView extends SimplePtrUICallbackView {

    private ImageView loadingImage;
    /**
     * Header height in pixels (42dp), used as the negative top margin of the image.
     */
    int headOffset = 0;
    /**
     * Pull distance in pixels that triggers a refresh; it is replaced by the 42dp value in
     * attachLayout.
     */
    int triggerOffset = 1;

    RelativeLayout.LayoutParams layoutParams;

    public PtrCommentHeadView(Context context) {
        super(context);
        initView(context);
    }

    public PtrCommentHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PtrCommentHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void startLoadingAnimation() {
        Drawable drawable = loadingImage.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    private void stopLoadingAnimation() {
        Drawable drawable = loadingImage.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
    }

    private void initView(Context context) {
        headOffset = DensityUtil.dip2px(AppGlobals.appContext, 42.0f);
        headOffset = DensityUtil.dip2px(AppGlobals.appContext, 42.0f);
        loadingImage = new ImageView(context);
        loadingImage.setImageResource(R.drawable.con_loading_weak_anim);
        loadingImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // A negative margin equal to the image offset keeps the icon above the visible area until
        // the pull translation brings it down.
        layoutParams.topMargin = -headOffset;
        addView(loadingImage, layoutParams);
    }

    @Override
    public void onComplete(String refreshTime) {
        stopLoadingAnimation();
    }

    @Override
    public void attachLayout(PtrAbstractLayout frame, PtrIndicator mPtrIndicator) {
        super.attachLayout(frame, mPtrIndicator);
        // The trigger distance equals the header offset, so the user must pull at least the full
        // icon offset before releasing starts a refresh.
        triggerOffset = DensityUtil.dip2px(AppGlobals.appContext, 42.0f);
        mPtrIndicator.setOffsetToRefresh(triggerOffset);
    }

    @Override
    public void onUIPositionChanged(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        // Reads the indicator held by the base class, so the icon's translation follows the
        // current pull distance.
        loadingImage.setTranslationY(mPtrIndicator.getCurrentPosY());
        // The animation starts once per pull, when the content first moves away from its resting
        // position.
        if (mPtrIndicator.justLeftStartPosition()) {
            startLoadingAnimation();
        }
    }

    @Override
    public void onReset() {
        stopLoadingAnimation();
        // The margin is set again and reapplied so that the icon returns hidden for the next pull.
        layoutParams.topMargin = -headOffset;
        loadingImage.setLayoutParams(layoutParams);
    }
}
