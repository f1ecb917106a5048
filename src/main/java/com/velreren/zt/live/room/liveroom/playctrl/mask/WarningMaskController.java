/*
 * Shows a warning mask that switches back to the normal mask 30 seconds after each render.
 * renderView stores the controller view and restarts a timer on a Handler created with this
 * controller, so each new render pushes the deadline back. release cancels any pending switch. The
 * background is a portrait image in portrait full and a translucent dark colour in other modes.
 */
package com.velreren.zt.live.room.liveroom.playctrl.mask;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.masklayer.IMaskController;
import com.velreren.zt.live.player.masklayer.bean.MaskNormalBean;
import com.velreren.zt.live.player.ui.AbsControllerView;
import com.velreren.zt.live.room.R;

public class WarningMaskController implements IMaskController<AnchorWarningMaskBean> {

    private Activity mActivity = null;
    private ViewGroup mContentView = null;
    private AnchorWarningMaskBean mMaskBean = null;
    private AbsControllerView mControllerView = null;
    /**
     * The Handler is created in the constructor, so it uses the looper of the thread that builds
     * this controller.
     */
    private Handler mHandler = null;

    public WarningMaskController(Activity activity) {
        mActivity = activity;
        mHandler = new Handler();
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // The switch is skipped if no render has stored a controller view yet.
            if (null != mControllerView) {
                mControllerView.showMaskLayer(new MaskNormalBean());
            }
        }
    };

    @Override
    public View getView() {
        if (null == mContentView) {
            mContentView = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.zt_mask_warning, null);

        }
        return mContentView;
    }

    private void handlerView(ScreenMode mode) {
        // Calls made before getView have no view to style.
        if (null == mContentView) {
            return;
        }
        if (mode.isPortraitFull()) {
            mContentView.setBackgroundResource(R.drawable.player_gaosi_bg_portrait);
        } else {
            mContentView.setBackgroundColor(Color.parseColor("#E6171717"));
        }

    }

    @Override
    public void onScreenChanged(ScreenMode mode, int width, int height) {
        handlerView(mode);
    }

    @Override
    public void handleCutout(int cutoutHeight) {

    }

    @Override
    public int getMaskType() {
        return 512;
    }

    @Override
    public boolean showBackBtn() {
        return true;
    }

    @Override
    public void release() {
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    public AnchorWarningMaskBean getMaskBean() {
        return mMaskBean;
    }

    @Override
    public void renderView(AbsControllerView controllerView, AnchorWarningMaskBean maskBean) {
        mControllerView = controllerView;
        mMaskBean = maskBean;
        handlerView(controllerView.getScreenMode());
        // The old callback is removed first, so at most one switch to the normal mask is waiting
        // at any time.
        mHandler.removeCallbacks(mRunnable);
        //30 秒后恢复为普通遮罩
        mHandler.postDelayed(mRunnable, 30000);
    }

    @Override
    public int getViewHierarchy(ScreenMode mode, AnchorWarningMaskBean bean) {
        return 0;
    }
}
