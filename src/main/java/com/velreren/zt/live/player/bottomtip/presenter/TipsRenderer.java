package com.velreren.zt.live.player.bottomtip.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.bottomtip.bean.IBottomTipsBean;
import com.velreren.zt.live.player.bottomtip.controller.BaseTipController;
import com.velreren.zt.live.player.model.multivision.MultiViewDisplayMode;
import com.velreren.zt.live.player.ui.AbsControllerView;

/**
 * Shows one tip at a time in its container: the tip's controller renders it, and a tip with a
 * positive showDuration (ms) goes away after it. updateTip with a negative duration dismisses the
 * shown tip. While hidden (the controls are shown) the container is gone.
 */
public abstract class TipsRenderer {
    protected final Activity activity;
    protected final AbsControllerView controllerView;
    protected final ViewGroup container;
    protected TipsCallback tipsCallback;

    private IBottomTipsBean currentBean;
    private BaseTipController currentController;
    private ScreenMode screenMode;
    private boolean multiViewMode;
    private boolean tipsHidden;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideBottomTips();
        }
    };

    protected TipsRenderer(Activity activity, AbsControllerView controllerView, ViewGroup container) {
        this.activity = activity;
        this.controllerView = controllerView;
        this.container = container;
    }

    public void setTipsCallback(TipsCallback tipsCallback) {
        this.tipsCallback = tipsCallback;
    }

    @SuppressWarnings("unchecked")
    public void showTip(IBottomTipsBean bean) {
        if (bean == null || container == null) {
            return;
        }
        BaseTipController controller = bean.getController();
        if (controller == null) {
            return;
        }
        hideBottomTips();
        currentBean = bean;
        currentController = controller;
        controller.setBottomTipBussinessCallback(tipsCallback);
        controller.setMultiViewMode(multiViewMode);
        if (screenMode != null) {
            controller.setScreenMode(screenMode);
        }
        controller.renderWith(bean);
        View content = controller.getContentView();
        if (content != null) {
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            container.addView(content);
            controller.handleCutout(activity.getRequestedOrientation());
        }
        container.setVisibility(tipsHidden ? View.GONE : View.VISIBLE);
        if (bean.showDuration() > 0) {
            handler.postDelayed(hideRunnable, bean.showDuration());
        }
    }

    public void updateTip(IBottomTipsBean bean) {
        if (bean == null || currentBean == null) {
            return;
        }
        if (bean.showDuration() < 0) {
            hideBottomTips();
        } else {
            showTip(bean);
        }
    }

    public void hideBottomTips() {
        handler.removeCallbacks(hideRunnable);
        if (container != null) {
            container.removeAllViews();
        }
        currentBean = null;
        currentController = null;
    }

    public void setTipsHidden(boolean hidden) {
        tipsHidden = hidden;
        if (container != null && currentBean != null) {
            container.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    public void setTipsAlpha(float alpha) {
        if (container != null) {
            container.setAlpha(alpha);
        }
    }

    public void onScreenChanged(ScreenMode screenMode, int width, int height) {
        this.screenMode = screenMode;
        if (currentController != null) {
            currentController.setScreenMode(screenMode);
        }
    }

    public void setMultiViewMode(boolean multiViewMode, MultiViewDisplayMode displayMode) {
        this.multiViewMode = multiViewMode;
        if (currentController != null) {
            currentController.setMultiViewMode(multiViewMode);
        }
    }

    public void onLandscapeReverse(boolean landscapeReverse) {
        if (currentController != null) {
            currentController.handleCutout(activity.getRequestedOrientation());
        }
    }
}
