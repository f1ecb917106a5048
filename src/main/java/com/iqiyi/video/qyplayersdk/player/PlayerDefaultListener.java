/*
 * A do-nothing base implementation of the player listener, the play-info fetch callback and the
 * picture-capture listener. Every callback has an empty body, and every query returns a neutral
 * value: false, 0, null, or 1 for the split ratio. A subclass overrides only the events it cares
 * about and inherits harmless answers for the rest. The class has no fields, so no default ever
 * depends on an earlier call.
 */
package com.iqiyi.video.qyplayersdk.player;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.Nullable;

import com.iqiyi.video.qyplayersdk.core.data.model.CommonUserData;
import com.iqiyi.video.qyplayersdk.cupid.AdContainerData;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdBreakInfo;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidConstants;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.listener.ICapturePictureListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayerListener;

import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.constants.PlayerStyle;
import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorInfo;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;
import org.velreren.android.corejar.model.AbsBuyInfo;

public class PlayerDefaultListener implements IPlayerListener, IFetchPlayInfoCallback, ICapturePictureListener {

    /**
     * False unless a subclass overrides it, the same neutral answer every boolean query in this
     * class gives.
     */
    @Override
    public boolean isForceIgnoreFlow() {
        return false;
    }

    @Override
    public void onRateChangeFail(int errorCode, PlayerRate oldRate, PlayerRate goalRate) {
        // do nothing;
    }

    @Override
    public void onAudioTrackChange(boolean isSuccess, AudioTrack currentAudioTrack, AudioTrack goalAudioTrack) {
        // do nothing;
    }

    /**
     * Both error paths, this deprecated one and onErrorV2 below, are empty, so a subclass must
     * override the one its caller uses to see errors at all.
     */
    @Override
    @Deprecated
    public void onError(PlayerError error) {
    }

    @Override
    public void onErrorV2(PlayerErrorInfo errorInfo) {

    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onPrepared() {
        // do nothing;
    }

    @Override
    public void onInitFinish() {

    }

    /**
     * The two onSetNextMovie overloads are separate callbacks; overriding one leaves the other
     * doing nothing.
     */
    @Override
    public void onSetNextMovie() {
    }

    @Override
    public void onSetNextMovie(long time) {
    }

    @Override
    public void onAudioTrackChangeFail(int errorCode, AudioTrack currentAudioTrack, AudioTrack goalAudioTrack) {
        // do nothing;
    }

    @Override
    public void onRateChange(boolean isSuccess, PlayerRate currentRate, PlayerRate goalRate) {
        // do nothing;
    }

    @Override
    public void onAdsCallback(int errorCode, String errorMsg) {
    }

    @Override
    public void onPlaying() {
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onProgressChanged(long currentPosition) {
    }

    /**
     * No ad click is handled here; each ad query and ad UI event below likewise answers false or 0
     * until overridden.
     */
    @Override
    public boolean onAdClicked(PlayerCupidAdParams cupidAdParams) {
        return false;
    }
    /**
     * The split defaults are type 0 and no anchor view.
     */
    @Override
    public int getSplitType() {
        return 0;
    }

    @Override
    public View getSplitWebviewAnchor() {
        return null;
    }

    /**
     * The ratio is 1, not 0, so a size multiplied by this default stays unchanged instead of
     * collapsing to zero.
     */
    @Override
    public double splitRatio() {
        return 1;
    }

    /**
     * The normal surface callback and its queue-front variant are separate and both empty.
     */
    @Override
    public void onSurfaceCreate(int maxWidth, int maxHeight) {
    }

    @Override
    public void onSurfaceChanged(int width, int height) {

    }

    @Override
    public void onSurfaceDestroy() {

    }


    @Override
    public void onSurfaceCreateQueueFront(int maxWidth, int maxHeight) {
    }

    @Override
    public void onLiveStreamCallback(int resultCode, String data) {

    }

    @Override
    public void onSendPingback(int type, int ex) {
        //Unhandle
    }

    @Override
    public void getPortraitAdContainerData(AdContainerData data) {

    }

    @Override
    public void onTrialWatchingStart(TrialWatchingData trialWatchingData) {

    }

    @Override
    public void onTrialWatchingEnd() {
        //Unimplemented
    }

    /**
     * No view is supplied for the top ad layer, so a caller gets null.
     */
    @Override
    public View getAnchorAdTopLayer() {
        return null;
    }

    @Override
    public void onAdStateChange(int event) {

    }

    @Override
    public boolean isAdPanelShowing() {
        return false;
    }

    @Override
    public boolean onAdUIEvent(int event, PlayerCupidAdParams cupidAdParams) {
        return false;
    }

    @Override
    public void showLiveTrialWatchingCountdown() {
    }

    @Override
    public void showLivingTip(int tipType) {
    }

    @Override
    public void onAdMayBeBlocked(int message) {

    }

    @Override
    public void onEpisodeMessage(int errorCode, String errorMessage) {

    }

    @Override
    public void onConcurrentTip(boolean isConcurrent, String psp) {

    }
    
    /**
     * Style, page info and activity all default to null below, so anything reading them from an
     * un-overridden listener gets null.
     */
    @Override
    public boolean isFoldPlayer() {
        return false;
    }

    @Override
    public PlayerStyle getPlayerStyle() {
        return null;
    }

    @Override
    public HashMap<String, String> getPageInfoFormPortraitVideoByAd() {
        return null;
    }

    @Override
    public void onNextVideoPrepareStart() {
    }

    @Override
    public Activity getActivity() {
        return null;
    }

    /**
     * The two subtitle overloads, by id and by language name with direction, are independent of
     * each other.
     */
    @Override
    public void onShowSubtitle(String id) {

    }

    @Override
    public void onShowSubtitle(String langName, int bidirDir) {

    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onSeekBegin() {

    }

    @Override
    public void onSeekComplete() {

    }

    @Override
    public void showOrHideLoading(boolean show) {

    }

    @Override
    public void onPrepareMovie(long startTime) {

    }

    @Override
    public void onPrepareMovieSync(long indexSize, String msg) {

    }

    @Override
    public boolean isMaxViewAdShowing() {
        return false;
    }

    /**
     * No next video is known by default.
     */
    public PlayData getNextVideoInfo() {
        return null;
    }

    @Override
    public void onPreviousVideoCompletion() {

    }

    @Override
    public void onOutsiteAdPingbackEvent(CupidConstants.OutsideAdPingbackType adPingbackType, int adId) {

    }

    @Override
    public void onIVGAdVideoChanged(String nextBlockId) {

    }

    @Override
    public void onIVGAdShow(String nextBlockId) {

    }

    @Override
    public void onIVGAdProgressChanged(String nextBlockId, long leftTime) {

    }

    @Override
    public void onIVGAdVisibilityChanged(boolean visible) {

    }

    @Override
    public boolean onAdUIEventWithMapParams(int type, Map<String, Object> params) {
        return false;
    }
    @Override
    public HashMap<String, String> getContentBuyExtendParameter() {
        return null;
    }

    @Override
    public void onIVGAdPlayEnd() {

    }

    @Override
    public boolean isLandscapeForVertical() {
        return false;
    }

    /**
     * Policy 0 and no pause-ad request are the defaults; the ad invoker in the player package
     * returns the same 0 policy.
     */
    @Override
    public int getAdShowPolicy() {
        return 0;
    }

    @Override
    public boolean isNeedRequestPauseAds() {
        return false;
    }

    @Override
    public void onPauseAdAudioPlayStart() {

    }

    @Override
    public void onPauseAdAudioPlayEnd(boolean isMainActivityOnForeground) {

    }

    @Override
    public void queryDownloadStatus(CupidAD<PreAD> cupidAD) {
    }

    @Override
    public void showVipTip(AbsBuyInfo absBuyInfo) {
    }

    /**
     * The success and failure callbacks for the current play detail, the next play detail and the
     * play condition all do nothing, so a fetch result goes unused unless a subclass overrides
     * them.
     */
    @Override
    public void fetchNextPlayDetailSuccess(PlayerInfo playerInfo) {
        //do nothing
    }

    @Override
    public void fetchNextPlayDetailFail(int errorCode, String errorMessage) {
        // do nothing
    }

    @Override
    public void fetchCurrentPlayDetailSuccess(PlayerInfo playerInfo) {
        //do nothing
    }

    @Override
    public void fetchCurrentPlayDetailFail(int errorCode, String errorMessage) {
        // do nothing
    }

    @Override
    public void fetchCurrentPlayConditionSuccess(PlayerInfo playerInfo) {

    }

    @Override
    public void fetchCurrentPlayConditionFail(int errorCode, String errorMessage) {

    }

    @Override
    public void onAdReqBack( int cupidPlayState, String cupidPolInfo) {
        //do nothing
    }

    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight) {
        //do nothing
    }

    @Override
    public void onSpeedChanged(int speed) {
        //do nothing
    }

    @Override
    public void onBufferingUpdate(boolean isStart) {
        //do nothing
    }

    /**
     * The two business-event overloads, with and without the extra string, are separate callbacks.
     */
    @Override
    public void onBusinessEvent(int eventType, String data) {
    }

    @Override
    public void onBusinessEvent(int eventType, String data, String extra) {
    }

    @Override
    public void onGotCommonUserData(CommonUserData commonUserData) {

    }

    @Override
    public void onSubtitleParserError() {
    }

    @Override
    public void onSubtitleChanged(Subtitle subtitle) {
    }

    /**
     * The picture may be null, so any override has to check it before use.
     */
    @Override
    public void onCapturePicture(@Nullable Bitmap picture) {

    }

    /**
     * The audio buffer is ignored here; an override receives the buffer together with its length,
     * channel count, sample rate, bit depth and time span.
     */
    @Override
    public void onGetAudioData(int bitDepth, byte[] audioData, int dataLen, int audioChanels, int sampleRate, int audioFormat, double startTime, double endTime) {

    }

    /**
     * The movie-start overloads, plain and with the beat string, are separate callbacks.
     */
    @Override
    public void onMovieStart() {

    }

    @Override
    public void onMovieStart(String beat) {

    }

    @Override
    public void onPlayerCupidAdStateChange(AdBreakInfo cupidAdState) {

    }

    @Override
    public void onConvertCompleted(String filePath) {

    }

    @Override
    public void onConvertProgress(float progress) {

    }

    @Override
    public void onConvertError(String errorMessage) {

    }

    /**
     * Returns 0 for an interactive-ad seek request by default.
     */
    @Override
    public int onIVGSeekTo(int progress) {
        return 0;
    }
    @Override
    public void onAdDataSourceReady(QYAdDataSource adDataModel) { }
}
