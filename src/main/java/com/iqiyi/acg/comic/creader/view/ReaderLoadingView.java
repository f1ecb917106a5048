/*
 * Full-area loading placeholder for the reader: a white, centered layout that plays an animated
 * loading image through Fresco. The image controller is built once with auto-play on. The attach
 * and detach hooks start and stop the animated drawable, so it runs only while the view is in a
 * window.
 */
package com.iqiyi.acg.comic.creader.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comic.R;

/**
 * 阅读器中的loading图
 */

public class ReaderLoadingView extends LinearLayout {

    private SimpleDraweeView loadingImage;

    public ReaderLoadingView(Context context) {
        this(context, null);
    }

    public ReaderLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.color.white);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Clickable so that taps on the loading screen are consumed here and do not reach the
        // views below it.
        setClickable(true);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.comic_state_layout_loading, this);
        loadingImage = findViewById(R.id.iv_loading_reader);
        // Auto-play starts the animation once the drawable has loaded; the attach and detach hooks
        // handle later re-attachment.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().
                setUri(UriUtil.getUriForResourceId(R.drawable.comic_ic_loading))
                .setAutoPlayAnimations(true)
                .build();
        loadingImage.setController(controller);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loadingImage != null && loadingImage.getController() != null) {
            // getAnimatable stays null until the image has loaded, and for a non-animated image,
            // so the null check is needed.
            Animatable animatable = loadingImage.getController().getAnimatable();
            if (animatable != null) {
                animatable.start();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach keeps the animation from running while the view is off screen.
        super.onDetachedFromWindow();
        if (loadingImage != null && loadingImage.getController() != null) {
            Animatable animatable = loadingImage.getController().getAnimatable();
            if (animatable != null) {
                animatable.stop();
            }
        }
    }
}
