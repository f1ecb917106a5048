/*
 * Connects the player's lifecycle to the Cupid ad SDK and forwards UI, event and listener calls to
 * a QYAdPresenter and an AdListenerManager. Each play session has a Cupid vvId. For each vvId, ad
 * delegates are registered per slot type, filtered by bitmasks in QYPlayerADConfig. Stopping or a
 * successful preload deregisters those delegates and shuts the episode down. init (or the
 * deprecated full constructor) must run before any player events arrive, because it creates the
 * presenter and subscribes the observers. release undoes those subscriptions.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.cupid.data.CupidPlayData;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.listener.AdDefaultListener;
import com.iqiyi.video.qyplayersdk.cupid.listener.AdListenerManager;
import com.iqiyi.video.qyplayersdk.cupid.presenter.QYAdPresenter;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.ActivityLifecycleObservable;
import com.iqiyi.video.qyplayersdk.player.BaseLifecycleObserver;
import com.iqiyi.video.qyplayersdk.player.BasePlayStateObserver;
import com.iqiyi.video.qyplayersdk.player.BasePlayerBusinessEventObserver;
import com.iqiyi.video.qyplayersdk.player.IActivityLifecycleObserver;
import com.iqiyi.video.qyplayersdk.player.IPlayerBusinessEventObserver;
import com.iqiyi.video.qyplayersdk.player.PlayStateListener;
import com.iqiyi.video.qyplayersdk.player.PlayStateObservable;
import com.iqiyi.video.qyplayersdk.player.PlayerCupidAdController;
import com.iqiyi.video.qyplayersdk.player.PlayerHandler;
import com.iqiyi.video.qyplayersdk.player.PlayerObserverRegistry;
import com.iqiyi.video.qyplayersdk.player.listener.IAdBusinessListener;
import com.iqiyi.video.qyplayersdk.player.listener.IAdClickedListener;
import com.iqiyi.video.qyplayersdk.player.listener.IAdCommonParameterFetcher;
import com.iqiyi.video.qyplayersdk.player.listener.IAdPortraitVideoListener;
import com.iqiyi.video.qyplayersdk.player.listener.IInteractADListener;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.IAdJsonDelegate;
import com.norvabex.cupid.IAdObjectAppDelegate;
import com.norvabex.cupid.constant.SlotType;
import com.norvabex.cupid.constant.VVEvent;
import org.velreren.basecore.utils.StringUtils;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.teldetix.video.mode.PlayerGlobals;
import org.velreren.android.coreplayer.utils.CupidAdTool;
import org.velreren.android.coreplayer.utils.TraceUtils;

/**
 * Most public methods forward to mQYAdPresenter or mAdListenerManager and do nothing when that
 * target is null, so they are harmless before init and after release.
 */
public class AdsController implements IQYAd {

    private static final String TAG = "{AdsController}";
    private CupidPlayData mCupidPlayData;
    private Context mContext;
    private PlayerCupidAdController mIAdInvoker;
    /**
     * Read each time delegates are registered, including inside the posted runnable. A change made
     * through onQYPlayerConfigChanged between posting and running therefore affects the slots
     * registered asynchronously.
     */
    private QYPlayerADConfig mConfig = QYPlayerADConfig.getDefault();

    /**
     * Set by updateCurrentVvId and replaced by the next vvId in onPreloadSuccessed; used for VV
     * start events and for deregistration.
     */
    private int mCurrentCupidVvId;
    /**
     * Holds the vvId that was current when a new one arrived while another was still active, so
     * onStopped can release that older one.
     */
    private int mPreCupidVvId;
    /**
     * A value of 0 means no next vvId; onStopped and onPreloadSuccessed reset it to 0 after
     * consuming it.
     */
    private int mNextCupidVvId;
    //记录cupid是或否有active的活动
    private AtomicInteger mActive = new AtomicInteger();

    private QYAdPresenter mQYAdPresenter;
    /**
     * Handler that runs registration and deregistration work; when null, the asynchronous
     * registrations and every deregistration are skipped.
     */
    private PlayerHandler mScheduledAsyncTask;
    private ActivityLifecycleObservable mActivityLifecycleObservable;
    private PlayStateObservable mPlayStateObservable;

    private IActivityLifecycleObserver mActivityLifecycleObserver;
    /**
     * Reacts only to the four states accepted by handleState. Stopped and preload success drive
     * the vvId bookkeeping; playing and paused are just relayed to the presenter.
     */
    private PlayStateListener mPlayStateObserver = new BasePlayStateObserver() {
        @Override
        public boolean handleState(BaseState baseState) {
            // Filters which state changes reach this observer; other states are never delivered to
            // the callbacks below.
            return baseState.isOnPlaying()
                    || baseState.isOnPaused()
                    || baseState.isOnStopped()
                    || baseState.isOnPreloadSuccess();
        }

        @Override
        public void onPreloadSuccess() {
            super.onPreloadSuccess();
            // Releases the current vvId and promotes the next one, without touching the mActive
            // counter.
            onPreloadSuccessed();
        }

        @Override
        public void onPlaying(Playing playing) {
            super.onPlaying(playing);
            if (mQYAdPresenter != null) {
                mQYAdPresenter.onPlaying();
            }
        }

        @Override
        public void onPaused(Pause pause) {
            super.onPaused(pause);
            if (mQYAdPresenter != null) {
                mQYAdPresenter.onPause();
            }
        }

        @Override
        public void onStopped(Stopped stopped) {
            super.onStopped(stopped);
            // Calls the outer onStopped, which decrements the active counter and decides whether
            // to release the current or the previous vvId.
            AdsController.this.onStopped();
        }

        @Override
        public String getObserverName() {
            return "STATE_OBSERVER_AD";
        }
    };

    private PlayerObserverRegistry mPlayBusinessEventObservable;
    /**
     * Subscribed in init; reports movie start and seek completion to Cupid and the presenter.
     */
    private IPlayerBusinessEventObserver mPlayerBusinessEventObserver = new BasePlayerBusinessEventObserver() {
        @Override
        public void onMovieStart() {
            super.onMovieStart();
            PlayerLog.logDebugFormatted("PLAY_SDK_AD_CORE", "{AdsController}", " doPlayMovie Cupid VVID ", mCurrentCupidVvId, "; VVEvent.VV_EVENT_START.value(): ", VVEvent.VV_EVENT_START.value());
            // Cupid learns that playback started for whichever vvId is current at this moment; an
            // earlier updateCurrentVvId call is what makes this the right id.
            Cupid.onVVEvent(mCurrentCupidVvId, VVEvent.VV_EVENT_START.value());
            if (mQYAdPresenter != null) {
                mQYAdPresenter.onMovieStart();
            }
        }

        @Override
        public void onSeekComplete() {
            super.onSeekComplete();
            if (mQYAdPresenter != null) {
                mQYAdPresenter.onSeek();
            }
        }

        @Override
        protected String getObserverName() {
            return "{AdsController}";
        }

        @Override
        public boolean dispatchAdAction(int event) {
            // Only business events 1 and 2 are accepted by this observer.
            return event == 1 || event == 2;
        }
    };

    private AdListenerManager mAdListenerManager;
    private QYAdFacade mQyAdFacade;
    @Override
    public QYAdFacade getQyAdFacade() {
        return mQyAdFacade;
    }

    private IAdObjectAppDelegate mAdObjectAppDelegate;
    private IAdJsonDelegate mAdJsonDelegate;
    /**
     * Rebuilt on every init around the new presenter. The Cupid delegates are created once with
     * the listener present at first registration, though, and keep that one.
     */
    private AdEventListener mCupidDelegateListener;

    /**
     * Lightweight constructor that only creates the listener manager and a facade. The presenter
     * is still null here, so the facade gets its presenter later when init calls setQYAdPresenter.
     */
    public AdsController(Context context) {
        mAdListenerManager = new AdListenerManager();
        mQyAdFacade = new QYAdFacade(context, this, mQYAdPresenter, mAdListenerManager);
    }


    /**
     * Does the full setup in one step, like init, but also builds its own listener manager.
     * adInvoker must not be null, because its handler is read without a check.
     */
    @Deprecated
    public AdsController(Context context, ViewGroup adContainer, PlayerCupidAdController adInvoker, PlayStateObservable observable,
                         ActivityLifecycleObservable activityLifecycleObservable, PlayerObserverRegistry businessEventObservable, QYPlayerADConfig config) {
        mContext = context.getApplicationContext();
        mIAdInvoker = adInvoker;
        if (mIAdInvoker != null) {
            mIAdInvoker.setCurrentAd(this);
        }
        mScheduledAsyncTask = mIAdInvoker.getHandler();
        mActivityLifecycleObservable = activityLifecycleObservable;
        mPlayStateObservable = observable;
        mPlayBusinessEventObservable = businessEventObservable;
        mActivityLifecycleObserver = new ActivityLifecycleObserver();
        // Subscribing here means lifecycle, play-state and business events reach this object from
        // now on, until release removes the subscriptions.
        mActivityLifecycleObservable.addObserver(mActivityLifecycleObserver);
        mPlayStateObservable.addObserver(mPlayStateObserver);
        mPlayBusinessEventObservable.addObserver(mPlayerBusinessEventObserver);
        mAdListenerManager = new AdListenerManager();
        mQYAdPresenter = new QYAdPresenter(mContext, adContainer, config, mIAdInvoker, this, mAdListenerManager);
        mCupidDelegateListener = new CupidDelegateForwarder(mQYAdPresenter);
        mQyAdFacade = new QYAdFacade(context, this, mQYAdPresenter, mAdListenerManager);
    }

    /**
     * Completes setup after the one-argument constructor. It reuses the listener manager made
     * there, so listeners registered before init are kept. adInvoker must be non-null because
     * getHandler is called on it directly.
     */
    @Override
    public void init(Context context, ViewGroup adContainer, PlayerCupidAdController adInvoker, PlayStateObservable observable,
                     ActivityLifecycleObservable activityLifecycleObservable, PlayerObserverRegistry businessEventObservable, QYPlayerADConfig config) {
        mContext = context.getApplicationContext();
        mIAdInvoker = adInvoker;
        if (mIAdInvoker != null) {
            mIAdInvoker.setCurrentAd(this);
        }
        mScheduledAsyncTask = mIAdInvoker.getHandler();
        mActivityLifecycleObservable = activityLifecycleObservable;
        mPlayStateObservable = observable;
        mPlayBusinessEventObservable = businessEventObservable;
        mActivityLifecycleObserver = new ActivityLifecycleObserver();
        mActivityLifecycleObservable.addObserver(mActivityLifecycleObserver);
        mPlayStateObservable.addObserver(mPlayStateObserver);
        mPlayBusinessEventObservable.addObserver(mPlayerBusinessEventObserver);
        // The presenter depends on the listener manager and the invoker, so it must be created
        // after both are assigned. The forwarder built next needs the new presenter.
        mQYAdPresenter = new QYAdPresenter(mContext, adContainer, config, mIAdInvoker, this, mAdListenerManager);
        mCupidDelegateListener = new CupidDelegateForwarder(mQYAdPresenter);
        // An existing facade from the constructor is kept and only given the new presenter, so
        // references callers already hold to it stay valid.
        if (mQyAdFacade == null) {
            mQyAdFacade = new QYAdFacade(context, this, mQYAdPresenter, mAdListenerManager);
        } else {
            mQyAdFacade.setQYAdPresenter(mQYAdPresenter);
        }
    }

    @Override
    public void addEmbeddedView(View view, RelativeLayout.LayoutParams params) {
        if (mQYAdPresenter != null) {
            mQYAdPresenter.addEmbeddedView(view, params);
        }
    }

    @Override
    public void clearEmbeddedView() {
        if (mQYAdPresenter != null) {
            mQYAdPresenter.clearEmbeddedView();
        }
    }

    @Override
    public void setCupidPlayData(CupidPlayData data) {
        mCupidPlayData = data;
    }

    @Override
    public CupidPlayData getCupidPlayData() {
        return mCupidPlayData;
    }

    @Override
    public void updateCurrentVvId(int vvId) {
        // The counter counts vvIds started and not yet stopped. Example: vvId 10 arrives with the
        // counter at 0, so it becomes 1 and current=10. If vvId 11 arrives before a stop, the
        // counter becomes 2, previous=10 and current=11.
        if (mActive.getAndIncrement() == 0) {
            PlayerLog.logInfoFormatted("PLAY_SDK_AD_MAIN", TAG, " update current cupid vvId. current doesn't has active vvId.");
        } else {
            PlayerLog.logInfoFormatted("PLAY_SDK_AD_MAIN", TAG, " update current cupid vvId. but current has active vvId.");
            // Saves the still-active id so the next onStopped can release it instead of the new
            // current one.
            mPreCupidVvId = mCurrentCupidVvId;
        }
        mCurrentCupidVvId = vvId;
        // Registration must follow the assignment of the current id, because the presenter is then
        // told about the same id.
        registerCupidJsonDelegate(vvId);
        if (mQYAdPresenter != null) {
            mQYAdPresenter.setPlayState(mCurrentCupidVvId);
        }
    }

    @Override
    public void updateNextVvId(int vvId) {
        // Delegates are registered for the next vvId ahead of time, so ads can load before
        // onPreloadSuccessed promotes it.
        mNextCupidVvId = vvId;
        registerCupidJsonDelegate(vvId);
    }

    @Override
    public int getCurrentVvId() {
        return mCurrentCupidVvId;
    }

    @Override
    public Activity getActivity() {
        return mQYAdPresenter != null ? mQYAdPresenter.getActivity() : null;
    }

    /**
     * Ends the Cupid episode for this vvId. It is called right after deregistration is posted, so
     * it may run before the posted deregistration executes.
     */
    public void shutDownCupidEpisode(int cupidVVID) {
        PlayerLog.logInfoFormatted("PLAY_SDK_AD_CORE", TAG , "shutDownCupidEpisode vvid:", StringUtils.toStr(cupidVVID, ""));
        Cupid.shutDownCupidEpisode(cupidVVID);
    }

    /**
     * Removes this object's delegates from all 17 slot types, whether or not they were registered
     * for this vvId. Does nothing without a handler.
     */
    private void deregisterJsonDelegate(int vvId) {
        if (mScheduledAsyncTask == null) {
            return;
        }
        // Runs on the handler thread, so the delegate fields are read when the task executes, not
        // when it is posted.
        mScheduledAsyncTask.postUrgent(new Runnable() {
            @Override
            public void run() {
                TraceUtils.beginSection("{AdsController}.deregisterJsonDelegate");
                // Four slot types use the object delegate and thirteen use the JSON delegate; each
                // is deregistered only if its delegate was ever created.
                if (mAdObjectAppDelegate != null) {
                    Cupid.deregisterObjectAppDelegate(vvId, SlotType.SLOT_TYPE_PRE_ROLL.value(), mAdObjectAppDelegate);
                    Cupid.deregisterObjectAppDelegate(vvId, SlotType.SLOT_TYPE_BRIEF_ROLL.value(), mAdObjectAppDelegate);
                    Cupid.deregisterObjectAppDelegate(vvId, SlotType.SLOT_TYPE_MID_ROLL.value(), mAdObjectAppDelegate);
                    Cupid.deregisterObjectAppDelegate(vvId, SlotType.SLOT_TYPE_POST_ROLL.value(), mAdObjectAppDelegate);
                }
                if (mAdJsonDelegate != null) {
                    Cupid.deregisterJsonDelegate(vvId, SlotType.SLOT_TYPE_PAGE.value(), mAdJsonDelegate);
                    Cupid.deregisterJsonDelegate(vvId, SlotType.SLOT_TYPE_CORNER.value(), mAdJsonDelegate);
                    Cupid.deregisterJsonDelegate(vvId, SlotType.SLOT_TYPE_MARK.value(), mAdJsonDelegate);
                    Cupid.deregisterJsonDelegate(vvId, SlotType.SLOT_TYPE_PAUSE.value(), mAdJsonDelegate);
                    Cupid.deregisterJsonDelegate(vvId, SlotType.SLOT_TYPE_TOOLBAR.value(), mAdJsonDelegate);
                    Cupid.deregisterJsonDelegate(vvId, SlotType.SLOT_TYPE_VIEWPOINT.value(), mAdJsonDelegate);
                    Cupid.deregisterJsonDelegate(vvId, SlotType.SLOT_TYPE_OVERLAY.value(), mAdJsonDelegate);
                    Cupid.deregisterJsonDelegate(vvId, SlotType.SLOT_TYPE_COMMON_OVERLAY.value(), mAdJsonDelegate);
                    Cupid.deregisterJsonDelegate(vvId, SlotType.SLOT_TYPE_COMMON_OVERLAY_INNER.value(), mAdJsonDelegate);
                    Cupid.deregisterJsonDelegate(vvId, SlotType.SLOT_TYPE_CACHE_BANNER.value(), mAdJsonDelegate);
                    Cupid.deregisterJsonDelegate(vvId, SlotType.SLOT_TYPE_WHOLE_CORNER.value(), mAdJsonDelegate);
                    Cupid.deregisterJsonDelegate(vvId, SlotType.SLOT_TYPE_BARRAGE.value(), mAdJsonDelegate);
                    Cupid.deregisterJsonDelegate(vvId, SlotType.SLOT_TYPE_AD_CONTENT.value(), mAdJsonDelegate);
                }
                TraceUtils.endSection();
            }
        });
    }

    /**
     * Registers delegates for one vvId. Four slot types are registered on the calling thread, each
     * only if its bit is in the add policy and not in the remove policy. The rest are posted to
     * the handler and are checked mainly against the add policy.
     */
    private void registerCupidJsonDelegate(final int vvId) {
        PlayerLog.logDebugFormatted("PLAY_SDK_AD_CORE", TAG, "; registerCupidJsonDelegate vvId:", vvId, "");

        // The SDK status is refreshed on every registration from the current device state: 2 when
        // checkDeviceState is true, else 1.
        int status = DeviceUtils.checkDeviceState(PlayerGlobals.appContext) ? 2 : 1;
        CupidAdTool.setCupidSdkStatus(status);

        // Both delegates are created once and shared by every vvId; later registrations reuse
        // them.
        if (mAdObjectAppDelegate == null) {
            mAdObjectAppDelegate = new CupidAppDelegate(mCupidDelegateListener);
        }
        if (mAdJsonDelegate == null) {
            //初始化要异步执行的监听器
            mAdJsonDelegate = new CupidJsonDelegate(mCupidDelegateListener);
        }

        //不在黑名单里注册
        if (mConfig.checkRegister(2, mConfig.getAddAdPolicy())
                && !mConfig.checkRegister(2, mConfig.getRemoveAdPolicy())) {
            // Example: with add policy 3 and remove policy 0, bits 2 and 1 pass, so pre-roll and
            // page register here while brief-roll (32768) and viewpoint (256) do not.
            Cupid.registerObjectAppDelegate(vvId, SlotType.SLOT_TYPE_PRE_ROLL.value(), mAdObjectAppDelegate);
        }
        if (mConfig.checkRegister(32768, mConfig.getAddAdPolicy())
                && !mConfig.checkRegister(32768, mConfig.getRemoveAdPolicy())) {
            Cupid.registerObjectAppDelegate(vvId, SlotType.SLOT_TYPE_BRIEF_ROLL.value(), mAdObjectAppDelegate);
        }
        if (mConfig.checkRegister(256, mConfig.getAddAdPolicy())
                && !mConfig.checkRegister(256, mConfig.getRemoveAdPolicy())) {
            Cupid.registerJsonDelegate(vvId, SlotType.SLOT_TYPE_VIEWPOINT.value(), mAdJsonDelegate);
        }
        if (mConfig.checkRegister(1, mConfig.getAddAdPolicy())
                && !mConfig.checkRegister(1, mConfig.getRemoveAdPolicy())) {
            Cupid.registerJsonDelegate(vvId, SlotType.SLOT_TYPE_PAGE.value(), mAdJsonDelegate);
        }
        // Without a handler, none of the slot types below are registered for this vvId.
        if (mScheduledAsyncTask != null) {
            //其余广告位异步注册
            mScheduledAsyncTask.postUrgent(new Runnable() {
                public void run() {
                    TraceUtils.beginSection("{AdsController}.registerCupidJsonDelegate");
                    // Mid-roll and post-roll share bit 2 with pre-roll, including its
                    // remove-policy check, so they register together with it.
                    if (mConfig.checkRegister(2, mConfig.getAddAdPolicy())
                            && !mConfig.checkRegister(2, mConfig.getRemoveAdPolicy())) {
                        Cupid.registerObjectAppDelegate(vvId, SlotType.SLOT_TYPE_MID_ROLL.value(), mAdObjectAppDelegate);
                        Cupid.registerObjectAppDelegate(vvId, SlotType.SLOT_TYPE_POST_ROLL.value(), mAdObjectAppDelegate);
                    }
                    // Corner, pause and the later optional slots check only the add policy; the
                    // remove policy does not exclude them.
                    if (mConfig.checkRegister(16, mConfig.getAddAdPolicy())) {
                        Cupid.registerJsonDelegate(vvId, SlotType.SLOT_TYPE_CORNER.value(), mAdJsonDelegate);
                    }
                    // Mark, toolbar and overlay are registered for every vvId, whatever the
                    // policies say.
                    Cupid.registerJsonDelegate(vvId, SlotType.SLOT_TYPE_MARK.value(), mAdJsonDelegate);
                    if (mConfig.checkRegister(64, mConfig.getAddAdPolicy())) {
                        Cupid.registerJsonDelegate(vvId, SlotType.SLOT_TYPE_PAUSE.value(), mAdJsonDelegate);
                    }
                    Cupid.registerJsonDelegate(vvId, SlotType.SLOT_TYPE_TOOLBAR.value(), mAdJsonDelegate);
                    Cupid.registerJsonDelegate(vvId, SlotType.SLOT_TYPE_OVERLAY.value(), mAdJsonDelegate);
                    // Either bit 1024 or bit 2048 in the add policy enables both common-overlay
                    // slot types together.
                    if (mConfig.checkRegister(1024, mConfig.getAddAdPolicy())
                            || mConfig.checkRegister(2048, mConfig.getAddAdPolicy())) {
                        Cupid.registerJsonDelegate(vvId, SlotType.SLOT_TYPE_COMMON_OVERLAY.value(), mAdJsonDelegate);
                        Cupid.registerJsonDelegate(vvId, SlotType.SLOT_TYPE_COMMON_OVERLAY_INNER.value(), mAdJsonDelegate);
                    }
                    if (mConfig.checkRegister(4096, mConfig.getAddAdPolicy())) {
                        Cupid.registerJsonDelegate(vvId, SlotType.SLOT_TYPE_CACHE_BANNER.value(), mAdJsonDelegate);
                    }
                    if (mConfig.checkRegister(16384, mConfig.getAddAdPolicy())) {
                        Cupid.registerJsonDelegate(vvId, SlotType.SLOT_TYPE_WHOLE_CORNER.value(), mAdJsonDelegate);
                    }
                    if (mConfig.checkRegister(8192, mConfig.getAddAdPolicy())) {
                        Cupid.registerJsonDelegate(vvId, SlotType.SLOT_TYPE_BARRAGE.value(), mAdJsonDelegate);
                    }
                    if (mConfig.checkRegister(65536, mConfig.getAddAdPolicy())) {
                        Cupid.registerJsonDelegate(vvId, SlotType.SLOT_TYPE_AD_CONTENT.value(), mAdJsonDelegate);
                    }
                    TraceUtils.endSection();
                }
            });
        }
    }

    /**
     * Counterpart of updateCurrentVvId. Continuing its example with the counter at 2: the first
     * stop makes it 1 and releases previous vvId 10; the second makes it 0 and releases current
     * vvId 11.
     */
    private void onStopped() {
        // Reaching 0 means no other vvId is still active, so the current one is the one to
        // release.
        if (mActive.decrementAndGet() == 0) {
            PlayerLog.logInfoFormatted("PLAY_SDK_AD_MAIN", TAG, " unregister current cupid vvId.");
            deregisterJsonDelegate(mCurrentCupidVvId);
            // 释放cupid能力
            shutDownCupidEpisode(mCurrentCupidVvId);
        } else {
            //仍有活动的vvId时，注销上一个vvId
            PlayerLog.logInfoFormatted("PLAY_SDK_AD_MAIN", TAG, " unregister previous cupid vvId. vvId =", String.valueOf(mPreCupidVvId));
            // Another vvId is still active, so only the one replaced by updateCurrentVvId is
            // released and the current one keeps its delegates.
            deregisterJsonDelegate(mPreCupidVvId);
            // 释放cupid能力
            shutDownCupidEpisode(mPreCupidVvId);
        }
        // A prepared next vvId that was never promoted is also released on stop, and cleared so it
        // is not released twice.
        if (mNextCupidVvId != 0) {
            deregisterJsonDelegate(mNextCupidVvId);
            shutDownCupidEpisode(mNextCupidVvId);
            mNextCupidVvId = 0;
        }
        // The presenter is told to stop in both branches, after all Cupid cleanup has been queued.
        if (mQYAdPresenter != null) {
            mQYAdPresenter.onStop();
        }
    }

    /**
     * Handles switching to a preloaded video: the current vvId's delegates and episode are
     * released, then the next vvId takes its place.
     */
    private void onPreloadSuccessed() {
        deregisterJsonDelegate(mCurrentCupidVvId);
        // 释放cupid能力
        shutDownCupidEpisode(mCurrentCupidVvId);
        // If no next vvId was set, the current id becomes 0 here.
        mCurrentCupidVvId = mNextCupidVvId;
        if (mQYAdPresenter != null) {
            mQYAdPresenter.onStop();
            mQYAdPresenter.setPlayState(mCurrentCupidVvId);
        }
        // Cleared so that a later onStopped does not release the promoted id a second time as the
        // next one.
        mNextCupidVvId = 0;
    }

    @Override
    public void changeVideoSize(boolean isFullScreen, int videoWidth, int videoHeight) {
        if (mQYAdPresenter != null) {
            mQYAdPresenter.onScreenSizeChanged(isFullScreen, videoWidth, videoHeight);
        }
    }

    @Override
    public void changeToVrMode(boolean isPause) {
        if (mQYAdPresenter != null) {
            mQYAdPresenter.setAdPaused(isPause);
        }
    }

    @Override
    public void switchToPip(boolean start) {
        if (mQYAdPresenter != null) {
            mQYAdPresenter.setPipMode(start);
        }
    }

    @Override
    public void switchToPip(boolean start, int x, int y) {
        if (mQYAdPresenter != null) {
            mQYAdPresenter.setPipModeWithPosition(start, x, y);
        }
    }

    @Override
    public boolean adUIEvent(int cmd, PlayerCupidAdParams param) {
        if (mQYAdPresenter != null) {
            return mQYAdPresenter.interceptPlayerAd(cmd, param);
        }
        return false;
    }

    @Override
    public boolean adUIEventWithMapParams(int cmd, Map<String, Object> param) {
        if (mQYAdPresenter != null) {
            return mQYAdPresenter.interceptAdEvent(cmd, param);
        }
        return false;
    }

    @Override
    public void showOrHideAdView(int types, boolean isVisible) {
        if (mQYAdPresenter != null) {
            mQYAdPresenter.showOrHideAdView(types, isVisible);
        }
    }

    @Override
    public boolean onAdClicked(PlayerCupidAdParams param) {
        if (mQYAdPresenter != null) {
            return mQYAdPresenter.interceptPlayerAd(param);
        }
        return false;
    }

    @Override
    public void onBusinessAdCallBack(int action, CupidAD ad) {
        if (mQYAdPresenter != null) {
            mQYAdPresenter.onBusinessAdCallBack(action, ad);
        }
    }

    @Override
    public void addCustomView(int type, View view, RelativeLayout.LayoutParams lp) {
        if (mQYAdPresenter != null) {
            mQYAdPresenter.addCustomView(type, view, lp);
        }
    }

    @Override
    public ViewGroup getCustomAdContainer() {
        return mQYAdPresenter != null ? mQYAdPresenter.getCustomContainer() : null;
    }

    @Override
    public void setAdBusinessListener(IAdBusinessListener listener, boolean register) {
        if (mAdListenerManager != null) {
            mAdListenerManager.setAdBusinessListener(listener, register);
        }
    }

    @Override
    public void setInteractAdListener(IInteractADListener listener, boolean register) {
        if (mAdListenerManager != null) {
            mAdListenerManager.setInteractAdListener(listener, register);
        }
    }

    @Override
    public void setAdClickedListener(IAdClickedListener listener, boolean register) {
        if (mAdListenerManager != null) {
            mAdListenerManager.setAdClickedListener(listener, register);
        }
    }

    @Override
    @Deprecated
    public boolean hasValidInteractAdListener() {
        return mAdListenerManager != null && mAdListenerManager.hasValidListener(5);
    }

    @Override
    @Deprecated
    public boolean hasValidAdBusinessListener() {
        return mAdListenerManager != null && mAdListenerManager.hasValidListener(2);
    }

    @Override
    @Deprecated
    public boolean hasValidAdClickedListener() {
        return mAdListenerManager != null && mAdListenerManager.hasValidListener(3);
    }

    @Override
    @Deprecated
    public boolean hasValidAdPortraitVideoListener() {
        return mAdListenerManager != null && mAdListenerManager.hasValidListener(6);
    }

    @Override
    @Deprecated
    public boolean hasValidAdCommonParameterFetcher() {
        return mAdListenerManager != null && mAdListenerManager.hasValidListener(4);
    }

    @Override
    public boolean isNeedRequestPauseAds() {
        return mAdListenerManager != null && mAdListenerManager.isNeedRequestPauseAds();
    }

    @Override
    public void updateTopMarginPercentage(float mTopMarginPercentage) {
        if (mQYAdPresenter != null) {
            mQYAdPresenter.updateTopMarginPercentage(mTopMarginPercentage);
        }
    }

    @Override
    public void updateAdParentContainer(ViewGroup container) {
        if (mQYAdPresenter != null) {
            mQYAdPresenter.updateAdParentContainer(container);
        }
    }

    @Override
    public void setAdMute(boolean isMute, boolean userMute) {
        boolean needPassToQYAD = false;
        // The invoker decides whether the mute change must also reach the presenter; without an
        // invoker, the presenter is never updated.
        if (mIAdInvoker != null) {
            needPassToQYAD = mIAdInvoker.setAdMute(isMute, userMute);
        }
        if (mQYAdPresenter != null && needPassToQYAD) {
            mQYAdPresenter.setAdMute(isMute, userMute);
        }
    }

    @Override
    public void setAdPortraitVideoListener(IAdPortraitVideoListener listener, boolean register) {
        if (mAdListenerManager != null) {
            mAdListenerManager.setAdPortraitVideoListener(listener, register);
        }
    }

    @Override
    public void setAdCommonParameterFetcher(IAdCommonParameterFetcher fetcher, boolean register) {
        if (mAdListenerManager != null) {
            mAdListenerManager.setAdCommonParameterFetcher(fetcher, register);
        }
    }

    @Override
    public void setAdDefaultListener(AdDefaultListener listener, boolean register) {
        if (mAdListenerManager != null) {
            mAdListenerManager.setAdDefaultListener(listener, register);
        }
    }

    @Override
    public void isMultiProportionVideo(boolean isMulti) {
        if (mQYAdPresenter != null) {
            mQYAdPresenter.setMultiProportionVideo(isMulti);
        }
    }

    @Override
    public void onAdCallBack(int action, @NonNull String params) {
        if (mQYAdPresenter != null) {
            mQYAdPresenter.onAdsCallBack(action, params);
        }
        if (mAdListenerManager != null) {
            mAdListenerManager.onAdCallBack(action, params);
        }
    }

    @Override
    public void onAdDataSourceReady(QYAdDataSource dataSource) {
        if (mAdListenerManager != null) {
            mAdListenerManager.onAdDataSourceReady(dataSource);
        }
    }

    @Override
    public void onUserAuthCookieChanged() {
        if (mQYAdPresenter != null) {
            mQYAdPresenter.onUserAuthCookieChanged();
        }
    }

    @Override
    public void postEvent(int event, int cmd, Bundle bd) {
        if (mQYAdPresenter != null) {
            mQYAdPresenter.postEvent(event, cmd, bd);
        }
    }

    @Override
    public int getAdCountDown() {
        // Returns the invoker's getAdType value, or 0 when there is no invoker.
        return mIAdInvoker != null ? mIAdInvoker.getAdType() : 0;
    }

    @Override
    public void setVideoResourceMode(int videoResourceMode) {
        if (mQYAdPresenter != null) {
            mQYAdPresenter.setVideoResourceMode(videoResourceMode);
        }
    }

    /**
     * Tears down in this order: delegates for the current vvId, presenter, facade, handler, then
     * the observer subscriptions. The lifecycle observable is used without a null check, so
     * release needs a prior init. The Cupid episode is not shut down here.
     */
    @Override
    public void release() {
        // Posted before the handler reference is dropped below; with the handler already null,
        // this call does nothing.
        deregisterJsonDelegate(mCurrentCupidVvId);
        if (mQYAdPresenter != null) {
            mQYAdPresenter.release();
            mQYAdPresenter = null;
        }

        if (mQyAdFacade != null) {
            mQyAdFacade.release();
            mQyAdFacade = null;
        }

        // The handler loop is stopped and started again before this object lets go of it.
        if (mScheduledAsyncTask != null) {
            mScheduledAsyncTask.stopLoop();
            mScheduledAsyncTask.startLoop();
            mScheduledAsyncTask = null;
        }

        // After these removals no player callbacks reach this object, so the vvId fields and
        // counter stay as they were.
        mActivityLifecycleObservable.removeObserver(mActivityLifecycleObserver);
        mActivityLifecycleObserver = null;
        mActivityLifecycleObservable = null;
        if (mPlayStateObservable != null) {
            mPlayStateObservable.removeObserver(mPlayStateObserver);
            mPlayStateObservable = null;
        }
        mPlayStateObserver = null;
        if (mPlayBusinessEventObservable != null) {
            mPlayBusinessEventObservable.removeObserver(mPlayerBusinessEventObserver);
            mPlayBusinessEventObservable = null;
        }
        mIAdInvoker = null;
        mCupidDelegateListener = null;
    }

    public View getOverlayHotArea() {
        return mQYAdPresenter != null ? mQYAdPresenter.getCommonAdHotArea() : null;
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        if (mQYAdPresenter != null) {
            mQYAdPresenter.onSurfaceChanged(width, height);
        }
    }

    @Override
    public void onQYPlayerConfigChanged(QYPlayerADConfig config) {
        // A null config is replaced by a freshly built default for local use.
        if (config == null) {
            mConfig = new QYPlayerADConfig.Builder().build();
        } else {
            mConfig = config;
        }
        if (mQYAdPresenter != null) {
            // The presenter receives the argument as given, so it may get null while mConfig holds
            // the default.
            mQYAdPresenter.onQYPlayerConfigChanged(config);
        }
    }

    @Override
    public void notifyAdViewVisible() {
        if (mQYAdPresenter != null) {
            mQYAdPresenter.notifyPauseAdVisible();
        }
    }

    @Override
    public void notifyAdViewInvisible() {
        if (mQYAdPresenter != null) {
            mQYAdPresenter.notifyPauseAdInvisible();
        }
    }

    @Override
    public void onSeiEventCome(int userDataType, byte[] data, int dataSize, String uuid) {
        PlayerLog.logInfoFormatted("PLAY_SDK_AD_MAIN", "{AdsController}, onSeiEventCome userDataType:", userDataType, "; data:", data, "; dataSize:", dataSize, "; desc:", uuid);
        // SEI data goes to the facade, not to the presenter.
        if (mQyAdFacade != null) {
            mQyAdFacade.onSeiEventCome(userDataType, data, dataSize, uuid);
        }
    }
    @Override
    public void updateViewPointAdLocation(int location) {
        if (mQYAdPresenter != null) {
            mQYAdPresenter.updateViewPointLocation(location);
        }
    }

    /**
     * Relays activity pause and resume to the presenter.
     */
    private class ActivityLifecycleObserver extends BaseLifecycleObserver {
        @Override
        public void onActivityPause() {
            super.onActivityPause();
            if (mQYAdPresenter != null) {
                mQYAdPresenter.onActivityPause();
            }
        }

        @Override
        public void onActivityResume() {
            super.onActivityResume();
            if (mQYAdPresenter != null) {
                mQYAdPresenter.onActivityResume();
            }
        }

        @Override
        public boolean isCareActivityState(int event) {
            // Only lifecycle events 3 and 4 reach this observer.
            return event == 4 || event == 3;
        }

        @Override
        protected String getTag() {
            return TAG;
        }
    }

    /**
     * Passes Cupid SDK callbacks from the delegates to the presenter. It holds the presenter only
     * weakly, so the long-lived delegates do not keep it alive; once it is collected, callbacks
     * are dropped silently.
     */
    private static class CupidDelegateForwarder implements AdEventListener {
        /**
         * The weak reference is read again on every callback, because the presenter may be
         * collected between calls.
         */
        private final WeakReference<CupidAdListener> delegateRef;

        public CupidDelegateForwarder(CupidAdListener delegate) {
            this.delegateRef = new WeakReference<>(delegate);
        }

        @Override
        public void onAdReady(int adId) {
            CupidAdListener delegate = delegateRef.get();
            if (delegate != null) {
                delegate.onAdReady(adId);
            }
        }

        @Override
        public void onAdMayBeBlocked(int cupidCode) {
            CupidAdListener delegate = delegateRef.get();
            if (delegate != null) {
                delegate.onAdMayBeBlocked(cupidCode);
            }
        }

        @Override
        public void onSlotReady(String slotAdInfo) {
            CupidAdListener delegate = delegateRef.get();
            if (delegate != null) {
                // A slot-ready callback reaches the presenter as a data update, carrying the slot
                // info string unchanged.
                delegate.onAdDataUpdate(slotAdInfo);
            }
        }
    }
}
