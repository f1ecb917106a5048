/*
 * A FrameLayout that hosts video playback: it inflates a layout with a content container and a
 * cover container, and keeps its size at a fixed aspect ratio through a helper applied in
 * onMeasure. Binding a controller through setVideoController links the two both ways. The view
 * observes the lifecycle of the controller's player owner, and the controller receives this view
 * through bindVideoView. Clicks, visibility changes and configuration changes are then forwarded
 * to the controller. The status and owner getters return defaults while no controller is bound.
 */
package com.iqiyi.paopao.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleObserver;

import com.iqiyi.acg.R;
import com.iqiyi.paopao.autopingback.utils.ViewPingbackMonitor;
import com.iqiyi.paopao.base.utils.ViewRatioHelper;
import com.iqiyi.danmaku.util.ViewUtils;
import com.iqiyi.paopao.video.controller.PlayerController;
import com.iqiyi.paopao.video.owner.PlayerOwner;

import org.teldetix.video.facede.QYAppFacede;

/**
 * 视频播放器的View
 * 使用流程
 * 1. 创建view
 * 2. 调用{@link #setVideoController(PlayerController)} 建立与controller的双向绑定
 */
public class PPVideoView extends FrameLayout implements View.OnClickListener, LifecycleObserver {
    private Context context;
    protected PlayerController controller;

    private Bundle extras = new Bundle();

    protected ViewGroup contentLayout;
    protected ViewGroup coverLayout;
    private ViewRatioHelper ratioHelper;
    private PlayerOwner playerOwner;

    @Nullable
    private Activity activity;


    public PPVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The app facade's lazy loader is loaded first, before anything else in init, whenever it
        // reports that it still needs loading.
        if (QYAppFacede.getInstance().getLazyLoder().needsLoad()) {
            QYAppFacede.getInstance().getLazyLoder().load();
        }
        this.context = context;
        // The activity is set here only when the context is itself an Activity; otherwise
        // setVideoController may fill it from the player owner.
        if (this.context instanceof Activity) {
            activity = (Activity) this.context;
        }
        // This replaces the Bundle from the field initializer, so getExtras always returns the
        // instance created here.
        extras = new Bundle();
        // 宽高比约为16:9
        ratioHelper = new ViewRatioHelper(1.778, this);
        
        setBackgroundColor(getResources().getColor(android.R.color.black));
        setOnClickListener(this);

        // Passing this view as the root attaches the inflated children to it, which lets the
        // following findViewById calls find the two containers.
        LayoutInflater.from(context).inflate(R.layout.pp_video_view_layout, this);
        contentLayout = findViewById(R.id.pp_video_content_layout);
        coverLayout = findViewById(R.id.pp_video_cover_layout);
    }

    /**
     * 绑定controller，替换时会先解除旧controller的绑定
     *
     * @param pc 新的controller
     */
    public void setVideoController(PlayerController pc) {
        // Rebinding the same controller is a no-op, so it is not released and bound again.
        if (this.controller == pc) {
            return;
        }
        // The old controller's owner stops being observed before that controller is released, so
        // this view gets no further lifecycle callbacks from it.
        if (this.controller != null) {
            if (playerOwner != null) {
                playerOwner.getLifecycle().removeObserver(this);
            }
            this.controller.release();
        }
        this.controller = pc;
        playerOwner = controller.getPlayerOwner();
        // An activity taken from the constructor context wins; the owner's activity is used only
        // as a fallback.
        if (activity == null && playerOwner.getActivity() != null) {
            activity = playerOwner.getActivity();
        }
        playerOwner.getLifecycle().addObserver(this);
        // Only a positive ratio is applied; otherwise the current ratio stays, which starts at
        // 1.778.
        if (controller.getAspectRatio() > 0) {
            setAspectRatio(controller.getAspectRatio());
        }
        // Binding happens last, after the observer and the ratio are set up, which completes the
        // two-way link.
        controller.bindVideoView(this);
    }

    @Override
    public void onClick(View v) {
        // The click is reported to the monitor even when no controller is bound.
        ViewPingbackMonitor.onViewClick(v);
        if (controller != null) {
            controller.dispatchEvent(10009, new Object[0]);
        }
    }

    public PlayerController getController() {
        return controller;
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (controller == null) {
            return;
        }
        if (isVisibleToUser) {
            controller.onUserVisible();
        } else {
            controller.onUserInvisible();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratioHelper != null) {
            // The helper rewrites the incoming specs from the aspect ratio, and super measures
            // with the rewritten specs instead of the originals.
            ratioHelper.onMeasure(widthMeasureSpec, heightMeasureSpec);
            super.onMeasure(ratioHelper.getWidthMeasureSpec(), ratioHelper.getHeightMeasureSpec());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setDesireWH(int width, int height) {
        ViewGroup.LayoutParams params = ViewUtils.getLayoutParams(this);
        // Layout params are replaced only when the width or height differs, but a layout pass is
        // requested either way.
        if (params.height != height || params.width != width) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
        requestLayout();
    }
    
    public void setAspectRatio(double aspectRatio) {
        // Exact double comparison: an equal ratio skips the relayout.
        if (aspectRatio == ratioHelper.getAspectRatio()) {
            return;
        }
        ratioHelper.setAspectRatio(aspectRatio);
        requestLayout();
    }

    public int getPlayerStatus() {
        // With no controller, the player status is 0 and the UI status below is 1.
        return controller != null ? controller.getPlayerStatus() : 0;
    }

    public int getUIStatus() {
        return controller != null ? controller.getUIStatus() : 1;
    }

    public PlayerOwner getPlayerOwner() {
        // This asks the controller each time rather than returning the cached playerOwner field,
        // and returns null without a controller.
        return controller != null ? controller.getPlayerOwner() : null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (controller != null) {
            controller.onConfigurationChanged(newConfig);
        }
    }

    public ViewGroup getContentLayout() {
        return contentLayout;
    }

    public ViewGroup getCoverLayout() {
        return coverLayout;
    }

    /**
     * The same Bundle instance is returned each time, so changes made by callers persist on the
     * view.
     */
    public Bundle getExtras() {
        return extras;
    }
}
