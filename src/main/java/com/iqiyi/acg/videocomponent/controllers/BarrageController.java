/*
 * Drives the on-screen comment overlay (danmaku) and the bar for sending comments, keeping both in
 * step with orientation, playback and a remote on/off config. The overlay manager is created
 * lazily by initBarrage, only in landscape, and often after a 5 s delay. Its prepared callback
 * then starts it at the current play position. Play, pause, resume and seek events are passed to
 * the manager. Sending a comment locks further sends for 5 s through a reused ValueAnimator, shows
 * a local copy when allowed and posts it through SendBarragePresenter. Most methods use mContext
 * as an Activity, so the context must be one.
 */
package com.iqiyi.acg.videocomponent.controllers;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renberia.sdk.DanmakuManager;
import com.renberia.sdk.DanmakuShowSetting;
import com.renberia.sdk.IInvokerPlay;
import com.renberia.sdk.ITextStyleStrategy;
import com.renberia.sdk.SendDanmuConfig;
import com.renberia.sdk.job.IRequestCallBack;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.videocomponent.barrage.BarrageConfigManager;
import com.iqiyi.acg.videocomponent.barrage.BarrageRequest;
import com.iqiyi.acg.videocomponent.barrage.BarrageRequestManager;
import com.iqiyi.acg.videocomponent.barrage.CloudConfigManager;
import com.iqiyi.acg.videocomponent.barrage.LocalStyleFactory;
import com.iqiyi.acg.videocomponent.barrage.SendBarrageView;
import com.iqiyi.acg.videocomponent.iface.IBasePlayController;
import com.iqiyi.acg.videocomponent.iface.IVideoPlaying;
import com.iqiyi.acg.videocomponent.model.BarrageCloudConfigBean;
import com.iqiyi.acg.videocomponent.presenter.BarrageCloudConfigPresenter;
import com.iqiyi.acg.videocomponent.presenter.SendBarragePresenter;
import com.iqiyi.acg.videocomponent.utils.VideoScreenUtils;
import com.iqiyi.acg.videoview.panelservice.barrage.BarrageConfig;
import com.velreren.danmaku.controller.DrawHandler;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuTimer;
import com.velreren.danmaku.danmaku.model.IDanmakus;
import com.velreren.danmaku.danmaku.model.TextStyle;

import com.iqiyi.acg.runtime.baseutils.ToastUtils;
public class BarrageController extends BaseController implements BarrageRequest.IRequstBarrage, BarrageCloudConfigPresenter.IBarrageCloudConfigPresenter, SendBarrageView.IFaceSendBarrageView, IVideoPlaying {
    DanmakuManager danmakuManager;
    ViewGroup mSendBarrageContainer;
    SendBarrageView send_barrage_view;
    SendBarragePresenter mSendBarragePresenter;
    BarrageCloudConfigPresenter mCloudPresenter;

    /**
     * Set when a send starts and cleared only by the lock animator's end callback, so sends are
     * refused for sendBarrageLockTime milliseconds.
     */
    boolean sendBarrageLocked;
    /**
     * Used both as the animator's value range and its duration, and checked again in
     * onAnimationEnd.
     */
    final int sendBarrageLockTime = 5000;
    final int initBarrageDelayTime = 5000;

    public BarrageController(Context context, IBasePlayController iPlayController, ViewGroup sendBarrageContainer) {
        super(context, iPlayController);
        mSendBarrageContainer = sendBarrageContainer;
    }

    /**
     * In portrait the overlay is hidden, the send bar is removed from layout and the send view
     * gets state 3. In landscape the bar is shown, and a missing overlay is created 5 s later.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (danmakuManager != null) {
                danmakuManager.hide();
            }
            if (mSendBarrageContainer != null) {
                mSendBarrageContainer.setVisibility(View.GONE);
            }
            if (send_barrage_view != null) {
                send_barrage_view.changeBarrageState(3);
            }
        } else {
            if (mSendBarrageContainer != null) {
                mSendBarrageContainer.setVisibility(View.VISIBLE);
            }
            // Delays creation by initBarrageDelayTime; the check inside the Runnable skips it if
            // the activity began finishing meanwhile.
            if (mSendBarrageContainer != null && danmakuManager == null) {
                mSendBarrageContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mContext != null && !((Activity) mContext).isFinishing()) {
                            initBarrage();
                        }
                    }
                }, initBarrageDelayTime);
            }
            // Runs at once, so on the first switch to landscape it does nothing and the overlay
            // only appears through later calls.
            showBarrage();
        }
    }

    /**
     * Needs the remote config open, the user's switch on and landscape orientation. It resumes
     * from the current position only while the video plays.
     */
    void showBarrage() {
        if (CloudConfigManager.getInstance().isCloudShowOpen()
                && BarrageConfigManager.getInstance().getConfig(mContext).isBarrageSwitch()
                && mIPlayController.getCurrentorientation() == Configuration.ORIENTATION_LANDSCAPE) {
            if (danmakuManager != null) {
                danmakuManager.show();
                if (mIPlayController.isVideoPlaying()) {
                    danmakuManager.resume(mIPlayController.getCurrentPosition());
                }
            }
        }
    }

    /**
     * Creates the presenter once and reuses it; the result comes back through
     * barrageCloudConfigResult.
     */
    public void requestBarrageCloudConfig(final String aid, final String cpprId) {

        if (mCloudPresenter == null) {
            mCloudPresenter = new BarrageCloudConfigPresenter(mContext, this);
        }
        mCloudPresenter.requestBarrageConfig(aid, cpprId);
    }

    /**
     * Adds the view to mSendBarrageContainer only the first time, so repeated calls are harmless
     * but the container must not be null then.
     */
    public void addSendBarrageView() {
        if (send_barrage_view == null) {
            send_barrage_view = new SendBarrageView(mContext);
            send_barrage_view.setIFaceSendBarrageView(this);
            mSendBarrageContainer.addView(send_barrage_view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Silently returns when there is no overlay, no play controller or the remote config is
     * closed.
     */
    void startRequestBarrage(Integer cloud_source, boolean share, String entity_id) {

        if (danmakuManager == null || mIPlayController == null || !CloudConfigManager.getInstance().isCloudShowOpen()) {
            return;
        }

        // The id is picked in this order: the current episode's entity id, then the current play
        // data's tvId, then the argument, with empty strings skipped.
        String entityId = entity_id;
        if (mIPlayController.getCurrentPlayEpisode() != null &&
                !TextUtils.isEmpty(mIPlayController.getCurrentPlayEpisode().getEntity_id())) {
            entityId = mIPlayController.getCurrentPlayEpisode().getEntity_id();
        } else if (mIPlayController.getCurrentPlayData() != null
                && !TextUtils.isEmpty(mIPlayController.getCurrentPlayData().getTvId())) {
            entityId = mIPlayController.getCurrentPlayData().getTvId();
        }
        // The share flag is forced true when cloud_source is 1; for example (1, false) sends true,
        // and (2, false) sends false.
        danmakuManager.requestDanmakus(entityId, cloud_source, cloud_source == 1 ? true : share);

    }

    /**
     * Does nothing when the activity is finishing, when the user turned the overlay off, or when
     * the manager already exists.
     */
    void initBarrage() {
        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return;
        }

        if (!BarrageConfigManager.getInstance().getConfig(mContext).isBarrageSwitch()) {
            return;
        }

        // Skips creation on API level JELLY_BEAN_MR2, in portrait, and when no video view is
        // available.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR2 &&
                mIPlayController.getCurrentorientation() != Configuration.ORIENTATION_PORTRAIT &&
                danmakuManager == null && mIPlayController.getQiyiVideoView() != null) {
            danmakuManager = new DanmakuManager();
            danmakuManager.init(mIPlayController.getQiyiVideoView().getBarrageView(),
                    new BarrageRequest(this), new IInvokerPlay() {
                        @Override
                        public long getCurrentPosition() {
                            return mIPlayController.getCurrentPosition();
                        }

                        @Override
                        public boolean isPlaying() {
                            return mIPlayController.getQiyiVideoView().isPlaying();
                        }
                    }, new DrawHandler.ICallback() {
                        @Override
                        public void updateTimer(DanmakuTimer timer) {
                        }

                        @Override
                        public void drawingFinished() {

                        }

                        @Override
                        public void danmakuShown(BaseDanmaku danmaku) {
                            // Stops the overlay from running while the video is not playing.
                            if (!mIPlayController.isVideoPlaying() && danmakuManager != null) {
                                danmakuManager.pause();
                            }
                        }

                        @Override
                        public void prepared() {

                            // Starting waits for this callback, so the first start uses the play
                            // position at the moment the overlay is ready.
                            startBarrage();
                        }

                        @Override
                        public void parseDanmakus(IDanmakus danmakus) {


                        }
                    });
            danmakuManager.setTextStyleStrategy(new ITextStyleStrategy() {
                @Override
                public TextStyle findStyle(int viewCount) {
                    return LocalStyleFactory.getInstance().findStyle(viewCount);
                }
            });
            danmakuManager.setTouchFlag(false);
            danmakuManager.setDanmakuSupportedType(0, 100, 200);
            // Applies the user's stored display settings to the newly made manager.
            updateBarrageConfig(4095);
        }
    }

    /**
     * Starts only in landscape, from the controller's current position.
     */
    void startBarrage() {
        if (danmakuManager == null || mIPlayController == null || mIPlayController.getCurrentorientation() != Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }

        danmakuManager.start(mIPlayController.getCurrentPosition());
    }

    void pauseBarrage() {
        if (danmakuManager != null) {
            danmakuManager.pause();
        }
    }

    /**
     * The request manager's cache is cleared only if an overlay exists.
     */
    public void clear() {
        if (danmakuManager != null) {
            danmakuManager.clear();
            BarrageRequestManager.getInstance(mContext).clear();
        }
    }

    @Override
    public void onVideoPlay() {
        startBarrage();
    }

    @Override
    public void onVideoPause() {
        pauseBarrage();
    }

    /**
     * Rebuilds the full display setting from the stored config on every call. With flag 16 and the
     * subtitle-area option off, it runs once more with 4095 after 1 s if the activity is still
     * alive.
     */
    void updateBarrageConfig(int flag) {
        if (danmakuManager != null) {
            DanmakuShowSetting showSetting = new DanmakuShowSetting(4095);
            BarrageConfig config = BarrageConfigManager.getInstance().getConfig(mContext);
            if (config != null) {
                showSetting.setBlockColours(config.isType_color());
                showSetting.setBlockDanmakuInSubtitleArea(config.isPosition_area());
                showSetting.setFont(config.getFontSize());
                showSetting.setQuantity(config.getQuantity());
                showSetting.setSpeed(config.getSpeed());
                showSetting.setTransparency(config.getTransparency());
                showSetting.setBlockTopDanmaku(config.isPosition_top());
                showSetting.setBlockBottomDanmaku(config.isPosition_bottom());
                danmakuManager.changeDanmakuSetting(showSetting);
            }

            if (flag == 16 && !config.isPosition_area()) {
                if (mSendBarrageContainer != null) {
                    mSendBarrageContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mContext != null && !((Activity) mContext).isFinishing()) {
                                updateBarrageConfig(4095);
                            }
                        }
                    }, 1000);
                }
            }
        }

    }

    /**
     * Data requests from the overlay's BarrageRequest are routed here and handed to the shared
     * request manager.
     */
    @Override
    public void requestBarrageData(String tvid, int index, IRequestCallBack iRequestCallBack) {
        BarrageRequestManager.getInstance(mContext).requestBarrage(tvid, index, iRequestCallBack);
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public void onActivityCreate(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // Resumes the overlay at the current position only if playback is running, so a paused
        // video stays paused with it.
        if (danmakuManager != null && mIPlayController.isVideoPlaying()) {
            danmakuManager.resume(mIPlayController.getCurrentPosition());
        }
        if (send_barrage_view != null) {
            send_barrage_view.onResume();
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (send_barrage_view != null) {
            send_barrage_view.onPause();
        }
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    /**
     * Releases everything this controller owns and clears the shared remote config.
     */
    @Override
    public void onDestroy(Activity activity) {
        if (send_barrage_view != null) {
            send_barrage_view.onDestroy();
        }
        // Cancels the pending send lock so its listener does not outlive the activity.
        if (mSendBarrageLockValueAnimator != null) {
            mSendBarrageLockValueAnimator.cancel();
            mSendBarrageLockValueAnimator = null;
        }
        if (danmakuManager != null) {
            danmakuManager.release();
        }
        if (mCloudPresenter != null) {
            mCloudPresenter.onRelease();
            mCloudPresenter.onDestroy();
        }
        if (mSendBarragePresenter != null) {
            mSendBarragePresenter.onDestroy();
        }
        CloudConfigManager.getInstance().clear();
    }

    /**
     * Stores the config first, so the checks below and later calls such as showBarrage see the new
     * values.
     */
    @Override
    public void barrageCloudConfigResult(BarrageCloudConfigBean result) {
        CloudConfigManager.getInstance().setConfig(result);
        if (!CloudConfigManager.getInstance().isCloudShowOpen()) {
            if (danmakuManager != null) {
                danmakuManager.hide();
            }
        } else if (mIPlayController.getCurrentorientation() == Configuration.ORIENTATION_LANDSCAPE) {
            // With no overlay yet, creation is scheduled 5 s later through send_barrage_view; if
            // that view was never added, nothing is scheduled.
            if (danmakuManager == null) {
                if (send_barrage_view != null) {
                    send_barrage_view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initBarrage();
                            showBarrage();
                        }
                    }, initBarrageDelayTime);
                }
            } else {
                startBarrage();
            }
        }
    }

    public void seekTo(long position) {
        if (danmakuManager != null) {
            danmakuManager.seekTo(position);
        }
    }

    /**
     * Returns -1 when the send view has not been added.
     */
    public int getBarrageState() {
        return send_barrage_view == null ? -1 : send_barrage_view.getBarrageState();
    }

    /**
     * Shows the comment locally at once, only when the remote config allows local echo and an
     * overlay exists.
     */
    void addLocalBarrage(int contentType, String content, String color) {
        if (!CloudConfigManager.getInstance().isCloudFakeWriteOpen()) {
            return;
        }

        if (danmakuManager == null) {
            return;
        }
        SendDanmuConfig config = new SendDanmuConfig();
        config.setContentType(contentType);
        config.setContent(content);
        config.setUserId(UserInfoModule.getUserId());
        config.setColor(color);
        danmakuManager.addDanmakuToShow(config);
    }

    @Override
    public void clickSendBarrage(int contentType, String content, String color) {

        // Refuses the send and shows a toast while the 5 s lock is active.
        if (sendBarrageLocked) {
            ToastUtils.defaultToast(mContext, "手速太快啦orz休息5秒吧");
            return;
        }

        // Refuses the send with a toast when the view's state type is 14 and there is no next
        // episode.
        if (mIPlayController.getQiyiVideoView().getCurrentState().getStateType() == 14 && !mIPlayController.hasNextEpisode()) {
            ToastUtils.defaultToast(mContext, "视频已结束，无法发送弹幕哦");
            return;
        }

        // The lock is set before the network send and whether or not play data exists, so every
        // accepted click starts a full 5 s wait.
        sendBarrageLocked = true;
        // The animator is made once and restarted on later sends, so only one listener is
        // attached.
        if (mSendBarrageLockValueAnimator == null) {
            mSendBarrageLockValueAnimator = ValueAnimator.ofInt(0, sendBarrageLockTime);
            mSendBarrageLockValueAnimator.setDuration(sendBarrageLockTime);
            mSendBarrageLockValueAnimator.addListener(mSendBarrageLockAnimationListener);
        }
        mSendBarrageLockValueAnimator.start();
        addLocalBarrage(contentType, content, color);
        // Without current play data the comment can still be echoed locally but is not posted.
        if (mIPlayController.getCurrentPlayData() != null) {
            sendBarrage(contentType, mIPlayController.getCurrentPlayData().getAlbumId(), mIPlayController.getCurrentTvId(), content, BarrageConfigManager.getInstance().getConfig(mContext).getQuantity(), color, mIPlayController.getCurrentPosition());
        }
    }

    /**
     * The presenter is made on first use; only a successful send reports the click event.
     */
    void sendBarrage(int contentType, String aid, String tvid, String content, int size, String color, long position) {
        if (mSendBarragePresenter == null) {
            mSendBarragePresenter = new SendBarragePresenter(mContext, new SendBarragePresenter.SendBarrageCallBack() {
                @Override
                public void onsuccess() {
                    sendClickPingBack("player", "3400301", "brsu");
                }
            });
        }
        mSendBarragePresenter.sendBarrage(contentType, aid, tvid, content, size, color, position);
    }

    /**
     * Any state other than 3 pauses playback and hides the controls. State 3 resets the status bar
     * and resumes the video, unless the user paused it by clicking.
     */
    @Override
    public void barrageStateChange(int state) {
        if (state != 3) {
            if (mIPlayController.getQiyiVideoView().isPlaying()) {
                mIPlayController.getQiyiVideoView().pause();
            }
            mIPlayController.showOrHideControl(false);
        } else {
            VideoScreenUtils.resetStatusBar((Activity) mContext);
            if (!mIPlayController.isVideoPlaying() && !mIPlayController.isClickToPause()) {
                mIPlayController.getQiyiVideoView().start();
            }
        }

    }

    @Override
    public void sendBarragePingBack(String rpage, String block, String rseat) {
        sendClickPingBack(rpage, block, rseat);
    }

    /**
     * Made lazily in clickSendBarrage and set to null in onDestroy.
     */
    ValueAnimator mSendBarrageLockValueAnimator;

    // Unlocks sending once the full lock duration has elapsed
    Animator.AnimatorListener mSendBarrageLockAnimationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // A run of at least the full lock duration clears the lock.
            if (animation.getDuration() >= sendBarrageLockTime) {
                sendBarrageLocked = false;
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    public void changeBarrageState(int state) {
        if (send_barrage_view != null) {
            send_barrage_view.changeBarrageState(state);
        }
    }

    public void hide() {
        if (danmakuManager != null) {
            danmakuManager.hide();
        }
    }

    public void show() {
        if (danmakuManager != null) {
            danmakuManager.show();
        }
    }

    public void resetBarrageData() {
        if (danmakuManager != null) {
            danmakuManager.reset();
        }
    }
}
