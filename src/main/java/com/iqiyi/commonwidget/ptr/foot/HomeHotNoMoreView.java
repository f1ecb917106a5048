/*
 * Footer for a "no more" state that plays a frame animation on its image while the layout is
 * loading and hides the image once reset. attachLayout sets the load offset to zero, and the
 * prepare, complete and reset callbacks show, stop and hide the image.
 */
package com.iqiyi.commonwidget.ptr.foot;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.iqiyi.acg.runtime.R;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;
import com.iqiyi.basefinance.widget.ptr.internal.PtrIndicator;
import com.iqiyi.basefinance.widget.ptr.internal.SimplePtrUICallbackView;

public class HomeHotNoMoreView extends SimplePtrUICallbackView {

    private ImageView imageView;

    public HomeHotNoMoreView(Context context) {
        super(context);
        init(context);
    }

    public HomeHotNoMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeHotNoMoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_hot_no_more_footer, this, true);
        imageView = (ImageView) findViewById(R.id.im_no_more);
    }

    /**
     * Requires the image's drawable in home_hot_no_more_footer to be an AnimationDrawable; the
     * cast throws otherwise.
     */
    @Override
    public void onComplete(String tips) {
        ((AnimationDrawable)imageView.getDrawable()).stop();
    }


    @Override
    public void attachLayout(PtrAbstractLayout ptrLayout, PtrIndicator mIndicator) {
        super.attachLayout(ptrLayout, mIndicator);
        // A load offset of zero means no pull distance beyond the start is needed, unlike
        // CommonLoadingWeakView, which uses its footer height.
        mIndicator.setOffsetToLoad(0);
    }

    @Override
    public void onPrepare() {
        // The image is made visible before its animation starts; onReset hides it again.
        imageView.setVisibility(VISIBLE);
        ((AnimationDrawable) imageView.getDrawable()).start();
    }

    @Override
    public void onReset() {
        imageView.setVisibility(GONE);
    }

}
