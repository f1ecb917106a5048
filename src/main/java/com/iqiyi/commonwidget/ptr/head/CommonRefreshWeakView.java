/*
 * Load-more footer that shows either a looping frame animation with a load-more text or a static
 * image with a no-more text, chosen by setNoMore. init calls setNoMore(false), so a new footer
 * starts in the animated state. attachLayout sets the indicator's load offset to the footer
 * height. onPrepare restarts and onComplete stops whatever AnimationDrawable is the image
 * background, while the animation field holds only the drawable started by setNoMore(false).
 */
package com.iqiyi.commonwidget.ptr.head;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.runtime.R;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;
import com.iqiyi.basefinance.widget.ptr.internal.PtrIndicator;
import com.iqiyi.basefinance.widget.ptr.internal.SimplePtrUICallbackView;

public class CommonRefreshWeakView extends SimplePtrUICallbackView {
    ImageView imageView;
    TextView noMoreText;

    /**
     * Pixel height from a dimension resource, truncated to int, later used as the load offset.
     */
    private int footerHeight;
    AnimationDrawable animation;
    public CommonRefreshWeakView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.common_load_more_footer, this, true);
        footerHeight = (int)(context.getResources().getDimension(R.dimen.common_load_more_footer_height));
        imageView = findViewById(R.id.image);
        noMoreText = findViewById(R.id.tv_nomore);
        setNoMore(false);
    }

    public void setNoMore(boolean noMore){
        if(!noMore){
            // The new background is set before stopAnimation runs, so the stop acts on the
            // previously stored drawable; the cast below requires this resource to be an
            // AnimationDrawable.
            imageView.setBackgroundResource(R.drawable.con_loading_weak_anim);
            stopAnimation();
            animation = (AnimationDrawable) imageView.getBackground();
            animation.start();
            noMoreText.setText(getResources().getString(R.string.footer_load_more));
        }else {
            // The running animation is stopped before the static image replaces it.
            stopAnimation();
            imageView.setBackgroundResource(R.drawable.con_loading_weakened_no_more);
            noMoreText.setText(getResources().getString(R.string.footer_no_more));
        }

    }

    /**
     * Does nothing when no animation is stored; afterwards the field is always null.
     */
    private void stopAnimation() {
        if(animation!=null){
            animation.stop();
            animation = null;
        }
    }

    @Override
    public void onComplete(String msg) {
        // The type check skips the static no-more image, so completing in the no-more state leaves
        // it as it is.
        if (imageView.getBackground() != null) {
            if (imageView.getBackground() instanceof AnimationDrawable) {
                ((AnimationDrawable) imageView.getBackground()).stop();
            }
        }
    }

    @Override
    public void onReset() {
    }


    @Override
    public void attachLayout(PtrAbstractLayout ptrFrameLayout, PtrIndicator ptrIndicator) {
        super.attachLayout(ptrFrameLayout, ptrIndicator);
        // Loading triggers once the footer has been pulled in by its full height.
        ptrIndicator.setOffsetToLoad(footerHeight);
    }

    @Override
    public void onPrepare() {
        // Restarts the background animation that onComplete stopped, again skipping a static
        // image.
        if (imageView.getBackground() != null) {
            if (imageView.getBackground() instanceof AnimationDrawable) {
                ((AnimationDrawable) imageView.getBackground()).start();
            }
        }
    }

    public CommonRefreshWeakView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonRefreshWeakView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
}
