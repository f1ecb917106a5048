/*
 * Shows an MRAID ad page inside the player's ad overlay, with play, volume, back, rotate and skip
 * controls around it. The constructor finds the overlay's child views, builds a QYMraidView and
 * hides the overlay. showMraidView makes the overlay visible, refreshes the controls, loads the
 * page and arms a timeout through CountTimeHandler. The load callbacks cancel that timeout and
 * report the result to IAdInvoker as command 16. Touches, closes and skips go back through the
 * invoker, Cupid events and the statistics tool. hideAdViews destroys the ad view so that the next
 * show rebuilds it, and release destroys it on the main thread and drops the timer.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.mraid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.adview.mraid.QYMraidView;
import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.adapter.PlayerPayAdapterHelper;
import com.iqiyi.video.qyplayersdk.cupid.deliver.CupidDeliver;
import com.iqiyi.video.qyplayersdk.cupid.statistics.GPhoneStatisticsTool;
import com.iqiyi.video.qyplayersdk.cupid.statistics.IPlayerStatisticsTool;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdStateUtils;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils;
import com.iqiyi.video.qyplayersdk.cupid.util.WebviewTool;
import com.iqiyi.video.qyplayersdk.cupid.view.IMraidAdView;
import com.iqiyi.video.qyplayersdk.cupid.vr.VRSubject;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.IAdInvoker;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.PlayerSettingsUtils;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.AdEvent;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.utils.ScreenTool;

import java.lang.ref.WeakReference;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.tools.PlayerTools;
import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;

public class GPhoneMraidAdView implements IMraidAdView
{
    /**
     * Receives the show, click, play/pause and volume statistics; the constructor always creates a
     * GPhoneStatisticsTool for it.
     */
    private IPlayerStatisticsTool mIPlayerStatisticsTool;

    private Context mContext;
    /**
     * Root overlay passed in by the caller; every child view is looked up inside it, and its
     * visibility is what shows or hides the whole ad.
     */
    private final View mMraidAdViewContainer;

    private IAdInvoker mAdInvoker;
    private RelativeLayout mMraidViewContainer;
    private TextView mAdSkipText;
    private TextView mAdCountTime;
    private TextView mAdBackBtn;
    private TextView mAdScreenConfigBtn;
    private TextView mAdPlayBtn;
    private TextView mAdVolumeBtn;
    /**
     * Replaced by the duration given to showMraidView before each load; loadUrl derives the
     * timeout delay from it.
     */
    private long mAdDuration = 5000;
    private QYMraidView mQyMraidView;
    /**
     * Id and URL of the ad being shown; the load result JSON and the timeout report use these
     * stored values, not the callback arguments.
     */
    private int mMraidAdId;
    private String mLastUrl;
    private RelativeLayout mTopArea;
    private RelativeLayout mBottomArea;
    private RelativeLayout mEmbeddedViewLayout;

    private boolean mIsMute;
    private boolean mIsLand;
    /**
     * Set by showMraidView and cleared by hideAdViews; while false, changeVideoSize only records
     * the VR and orientation flags and skips the pingback and relayout.
     */
    private boolean isMraidShowing = false;
    private boolean mIsVR = false;
    private VRSubject mVrSubject;

    private boolean mIsEnableImmersive = false;
    private boolean mIsCutout = false;
    /**
     * Status bar height in pixels, filled in by initAdView before the first padding pass; it is
     * also reused as the side inset on a notched screen in landscape.
     */
    private int mTopImmersive = -1;
    /**
     * Default top padding of 8 dp, converted to pixels once per instance.
     */
    private int mTopDefault = PlayerTools.dpTopx(8);

    /**
     * mIsLand must be set before createMraidAdView, because initAdView's first setPlayAreaPadding
     * reads it. The timer is created after the view, so nothing can be scheduled during
     * construction.
     */
    public GPhoneMraidAdView(@NonNull Context context, @NonNull View mraidAdView, @NonNull IAdInvoker adInvoker, boolean isLand) {
        mContext = context;
        mMraidAdViewContainer = mraidAdView;
        mAdInvoker = adInvoker;
        mIPlayerStatisticsTool = new GPhoneStatisticsTool();
        mIsLand = isLand;
        createMraidAdView();
        mCountTimer = new CountTimeHandler(this);
    }

    @Override
    public void showMraidView(int adId, String url, int duration)
    {
        DebugLog.log("PLAY_SDK_AD", "GPhoneMraidAdView","showMraidView : adid = ", adId, " ; duration = ", duration);
        // hideAdViews nulls the ad view, so a show after a hide builds a fresh one here; that
        // rebuild also hides the overlay, which the next step undoes.
        if (null == mQyMraidView)
        {
            createMraidAdView();
        }

        mMraidAdId = adId;
        mLastUrl = url;
        mMraidAdViewContainer.setVisibility(View.VISIBLE);
        // The countdown text uses the invoker's current ad duration, not the duration argument.
        showMraidAdUi(mAdInvoker.getAdDuration());

        // Re-adding the view with MATCH_PARENT also removes any other child of the container. A
        // view that has no parent is not attached here; onActivityResume attaches it.
        if (null != mQyMraidView.getParent() && mQyMraidView.getParent() == mMraidViewContainer)
        {
            mMraidViewContainer.removeAllViews();
            mMraidViewContainer.addView(mQyMraidView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        isMraidShowing = true;
        mQyMraidView.onResume();

        // Must be set before loadUrl, whose timeout is scheduled 2000 ms earlier than this value.
        // For example, 15000 gives a 13000 ms delay, and a duration under 2000 gives a negative
        // delay, which Handler runs at once.
        mAdDuration = duration;

        loadUrl();

        boolean isToLandscape = ScreenTool.isLandScape(mContext);

        // Under UI strategy 0 the rotate button shows only in portrait, since it has nothing to do
        // once the screen is already landscape.
        if (mAdInvoker.getAdUIStrategy() == 0) {
            mAdScreenConfigBtn.setVisibility(isToLandscape ? View.GONE : View.VISIBLE);
        }

        sendShowPingback(isToLandscape);
    }

    private void loadUrl() {
        DebugLog.log("PLAY_SDK_AD", "GPhoneMraidAdView","loadMraidAd");
        mQyMraidView.loadAdPage(mMraidAdId, mLastUrl);
        // reports a load failure if loading hasn't finished 2 s before the ad ends
        if (mCountTimer != null) {
            mCountTimer.sendEmptyMessageDelayed(0, mAdDuration - 2000);
        }
    }


    /**
     * Landscape sends a plain landscape show event; portrait also sends channel, album and TV ids
     * taken from the player info.
     */
    private void sendShowPingback(boolean isToLandscape) {
        if(isToLandscape) {
            mIPlayerStatisticsTool.onStatisticShowLandAd();
        }else {
            PlayerInfo playerInfo = mAdInvoker.getPlayerInfo();
            String albumId = PlayerInfoUtils.getAlbumId(playerInfo);
            String tvId = PlayerInfoUtils.getTvId(playerInfo);
            // The channel id is an int, and appending "" turns it into the String that the
            // statistics call takes.
            String channelId = PlayerInfoUtils.getCid(playerInfo) + "";
            mIPlayerStatisticsTool.onStatisticShowPortraitAd(channelId, albumId, tvId);
        }
    }

    @Override
    public void onActivityResume()
    {
        if(null != mQyMraidView) {
            // A null parent means the view was detached while the activity was in the background,
            // so it is attached again to fill the container.
            if(null == mQyMraidView.getParent()){
                mMraidViewContainer.addView(mQyMraidView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public void onActivityPause()
    {

    }

    @Override
    public void changeVideoSize(boolean isVR, boolean isToLandscape, int playWidth, int playHeight)
    {
        DebugLog.log("PLAY_SDK_AD", "GPhoneMraidAdView","changeVideoSize:isToLandscape = " + isToLandscape);
        mIsVR = isVR;
        mIsLand = isToLandscape;

        // The flags are stored even when nothing is shown, so the next padding pass uses the
        // current orientation.
        if (!isMraidShowing) {
            return;
        }

        // A rotation during the ad counts as a new show in the new orientation, so the same
        // pingback as in sendShowPingback is sent again.
        if(isToLandscape) {
            mIPlayerStatisticsTool.onStatisticShowLandAd();
        }else {
            PlayerInfo playerInfo = mAdInvoker.getPlayerInfo();
            String albumId = PlayerInfoUtils.getAlbumId(playerInfo);
            String tvId = PlayerInfoUtils.getTvId(playerInfo);
            String channelId = PlayerInfoUtils.getCid(playerInfo) + "";
            mIPlayerStatisticsTool.onStatisticShowPortraitAd(channelId, albumId, tvId);
        }

        if (null != mMraidAdViewContainer)
        {

            if (mAdInvoker.getAdUIStrategy() == 0) {
                mAdScreenConfigBtn.setVisibility(isToLandscape ? View.GONE : View.VISIBLE);
            }

            // Removing the view and adding it back with new MATCH_PARENT params makes the
            // container lay it out again at the new size.
            if (null != mQyMraidView && null != mQyMraidView.getParent() && mQyMraidView.getParent() == mMraidViewContainer) {
                mIsVR = isVR;
                mMraidViewContainer.removeView(mQyMraidView);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mMraidViewContainer.addView(mQyMraidView, params);
            }

            setPlayAreaPadding(); // 刷新播放器UI安全距离
        }
    }

    /**
     * Three cases: in immersive portrait the top inset is the status bar height; on a notched
     * screen in landscape the status bar height pads both sides, with the 8 dp default on top;
     * otherwise only the 8 dp top default applies. For example, a 60 px status bar on a notched
     * landscape screen gives top padding of (60, 8dp, 60, 0).
     */
    private void setPlayAreaPadding() {
        if (mTopArea != null && mBottomArea != null) {
            if (mIsEnableImmersive && !mIsLand) { // 小窗
                mTopArea.setPadding(0, mTopImmersive, 0, 0);
                mBottomArea.setPadding(0, 0, 0, 0);
            } else if (mIsCutout && mIsLand) { // 适配刘海屏
                mTopArea.setPadding(mTopImmersive, mTopDefault, mTopImmersive, 0);
                mBottomArea.setPadding(mTopImmersive, 0, mTopImmersive, 0);
            } else { // 全屏恢复默认值
                mTopArea.setPadding(0, mTopDefault, 0, 0);
                mBottomArea.setPadding(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void setVRSubject(VRSubject subject) {
        this.mVrSubject = subject;
    }

    @Override
    public void updateVr(int vrState) {
        // Codes 1 and 2 match the values the volume and play buttons send to the VR subject. The
        // other side's change is mirrored only in the icon, without saving the mute setting. Any
        // other code is ignored.
        switch (vrState){
            case 1:{
                updateVolumeBtnStatus(PlayerSettingsUtils.isAdsSilenceEnabled(mContext), false);
                break;
            }
            case 2:{
                updatePlayBtnStatus( false);
                break;
            }
        }
    }

    @Override
    public void hideAdViews()
    {
        isMraidShowing = false;
        // The pending timeout is cancelled before the null check, so it is dropped even when the
        // ad view is already gone.
        if (mCountTimer != null) {
            mCountTimer.removeMessages(0);
        }
        if (null == mQyMraidView)
        {
            return;
        }

        // The view is destroyed and nulled instead of hidden, which makes the next showMraidView
        // build a new one through createMraidAdView.
        mQyMraidView.destroy();
        mQyMraidView = null;
        if (null != mMraidAdViewContainer){
            mMraidAdViewContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Each instance has its own handler, created in its constructor and bound to that view.
     * release() clears and nulls it. After that, loadUrl() schedules no timeout.
     */
    private Handler mCountTimer;

    @Override
    public void memberStatusChange()
    {
        // The skip event is sent only while an ad view exists, using the stored ad id.
        if (null != mQyMraidView)
            Cupid.onAdEvent(mMraidAdId, AdEvent.AD_EVENT_SKIP.value());
    }

    @Override
    public void closeMraidAd(int adId)
    {
        if(null != mAdInvoker) {
            // Sends command 17 with user_action 2, then sets the cupid ad state to 3 with 102,
            // through the same invoker.
            mAdInvoker.invokeQYPlayerAdCommand(17, "{\"ad_type\":1,\"user_action\":2}");
            CupidAdStateUtils.setPlayerCupidAdState(mAdInvoker, 3, 102);
        }
    }

    @Override
    public void onTouchMraidAd(int adId, String fvData)
    {
        DebugLog.log("PLAY_SDK_AD", "GPhoneMraidAdView", " onTouchMraidAd ");

        // The fv data is saved before the click is delivered, and the click uses the adId argument
        // rather than the stored id.
        CupidAdUtils.getAndSaveFV(fvData);
        CupidDeliver.deliverAd(adId, AdEvent.AD_EVENT_CLICK);

        if(null != mAdInvoker)
            mAdInvoker.invokeQYPlayerAdCommand(17, "{\"ad_type\":1,\"user_action\":1}");
    }

    @Override
    public void showWebView(String url, int adId)
    {
        // Opens the page with the player's global context rather than this view's context, then
        // reports a content click for the current orientation.
        WebviewTool.openAdWebviewContainer(PlayerGlobalStatus.playerGlobalContext, url, null);
        mIPlayerStatisticsTool.onStatisticsClickAdContent(ScreenTool.isLandScape(mContext), 2);
    }

    @Override
    public void onMraidAdLoadFailed(int materialId, String url) {
        DebugLog.log("PLAY_SDK_AD", "GPhoneMraidAdView", " onMraidAdLoadFailed ");
        // Cancelling first keeps a pending timeout from reporting a second failure after this one.
        if (mCountTimer != null) {
            mCountTimer.removeMessages(0);
        }

        if(null != mAdInvoker) {
            JSONObject jsonObject = new JSONObject();
            try {
                // Failure is reported with action_type "3" and failure "5". A completion sends "1"
                // and "-1" in the same four-key shape.
                jsonObject.put("ad_id", mMraidAdId);
                jsonObject.put("action_type", "3");
                jsonObject.put("url", mLastUrl);
                jsonObject.put("failure", "5");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mAdInvoker.invokeQYPlayerAdCommand(16, jsonObject.toString());
        }
    }

    @Override
    public void onMraidAdLoadCompletion(int adId, String url) {
        DebugLog.log("PLAY_SDK_AD", "GPhoneMraidAdView", " onMraidAdLoadCompletion ");
        // Once loading completes, the 2-seconds-before-end timeout must not fire, so it is
        // cancelled before success is reported.
        if (mCountTimer != null) {
            mCountTimer.removeMessages(0);
        }

        if(null != mAdInvoker) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ad_id", mMraidAdId);
                jsonObject.put("action_type", "1");
                jsonObject.put("url", mLastUrl);
                jsonObject.put("failure", "-1");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mAdInvoker.invokeQYPlayerAdCommand(16, jsonObject.toString());
        }
    }

    @Override
    public void showCloseAdButton() {
        DebugLog.i("GPhoneMraidAdView", "showCloseAdButton");
        // Switches the skip text to the close tip, with a handler that pauses the ad view before
        // closing the ad.
        mAdSkipText.setText(R.string.close_ad_tips);
        mAdSkipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.i("GPhoneMraidAdView", "click skip marid ad");
                if (mQyMraidView != null) {
                    mQyMraidView.onPause();
                }
                closeMraidAd(mMraidAdId);
            }
        });
    }

    @Override
    public void onMraidAdEnd() {
        DebugLog.i("GPhoneMraidAdView", "onMraidAdEnd");
    }

    @Override
    public void updateAdCountDownTime() {
        // Shows the invoker's remaining ad duration as text.
        mAdCountTime.setText(StringUtils.toStr(mAdInvoker.getAdDuration(), ""));
    }

    @Override
    public void addEmbeddedView(View view, RelativeLayout.LayoutParams params) {
        if(null == mEmbeddedViewLayout) {
            return;
        }

        // A view can have only one parent, so a view already in the embedded layout is left as it
        // is and a view in another parent is detached before it is added.
        if(null != view && null != view.getParent()) {
            if(view.getParent() == mEmbeddedViewLayout){
                return;
            }
            ((ViewGroup)(view.getParent())).removeView(view);
        }
        if(null != params) {
            mEmbeddedViewLayout.addView(view, params);
        }else {
            mEmbeddedViewLayout.addView(view);
        }
    }

    /**
     * Runs from the constructor and from showMraidView after a hide. Each run looks the child
     * views up again and reinstalls their listeners before the new ad view is added.
     */
    private void createMraidAdView()
    {
        DebugLog.log("PLAY_SDK_AD", "GPhoneMraidAdView","createMraidAdView");
        initAdView();

        // Tears down an existing ad view before replacing it, so two QYMraidViews never share the
        // container.
        if (null != mQyMraidView) {
            mMraidViewContainer.removeView(mQyMraidView);
            mQyMraidView.destroy();
            mQyMraidView = null;
        }

        mQyMraidView = new QYMraidView(mContext, this);
        mMraidViewContainer.addView(mQyMraidView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The overlay stays hidden until showMraidView makes it visible.
        mMraidAdViewContainer.setVisibility(View.GONE);

    }

    private void initAdView()
    {
        mMraidViewContainer = (RelativeLayout) mMraidAdViewContainer.findViewById(R.id.mraid_view_container);

        mTopArea = (RelativeLayout) mMraidAdViewContainer.findViewById(R.id.top_area_mraid_ad);
        mBottomArea = (RelativeLayout) mMraidAdViewContainer.findViewById(R.id.bottom_area_mraid_ad);

        mAdPlayBtn = (TextView) mMraidAdViewContainer.findViewById(R.id.btn_ads_player_mraid_ad);
        mAdVolumeBtn = (TextView) mMraidAdViewContainer.findViewById(R.id.btn_ads_silence_mraid_ad);
        mAdScreenConfigBtn = (TextView) mMraidAdViewContainer.findViewById(R.id.btn_ads_to_landscape_mraid_ad);
        mAdCountTime = (TextView) mMraidAdViewContainer.findViewById(R.id.account_ad_time_mraid_ad);
        mAdSkipText = (TextView) mMraidAdViewContainer.findViewById(R.id.skip_mraid_ad);
        mEmbeddedViewLayout = (RelativeLayout) mMraidAdViewContainer.findViewById(R.id.embedded_view);


        mAdBackBtn = (TextView) mMraidAdViewContainer.findViewById(R.id.player_ads_back_mraid_ad);
        // Mute starts from the saved ad silence setting, and later clicks toggle from this value.
        mIsMute = PlayerSettingsUtils.isAdsSilenceEnabled(mContext);

        // A play button click updates this player's state and then notifies the VR subject with
        // code 2, which other views handle in updateVr.
        mAdPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePlayBtnStatus(true);
                if (mVrSubject != null)
                    mVrSubject.notifyObservers(2);
            }
        });

        // A volume click flips the stored mute flag and notifies the VR subject with code 1.
        mAdVolumeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateVolumeBtnStatus(!mIsMute, true);
                if (mVrSubject != null)
                    mVrSubject.notifyObservers(1);
            }
        });

        mAdBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdInvoker.adUIEvent(1, null);
            }
        });
        mAdScreenConfigBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdInvoker.adUIEvent(8, null);
            }
        });

        // Immersive mode, notch presence and status bar height are read once per build and are
        // then fixed for setPlayAreaPadding.
        mIsEnableImmersive = mAdInvoker.isEnableImmersive(mMraidViewContainer);
        mIsCutout = ScreenUtils.isConcaveScreen(mMraidViewContainer);
        mTopImmersive = PlayerTools.getStatusBarHeight(mContext);
        setPlayAreaPadding();

        setAdSkipTxt();
        checkBackBehavior();
        // While the ad is not showing, this records only the current orientation and VR flag;
        // changeVideoSize returns before any pingback.
        changeVideoSize(mIsVR, ScreenTool.isLandScape(mContext), 0, 0);
    }


    private void updateVolumeBtnStatus(boolean isMute, boolean needSaveStatus) {
        boolean canInvokeAdUIEvent = false;
        if (null != mAdInvoker) {
            // The invoker gets event 4 to mute or 5 to unmute, and its return value decides
            // whether the icon changes. For example, a click while unmuted passes true, sends 4,
            // saves true and shows the mute icon if the invoker accepts.
            canInvokeAdUIEvent = mAdInvoker.adUIEvent(isMute? 4 : 5, null);
            // Only clicks pass true, so VR sync and UI refreshes change neither the stored flag,
            // the saved setting nor the statistics.
            if (needSaveStatus) {
                mIsMute = isMute;
                PlayerSettingsUtils.setAdsSilence(mContext, isMute);
                boolean isToLandscape = ScreenTool.isLandScape(mContext);
                mIPlayerStatisticsTool.onStatisticAdVolumeButtonClick(isToLandscape, mIsMute, 0);
            }
        }

        if (null != mAdVolumeBtn && canInvokeAdUIEvent) {
            mAdVolumeBtn.setBackgroundResource(isMute ? R.drawable.qiyi_sdk_player_btn_mute : R.drawable.qiyi_sdk_player_btn_volume);
        }
    }

    private void updatePlayBtnStatus( boolean isClick) {
        if (null == mAdInvoker) {
            return;
        }

        // The state is read once before the event. On a click the icon shows the state the event switches to.
        boolean isOnPlaying = mAdInvoker.getCurrentState().isOnPlaying();
        if (isClick) {
            // While playing this sends event 3 and shows the play icon; while paused it sends
            // event 2 and shows the pause icon. Nothing changes if the invoker rejects the event.
            if (mAdInvoker.adUIEvent(isOnPlaying? 3 : 2, null)) {
                mIPlayerStatisticsTool.onStatisticPlayPauseClick(ScreenTool.isLandScape(mContext));
                mAdPlayBtn.setBackgroundResource(isOnPlaying ? R.drawable.qiyi_sdk_play_ads_player : R.drawable.qiyi_sdk_play_ads_pause);
            }
        } else {
            // Without a click the icon just mirrors the current state: the pause icon while
            // playing, the play icon otherwise.
            mAdPlayBtn.setBackgroundResource(isOnPlaying ? R.drawable.qiyi_sdk_play_ads_pause : R.drawable.qiyi_sdk_play_ads_player);
        }

    }
    private void checkBackBehavior() {
        // Show policy 1 uses the landscape back-to-third selector; any other policy uses the
        // portrait back icon.
        if (mAdInvoker.getAdShowPolicy() == 1) {
            mAdBackBtn.setBackgroundResource(R.drawable.qiyi_sdk_player_landscape_back_to_third_selector);
        } else {
            mAdBackBtn.setBackgroundResource(R.drawable.qiyi_sdk_player_ads_portrait_btn_back);
        }
    }

    private void showMraidAdUi(final int adDuration) {
        DebugLog.i("GPhoneMraidAdView", "showMaridAdUi. adDuration. ", adDuration, "");
        // The icon is chosen from isOnPaused here, so any state that is not paused shows the pause
        // icon.
        mAdPlayBtn.setBackgroundResource(!mAdInvoker.getCurrentState().isOnPaused() ? R.drawable.qiyi_sdk_play_ads_pause : R.drawable.qiyi_sdk_play_ads_player);
        mAdCountTime.setText(String.valueOf(adDuration));
        // Passing false refreshes the volume icon from the stored flag without saving or sending
        // statistics.
        updateVolumeBtnStatus(mIsMute, false);

        // UI strategies 1 and 2 hide all controls, 3 hides the screen switch and back buttons
        if (1 == mAdInvoker.getAdUIStrategy() ||
                2 == mAdInvoker.getAdUIStrategy()) {
            mAdScreenConfigBtn.setVisibility(View.GONE);
            mAdPlayBtn.setVisibility(View.GONE);
            mAdVolumeBtn.setVisibility(View.GONE);
            mAdBackBtn.setVisibility(View.GONE);
        } else if (3 == mAdInvoker.getAdUIStrategy()) {
            mAdScreenConfigBtn.setVisibility(View.GONE);
            mAdBackBtn.setVisibility(View.GONE);
        } else {
            checkBackBehavior();
        }
        // Always runs last, so the skip text and its listener match the current UI strategy.
        setAdSkipTxt();
    }

    private void setAdSkipTxt(){

        DebugLog.i("GPhoneMraidAdView", "setAdSkipTxt. isMraidClose ? ");
        // The close tip and close handler are installed first. Strategy 1 then only clears the
        // text, so its click still closes the ad, while any other strategy overwrites both with
        // the skip-for-VIP behaviour.
        mAdSkipText.setText(R.string.close_ad_tips);
        mAdSkipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mQyMraidView != null) {
                    mQyMraidView.onPause();
                }
                closeMraidAd(mMraidAdId);
            }
        });

        if (1 == mAdInvoker.getAdUIStrategy()) {
            mAdSkipText.setText("");
        } else if(null != mAdSkipText){
            mAdSkipText.setText(R.string.player_ad_skip);
            mAdSkipText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With the network off, the click does nothing at all: no VIP page, no event
                    // and no statistics.
                    if(NetWorkTypeUtils.getNetworkStatus(PlayerGlobalStatus.playerGlobalContext) == NetworkStatus.OFF) {
                        return;
                    }

                    // Opens the VIP purchase flow for the current album, then reports the
                    // skip-button click to Cupid and to the statistics tool.
                    PlayerPayAdapterHelper.toGoldVip("a0226bd958843452", "lyfeh7jy54ogokdz",
                            PlayerInfoUtils.getAlbumId(mAdInvoker.getPlayerInfo()),
                            "P-VIP-0003","a3aa77e4bb08fdd9");
                    Cupid.onAdEvent(GPhoneMraidAdView.this.mMraidAdId, AdEvent.AD_EVENT_SKIPBTN_CLICK.value());

                    boolean isToLandscape = ScreenTool.isLandScape(mContext);
                    mIPlayerStatisticsTool.onStatisticsClickAdContent(isToLandscape, 2);
                }
            });
        }

    }

    @Override
    public void adjustTranslucentStatusBarUI()
    {

    }

    /**
     * Static and holding only a weak reference, so a pending timeout does not keep the ad view
     * alive. The no-argument Handler constructor binds it to the looper of the thread that built
     * the view.
     */
    public static class CountTimeHandler extends Handler {
        private WeakReference<GPhoneMraidAdView> mGPhoneMraidAdViewWeakReference;

        public CountTimeHandler(@NonNull GPhoneMraidAdView mraidAdView) {
            mGPhoneMraidAdViewWeakReference = new WeakReference<>(mraidAdView);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mGPhoneMraidAdViewWeakReference == null) {
                return;
            }

            GPhoneMraidAdView mGPhoneMraidAdView = mGPhoneMraidAdViewWeakReference.get();
            if (mGPhoneMraidAdView == null){
                return ;
            }

            // Any message counts as a timeout and is reported as a load failure with the view's
            // current ad id and URL.
            mGPhoneMraidAdView.onMraidAdLoadFailed(mGPhoneMraidAdView.mMraidAdId, mGPhoneMraidAdView.mLastUrl);
        }
    }


    @Override
    public void release() {
        // The ad view is destroyed on the main thread even when release is called from another
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mQyMraidView != null) {
                    mQyMraidView.destroy();
                    mQyMraidView = null;
                }
            }
        });

        // Pending timeouts are removed right away and not posted, so none can fire after release
        // returns.
        if (mCountTimer != null) {
            mCountTimer.removeCallbacksAndMessages(null);
            mCountTimer = null;
        }
    }
}
