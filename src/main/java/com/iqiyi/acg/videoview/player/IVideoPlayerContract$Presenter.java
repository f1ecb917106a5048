/*
 * Declares what the player view's presenter must handle: setup from the view, playback commands,
 * panel and tip display, and callbacks for player events such as preparation, progress, buffering,
 * errors, completion and ads. It also receives activity lifecycle events through
 * ActivityLifecycleListener. QiyiVideoView sets it up in a fixed order: setVideoViewAnchor, then
 * setView, then the optional click listener. Configuration and lifecycle calls are forwarded to it
 * later.
 */
package com.iqiyi.acg.videoview.player;

import com.iqiyi.videoview.player.IMaskLayerComponentListener;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.iqiyi.acg.videoview.IVideoPresenter;
import com.iqiyi.acg.videoview.bottomtip.bean.IPanelPieceBean;
import com.iqiyi.acg.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.model.BuyInfo;

public interface IVideoPlayerContract$Presenter extends IVideoPresenter<IVideoPlayerContract$IView>, ActivityLifecycleListener {

    void setQYVideoView(QYVideoView qyVideoView);

    /**
     * QiyiVideoView passes its video container here right after creating the presenter and before
     * calling setView.
     */
    void setVideoViewAnchor(RelativeLayout qiyiVideoRootView);

    void doPlay(PlayData playData, QYPlayerConfig playerConfig);

    QYVideoView getQYVideoView();

    /**
     * 横屏控制面板显示
     * @param isShow
     */
    void showOrHideControl(boolean isShow);

    /**
     * 观看 vplayback 时调用，更新面板状态
     */
    void updatePanelByVPlayBack();

    long getCurrentBitStreamVideoSize();

    void destroyVideoPlayer();

    boolean onKeyBack();

    void interceptTouchEvent(View child);

    boolean onAdUIEvent(int adEvent, PlayerCupidAdParams playerCupidAdParams);

    void updateBarrageConfig(int action);

    void updatePlayBtn(boolean isSelected);

    /**
     * 底部 tips 出现
     * @param tips
     */
    void showBottomTips(IPanelPieceBean.IBottomTipsBean tips);

    void updateBottomTips(IPanelPieceBean.IBottomTipsBean tips);

    void hideBottomTips();

    void hidePopWindows();

    boolean isRightPanelShow();

    void hideRightPanel(boolean isAnim);

    /**
     * 暂停播放
     */
    void pause();

    /**
     * 继续播放
     */
    void start();

    /**
     * 当前是否在播放
     * @return
     */
    boolean isPlaying();

    void resetHasShowTrySeeOperation();

    /**
     * 显示或隐藏 VIP 提示层
     * @param isShowLoading
     * @param extras
     */
    void onRequestShowOrHideVipTipLayer(boolean isShowLoading, Object ... extras);

    void onRequestShowOrHideLoadingBeforePlay(boolean isShowLoading);

    void seek(long progress);

    /**
     * QiyiVideoView first merges the non-null parts of the config into its own copy, then calls
     * this with the caller's original config.
     */
    void configureVideoView(VideoViewConfig videoViewConfig);

    void setPlayerComponentClickListener(IPlayerComponentClickListener listener);

    /**
     * QiyiVideoView calls this only while the activity is resumed. Width is the long screen side.
     * In portrait it pairs that with a 16:9 height and screenType 1; otherwise it passes the short
     * side and screenType 2.
     */
    void onConfigurationChanged(int width, int height, int screenType);

    /**
     * 当前横竖屏面板是否显示
     * @return
     */
    boolean isControlPanelShowing();

    /**
     * 遮罩层用户交互监听
     * @param listener
     */
    void setMaskLayerComponentListener(IMaskLayerComponentListener listener);

    /**
     * The callback is marked Nullable, so implementations must accept a call without one.
     */
    void requestContentBuy(@Nullable IPlayerRequestCallBack<BuyInfo> callBack);

    void onStartMovie();

    void onError(PlayerError playerError);

    void onCompletion();

    void onProgressChanged(long position);

    void onPrepared();

    void onBufferingUpdate(boolean isBuffering);

    void onSeekComplete();

    void onAdStart();

    void onAdFinish();

    void onVideoSizeChanged(int width, int height);

    void onShowSubtitle(String subtitle);

    void onNewIntent(Intent intent);
}
