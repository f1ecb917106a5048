/*
 * Decides whether playback on a mobile network must first show a prompt to the user, and handles
 * that prompt. renderView shows the prompt only when mobile data is not already accepted, the
 * free-flow service is not opened and no flow tip is due. In every other case it switches to the
 * normal mask and starts playing. The continue button marks mobile data as accepted, shows loading
 * and starts play a second later, and passes tip beans to the controller view. getView sets the
 * free-flow widgets once, at inflation, and adapterFreeView adjusts their margin for the screen
 * mode.
 */
package com.velreren.zt.live.player.masklayer.controller;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.bottomtip.bean.AbsDefFloatTips;
import com.velreren.zt.live.player.bottomtip.bean.AbsDefMutexTips;
import com.velreren.zt.live.player.bottomtip.controller.BaseTipController;
import com.velreren.zt.live.player.bottomtip.controller.DefFloatTipController;
import com.velreren.zt.live.player.bottomtip.controller.DefMutexTipController;
import com.velreren.zt.live.player.masklayer.IMaskController;
import com.velreren.zt.live.player.masklayer.bean.MaskLoadingBean;
import com.velreren.zt.live.player.masklayer.bean.MaskNetWorkBean;
import com.velreren.zt.live.player.masklayer.bean.MaskNormalBean;
import com.velreren.zt.live.player.ui.AbsControllerView;
import com.velreren.zt.live.player.util.FreeFlowUtil;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
public class MaskNetWorkController implements IMaskController<MaskNetWorkBean>, View.OnClickListener {
    private View mContentView = null;
    private View mNetWork4G = null;

    private TextView mTvFree = null;
    private CheckBox mCbAutoPlay = null;

    private MaskNetWorkBean mMaskBean = null;
    private Activity mActivity = null;

    private AbsControllerView mControllerView = null;

    public MaskNetWorkController(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Does nothing unless free flow is enabled. Otherwise the left margin is set in pixels: 80 in
     * landscape, 40 in any other mode.
     */
    private void adapterFreeView(ScreenMode mode) {
        if (FreeFlowUtil.isFreeFlowEnabled()) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTvFree.getLayoutParams();
            if(mode.isLandscape()){
                layoutParams.leftMargin = 80;
            } else {
                layoutParams.leftMargin = 40;

            }
            mTvFree.setLayoutParams(layoutParams);

        }
    }




    /**
     * Builds a new float tip bean on each call. Its text is the free-flow tip when one is needed,
     * and otherwise the standard mobile-data notice.
     */
    private AbsDefFloatTips getFlowBeanTips() {
        return new AbsDefFloatTips() {
            @Override
            public BaseTipController getController() {
                return new DefFloatTipController(mActivity);
            }

            @Override
            public String getDefaultTipText() {
                final String flowTackTips;
                if (FreeFlowUtil.isFlowTipNeeded()) {
                    flowTackTips = FreeFlowUtil.getFlowTipText();
                }else{
                    flowTackTips = mActivity.getString(R.string.using_4g_notify);
                }
                return flowTackTips;
            }

            @Override
            public long showDuration() {
                // The duration is 200 ms per character, with integer math. A 15-character tip
                // gives 15 * 1000 / 5 = 3000 ms.
                return getDefaultTipText().length() * 1000 / 5;
            }
        };
    }

    /**
     * The weekly tip uses the same 200 ms-per-character duration, and it cannot be closed by the
     * user.
     */
    private AbsDefMutexTips getWeekBeanTips() {
        return new AbsDefMutexTips() {
            @Override
            public BaseTipController getController() {
                return new DefMutexTipController(mActivity);
            }

            @Override
            public String getDefaultTipText() {
                return mActivity.getString(R.string.using_4g_for_this_week_tips);
            }

            @Override
            public long showDuration() {
                return this.getDefaultTipText().length() * 1000 / 5;
            }

            @Override
            public boolean closeable() {
                return false;
            }
        };
    }

    @Override
    public View getView() {
        if (null == mContentView) {
            // The title, the checkbox and the free-flow link are decided once, here. A later
            // change to isFreeFlowEnabled does not reach the view, because it is cached.
            mContentView = LayoutInflater.from(mActivity).inflate(R.layout.layout_mask_network, null);
            mNetWork4G = mContentView.findViewById(R.id.container_4g);
            TextView tvTitle = (TextView) mContentView.findViewById(R.id.tv_title);
            int resTitleId;
            if (FreeFlowUtil.isFreeFlowEnabled()) {
                resTitleId = R.string.using_4g_notify_title_enable;
            } else {
                resTitleId = R.string.using_4g_notify_title_disable;
            }
            tvTitle.setText(resTitleId);
            TextView tvUser4G = (TextView) mContentView.findViewById(R.id.tv_user_4g);
            mTvFree = (TextView) mContentView.findViewById(R.id.tv_free_flow);
            mCbAutoPlay = (CheckBox) mContentView.findViewById(R.id.cb_auto_play);

            tvUser4G.setOnClickListener(this);
            mTvFree.setOnClickListener(this);
            if (FreeFlowUtil.isFreeFlowEnabled()) {
                mCbAutoPlay.setVisibility(View.VISIBLE);
                mTvFree.setVisibility(View.VISIBLE);
            } else {
                mCbAutoPlay.setVisibility(View.GONE);
                mTvFree.setVisibility(View.GONE);
            }
        }
        return mContentView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_free_flow) {
            final String freeFlowUrl = FreeFlowUtil.getFreeFlowUrl();
            // When no free-flow URL is available, a toast is shown instead of opening anything.
            if (!TextUtils.isEmpty(freeFlowUrl)) {
                FreeFlowUtil.openFreeFlowUrl(mActivity, freeFlowUrl);
            } else {
                ToastUtils2.showToast(mActivity, mActivity.getBaseContext().getString(R.string.getSubcribeFlowUrl_failed));
            }
        } else if (id == R.id.tv_user_4g) {
            if (mControllerView == null) {
                return;
            }
            // With ignore-4G set, a later renderView computes need as false and goes straight to
            // playback without showing this prompt again.
            mControllerView.setIgnore4G(true);
            mControllerView.showMaskLayer(new MaskLoadingBean());
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The controller view is checked again because the runnable runs 1000 ms after
                    // the click.
                    if (mControllerView != null) {
                        mControllerView.getLivePlayer().startPlay();

                    }

                }
            }, 1000);


            // The float tip bean is handed to the controller view right after the retry is
            // scheduled.
            mControllerView.dismissBottomTips(getFlowBeanTips());

            // The weekly tip is handled only when free flow is enabled and the auto-play box is
            // ticked. The week is marked as shown before the tip bean is passed on.
            if (FreeFlowUtil.isFreeFlowEnabled() && mCbAutoPlay.isChecked()) {
                FreeFlowUtil.markWeekTipShown();
                mControllerView.dismissBottomTips(getWeekBeanTips());

            }


        }
    }

    @Override
    public void onScreenChanged(ScreenMode mode, int width, int height) {
        // Nothing is restyled unless the prompt container is visible, so adapterFreeView also runs
        // only while the prompt shows.
        if (mNetWork4G == null || mNetWork4G.getVisibility() != View.VISIBLE) {
            return;
        }
        mNetWork4G.setBackgroundResource(mode.isPortraitFull() ? R.drawable.player_err_bg_portrait : R.drawable.player_err_bg_land);
        adapterFreeView(mode);

    }

    @Override
    public void handleCutout(int cutout) {

    }

    @Override
    public void release() {

    }

    @Override
    public boolean showBackBtn() {
        return true;
    }


    @Override
    public MaskNetWorkBean getMaskBean() {
        return this.mMaskBean;
    }

    @Override
    public void renderView(AbsControllerView controllerView, MaskNetWorkBean bean) {
        this.mControllerView = controllerView;
        this.mMaskBean = bean;

        // The container starts hidden, so only the branch below decides whether the prompt is
        // visible.
        mNetWork4G.setVisibility(View.GONE);
        // need is true only if mobile data has not been accepted and free flow is not opened. For
        // example, after the continue click isIgnore4G is true, so need is false.
        boolean need = !controllerView.isIgnore4G() && !FreeFlowUtil.isFreeFlowOpened();
        // The prompt needs need to be true and no flow tip to be due. If a flow tip is due, the
        // else branch plays directly and hands over the flow tip bean.
        if (need && !FreeFlowUtil.isFlowTipNeeded()) {
            mNetWork4G.setVisibility(View.VISIBLE);
            mNetWork4G.setBackgroundResource(controllerView.getScreenMode().isPortraitFull() ? R.drawable.player_err_bg_portrait : R.drawable.player_err_bg_land);
            adapterFreeView(controllerView.getScreenMode());

        } else {
            // The normal mask replaces this one, the flow tip bean is passed on, and playback
            // starts when a live player exists.
            controllerView.showMaskLayer(new MaskNormalBean());
            controllerView.dismissBottomTips(getFlowBeanTips());
            if (controllerView != null) {
                if (controllerView.getLivePlayer() != null) {
                    controllerView.getLivePlayer().startPlay();
                }
            }

        }

    }

    @Override
    public int getMaskType() {
        return 259;
    }

    @Override
    public int getViewHierarchy(ScreenMode mode, MaskNetWorkBean bean) {
        return 0;
    }


}
