/*
 * Coordinates a video player screen. It owns a player model created in the constructor and lazily
 * builds a portrait and a landscape control panel presenter, a piece panel presenter for bottom
 * tips, and a subtitle presenter, then routes player callbacks and activity lifecycle events to
 * whichever of them exist. The presenter matching the current orientation becomes
 * mCommonPanelPresenter, which receives touch, progress, show and hide calls. setView must run
 * before playback, onActivityCreate or rotation, because those paths read anchors from the view. A
 * connectivity receiver registered at construction forwards network changes to an optional outside
 * listener and is unregistered on destroy.
 */
package com.iqiyi.acg.videoview.player;

import com.iqiyi.videoview.player.IMaskLayerComponentListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.IntentFilter;
import androidx.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.acg.videocomponent.iface.IBaseVideoActivity;
import com.iqiyi.acg.videocomponent.iface.IVideoPlayerPresenter;
import com.iqiyi.acg.videoview.bottomtip.IPiecePanelInvoker;
import com.iqiyi.acg.videoview.bottomtip.PiecePanelContract$IPresenter;
import com.iqiyi.acg.videoview.bottomtip.PiecePanelContract$IView;
import com.iqiyi.acg.videoview.bottomtip.PiecePanelPresenter;
import com.iqiyi.acg.videoview.bottomtip.PiecePanelView;
import com.iqiyi.acg.videoview.bottomtip.bean.IPanelPieceBean$IBottomTipsBean;
import com.iqiyi.acg.videoview.network.NetworkStatusReceiver;
import com.iqiyi.acg.videoview.playerpresenter.AbsCommonControlPresenter;
import com.iqiyi.acg.videoview.playerpresenter.IControlParentPresenter;
import com.iqiyi.acg.videoview.playerpresenter.IPresentersCooperationHelper;
import com.iqiyi.acg.videoview.playerpresenter.impl.LandscapeViewPresenterImpl;
import com.iqiyi.acg.videoview.playerpresenter.impl.PortraitViewPresenterImpl;
import com.iqiyi.acg.player.utils.PlayToolsHelper;
import com.iqiyi.acg.videocomponent.utils.OrientationUtils;
import com.iqiyi.acg.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.viewcomponent.subtitle.ISubtitleComponentContract$IPresenter;
import com.iqiyi.acg.videoview.viewcomponent.subtitle.SubtitleComponentPresenter;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.coreplayer.bigcore.DLController;

/**
 * Serves as presenter for the view contract, as the callback target of its own network receiver,
 * and as the parent presenter that both panel presenters call back through onControlPanelShow and
 * onControlPanelHide.
 */
public class VideoPlayerPresenter implements IVideoPlayerContract$Presenter, NetworkStatusReceiver.IOnNetworkChanged, IControlParentPresenter {

    private Activity mActivity;
    private IVideoPlayerContract$IView mVideoView;
    private IVideoPlayerModel mVideoPlayerModel;
    /**
     * Points at whichever of the portrait or landscape presenter initCommonPanelPresenter last
     * selected; null until setView has run.
     */
    private AbsCommonControlPresenter mCommonPanelPresenter;
    /**
     * Created on first need and kept across rotations, so after one rotation both panel presenters
     * exist at the same time.
     */
    private PortraitViewPresenterImpl mPortraitPresenter;
    private LandscapeViewPresenterImpl mLandscapePresenter;
    /**
     * Built on the first onStartMovie or configuration change; subtitle text that arrives earlier
     * is dropped.
     */
    private ISubtitleComponentContract$IPresenter mSubtitlePresenter;
    /**
     * One shared instance is handed to both panel presenters.
     */
    private PresentersCooperationHelper mCooperationHelper;
    private PiecePanelContract$IPresenter mPiecePresenter;
    /**
     * Non-null exactly when initPiecePanelPresenter has built the piece presenter, so several
     * methods test it before using mPiecePresenter.
     */
    private IPiecePanelInvoker mPiecePanelInvoker;
    /**
     * Kept so onConfigurationChanged can re-apply it to a panel presenter that was created after
     * the listener was first set.
     */
    private IPlayerComponentClickListener mPlayerComponentClickListener;

    private NetworkStatusReceiver mNetworkReceiver;
    private boolean mIsLastWifiPlaying = false;

    /**
     * Outside listener for forwarded network changes; when it is null, changes are dropped.
     */
    NetworkStatusReceiver.IOnNetworkChanged outNetworkChanged;

    /**
     * Supplies the FunVip state used to decide on tips, and receives buffering and barrage
     * updates.
     */
    private IVideoPlayerPresenter mIfaceVideoPlayerPresenter;

    public void setIfaceVideoPlayerPresenter(IVideoPlayerPresenter ifaceVideoPlayerPresenter) {
        mIfaceVideoPlayerPresenter = ifaceVideoPlayerPresenter;
    }

    /**
     * Back goes first to a visible landscape panel's top presenter, then to a visible portrait
     * one; only when neither panel exists or is showing does the activity finish.
     */
    public void topBackEvent() {
        if (mLandscapePresenter != null && mLandscapePresenter.getTopPresenter() != null && mLandscapePresenter.isShowing()) {
            mLandscapePresenter.getTopPresenter().onBackEvent();
        } else if (mPortraitPresenter != null && mPortraitPresenter.getTopPresenter() != null && mPortraitPresenter.isShowing()) {
            mPortraitPresenter.getTopPresenter().onBackEvent();
        } else {
            mActivity.finish();
        }
    }


    public void setOutNetworkChanged(NetworkStatusReceiver.IOnNetworkChanged outNetworkChanged) {
        this.outNetworkChanged = outNetworkChanged;
    }

    /**
     * The model gets this presenter as its callback target, and the receiver is registered right
     * away, so onActivityDestroy must be called to unregister it.
     */
    public VideoPlayerPresenter(Activity activity) {
        mActivity = activity;
        mVideoPlayerModel = new VideoPlayerModel(activity);
        mVideoPlayerModel.setPresenter(this);
        mCooperationHelper = new PresentersCooperationHelper();
        initReceiver();
    }

    /**
     * The null check reuses one receiver instance; each call registers it again.
     */
    private void initReceiver() {
        if (mNetworkReceiver == null) {
            mNetworkReceiver = new NetworkStatusReceiver(this);
        }
        //注册广播
        mActivity.registerReceiver(mNetworkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }


    @Override
    public void setView(IVideoPlayerContract$IView view) {
        // initCommonPanelPresenter reads the root view from this view, so a null view here would
        // fail at that call.
        mVideoView = view;
        initCommonPanelPresenter();
    }

    @Override
    public void setVideoViewAnchor(RelativeLayout anchor) {
        // A null anchor returns early and the model is not called.
        if (anchor == null) {
            return;
        }

        mVideoPlayerModel.setVideoViewAnchor(anchor);
    }

    @Override
    public void doPlay(PlayData playData, QYPlayerConfig qyPlayerConfig) {
        // Playback starts only once a view is set; otherwise the request is dropped. The loading
        // mask is shown before the model starts, and onAdStart hides it again.
        if (playData != null && mVideoView != null) {
            showOrHideLoadingMasker(true);
            mVideoPlayerModel.doPlay(playData, qyPlayerConfig);
            mIsLastWifiPlaying = true;
        }
    }

    @Override
    public void configureVideoView(VideoViewConfig configuration) {
        // Goes to each presenter that exists now; a presenter created later does not receive this
        // configuration.
        if (mPortraitPresenter != null) {
            mPortraitPresenter.configureVideoView(configuration);
        }
        if (mLandscapePresenter != null) {
            mLandscapePresenter.configureVideoView(configuration);
        }
    }

    @Override
    public QYVideoView getQYVideoView() {
        return mVideoPlayerModel != null ? mVideoPlayerModel.getQYVideoView() : null;
    }

    @Override
    public void setQYVideoView(QYVideoView qyVideoView) {
        if (mVideoPlayerModel != null) {
            mVideoPlayerModel.setQYVideoView(qyVideoView);
        }
    }

    @Override
    public void onConfigurationChanged(int oldScreenWidth, int oldScreenHeight, int newScreenWidth) {
        // The model is updated first so the panel presenters see the new layout.
        mVideoPlayerModel.onConfigurationChanged(oldScreenWidth, oldScreenHeight, newScreenWidth);

        // Re-selects the common presenter for the new orientation, creating it on the first
        // rotation into that orientation.
        initCommonPanelPresenter();
        // Each presenter is told whether the other one's panel was showing. For example, with the
        // portrait panel visible and a rotation to landscape, isShowPortraitPanel is true and is
        // passed to the landscape presenter.
        boolean isShowLandscapePanel = mLandscapePresenter == null ? false : mLandscapePresenter.isShowing();
        boolean isShowPortraitPanel = mPortraitPresenter == null ? false : mPortraitPresenter.isShowing();
        if (mPortraitPresenter != null) {
            mPortraitPresenter.onConfigurationChanged(oldScreenWidth, oldScreenHeight, newScreenWidth, isShowLandscapePanel);
        }
        if (mLandscapePresenter != null) {
            mLandscapePresenter.onConfigurationChanged(oldScreenWidth, oldScreenHeight, newScreenWidth, isShowPortraitPanel);
        }
        // Re-applies the stored listener so a presenter created just above also gets it.
        setPlayerComponentClickListener(mPlayerComponentClickListener);

        //更新字幕的正竖屏状态
        initSubtitleComponentPresenter();
        // initSubtitleComponentPresenter on the line above guarantees this presenter is non-null
        // here.
        mSubtitlePresenter.onConfigurationChanged(newScreenWidth);
    }

    @Override
    public void onActivityCreate() {
        // Reads the piece anchors from the view, so setView must have run first.
        initPiecePanelPresenter();
        mPiecePresenter.onActivityCreate();
    }

    /**
     * Each part is forwarded only if it exists; the common panel is only the presenter for the
     * current orientation.
     */
    @Override
    public void onActivityResume() {
        if (mVideoPlayerModel != null) {
            mVideoPlayerModel.onActivityResume();
        }
        if (mPiecePresenter != null) {
            mPiecePresenter.onActivityResume();
        }
        if (mCommonPanelPresenter != null) {
            mCommonPanelPresenter.onActivityResume();
        }
    }

    @Override
    public void onActivityPause() {
        if (mVideoPlayerModel != null) {
            mVideoPlayerModel.onActivityPause();
        }
        if (mPiecePresenter != null) {
            mPiecePresenter.onActivityPause();
        }
        if (mCommonPanelPresenter != null) {
            mCommonPanelPresenter.onActivityPause();
        }
    }

    /**
     * Stop reaches the common panel before the piece presenter, unlike pause and resume.
     */
    @Override
    public void onActivityStop() {
        if (mVideoPlayerModel != null) {
            mVideoPlayerModel.onActivityStop();
        }
        if (mCommonPanelPresenter != null) {
            mCommonPanelPresenter.onActivityStop();
        }
        if (mPiecePresenter != null) {
            mPiecePresenter.onActivityStop();
        }
    }

    /**
     * The receiver from the constructor is unregistered before the model and the presenters are
     * torn down.
     */
    @Override
    public void onActivityDestroy() {
        if (mNetworkReceiver != null) {
            mActivity.unregisterReceiver(mNetworkReceiver);
        }
        if (mVideoPlayerModel != null) {
            mVideoPlayerModel.onActivityDestroy();
        }
        if (mPortraitPresenter != null) {
            mPortraitPresenter.onActivityDestroy();
        }
        if (mLandscapePresenter != null) {
            mLandscapePresenter.onActivityDestroy();
        }
        if (mPiecePresenter != null) {
            mPiecePresenter.onActivityDestroy();
        }
    }

    /**
     * Any orientation that is not landscape selects the portrait presenter. The touch listener is
     * set again on each call and replaces the earlier one.
     */
    private void initCommonPanelPresenter() {
        if (!OrientationUtils.isLandscape(mActivity)) {
            initPortraitPresenter();
        } else {
            initLandscapePresenter();
        }
        //针对控制栏需要拦截点击事件
        interceptTouchEvent(mVideoView.getQiyiVideoRootView());
    }

    private void initLandscapePresenter() {
        if (mLandscapePresenter == null) {
            // The landscape presenter gets the whole view, while the portrait one below gets only
            // its anchor and the view config.
            mLandscapePresenter = new LandscapeViewPresenterImpl(mActivity, mVideoPlayerModel, mVideoView);
            mLandscapePresenter.setParentPresenter(this);
            mLandscapePresenter.setCooperationHelper(mCooperationHelper);
        }
        mCommonPanelPresenter = mLandscapePresenter;
    }

    private void initPortraitPresenter() {
        if (mPortraitPresenter == null) {
            mPortraitPresenter = new PortraitViewPresenterImpl(mActivity, mVideoPlayerModel, mVideoView.getAnchorPortraitControl(), mVideoView.getVideoViewConfig());
            mPortraitPresenter.setParentPresenter(this);
            mPortraitPresenter.setCooperationHelper(mCooperationHelper);
        }
        mCommonPanelPresenter = mPortraitPresenter;
    }

    private void initPiecePanelPresenter() {
        // Runs once: it builds the presenter, a view spanning the below and above piece anchors,
        // and an invoker that answers the presenter's queries from the model.
        if (mPiecePresenter == null) {
            mPiecePresenter = new PiecePanelPresenter(this, mVideoPlayerModel);
            PiecePanelContract$IView piecePanelView = new PiecePanelView(mActivity, mVideoView.getAnchorPiecemealLayerBelow(), mVideoView.getAnchorPiecemealLayerAbove());
            piecePanelView.setPresenter(mPiecePresenter);

            mPiecePanelInvoker = new IPiecePanelInvoker() {
                @Override
                public boolean isDolbyTryEndChanging() {
                    // With no model, the invoker answers false or 0 instead of asking it.
                    if (mVideoPlayerModel != null) {
                        return mVideoPlayerModel.isDolbyTryEndChanging();
                    }
                    return false;
                }

                @Override
                public boolean isDolbyTryEnd() {
                    if (mVideoPlayerModel != null) {
                        return mVideoPlayerModel.isDolbyTryEnd();
                    }
                    return false;
                }

                @Override
                public long getCurrentPosition() {
                    if (mVideoPlayerModel != null) {
                        return mVideoPlayerModel.getCurrentPosition();
                    }
                    return 0;
                }

                @Override
                public boolean isSupportAtoms() {
                    // Atmos support is false when the model has no audio track info.
                    AudioTrackInfo audioTrackInfo = mVideoPlayerModel.getAudioTrackInfo();
                    if (audioTrackInfo == null) {
                        return false;
                    }
                    return AudioTrackUtils.isSupportAtmos(audioTrackInfo);
                }

                @Override
                public boolean isInTrialWatchingState() {
                    if (mVideoPlayerModel != null) {
                        return mVideoPlayerModel.isInTrialWatchingState();
                    }
                    return false;
                }

            };
            // The view and invoker are attached only after both are built, so the presenter
            // receives them together.
            mPiecePresenter.setView(piecePanelView);
            mPiecePresenter.setPiecePanelInvoker(mPiecePanelInvoker);
        }
    }

    private void initSubtitleComponentPresenter() {
        if (mSubtitlePresenter == null) {
            // The root view is cast to RelativeLayout, so it must be one.
            mSubtitlePresenter = new SubtitleComponentPresenter(mActivity, (RelativeLayout) mVideoView.getQiyiVideoRootView());
        }
    }

    //----------------------------SDK callback---------------------------------------

    @Override
    public void onSeekComplete() {
    }

    @Override
    public void onPrepared() {
        //显示资源好了之后,需要判断是否要显示按条配的面板
        if (mPiecePresenter != null) {
            // Does nothing until onActivityCreate has built the piece presenter.
            mPiecePresenter.updatePanelByPrepared();
        }
    }

    @Override
    public void onAdStart() {
        // Hides the loading mask shown by doPlay, since the ad now covers the video, and hides the
        // control panel during the ad.
        showOrHideLoadingMasker(false);
        if (mCommonPanelPresenter != null) {
            mCommonPanelPresenter.hidePanel();
        }
        if (mPiecePresenter != null) {
            // true marks the ad start; onAdFinish sends false for the end.
            mPiecePresenter.onAdStartOrEnd(true);
        }
    }

    @Override
    public void onAdFinish() {
        if (mPiecePresenter != null) {
            mPiecePresenter.onAdStartOrEnd(false);
        }
    }

    @Override
    public void onStartMovie() {
        DebugLog.d("VideoPlayerPresenter", "onStartMovie ");
        // Not null-checked, so setView must already have selected a panel presenter.
        mCommonPanelPresenter.showPanel();
        initSubtitleComponentPresenter();
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public void onCompletion() {
        if (mVideoPlayerModel != null) {
            // Playback is stopped before anything else reacts to completion.
            mVideoPlayerModel.stopPlayback();
        }

        if (mActivity != null && mActivity instanceof IBaseVideoActivity) {
            IBaseVideoActivity baseActivity = (IBaseVideoActivity) mActivity;
            // Only an activity reporting player type 3 gets the control panel shown again at the
            // end.
            if (baseActivity.getVideoPlayerType() == 3) {
                showOrHideControl(true);
            }
        }
    }

    @Override
    public void onError(PlayerError playerError) {
        if (mVideoPlayerModel != null) {
            // On a simplified big core, codes 800, 4017, 655361 and 655362 get mask layer type 111
            // and all others get 107; without it, every error gets 107. For example, code 4017 on
            // a simplified core shows type 111.
            if (DLController.getInstance().checkIsSimplifiedBigCore()) {
                int playerErrorCode = playerError.getErrorCode();
                switch (playerErrorCode) {
                    case 800:
                    case 4017:
                    case 655361:
                    case 655362:
                        mVideoPlayerModel.showPlayerMaskLayer(111, mVideoView.getAnchorMaskLayerOverlying(), true);
                        break;
                    default:
                        mVideoPlayerModel.showPlayerMaskLayer(107, mVideoView.getAnchorMaskLayerOverlying(), true);
                        break;
                }
            } else {
                mVideoPlayerModel.showPlayerMaskLayer(107, mVideoView.getAnchorMaskLayerOverlying(), true);
            }
        }
    }

    @Override
    public void onBufferingUpdate(boolean isStart) {
        if (mPiecePresenter != null) {
            // A start is shown only while playing, and an end always goes through. So isStart true
            // while paused shows nothing, and isStart false hides the tip either way.
            if (!isStart || mVideoPlayerModel.isPlaying()) {//没开始播放时，不显示bufferTip
                mPiecePresenter.showOrHideBufferTip(isStart);
            }
        }
        if (mIfaceVideoPlayerPresenter != null) {
            // Forwarded whether or not the tip changed.
            mIfaceVideoPlayerPresenter.onBufferingUpdate(isStart);
        }
    }

    @Override
    public void onProgressChanged(long currentTime) {
        if (mCommonPanelPresenter != null) {
            // Only the presenter for the current orientation tracks progress.
            mCommonPanelPresenter.onProgressChanged(currentTime);
        }
    }


    //-------------------------------begin 响应接口方法--------------------------------------
    @Override
    public void onRequestShowOrHideLoadingBeforePlay(boolean isShow) {
        // Uses the same mask type 100 as showOrHideLoadingMasker, so both show or hide the same
        // layer.
        if (mVideoPlayerModel != null) {
            mVideoPlayerModel.showPlayerMaskLayer(
                    100,
                    mVideoView.getAnchorMaskLayerOverlying(),
                    isShow);
        }
    }

    @Override
    public void showBottomTips(IPanelPieceBean$IBottomTipsBean bottomTipsBean) {
        // The control panel is hidden even when the bean is null, so tips and the panel do not
        // overlap.
        if (mCommonPanelPresenter != null) {
            mCommonPanelPresenter.hidePanel();
        }
        if (mPiecePresenter != null && bottomTipsBean != null) {
            mPiecePresenter.showBottomTips(bottomTipsBean);
        }
    }

    @Override
    public void hideBottomTips() {
        if (mPiecePresenter != null) {
            mPiecePresenter.hideBottomTips();
        }
    }

    @Override
    public void updateBottomTips(IPanelPieceBean$IBottomTipsBean bottomTipsBean) {
        // A null bean returns before anything is hidden.
        if (bottomTipsBean == null) {
            return;
        }

        if (mCommonPanelPresenter != null) {
            mCommonPanelPresenter.hidePanel();
        }

        if (mPiecePresenter != null) {
            // Type 1 is updated only when the outside presenter exists and reports not FunVip, and
            // FunVip hides the tips; with no outside presenter, neither happens.
            if (bottomTipsBean.getType() == 1) {
                if (mIfaceVideoPlayerPresenter != null) {
                    if (mIfaceVideoPlayerPresenter.isFunVip()) {
                        mPiecePresenter.hideBottomTips();
                    } else {
                        mPiecePresenter.updateBottomTips(bottomTipsBean);
                    }
                }
            } else {
                //别的片段，要正常显示
                mPiecePresenter.updateBottomTips(bottomTipsBean);
            }
        }

        // Types 3, 6, 4 and 5 refresh the landscape panel's bit stream, language, subtitle and
        // Dolby text in turn; for example, type 6 calls updateLanguageText. Other types refresh
        // nothing.
        if (bottomTipsBean.getType() == 3) {
            if (mLandscapePresenter != null) {
                mLandscapePresenter.updateBitStreamText();
            }
        } else if (bottomTipsBean.getType() == 6) {
            if (mLandscapePresenter != null) {
                mLandscapePresenter.updateLanguageText();
            }
        } else if (bottomTipsBean.getType() == 4) {
            if (mLandscapePresenter != null) {
                mLandscapePresenter.updateSubtitleText();
            }
        } else if (bottomTipsBean.getType() == 5) {
            if (mLandscapePresenter != null) {
                mLandscapePresenter.updateDolbyText();
            }
        }

    }

    /**
     * 更新全屏状态、半屏状态播放按钮
     *
     * @param isPlaying
     */
    @Override
    public void updatePlayBtn(boolean isPlaying) {
        // Both presenters are updated, so the one not on screen is already correct after a
        // rotation.
        if (mPortraitPresenter != null) {
            mPortraitPresenter.updatePlayBtn(isPlaying);
        }
        if (mLandscapePresenter != null) {
            mLandscapePresenter.updatePlayBtn(isPlaying);
        }
    }

    //针对控制栏需要拦截点击事件,避免穿透到下层影响操作
    @SuppressLint("ClickableViewAccessibility")
    public void interceptTouchEvent(View rootView) {
        if (rootView != null) {
            // Returning true consumes every touch, so the root view's own handling never sees it.
            // Routing goes through onTouchEvent, which reads mCommonPanelPresenter at touch time
            // and so follows rotations.
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    onTouchEvent(event);
                    return true;
                }
            });
        }
    }

    @Override
    public void showOrHideControl(boolean isShow) {
        // Does nothing before setView has selected a panel presenter.
        if (mCommonPanelPresenter != null) {
            if (isShow) {
                mCommonPanelPresenter.showPanel();
            } else {
                mCommonPanelPresenter.hidePanel();
            }
        }
    }

    @Override
    public void updatePanelByVPlayBack() {
        // Only the landscape panel reacts to this.
        if (mLandscapePresenter != null){
            mLandscapePresenter.updatePanelByVPlayBack();
        }
    }

    @Override
    public boolean isPlaying() {
        if (mVideoPlayerModel != null) {
            return mVideoPlayerModel.isPlaying();
        }
        return false;
    }

    @Override
    public void onShowSubtitle(String subtitle) {
        // Subtitle text arriving before the presenter is built is dropped.
        if (mSubtitlePresenter != null) {
            mSubtitlePresenter.updateSubtitle(subtitle);
        }
    }

    @Override
    public boolean onAdUIEvent(int adEvent, PlayerCupidAdParams cupidAdParams) {
        // Event 8 flips the screen: in landscape it requests leaving full screen, otherwise
        // entering it. Returning true marks the event as handled, and every other event returns
        // false.
        switch (adEvent) {
            case 8: {
                //广告点击全屏
                boolean isLandscape = OrientationUtils.isLandscape(mActivity);
                PlayToolsHelper.setFullScreen(mActivity, !isLandscape);
                return true;
            }
            default:
        }

        return false;
    }

    //-------------------------------end 响应接口方法--------------------------------------
    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        // Stored before forwarding so a presenter created later gets it through
        // onConfigurationChanged.
        mPlayerComponentClickListener = listener;
        if (mPortraitPresenter != null) {
            mPortraitPresenter.setPlayerComponentClickListener(mPlayerComponentClickListener);
        }
        if (mLandscapePresenter != null) {
            mLandscapePresenter.setPlayerComponentClickListener(mPlayerComponentClickListener);
        }
    }

    @Override
    public void setMaskLayerComponentListener(IMaskLayerComponentListener listener) {
        if (mVideoPlayerModel != null) {
            mVideoPlayerModel.setMaskLayerComponentListener(listener);
        }
    }

    @Override
    public void setVideoViewListener(VideoViewListener listener) {
        if (mVideoPlayerModel != null) {
            mVideoPlayerModel.setVideoViewListener(listener);
        }
    }

    @Override
    public void addCustomViewOnMaskLayer(int maskLayerType, View view, RelativeLayout.LayoutParams layoutParams) {
        if (mVideoPlayerModel != null) {
            mVideoPlayerModel.addCustomViewOnMaskLayer(maskLayerType, view, layoutParams);
        }
    }

    @Override
    public boolean isRightPanelShow() {
        // Reports the model's right panel state, or false without a model.
        if (mVideoPlayerModel != null) {
            return mVideoPlayerModel.isHasRightPanelShow();
        }
        return false;
    }


    @Override
    public void hideRightPanel(boolean isAnimate) {
        // Only the current orientation's panel is asked to hide it.
        if (mCommonPanelPresenter != null) {
            mCommonPanelPresenter.hideRightPanel(isAnimate);
        }
    }

    @Override
    public long getCurrentBitStreamVideoSize() {
        // Without a model the size is reported as 0.
        if (mVideoPlayerModel == null) {
            return 0;
        }
        return mVideoPlayerModel.getCurrentBitStreamVideoSize();
    }

    /**
     * 请求内容购买信息
     */
    @Override
    public void requestContentBuy(@Nullable IPlayerRequestCallBack<BuyInfo> callBack) {
        // The callback may be null, as the annotation allows.
        mVideoPlayerModel.requestContentBuyInfo(callBack);
    }

    @Override
    public void destroyVideoPlayer() {
        //把申请的资源都销毁掉
        mVideoPlayerModel.destroyVideoPlayer();
    }

    private void onTouchEvent(MotionEvent event) {
        // Touches before setView has run are dropped.
        if (mCommonPanelPresenter != null) {
            mCommonPanelPresenter.onTouchEvent(event);
        }
    }

    private void showOrHideLoadingMasker(boolean isShow) {
        if (mVideoPlayerModel != null) {
            // Mask type 100 is anchored on the overlying layer, so the view must be set.
            mVideoPlayerModel.showPlayerMaskLayer(
                    100,
                    mVideoView.getAnchorMaskLayerOverlying(),
                    isShow);
        }
    }

    @Override
    public void onNetworkChanged(int networkType, int networkSubType) {
        // Changes come from the receiver registered in the constructor.
        if (outNetworkChanged != null) {
            outNetworkChanged.onNetworkChanged(networkType, networkSubType);
        }
    }

    // start 对外的功能  用于传递消息给Activity
    @Override
    public void onControlPanelShow() {
        // The activity is told only if it implements the parent presenter interface itself.
        if (mActivity instanceof IControlParentPresenter) {
            ((IControlParentPresenter) mActivity).onControlPanelShow();
        }
        // A non-null invoker means the piece presenter has been built, so it is used here without
        // its own null check.
        if (mPiecePanelInvoker != null) {
            //隐藏按条配面板
            mPiecePresenter.hideBottomTips();
        }
    }

    @Override
    public void onControlPanelHide() {
        if (mActivity instanceof IControlParentPresenter) {
            ((IControlParentPresenter) mActivity).onControlPanelHide();
        }
        // The try-see tip comes back only when the model has a try-see bean, the outside presenter
        // reports not FunVip, and the current panel is not showing; otherwise nothing is shown.
        if (mPiecePanelInvoker != null) {
            //显示按条配面板
            if (mVideoPlayerModel != null && mVideoPlayerModel.getTrySeeBean() != null) {
                //显示试看
                if (mIfaceVideoPlayerPresenter != null && !mIfaceVideoPlayerPresenter.isFunVip() && !mCommonPanelPresenter.isShowing()) {
                    mPiecePresenter.showBottomTips(mVideoPlayerModel.getTrySeeBean());
                }
            }
        }
    }

    @Override
    public boolean isControlPanelShowing() {
        // True if either panel is showing, whatever the current orientation.
        if ((mLandscapePresenter != null) && mLandscapePresenter.isShowing()) {
            return true;
        } else if ((mPortraitPresenter != null) && mPortraitPresenter.isShowing()) {
            return true;
        }
        return false;
    }

    @Override
    public void hidePopWindows() {
        // Both presenters are asked, so a pop window left open from the other orientation also
        // closes.
        if (mLandscapePresenter != null) {
            mLandscapePresenter.hiddenPopWindow();
        }
        if (mPortraitPresenter != null) {
            mPortraitPresenter.hiddenPopWindow();
        }
    }
    // end 对外的功能

    @Override
    public void updateBarrageConfig(int visibility) {
        if (mIfaceVideoPlayerPresenter != null) {
            // Dropped when no outside presenter is set.
            mIfaceVideoPlayerPresenter.updateBarrageConfig(visibility);
        }
    }

    @Override
    public void resetHasShowTrySeeOperation() {
        // Same guard as above: the invoker exists only once the piece presenter does.
        if (mPiecePanelInvoker != null) {
            mPiecePresenter.resetHasShowTrySeeOperation();
        }
    }

    /**
     * Declares no members; one shared instance goes to both panel presenters.
     */
    private class PresentersCooperationHelper implements IPresentersCooperationHelper {
    }
}
