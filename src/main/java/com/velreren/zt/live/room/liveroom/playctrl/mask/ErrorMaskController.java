/*
 * Shows the playback error mask, which is a view built on first use with a message, an optional
 * retry button, an optional log-feedback button and a blurred program cover behind them.
 * renderView fills the view from a MaskErrorBean, the error code, the network state and the
 * program info held by LiveRoomDataManager. getView must run before renderView, or the text views
 * are still null. Clicks go through onClick: retry brings up the loading mask and restarts play
 * after a delay, and feedback is passed to the listener set with setFeedBackListener.
 */
package com.velreren.zt.live.room.liveroom.playctrl.mask;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.video.qyplayersdk.util.ErrorCodeUtils;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.masklayer.IMaskController;
import com.velreren.zt.live.player.masklayer.bean.MaskErrorBean;
import com.velreren.zt.live.player.masklayer.bean.MaskLoadingBean;
import com.velreren.zt.live.player.masklayer.bean.MaskNotBeginBean;
import com.velreren.zt.live.player.ui.AbsControllerView;
import com.velreren.zt.live.player.util.NetworkUtils;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.ProgramInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.ReloadLiveRoomInfoListener;
import com.velreren.zt.live.room.liveroom.widget.PlayFeedBackListener;
import com.velreren.zt.live.room.utils.ImageLoader;

public class ErrorMaskController implements IMaskController<MaskErrorBean>, View.OnClickListener {
    private Activity mActivity = null;
    private View mContentView = null;
    private SimpleDraweeView mCover = null;
    private TextView mTvError = null;
    private TextView mTvRetry = null;
    private TextView mTvFeedBack = null;
    /**
     * Holds the last bean passed to renderView, and is null until the first render.
     */
    private MaskErrorBean mMaskBean = null;
    /**
     * Holds the controller view from the last renderView. onClick uses it for retry, so retry does
     * nothing before the first render.
     */
    private AbsControllerView mControllerView = null;

    /**
     * Optional and may stay null, in which case a feedback click only updates the button.
     */
    private PlayFeedBackListener mIPlayFeedBackListener;

    /**
     * Optional. When set, it is told to reload room info on each retry click.
     */
    private ReloadLiveRoomInfoListener mIReloadLiveRoomInfoListener;
    
    public ErrorMaskController(Activity activity) {
        mActivity = activity;
    }

    @Override
    public View getView() {
        if (null == mContentView) {
            // The layout is inflated once and reused, and the click listeners are bound only here,
            // so later calls return the same wired view.
            mContentView = LayoutInflater.from(mActivity).inflate(R.layout.zt_layout_mask_error, null);
            mCover = (SimpleDraweeView) mContentView.findViewById(R.id.img_bg);
            mTvError = (TextView) mContentView.findViewById(R.id.tv_error);
            mTvFeedBack = (TextView) mContentView.findViewById(R.id.tv_feedback);
            mTvRetry = (TextView) mContentView.findViewById(R.id.tv_retry);

            mTvRetry.setOnClickListener(this);
            mTvFeedBack.setOnClickListener(this);
        }
        return mContentView;
    }

    @Override
    public void release() {
      
    }

    @Override
    public MaskErrorBean getMaskBean() {
        return mMaskBean;
    }

    @Override
    public boolean showBackBtn() {
        return true;
    }

    @Override
    public void renderView(AbsControllerView controllerView, MaskErrorBean maskBean) {
        mControllerView = controllerView;
        mMaskBean = maskBean;
        // A non-empty description takes priority, and a null or empty one falls back to the string
        // resource from getResId.
        if (!TextUtils.isEmpty(maskBean.getDes())) {
            mTvError.setText(maskBean.getDes());
        } else {
            mTvError.setText(maskBean.getResId());
        }

        // Both buttons are shown by default, and only a non-empty error code lets ErrorCodeUtils
        // turn either of them off.
        boolean showFeedBack = true;
        boolean showRetry = true;
        if (!TextUtils.isEmpty(maskBean.getErrorCode())) {
            showFeedBack = ErrorCodeUtils.isFeedBackEnabled(maskBean.getErrorCode());
            showRetry = ErrorCodeUtils.isRetryEnabled(maskBean.getErrorCode());
        }
        // -1 means no program info is available, so the not-started check below cannot match in
        // that case.
        int playStatus = -1;
        if (LiveRoomDataManager.getInstance().getProgramInfo2() != null) {
            playStatus = LiveRoomDataManager.getInstance().getProgramInfo2().getPlayStatus();
        }

        //262 为结束遮罩类型
        if (showFeedBack && NetworkUtils.isNetworkAvailable(mActivity)
            && maskBean.getMaskType() != 262
            && maskBean.getMaskType() != 263) {
            // The button is re-enabled and relabelled on every render, because a feedback click
            // disables it and changes its text.
            mTvFeedBack.setVisibility(View.VISIBLE);
            mTvFeedBack.setEnabled(true);
            mTvFeedBack.setText(R.string.zt_send_log);
        } else {
            mTvFeedBack.setVisibility(View.GONE);
        }
        mTvRetry.setVisibility(showRetry ? View.VISIBLE : View.GONE);
        
        ProgramInfo programInfo = LiveRoomDataManager.getInstance().getProgramInfo2();
        if (programInfo != null && !TextUtils.isEmpty(programInfo.getCoverImage())) {
            String uri = programInfo.getCoverImage();
            // The cover is loaded only when a cover URL exists, and nothing here clears an image
            // from an earlier render.
            ImageLoader.loadBlurredImage(mCover, uri, 6, 6);
        }

        // The background matches the screen mode at render time, and onScreenChanged keeps it in
        // step afterwards.
        mContentView.setBackgroundResource(controllerView.getScreenMode().isPortraitFull() ? (com.velreren.zt.live.player.R.drawable.player_err_bg_portrait) :
            com.velreren.zt.live.player.R.drawable.player_err_bg_land);

        //未开播状态下（非重试）展示未开播遮罩
        if (playStatus == 0 && !maskBean.isRetry()){
            mControllerView.showMaskLayer(new MaskNotBeginBean());
        }

    }

    @Override
    public int getViewHierarchy(ScreenMode mode, MaskErrorBean bean) {
        return 0;
    }

    @Override
    public void onScreenChanged(ScreenMode mode, int width, int height) {
        if (null != mContentView && mContentView.getVisibility() == View.VISIBLE) {
            // The background is changed only while the mask is visible. A hidden mask gets the
            // right background on its next renderView.
            mContentView.setBackgroundResource(mode.isPortraitFull() ? (com.velreren.zt.live.player.R.drawable.player_err_bg_portrait) :
                   com.velreren.zt.live.player.R.drawable.player_err_bg_land);
        }
    }

    @Override
    public void handleCutout(int cutoutHeight) {

    }

    @Override
    public int getMaskType() {
        // Error masks use type 260. The sibling controllers use 261 for not started and 262 for
        // over.
        return 260;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_retry) {
            if (null != mControllerView) {
                // The order is: loading mask first, then the room-info reload request, then a
                // restart of play one second later, posted on the clicked view.
                mControllerView.showMaskLayer(new MaskLoadingBean());
                //重连时提示轮询房间信息，重新获取字段
                if (mIReloadLiveRoomInfoListener != null) {
                    mIReloadLiveRoomInfoListener.onReload();
                }
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mControllerView.getLivePlayer().startPlay();
                    }
                }, 1000);
                
            }
        } else if (id == R.id.tv_feedback) {
            //发日志，这里通知到外面去做
            if (mIPlayFeedBackListener != null) {
                mIPlayFeedBackListener.onFeedBack();
            }
            // The button is disabled after one send, so more taps cannot call the listener again
            // until the next renderView enables it.
            mTvFeedBack.setEnabled(false);
            mTvFeedBack.setText(R.string.zt_log_sent);
        }
    }

    public void setFeedBackListener(PlayFeedBackListener playFeedBackListener) {
        mIPlayFeedBackListener = playFeedBackListener;
    }

    public void setIRetryListener(ReloadLiveRoomInfoListener retryListener) {
        mIReloadLiveRoomInfoListener = retryListener;
    }
}
