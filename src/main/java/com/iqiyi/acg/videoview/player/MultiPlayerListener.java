/*
 * Fans one player callback stream out to any number of listeners: the player calls this object,
 * each callback is logged through AcgLog2 under TAG, and most are then passed on in registration
 * order to every PlayerDefaultListener in listeners. Progress ticks take a separate route through
 * progressListeners, which addListener also fills, so a full listener receives them without a
 * second registration. Several callbacks are only logged and reach no registered listener, and
 * onAdUIEvent is the one relay that stops early, returning on the first listener that claims the
 * event. Both lists start null and are created on the first add, so every relay checks for null
 * before iterating.
 */
package com.iqiyi.acg.videoview.player;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.core.data.model.CommonUserData;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.listener.IVideoProgressListener;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.teldetix.video.constants.PlayerStyle;
import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorInfo;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;
import org.velreren.android.corejar.model.AbsBuyInfo;

/**
 * Logs player callbacks and forwards them to the registered listeners.
 */
public class MultiPlayerListener extends PlayerDefaultListener {

    /**
     * Log tag shared by every AcgLog2.warn call in this class, so relayed and log-only callbacks
     * all appear under one tag.
     */
    private static final String TAG = "h";
    /**
     * Full listeners, which receive every non-progress callback that this class forwards. It stays
     * null until the first addListener call and is then a CopyOnWriteArrayList, so a listener can
     * add or remove listeners during a relay without a ConcurrentModificationException, while the
     * running loop keeps walking the snapshot it started with.
     */
    private List<PlayerDefaultListener> listeners = null;
    /**
     * Listeners that onProgressChanged calls. It holds entries added directly and every full
     * listener added through addListener, and it is also created only on the first add.
     */
    private List<IVideoProgressListener> progressListeners = null;

    /**
     * Registers a full listener in both lists, so it gets the relayed callbacks and the progress
     * ticks. Null is ignored. Duplicates are not checked, so adding the same listener twice makes
     * each relay call it twice.
     */
    public void addListener(PlayerDefaultListener listener) {
        if (listener == null) {
            return;
        }
        // Because the list is created only here, every reader must treat null as meaning no
        // listeners.
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        listeners.add(listener);
        // A PlayerDefaultListener is accepted as an IVideoProgressListener here, which is what
        // lets onProgressChanged reach full listeners without a second registration.
        addProgressListener(listener);
    }

    /**
     * Registers a listener for progress ticks only, so it receives nothing but onProgressChanged.
     * Null is ignored and duplicates are kept, so a listener added both here and through
     * addListener gets each tick twice.
     */
    public void addProgressListener(IVideoProgressListener listener) {
        if (listener == null) {
            return;
        }
        if (progressListeners == null) {
            progressListeners = new CopyOnWriteArrayList<>();
        }
        progressListeners.add(listener);
    }

    /**
     * Undoes addListener by removing the listener from both lists. CopyOnWriteArrayList.remove
     * drops only the first matching entry, so a listener added twice needs two calls. A null
     * argument, or a call before any addListener, does nothing.
     */
    public void removeListener(PlayerDefaultListener listener) {
        if (listener == null || listeners == null) {
            return;
        }
        // When listeners exists but is empty, the progress list is left untouched as well, so an
        // entry that reached progressListeners only through addProgressListener stays registered.
        if (!listeners.isEmpty()) {
            listeners.remove(listener);
            removeProgressListener(listener);
        }
    }

    /**
     * Removes one matching entry from the progress list. Null arguments and a list that was never
     * created are ignored. Removing a full listener here alone stops its progress ticks but not
     * its other callbacks.
     */
    public void removeProgressListener(IVideoProgressListener listener) {
        if (listener == null || progressListeners == null) {
            return;
        }
        if (!progressListeners.isEmpty()){
            progressListeners.remove(listener);
        }
    }
    /**
     * Relays the start overload that takes a String, passing the argument unchanged. The
     * no-argument onMovieStart further down is relayed separately, so a listener gets whichever
     * overload the player calls.
     */
    @Override
    public void onMovieStart(String beat) {
        AcgLog2.warn(TAG, "onMovieStart tag="+beat);
        // The null check covers an instance that has had no addListener call, and the empty check
        // covers one whose listeners were all removed. In both cases the callback ends after
        // logging, and every relay below uses the same pair of guards.
        if (listeners == null){
            return;
        }
        if (listeners.isEmpty()){
            return;
        }
        // Listeners run in registration order on the calling thread. A listener that throws ends
        // the loop, so the listeners after it miss this callback.
        for (PlayerDefaultListener listener : listeners) {
            // Skips a null entry instead of letting it end the relay for the rest.
            if (listener == null){
                continue;
            }
            listener.onMovieStart(beat);
        }
    }

    /**
     * Log-only: the download-status query is recorded but passed to no registered listener.
     */
    @Override
    public void queryDownloadStatus(CupidAD<PreAD> cupidAD) {
        AcgLog2.warn(TAG, "queryDownloadStatus="+cupidAD);
    }

    /**
     * Relays the successful detail fetch to every full listener after logging the PlayerInfo
     * through its string form.
     */
    @Override
    public void fetchCurrentPlayDetailSuccess(PlayerInfo playerInfo) {
        AcgLog2.warn(TAG, "fetchCurrentPlayDetailSuccess="+playerInfo);
        if (listeners == null){
            return;
        }
        if (listeners.isEmpty()){
            return;
        }
        for (PlayerDefaultListener listener : listeners) {
            if (listener == null){
                continue;
            }
            listener.fetchCurrentPlayDetailSuccess(playerInfo);
        }
    }

    /**
     * Unlike the detail fetch above, a successful condition fetch is only logged, and this class
     * passes it to no listener.
     */
    @Override
    public void fetchCurrentPlayConditionSuccess(PlayerInfo playerInfo) {
        AcgLog2.warn(TAG, "fetchCurrentPlayConditionSuccess="+playerInfo);
    }

    /**
     * Relays the failure code and message unchanged. The matching condition-fetch failure below is
     * log-only.
     */
    @Override
    public void fetchCurrentPlayDetailFail(int code, String msg) {
        AcgLog2.warn(TAG, "fetchCurrentPlayDetailFail="+code+", "+msg);
        if (listeners == null){
            return;
        }
        if (listeners.isEmpty()){
            return;
        }
        for (PlayerDefaultListener listener : listeners) {
            if (listener == null){
                continue;
            }
            listener.fetchCurrentPlayDetailFail(code, msg);
        }
    }

    @Override
    public void fetchCurrentPlayConditionFail(int code, String msg) {
        AcgLog2.warn(TAG, "fetchCurrentPlayConditionFail="+code+", "+msg);
    }

    /**
     * Passes the purchase info for a VIP tip to each listener. This class shows nothing itself.
     */
    @Override
    public void showVipTip(AbsBuyInfo absBuyInfo) {
        AcgLog2.warn(TAG, "showVipTip="+absBuyInfo);
        if (listeners == null){
            return;
        }
        if (listeners.isEmpty()){
            return;
        }
        for (PlayerDefaultListener listener : listeners) {
            if (listener == null){
                continue;
            }
            listener.showVipTip(absBuyInfo);
        }
    }

    /**
     * The same boolean goes to every listener, so each one drives its own loading UI from a single
     * show-or-hide call.
     */
    @Override
    public void showOrHideLoading(boolean show) {
        AcgLog2.warn(TAG, "showOrHideLoading isShow="+show);
        if (listeners == null){
            return;
        }
        if (listeners.isEmpty()){
            return;
        }
        for (PlayerDefaultListener listener : listeners) {
            if (listener == null){
                continue;
            }
            listener.showOrHideLoading(show);
        }
    }

    /**
     * Relays the success flag with both the current and the requested audio track.
     */
    @Override
    public void onAudioTrackChange(boolean isSuccess, AudioTrack currentAudioTrack, AudioTrack goalAudioTrack) {
        AcgLog2.warn(TAG, "onAudioTrackChange="+isSuccess+", "+currentAudioTrack+", "+goalAudioTrack);
        if (listeners == null){
            return;
        }
        if (listeners.isEmpty()){
            return;
        }
        for (PlayerDefaultListener listener : listeners) {
            if (listener == null){
                continue;
            }
            listener.onAudioTrackChange(isSuccess, currentAudioTrack, goalAudioTrack);
        }
    }

    /**
     * The failure variant carries an error code in place of the success flag, along with the same
     * two tracks.
     */
    @Override
    public void onAudioTrackChangeFail(int errorCode, AudioTrack currentAudioTrack, AudioTrack goalAudioTrack) {
        AcgLog2.warn(TAG, "onAudioTrackChangeFail="+errorCode+", "+currentAudioTrack+", "+goalAudioTrack);
        if (listeners == null){
            return;
        }
        if (listeners.isEmpty()){
            return;
        }
        for (PlayerDefaultListener listener : listeners) {
            if (listener == null){
                continue;
            }
            listener.onAudioTrackChangeFail(errorCode, currentAudioTrack, goalAudioTrack);
        }
    }

    /**
     * Relays the start or end of buffering, as given by isStart, to every listener.
     */
    @Override
    public void onBufferingUpdate(boolean isStart) {
        AcgLog2.warn(TAG, "onBufferingUpdate="+isStart);
        if (listeners == null){
            return;
        }
        if (listeners.isEmpty()){
            return;
        }
        for (PlayerDefaultListener listener : listeners) {
            if (listener == null){
                continue;
            }
            listener.onBufferingUpdate(isStart);
        }
    }

    /**
     * Routes the two-argument form into the three-argument one with an empty extra, so both are
     * logged by one statement. Neither form reaches registered listeners.
     */
    @Override
    public void onBusinessEvent(int eventType, String data) {
        onBusinessEvent(eventType,data,"");
    }

    @Override
    public void onBusinessEvent(int eventType, String data, String extra) {
        // Log-only: the event type, data and extra are recorded and nothing is forwarded.
        AcgLog2.warn(TAG, "onBusinessEvent="+eventType+", "+data+", "+extra);
    }

    /**
     * Only the event name is logged, not the Bitmap. The bitmap, which may be null, is passed to
     * each listener as it is, so listeners must handle null.
     */
    @Override
    public void onCapturePicture(@Nullable Bitmap bitmap) {
        AcgLog2.warn(TAG, "onCapturePicture");
        if (listeners == null){
            return;
        }
        if (listeners.isEmpty()){
            return;
        }
        for (PlayerDefaultListener listener : listeners) {
            if (listener == null){
                continue;
            }
            listener.onCapturePicture(bitmap);
        }
    }

    /**
     * Relays the end of playback to every listener.
     */
    @Override
    public void onCompletion() {
        AcgLog2.warn(TAG, "onCompletion");
        if (listeners == null){
            return;
        }
        if (listeners.isEmpty()){
            return;
        }
        for (PlayerDefaultListener listener : listeners) {
            if (listener == null){
                continue;
            }
            listener.onCompletion();
        }
    }

    /**
     * Log-only, like the three conversion callbacks below: the concurrency flag and its string are
     * recorded but not forwarded.
     */
    @Override
    public void onConcurrentTip(boolean isConcurrent, String psp) {
        AcgLog2.warn(TAG, "onConcurrentTip="+isConcurrent+", "+psp);
    }

    @Override
    public void onConvertCompleted(String filePath) {
        AcgLog2.warn(TAG, "onConvertCompleted="+filePath);
    }

    @Override
    public void onConvertError(String errorMessage) {
        AcgLog2.warn(TAG, "onConvertError="+errorMessage);
    }

    /**
     * Each conversion progress value is logged, and no listener is told.
     */
    @Override
    public void onConvertProgress(float progress) {
        AcgLog2.warn(TAG, "onConvertProgress="+progress);
    }

    /**
     * Offers the ad UI event to listeners in order until one returns true, and that true is
     * returned at once. For example, with listeners A, B and C, where A returns false and B
     * returns true, C never sees the event and the result is true. With no list, an empty list or
     * no listener claiming the event, the result comes from the superclass default.
     */
    @Override
    public boolean onAdUIEvent(int event, PlayerCupidAdParams playerCupidAdParams) {
        AcgLog2.warn(TAG, "onAdUIEvent eventType="+event+", "+playerCupidAdParams);
        if (listeners == null){
            return super.onAdUIEvent(event, playerCupidAdParams);
        }
        if (listeners.isEmpty()){
            return super.onAdUIEvent(event, playerCupidAdParams);
        }
        for (PlayerDefaultListener listener : listeners) {
            if (listener == null){
                continue;
            }
            boolean eventIntercept = listener.onAdUIEvent(event, playerCupidAdParams);
            if (eventIntercept){
                // Returning here makes a claim exclusive. If the loop went on, a second listener
                // could act on an event that was already consumed.
                return eventIntercept;
            }
        }
        return super.onAdUIEvent(event, playerCupidAdParams);
    }

    /**
     * Relays the ad state code unchanged. Unlike onAdUIEvent it has no return value, so every
     * listener is called.
     */
    @Override
    public void onAdStateChange(int event) {
        AcgLog2.warn(TAG, "onAdStateChange state="+event);
        if (listeners == null){
            return;
        }
        if (listeners.isEmpty()){
            return;
        }
        for (PlayerDefaultListener listener : listeners) {
            if (listener == null){
                continue;
            }
            listener.onAdStateChange(event);
        }
    }

    /**
     * The older error form is still relayed, so listeners that handle only this form keep
     * receiving errors. onErrorV2 is relayed separately, and a listener gets whichever form the
     * player sends.
     */
    @Override
    @Deprecated
    public void onError(PlayerError playerError) {
        AcgLog2.warn(TAG, "onError="+playerError);
        if (listeners == null){
            return;
        }
        if (listeners.isEmpty()){
            return;
        }
        for (PlayerDefaultListener listener : listeners) {
            if (listener == null){
                continue;
            }
            listener.onError(playerError);
        }
    }

    /**
     * Relays the newer error info object to each listener after logging it.
     */
    @Override
    public void onErrorV2(PlayerErrorInfo playerErrorInfo) {
        AcgLog2.warn(TAG, "onErrorV2="+playerErrorInfo);
        if (listeners == null){
            return;
        }
        if (listeners.isEmpty()){
            return;
        }
        for (PlayerDefaultListener listener : listeners) {
            if (listener == null){
                continue;
            }
            listener.onErrorV2(playerErrorInfo);
        }
    }

    /**
     * Logs only the event name, not the audio buffer or its format fields, and forwards nothing,
     * so audio data goes no further than this method.
     */
    @Override
    public void onGetAudioData(int bitDepth, byte[] audioData, int dataLen, int audioChannels, int sampleRate, int audioFormat, double startTime, double endTime) {
        AcgLog2.warn(TAG, "onGetAudioData");
    }

    /**
     * Log-only: the common user data is not forwarded.
     */
    @Override
    public void onGotCommonUserData(CommonUserData commonUserData) {
        AcgLog2.warn(TAG, "onGotCommonUserData="+commonUserData);
    }

    /**
     * Relays the end of player initialisation to every listener.
     */
    @Override
    public void onInitFinish() {
        AcgLog2.warn(TAG, "onInitFinish");
        if (listeners == null){
            return;
        }
        if (listeners.isEmpty()){
            return;
        }
        for (PlayerDefaultListener listener : listeners) {
            if (listener == null){
                continue;
            }
            listener.onInitFinish();
        }
    }

    /**
     * The no-argument start overload, relayed independently of the String overload above.
     */
    @Override
    public void onMovieStart() {
        AcgLog2.warn(TAG, "onMovieStart");
        if (listeners == null){
            return;
        }
        if (listeners.isEmpty()){
            return;
        }
        for (PlayerDefaultListener listener : listeners) {
            if (listener == null){
                continue;
            }
            listener.onMovieStart();
        }
    }

    /**
     * Log-only: the start of preparing the next video is not forwarded.
     */
    @Override
    public void onNextVideoPrepareStart() {
        AcgLog2.warn(TAG, "onNextVideoPrepareStart");
    }

    /**
     * Relays a pause. onPlaying below relays the opposite change in the same way.
     */
    @Override
    public void onPaused() {
        AcgLog2.warn(TAG, "onPaused");
        if (listeners == null){
            return;
        }
        if (listeners.isEmpty()){
            return;
        }
        for (PlayerDefaultListener listener : listeners) {
            if (listener == null){
                continue;
            }
            listener.onPaused();
        }
    }

    @Override
    public void onPlaying() {
        AcgLog2.warn(TAG, "onPlaying");
        if (listeners == null){
            return;
        }
        if (listeners.isEmpty()){
            return;
        }
        for (PlayerDefaultListener listener : listeners) {
            if (listener == null){
                continue;
            }
            listener.onPlaying();
        }
    }

    /**
     * Log-only, with the start time written into the message. Listeners learn of preparation
     * through onPrepared instead.
     */
    @Override
    public void onPrepareMovie(long startTime) {
        AcgLog2.warn(TAG, "onPrepareMovie="+startTime);
    }

    /**
     * Log-only record of the index size and message.
     */
    @Override
    public void onPrepareMovieSync(long indexSize, String msg) {
        AcgLog2.warn(TAG, "onPrepareMovieSync="+indexSize+", "+msg);
    }

    /**
     * Relays the prepared state to every listener.
     */
    @Override
    public void onPrepared() {
        AcgLog2.warn(TAG, "onPrepared");
        if (listeners == null){
            return;
        }
        if (listeners.isEmpty()){
            return;
        }
        for (PlayerDefaultListener listener : listeners) {
            if (listener == null){
                continue;
            }
            listener.onPrepared();
        }
    }

    /**
     * Log-only: completion of the previous video is not forwarded.
     */
    @Override
    public void onPreviousVideoCompletion() {
        AcgLog2.warn(TAG, "onPreviousVideoCompletion");
    }

    /**
     * The only callback routed through progressListeners rather than listeners. A full listener
     * receives it because addListener put it in both lists, and a progress-only listener receives
     * nothing else. A log line is written for every tick, so the amount of logging follows the
     * player's progress rate.
     */
    @Override
    public void onProgressChanged(long currentPosition) {
        AcgLog2.warn(TAG, "onProgressChanged="+currentPosition);
        if (progressListeners == null){
            return;
        }
        if (progressListeners.isEmpty()){
            return;
        }
        for (IVideoProgressListener listener : progressListeners) {
            if (listener == null){
                continue;
            }
            listener.onProgressChanged(currentPosition);
        }
    }

    /**
     * Relays the outcome of a rate switch with the current and target rates. The failure variant
     * below passes the old rate and an error code instead.
     */
    @Override
    public void onRateChange(boolean isSuccess, PlayerRate currentRate, PlayerRate goalRate) {
        AcgLog2.warn(TAG, "onRateChange="+isSuccess+", "+currentRate+", "+goalRate);
        if (listeners == null){
            return;
        }
        if (listeners.isEmpty()){
            return;
        }
        for (PlayerDefaultListener listener : listeners) {
            if (listener == null){
                continue;
            }
            listener.onRateChange(isSuccess, currentRate, goalRate);
        }
    }

    @Override
    public void onRateChangeFail(int errorCode, PlayerRate oldRate, PlayerRate goalRate) {
        AcgLog2.warn(TAG, "onRateChangeFail="+errorCode+", "+oldRate+", "+goalRate);
        if (listeners == null){
            return;
        }
        if (listeners.isEmpty()){
            return;
        }
        for (PlayerDefaultListener listener : listeners) {
            if (listener == null){
                continue;
            }
            listener.onRateChangeFail(errorCode, oldRate, goalRate);
        }
    }

    /**
     * Seek begin and onSeekComplete below are relayed as a pair, which lets listeners bracket a
     * seek.
     */
    @Override
    public void onSeekBegin() {
        AcgLog2.warn(TAG, "onSeekBegin");
        if (listeners == null){
            return;
        }
        if (listeners.isEmpty()){
            return;
        }
        for (PlayerDefaultListener listener : listeners) {
            if (listener == null){
                continue;
            }
            listener.onSeekBegin();
        }
    }

    @Override
    public void onSeekComplete() {
        AcgLog2.warn(TAG, "onSeekComplete");
        if (listeners == null){
            return;
        }
        if (listeners.isEmpty()){
            return;
        }
        for (PlayerDefaultListener listener : listeners) {
            if (listener == null){
                continue;
            }
            listener.onSeekComplete();
        }
    }

    /**
     * Log-only: the pingback type and extra value are recorded, not forwarded.
     */
    @Override
    public void onSendPingback(int type, int ex) {
        AcgLog2.warn(TAG, "onSendPingback="+type+", "+ex);
    }

    /**
     * Both next-movie overloads are log-only. The timed one writes the same message as this one
     * and leaves the time out of it.
     */
    @Override
    public void onSetNextMovie() {
        AcgLog2.warn(TAG, "onSetNextMovie");
    }

    @Override
    public void onSetNextMovie(long time) {
        AcgLog2.warn(TAG, "onSetNextMovie");
    }

    /**
     * Relays the subtitle language name and the direction value unchanged.
     */
    @Override
    public void onShowSubtitle(String langName, int bidirDir) {
        AcgLog2.warn(TAG, "onShowSubtitle="+langName+", "+bidirDir);
        if (listeners == null){
            return;
        }
        if (listeners.isEmpty()){
            return;
        }
        for (PlayerDefaultListener listener : listeners) {
            if (listener == null){
                continue;
            }
            listener.onShowSubtitle(langName, bidirDir);
        }
    }

    /**
     * Relays the speed value as the player reports it.
     */
    @Override
    public void onSpeedChanged(int speed) {
        AcgLog2.warn(TAG, "onSpeedChanged="+speed);
        if (listeners == null){
            return;
        }
        if (listeners.isEmpty()){
            return;
        }
        for (PlayerDefaultListener listener : listeners) {
            if (listener == null){
                continue;
            }
            listener.onSpeedChanged(speed);
        }
    }

    /**
     * Relays a stop to every listener.
     */
    @Override
    public void onStopped() {
        AcgLog2.warn(TAG, "onStopped");
        if (listeners == null){
            return;
        }
        if (listeners.isEmpty()){
            return;
        }
        for (PlayerDefaultListener listener : listeners) {
            if (listener == null){
                continue;
            }
            listener.onStopped();
        }
    }

    /**
     * Relays the newly selected subtitle to every listener.
     */
    @Override
    public void onSubtitleChanged(Subtitle subtitle) {
        AcgLog2.warn(TAG, "onSubtitleChanged="+subtitle);
        if (listeners == null){
            return;
        }
        if (listeners.isEmpty()){
            return;
        }
        for (PlayerDefaultListener listener : listeners) {
            if (listener == null){
                continue;
            }
            listener.onSubtitleChanged(subtitle);
        }
    }

    /**
     * Subtitle parse errors are only logged.
     */
    @Override
    public void onSubtitleParserError() {
        AcgLog2.warn(TAG, "onSubtitleParserError");
    }

    /**
     * Relays the new surface width and height to every listener.
     */
    @Override
    public void onSurfaceChanged(int width, int height) {
        AcgLog2.warn(TAG, "onSurfaceChanged="+width+", "+height);
        if (listeners == null){
            return;
        }
        if (listeners.isEmpty()){
            return;
        }
        for (PlayerDefaultListener listener : listeners) {
            if (listener == null){
                continue;
            }
            listener.onSurfaceChanged(width, height);
        }
    }

    /**
     * Surface creation passes on the maximum width and height. The queue-front variant below is
     * relayed through its own callback, so a listener that needs both must override both.
     */
    @Override
    public void onSurfaceCreate(int maxWidth, int maxHeight) {
        AcgLog2.warn(TAG, "onSurfaceCreate="+maxWidth+", "+maxHeight);
        if (listeners == null){
            return;
        }
        if (listeners.isEmpty()){
            return;
        }
        for (PlayerDefaultListener listener : listeners) {
            if (listener == null){
                continue;
            }
            listener.onSurfaceCreate(maxWidth, maxHeight);
        }
    }

    @Override
    public void onSurfaceCreateQueueFront(int maxWidth, int maxHeight) {
        AcgLog2.warn(TAG, "onSurfaceCreateQueueFront="+maxWidth+", "+maxHeight);
        if (listeners == null){
            return;
        }
        if (listeners.isEmpty()){
            return;
        }
        for (PlayerDefaultListener listener : listeners) {
            if (listener == null){
                continue;
            }
            listener.onSurfaceCreateQueueFront(maxWidth, maxHeight);
        }
    }

    /**
     * Relays surface destruction to every listener. The callback carries no arguments.
     */
    @Override
    public void onSurfaceDestroy() {
        AcgLog2.warn(TAG, "onSurfaceDestroy");
        if (listeners == null){
            return;
        }
        if (listeners.isEmpty()){
            return;
        }
        for (PlayerDefaultListener listener : listeners) {
            if (listener == null){
                continue;
            }
            listener.onSurfaceDestroy();
        }
    }

    /**
     * The end of trial watching carries no data. The start callback below forwards its
     * TrialWatchingData object.
     */
    @Override
    public void onTrialWatchingEnd() {
        AcgLog2.warn(TAG, "onTrialWatchingEnd");
        if (listeners == null){
            return;
        }
        if (listeners.isEmpty()){
            return;
        }
        for (PlayerDefaultListener listener : listeners) {
            if (listener == null){
                continue;
            }
            listener.onTrialWatchingEnd();
        }
    }

    @Override
    public void onTrialWatchingStart(TrialWatchingData trialWatchingData) {
        AcgLog2.warn(TAG, "onTrialWatchingStart="+trialWatchingData);
        if (listeners == null){
            return;
        }
        if (listeners.isEmpty()){
            return;
        }
        for (PlayerDefaultListener listener : listeners) {
            if (listener == null){
                continue;
            }
            listener.onTrialWatchingStart(trialWatchingData);
        }
    }

    /**
     * Relays the new video width and height, which this class does not check.
     */
    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight) {
        AcgLog2.warn(TAG, "onVideoSizeChanged="+videoWidth+", "+videoHeight);
        if (listeners == null){
            return;
        }
        if (listeners.isEmpty()){
            return;
        }
        for (PlayerDefaultListener listener : listeners) {
            if (listener == null){
                continue;
            }
            listener.onVideoSizeChanged(videoWidth, videoHeight);
        }
    }

    /**
     * Always reports the default player style, without asking listeners.
     */
    @Override
    public PlayerStyle getPlayerStyle() {
        return PlayerStyle.DEFAULT;
    }

    /**
     * Returns null without asking listeners, so callers get no extra purchase parameters from this
     * object.
     */
    @Override
    public HashMap<String, String> getContentBuyExtendParameter() {
        return null;
    }

    /**
     * Logs the request and returns the superclass default, so no registered listener's next-video
     * answer is used.
     */
    @Override
    public PlayData getNextVideoInfo() {
        AcgLog2.warn(TAG, "getNextVideoInfo");
        return super.getNextVideoInfo();
    }

    /**
     * Always answers false, and the choice is not passed to listeners.
     */
    @Override
    public boolean isForceIgnoreFlow() {
        return false;
    }
}
