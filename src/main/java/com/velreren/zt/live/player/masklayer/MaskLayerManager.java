/*
 * Shows one full-screen mask at a time over the player and keeps its top bar buttons in step with
 * the screen mode and display cutouts. Callers hand a MaskBean to postMask, which lets an optional
 * interceptor drop it and then posts it to the handler. showMask then picks the registered
 * controller for the bean's type, places that controller's view in the main or secondary
 * container, renders it and updates the buttons. Loading masks start 15 second timers that move
 * first to a hint loading mask and then to a timeout error. A bean whose type has no registered
 * controller clears both containers.
 */
package com.velreren.zt.live.player.masklayer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velreren.zt.live.base.log.LiveLogger;
import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.masklayer.bean.MaskBean;
import com.velreren.zt.live.player.masklayer.bean.MaskErrorBean;
import com.velreren.zt.live.player.masklayer.bean.MaskLoadingBean;
import com.velreren.zt.live.player.masklayer.controller.MaskErrorController;
import com.velreren.zt.live.player.masklayer.controller.MaskInitController;
import com.velreren.zt.live.player.masklayer.controller.MaskLoadingController;
import com.velreren.zt.live.player.masklayer.controller.MaskLookBackController;
import com.velreren.zt.live.player.masklayer.controller.MaskNetWorkController;
import com.velreren.zt.live.player.masklayer.controller.MaskNotBeginController;
import com.velreren.zt.live.player.masklayer.controller.MaskOverController;
import com.velreren.zt.live.player.masklayer.controller.MaskPayController;
import com.velreren.zt.live.player.player.IActivityLifeCycle;
import com.velreren.zt.live.player.ui.AbsControllerView;
import com.velreren.zt.live.base.util.CutoutUtil;

import java.util.HashMap;

public class MaskLayerManager implements IActivityLifeCycle, View.OnClickListener {

    /**
     * Main mask layer, found inside the inflated layout. Controller views at any hierarchy other
     * than 1 are added here, and scaleLayers scales it together with secondaryContainer.
     */
    private ViewGroup containerLayer = null;
    /**
     * Second layer supplied by the caller; views at hierarchy 1 go here. Both layers are emptied
     * before a new view is added, so at most one mask view is attached across the two.
     */
    private ViewGroup secondaryContainer = null;

    private View backButton = null;
    private View closeButton = null;
    private View channelButton = null;
    private Activity activity = null;

    private AbsControllerView controllerView = null;

    /**
     * Controllers keyed by the mask type each one reports. Registering a second controller for the
     * same type replaces the first.
     */
    private HashMap<Integer, IMaskController> controllers = new HashMap<>();
    /**
     * Controller whose view is attached. It is null until the first mask is shown, and null again
     * after a bean with no registered controller clears the layers.
     */
    private IMaskController currentController = null;

    /**
     * Optional filter: when intercept returns true, postMask drops the bean. This also applies to
     * the beans the loading timers post.
     */
    private MaskInterceptor interceptor = null;

    /**
     * One MATCH_PARENT params object, reused for every view added to either container.
     */
    private RelativeLayout.LayoutParams layoutParams = null;
    private ChannelListener channelListener = null;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the manager, and every mask change goes through it. Message 100 fires 15 s after a non-hint
     * loading mask and posts a hint loading mask. Message 101 fires 15 s after a hint loading mask
     * and posts a retryable timeout error. Message 102 carries a bean from postMask to showMask.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                MaskLoadingBean bean = new MaskLoadingBean();
                bean.setHint(true);
                // Goes back through postMask, so the interceptor can still drop it.
                postMask(bean);
            } else if (msg.what == 101) {
                postMask(new MaskErrorBean(R.string.loading_time_out, true));
            } else if (msg.what == 102) {
                showMask((MaskBean) msg.obj);
            }
        }
    };

    /**
     * Number of non-hint loading masks shown so far. It is only ever incremented, and each loading
     * bean that is shown gets the current value as its count.
     */
    private int loadingCount = 0;
    /**
     * Set only through setFlagLandscape; isLandscapeMaskShown also requires it to be true.
     */
    private boolean flagLandscape;

    /**
     * Top bar from the mask layout. It gets top padding or side margins so it clears the status
     * bar or the cutout.
     */
    private ViewGroup topBar;

    public MaskLayerManager(Activity activity,
                            ViewGroup secondaryContainer,
                            ViewGroup container,
                            AbsControllerView controllerView) {
        this.secondaryContainer = secondaryContainer;
        // With a non-null root, inflate attaches the layout to container and returns container
        // itself. So maskLayer, and the touch listener set below, refer to the caller's container.
        View maskLayer = LayoutInflater.from(activity).inflate(R.layout.layout_mask_container,
                container);
        containerLayer = (ViewGroup) maskLayer.findViewById(R.id.container_mask);
        topBar = (ViewGroup) maskLayer.findViewById(R.id.mask_container_topbar);
        // Consumes touches while a visible mask view is attached, so they do not reach the player
        // beneath. The exception is a loading mask whose count is not 1. Example: the first
        // loading mask gets count 1 and blocks touches; a second non-hint loading mask gets count
        // 2 and passes them on.
        maskLayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (containerLayer != null && containerLayer.getChildCount() > 0 &&
                        currentController != null &&
                        currentController.getView() != null &&
                        currentController.getView().getVisibility() == View.VISIBLE) {

                    // a repeated loading mask lets touches through
                    if (currentController.getMaskType() == MaskBean.LOADING) {
                        MaskBean bean = currentController.getMaskBean();
                        if (bean != null && bean instanceof MaskLoadingBean) {
                            MaskLoadingBean loadingBean = (MaskLoadingBean) bean;
                            if (loadingBean.getCount() != 1) {
                                return false;
                            }
                        }
                    }

                    return true;
                }
                return false;
            }
        });

        // The three buttons are looked up without null checks, so the layout must contain
        // player_back, player_close and player_channel.
        backButton = maskLayer.findViewById(R.id.player_back);
        backButton.setOnClickListener(this);
        closeButton = maskLayer.findViewById(R.id.player_close);
        closeButton.setOnClickListener(this);
        channelButton = maskLayer.findViewById(R.id.player_channel);
        channelButton.setOnClickListener(this);

        this.activity = activity;
        this.controllerView = controllerView;
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Must run after activity is assigned, because every controller is built with it.
        initControllers();

        // On screens without a cutout, the top bar is pushed below the status bar with top
        // padding. On cutout screens, updateLayout sets side margins instead.
        if (!CutoutUtil.isNotchScreen(activity)) {
            topBar.setPadding(0, CutoutUtil.getStatusBarHeight(activity), 0, 0);
        }
    }

    /**
     * Registers eight controllers. Each is keyed by the type it reports, so a later
     * registerController call with the same type replaces one of them.
     */
    private void initControllers() {
        registerController(new MaskInitController(this.activity));
        registerController(new MaskLoadingController(this.activity));
        registerController(new MaskNetWorkController(this.activity));
        registerController(new MaskErrorController(this.activity));
        registerController(new MaskOverController(this.activity));
        registerController(new MaskNotBeginController(this.activity));
        registerController(new MaskLookBackController(this.activity));
        registerController(new MaskPayController(this.activity));
    }

    public IMaskController getCurrentController() {
        return currentController;
    }

    public void hideChannel() {

        if (channelButton != null) {
            channelButton.setVisibility(View.GONE);
        }
    }

    public void showChannel() {
        if (channelButton != null) {
            channelButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Back goes through the controller view in non-portrait modes and acts as the activity's back
     * press in portrait. Close finishes the activity, and channel forwards to the listener if one
     * is set. Back does nothing when controllerView is null.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.player_back) {
            if (controllerView != null) {
                if (!controllerView.getScreenMode().isPortrait()) {
                    controllerView.onKeyBack();
                } else {
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                }
            }
        } else if (id == R.id.player_close) {
            if (activity != null) {
                activity.finish();
            }
        } else if (id == R.id.player_channel) {
            if (channelListener != null) {
                channelListener.onChannelClick();
            }
        }

    }

    /**
     * Reapplies the cutout for the currently requested orientation, then refreshes the buttons and
     * the top bar margins.
     */
    public void onLandscapeReverse(boolean reverse) {
        if (CutoutUtil.isNotchScreen(activity)) {

            applyCutout(activity.getRequestedOrientation());
        }
        updateLayout(controllerView.getScreenMode());
    }

    /**
     * Notifies the current controller first, then reapplies the cutout and layout. Last, it shows
     * the channel button only when isLandscapeMaskShown holds, and hides it otherwise.
     */
    public void onScreenModeChanged(ScreenMode screenMode, int width, int height) {
        if (currentController != null) {
            currentController.onScreenChanged(screenMode, width, height);
        }

        if (CutoutUtil.isNotchScreen(activity)) {

            applyCutout(activity.getRequestedOrientation());
        }
        updateLayout(screenMode);

        if (isLandscapeMaskShown()) {
            showChannel();
        } else {
            hideChannel();
        }
    }

    public void setInterceptor(MaskInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public void registerController(IMaskController controller) {
        controllers.put(controller.getMaskType(), controller);
    }

    private void applyCutout(int orientation) {
        if (currentController != null) {
            currentController.handleCutout(orientation);
        }
    }

    /**
     * Scales both layers about their top-left corner by width divided by screen width. For
     * example, width 540 on a 1080 pixel wide screen gives 0.5. Passing false restores scale 1
     * whatever the width.
     */
    public void scaleLayers(boolean scaled, int width) {
        if (activity == null) {
            return;
        }

        if (containerLayer == null || secondaryContainer == null) {
            return;
        }

        float scale = 1;

        if (scaled) {
            scale = width / (float) CutoutUtil.getScreenWidth(activity);
        }
        containerLayer.setPivotX(0);
        containerLayer.setPivotY(0);
        containerLayer.setScaleX(scale);
        containerLayer.setScaleY(scale);

        secondaryContainer.setPivotX(0);
        secondaryContainer.setPivotY(0);
        secondaryContainer.setScaleX(scale);
        secondaryContainer.setScaleY(scale);
    }

    /**
     * Runs on the handler. A bean whose priority value is above the current bean's is ignored, and
     * nothing else changes, pending timers included. With the beans shown, every priority is 0, so
     * none is rejected.
     */
    private void showMask(MaskBean maskBean) {
        if (maskBean == null) {
            return;
        }

        if (containerLayer == null || secondaryContainer == null) {
            return;
        }

        LiveLogger.log("MaskLayerManager", "showMaskLayer >>> MaskType : " + maskBean.getMaskType());
        if (currentController != null && currentController.getMaskBean() != null) {
            if (currentController.getMaskBean().getPriority() < maskBean.getPriority()) {
                return;
            }
        }

        // Every accepted mask cancels the pending loading timers, so a mask that arrives in time
        // stops the hint or timeout from appearing.
        handler.removeMessages(100);
        handler.removeMessages(101);
        if (controllers.containsKey(maskBean.getMaskType())) {

            // A fresh loading mask starts the first 15 s stage. A hint loading mask, normally
            // posted by message 100, starts the second stage, whose expiry shows the timeout
            // error. Example: loading at 0 s, hint at 15 s, error at 30 s, unless another mask
            // arrives first.
            if (maskBean.getMaskType() == MaskBean.LOADING) {
                // The cast relies on every LOADING-type bean being a MaskLoadingBean.
                MaskLoadingBean loadingBean = (MaskLoadingBean) maskBean;
                if (!loadingBean.isHint()) {
                    loadingCount++;
                    handler.sendMessageDelayed(handler.obtainMessage(100), 15 * 1000); //第一阶段 15s
                } else {
                    handler.sendMessageDelayed(handler.obtainMessage(101), 15 * 1000); //失败提示15s
                }
                loadingBean.setCount(loadingCount);
            }

            IMaskController newMaskController = controllers.get(maskBean.getMaskType());
            if (newMaskController == null) {
                return;
            }
            // The view is rebuilt when the controller changes, or when the container it does not
            // belong in at this level still has children. An example of the second case is the
            // same controller moving between layers after a screen mode change. When the same
            // controller is re-added this way, release runs on it before renderView.
            if (currentController != newMaskController ||
                    hasChildInHierarchy(newMaskController, maskBean)) {
                containerLayer.removeAllViews();
                secondaryContainer.removeAllViews();
                int level = newMaskController.getViewHierarchy(controllerView.getScreenMode(),
                        maskBean);
                // hierarchy 1 goes to the secondary container
                if (level == 1) {
                    secondaryContainer.addView(newMaskController.getView(), layoutParams);
                } else {
                    containerLayer.addView(newMaskController.getView(), layoutParams);
                }

                if (CutoutUtil.isNotchScreen(activity)) {
                    newMaskController.handleCutout(activity.getRequestedOrientation());
                }

                //释放
                if (currentController != null) {
                    currentController.release();
                }

                //当为新控制器时进行赋值
                currentController = newMaskController;
            }

            // Runs for every accepted bean, even when the view was kept, so the same controller
            // can show new bean data.
            currentController.renderView(controllerView, maskBean);
            updateLayout(controllerView.getScreenMode());

        } else {
            // A type with no registered controller acts as a hide request. It releases the current
            // controller, empties both layers and hides every button.
            if (currentController != null) {
                currentController.release();
                currentController = null;
            }

            backButton.setVisibility(View.INVISIBLE);
            closeButton.setVisibility(View.INVISIBLE);

            containerLayer.removeAllViews();
            secondaryContainer.removeAllViews();
            hideChannel();
        }
    }

    public void postMask(MaskBean maskBean) {
        if (maskBean == null) {
            return;
        }

        // Pending 102 messages are removed first, so only the latest bean posted before the
        // handler runs is shown. A bean the interceptor drops has still removed any earlier queued
        // bean.
        handler.removeMessages(102);
        if (interceptor != null && interceptor.intercept(maskBean)) {
            return;
        }
        handler.sendMessage(handler.obtainMessage(102, maskBean));
    }

    // checks the container that the controller's view does not belong to
    private boolean hasChildInHierarchy(IMaskController newMaskController, MaskBean maskBean) {
        // Example: a view added at level 0 sits in containerLayer. If it now reports level 1,
        // containerLayer has a child, this returns true, and showMask moves the view.
        int level = newMaskController.getViewHierarchy(controllerView.getScreenMode(), maskBean);

        boolean hasChildView = false;
        if (level == 1) {
            hasChildView = containerLayer.getChildCount() > 0;
        } else {
            hasChildView = secondaryContainer.getChildCount() > 0;
        }
        return hasChildView;
    }

    /**
     * Does nothing until a controller is current. Back and close are never visible together. Back
     * can appear only outside portrait full screen and close only in portrait full screen, each
     * only when the controller's showBackBtn is true.
     */
    private void updateLayout(ScreenMode screenMode) {

        if (closeButton == null || currentController == null) {
            return;
        }

        backButton.setVisibility(!screenMode.isPortraitFull() && currentController.showBackBtn() ?
                View.VISIBLE : View.INVISIBLE);
        closeButton.setVisibility(screenMode.isPortraitFull() && currentController.showBackBtn() ?
                View.VISIBLE : View.INVISIBLE);

        // On cutout screens, the top bar gets a status-bar-height left margin in landscape and a
        // right margin in reverse landscape. Any other requested orientation clears both margins.
        if (CutoutUtil.isNotchScreen(activity)) {

            ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) topBar.getLayoutParams();
            int orient = activity.getRequestedOrientation();
            if (orient == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                layoutParams.leftMargin = CutoutUtil.getStatusBarHeight(activity);
                layoutParams.rightMargin = 0;
            } else if (orient == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = CutoutUtil.getStatusBarHeight(activity);
            } else {
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
            }
            topBar.setLayoutParams(layoutParams);


        }
    }

    public void setChannelListener(ChannelListener channelListener) {
        this.channelListener = channelListener;
    }

    /**
     * True only in landscape mode, with a current controller, and with flagLandscape set.
     */
    public boolean isLandscapeMaskShown() {
        return controllerView != null &&
                controllerView.getScreenMode().isLandscape() &&
                currentController != null &&
                flagLandscape;
    }

    public void setFlagLandscape(boolean flagLandscape) {
        this.flagLandscape = flagLandscape;
    }

    public interface ChannelListener {
        void onChannelClick();
    }
}
