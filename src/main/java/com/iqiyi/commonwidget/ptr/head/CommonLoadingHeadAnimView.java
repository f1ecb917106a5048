/*
 * Loading indicator with two layers inflated from one layout: a prepare layer shown while pulling
 * and a refresh layer that plays a frame animation. startRefreshAnim hides the prepare layer,
 * shows the refresh layer, and creates and starts the AnimationDrawable when none is held.
 * resetAnim reverses this, zeroes both progress setters and drops the animation, so the next
 * refresh loads a new one. The progress setters work only while the prepare layer is visible, and
 * the extra backgrounds appear only when enhancedMode is set; it starts false.
 */
package com.iqiyi.commonwidget.ptr.head;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.iqiyi.acg.basewidget.utils.ResourceTextUtils;
import com.iqiyi.commonwidget.R;

/**
 * Description: 通用的动画进度条
 */
public class CommonLoadingHeadAnimView extends RelativeLayout {
    protected ImageView refreshSeed;
    protected ImageView prepareSeed;
    protected ImageView refreshBg;
    protected ImageView prepareBg;
    private View refreshLayout;
    private View prepareLayout;
    private AnimationDrawable refreshAnim;
    /**
     * Pixel height from the same dimension the host header uses as its refresh offset.
     */
    private float headHeight;
    /**
     * Kept so setPullProgress can resize the prepare seed in place; the cast in initViews requires
     * the seed's parent in the layout to be a FrameLayout.
     */
    FrameLayout.LayoutParams seedLayoutParams;
    private boolean enhancedMode = false;

    public CommonLoadingHeadAnimView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context){
        headHeight = context.getResources().getDimensionPixelOffset(R.dimen.refresh_head_height);
        // Inflating with this as root attaches the layout's views directly to this RelativeLayout,
        // so the lookups below find them.
        View rootView = LayoutInflater.from(context).inflate(R.layout.refresh_head_loading_view,this);
        refreshBg = rootView.findViewById(R.id.im_refresh_bg);
        prepareBg = rootView.findViewById(R.id.im_prepare_bg);
        refreshSeed = rootView.findViewById(R.id.im_refresh_seed);
        prepareSeed = rootView.findViewById(R.id.im_prepare_seed);
        prepareLayout = rootView.findViewById(R.id.fl_prepare);
        refreshLayout = rootView.findViewById(R.id.fl_refresh);
        seedLayoutParams = (FrameLayout.LayoutParams) prepareSeed.getLayoutParams();
    }
    /**
     * 进入ready状态时调用
     */
    public void onReadyRefresh(){
    }

    /***
     * 下拉的进度条
     * @param progress
     */
    public void setPullProgress(float progress) {
        // Once the refresh layer has replaced the prepare layer, pull updates are ignored.
        if (prepareLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        // Height grows from headHeight by progress pixels and is truncated to int; with headHeight
        // 150 and progress 20 it becomes 170, and resetAnim's call with 0 restores 150.
        seedLayoutParams.height = (int)(headHeight + progress);
        prepareSeed.setLayoutParams(seedLayoutParams);
    }

    /**
     * 释放高度的进度条
     * @param progress
     */
    public void setPrepareProgress(float progress) {
        if (!enhancedMode || (prepareLayout.getVisibility() != View.VISIBLE)) {
            return;
        }
        // The drawable is created once and kept until something clears it, and its level is set
        // only at that moment.
        if (prepareBg.getBackground() == null) {
            prepareBg.setBackground(ResourceTextUtils.getDrawable(getContext(), R.drawable.con_loading_enhanced_bg));
            prepareBg.getBackground().setLevel(8500);
        }
        // Progress is used directly as alpha, so 0 hides the background and 1 shows it fully.
        prepareBg.setAlpha(progress);
    }

    public void startRefreshAnim() {
        prepareLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        // After resetAnim the field is null, so each refresh cycle loads its own drawable and puts
        // it on refreshSeed.
        if (refreshAnim == null) {
            refreshAnim = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.con_loading_enhanced_anim);
            refreshSeed.setImageDrawable(refreshAnim);
        }
        // The running check keeps repeated calls from restarting the animation at its first frame.
        if (refreshAnim != null && !refreshAnim.isRunning()) {
            refreshAnim.start();
        }
        if (!enhancedMode) {
            return;
        }
        if (refreshBg.getBackground() == null && enhancedMode) {
            refreshBg.setBackgroundResource(R.drawable.con_loading_enhanced_bg);
        }
    }

    public void resetAnim() {
        // The prepare layer is made visible before the two setters run, because both return early
        // unless it is visible.
        prepareLayout.setVisibility(View.VISIBLE);
        setPullProgress(0);
        refreshLayout.setVisibility(View.GONE);
        setPrepareProgress(0);
        // Clearing the background lets the next enhanced startRefreshAnim see null and set it
        // again.
        if (refreshBg.getBackground() != null) {
            refreshBg.setBackgroundResource(0);
        }
        // Stopping and then nulling the field makes startRefreshAnim fetch a new drawable next
        // time.
        if (refreshAnim != null) {
            refreshAnim.stop();
            refreshAnim = null;
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        // Clears any view animations on the two refresh-layer images before the view leaves its
        // window.
        if (refreshSeed != null) {
            refreshSeed.clearAnimation();
        }
        if (refreshBg != null) {
            refreshBg.clearAnimation();
        }
        super.onDetachedFromWindow();
    }

    public CommonLoadingHeadAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CommonLoadingHeadAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
}
