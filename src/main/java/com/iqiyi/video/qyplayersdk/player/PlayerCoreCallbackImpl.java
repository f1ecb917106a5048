/*
 * Receives callbacks from the player core and forwards each one to the owning QYPlayerController,
 * mostly as a dispatch or post call, logging many of them under "PLAY_SDK" with a per-instance
 * tag. Most event callbacks first check the volatile released flag set by release(), so once
 * release() has run those events are dropped; Zoom, onCoreReleased, onResume and the getters skip
 * that check. Some callbacks also filter on the controller's current state (onStartPlay,
 * onCoreReleased, onInitFinish, onPrepared). onDataEvent decodes a few numeric commands and JSON
 * payloads, then always passes the command on as a business event, and onAudioData turns raw
 * picture bytes into a Bitmap chosen by a FourCC pixel format.
 */
package com.iqiyi.video.qyplayersdk.player;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.adapter.TrafficInfoHelper;
import com.iqiyi.video.qyplayersdk.core.ReadyCheck;
import com.iqiyi.video.qyplayersdk.debug.events.EventRecorder;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.TrackInfoFactory;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.util.BitmapUtils;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;

import java.util.List;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorInfo;
import org.teldetix.video.mode.PlayerGlobals;
import org.teldetix.video.mode.PlayerRate;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.bigcore.BigCoreModuleManager;

/**
 * Implementation of PlayerListener that handles callbacks from the Player Core.
 */
public class PlayerCoreCallbackImpl implements PlayerListener {

    /**
     * Prefix for every log line, built as "{Id:<tag>} {PlayerCoreCallbackImpl}", so logs from
     * several player instances can be told apart.
     */
    private final String tag;
    /**
     * Written only by release() and read at the top of most callbacks; volatile so a write made on
     * one thread is seen by callbacks arriving on another without extra locking.
     */
    private volatile boolean released;

    /**
     * PlayerController Object
     */
    private QYPlayerController playerController;

    /**
     * Sole constructor
     *
     * @param controller the {@link QYPlayerController}
     */
    public PlayerCoreCallbackImpl(@NonNull QYPlayerController controller, String tag) {
        this.tag = "{Id:" + tag + "} {PlayerCoreCallbackImpl}";
        playerController = controller;
    }

    /**
     * Interceptor handed out by getHandler; created on the first request and reused by every later
     * call.
     */
    private PlayerHandler cachedInvoker;

    /** The controller left a state: logged with the core's callbacks. */
    void onStateChanged() {
        // Only logs; there is no released or null check, so the controller must be set when this
        // is called.
        PlayerLog.logDebug("PLAY_SDK", tag, " state changed, current = ", playerController.getCurrentState());
    }

    /**
     * Reached from onDataEvent command 47; it resets the player view before that command is also
     * dispatched as a business event.
     */
    private void onPlayerRestart() {
        playerController.resetPlayerView();
    }

    @Override
    public void Zoom(int command, String data) {
        // No released check, so this still forwards to the controller after release().
        if (playerController != null) {
            playerController.setPlayerIntString(command, data);
        }
    }

    @Override
    public void onAudioTrackSwitched(boolean finish, MctoPlayerAudioTrackLanguage from,
                                     MctoPlayerAudioTrackLanguage to) {
        if (released) {
            return;
        }
        if (playerController != null) {
            // Both core language structs are converted to SDK tracks; the loop below then copies
            // server-provided descriptions onto them from the controller's known track list.
            AudioTrack fromAudioTrack = TrackInfoFactory.convert(from);
            AudioTrack toAudioTrack = TrackInfoFactory.convert(to);
            AudioTrackInfo nullableAudioTrackInfo = playerController.getNullableAudioTrackInfo();
            // Without track info, or with a null track list, the tracks are dispatched with only
            // the converted data.
            if (nullableAudioTrackInfo != null && nullableAudioTrackInfo.getAllAudioTracks() != null) {
                List<AudioTrack> allAudioTracks = nullableAudioTrackInfo.getAllAudioTracks();
                // For each known track whose language equals from's, a non-empty description
                // overwrites from's; otherwise, if it equals to's, it goes to to. Because of the
                // else-if, when from and to share a language only from is filled, and with several
                // matches the last non-empty description wins.
                for (int i = 0; i < allAudioTracks.size(); i++) {
                    AudioTrack audioTrack = allAudioTracks.get(i);
                    if (fromAudioTrack.getLanguage() == audioTrack.getLanguage()) {
                        String languageDesFromServer = audioTrack.getLanguageDesFromServer();
                        if (!TextUtils.isEmpty(languageDesFromServer)) {
                            fromAudioTrack.setLanguageDesFromServer(languageDesFromServer);
                        }
                    } else if (toAudioTrack.getLanguage() == audioTrack.getLanguage()) {
                        String languageDesFromServer = audioTrack.getLanguageDesFromServer();
                        if (!TextUtils.isEmpty(languageDesFromServer)) {
                            toAudioTrack.setLanguageDesFromServer(languageDesFromServer);
                        }
                    }
                }
            }
            PlayerLog.logDebugFormatted("PLAY_SDK", tag + ", onAudioTrackChange; changeFinish=", finish,
                    ", from=" + fromAudioTrack + ", to=" + toAudioTrack);
            playerController.dispatchAudioTrackChange(finish, fromAudioTrack, toAudioTrack);
        }
    }

    /** Don't receive more callback once calls the method. */
    public void release() {
        // Nothing here clears the flag again, so from this point every callback that tests
        // released returns at once.
        released = true;
    }

    @Override
    public void onSeekSuccess(long movieSeek) {
        if (released) {
            return;
        }

        PlayerLog.logDebug("PLAY_SDK", tag + ", onSeekComplete; target msec = " + movieSeek);
        if (playerController != null) {
            // A successful seek is reported to the controller as the end of secondary loading.
            playerController.dispatchSecondLoadingEnd();
        }
    }

    /**
     * 获取播放器当前播放状态
     *
     * @return PlayerInfo
     */
    @Override
    public PlayerInfo getCurrentPlayerInfo() {
        // No released or null check, so this still answers after release() but needs a non-null
        // controller.
        return playerController.getPlayerInfo();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStartPlay() {
        if (released) {
            return;
        }

        // Runs before the state check, so P2P re-initialisation is attempted on every start, even
        // when the state filter below drops the event.
        BigCoreModuleManager.getInstance().tryReInitializeP2P(PlayerGlobals.appContext);
        if (playerController != null && playerController.getCurrentState().isOnOrAfterPreparing()) {
            // Only from preparing onward; when checkPreloadAndStart returns false, the prepared
            // callbacks are dispatched here instead.
            boolean preInvokePostedTaskFinish = playerController.checkPreloadAndStart();
            if (!preInvokePostedTaskFinish) {
                PlayerLog.logDebug("PLAY_SDK", tag + ", onCompletion.");
                playerController.onPreparedCallbackDispatch();
            }
        }
    }

    @Override
    public void onCoreReleased() {
        // 如果正在释放，则立刻发生释放完成的通知
        if (playerController != null && playerController.getCurrentState().isOnCoreReleaseingOrReleased()) {
            // Not gated by released, so a release already under way still gets its finish
            // notification after release() has been called.
            playerController.dispatchReleaseFinish();
        }
    }

    @Override
    public void onStop() {
        if (released) {
            return;
        }
        if (playerController != null) {
            playerController.noOpHook();
        }
    }

    /**
     * 获取Player Core Object
     *
     * @return {@link ReadyCheck}
     */
    @Override
    public ReadyCheck getCore() {
        // Like the other getters, no released or null check.
        return playerController.getPlayerCore();
    }

    @Override
    public void onAdCallback(int command, String data) {
        if (released) {
            return;
        }
        if (playerController != null) {
            playerController.handleAdCallback(command, data);
        }
    }

    @Override
    public void onBufferingUpdate(boolean isBuffering) {
        if (released) {
            return;
        }

        PlayerLog.logDebug("PLAY_SDK", tag + ", onBufferingUpdate; isBuffering = " + isBuffering);
        if (playerController != null) {
            playerController.dispatchLoadingState(isBuffering);
        }
    }

    @Override
    public void onCompletion() {
        if (released) {
            return;
        }

        PlayerLog.logDebug("PLAY_SDK", tag + ", onCompletion.");
        if (playerController != null) {
            // Completion goes through the same onPreparedCallbackDispatch path that onStartPlay
            // uses when checkPreloadAndStart returns false.
            playerController.onPreparedCallbackDispatch();
        }
    }

    @Override
    public void onEpisodeMessage(int arg1, String data) {
        if (released) {
            return;
        }

        PlayerLog.logDebug("PLAY_SDK", tag + ", onEpisodeMessage; data = " + data);
        if (playerController != null) {
            // The episode message's arg1 and data are forwarded to the controller as a player
            // error.
            playerController.dispatchPlayerError(arg1, data);
        }
    }

    @Override
    public void onError(PlayerError error) {
        if (released) {
            return;
        }

        PlayerLog.logDebug("PLAY_SDK", tag + ", onError; error = " + error);
        if (playerController != null) {
            playerController.dispatchErrorCallback(error);
        }
    }

    @Override
    public void onErrorV2(PlayerErrorInfo error) {
        if (released) {
            return;
        }

        PlayerLog.logDebug("PLAY_SDK", tag + ", onErrorV2; error = " + error);
        if (playerController != null) {
            // The V2 error carries a PlayerErrorInfo and has its own dispatcher, separate from the
            // PlayerError path in onError.
            playerController.dispatchErrorInfo(error);
        }
    }

    @Override
    public void onGotCommonUserData(int type, byte[] bufferBytes, int len, String extraData) {
        if (released) {
            return;
        }

        // The guard means the message string with the type is only built when debug logging is on;
        // the buffer itself is forwarded either way.
        if (PlayerLog.isDebug()) {
            PlayerLog.logDebugFormatted("PLAY_SDK", tag + ", onGotCommonUserData " + type, bufferBytes, len, extraData);
        }
        if (playerController != null) {
            playerController.dispatchUserData(type, bufferBytes, len, extraData);
        }
    }

    @Override
    public void onInitFinish() {
        if (released) {
            return;
        }

        // Init finish is accepted only while the controller is initing or preparing; in any other
        // state the event is silently dropped.
        if (playerController != null && (playerController.getCurrentState().isOnIniting()
                || playerController.getCurrentState().isOnPreparing())) {
            playerController.dispatchInitFinish();
        }
    }

    @Override
    public void onLiveStreamCallback(int arg0, String data) {
        if (released) {
            return;
        }

        PlayerLog.logDebug("PLAY_SDK", tag + ", onLiveStreamCallback; command = " + arg0 + ", status = " + data);
        if (playerController != null) {
            playerController.postAndSendMessage(arg0, data);
        }
    }

    @Override
    public void onMovieStart() {
        if (released) {
            return;
        }

        PlayerLog.logDebugFormatted("PLAY_SDK", tag, " onMovieStart.");
        if (playerController != null) {
            playerController.dispatchMovieStart();
        }
    }

    @Override
    public void onPrepareMovie(long movieId) {
        if (released) {
            return;
        }
        // Unlike its neighbours there is no null check here, so the controller must be set; the
        // same holds for onSetNextMovie.
        playerController.dispatchPrepareMovie(movieId);
    }

    @Override
    public void onSetNextMovie(long movieId) {
        if (released) {
            return;
        }
        playerController.dispatchSetNextMovie(movieId);
    }

    @Override
    public void onPrepared() {
        if (released) {
            return;
        }

        if (playerController != null) {
            BaseState currState = playerController.getCurrentState();
            PlayerLog.logDebug("PLAY_SDK", tag + ", onPrepared. current = " + currState);
            // Parsed as (on or after inited AND before stopped) OR stopped, so a prepared event is
            // accepted from inited through stopped; states before init and states after stopped
            // drop it.
            if (currState.isOnOrAfterInited() && currState.isBeforeStopped() || currState.isOnStopped()) {
                playerController.dispatchPrepared();
            }
        }
    }

    @Override
    public void onRateChange(boolean isChanged, PlayerRate from, PlayerRate to) {
        if (released) {
            return;
        }

        if (playerController != null) {
            PlayerLog.logDebugFormatted("PLAY_SDK", tag, ", onRateChange; isChanged=", isChanged,
                    ", from = ", from, ", to = ", to);
            playerController.dispatchRateChange(isChanged, from, to);
        }
    }

    @Override
    public void onShowSubtitle(String text, int subType) {
        if (released) {
            return;
        }

        PlayerLog.logDebugFormatted("PLAY_SDK", tag + ", onShowSubtitle; text = ", text, " subtitleType = ", subType);
        if (playerController != null) {
            playerController.dispatchSubtitleStrategy(text, subType);
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        if (released) {
            return;
        }

        if (playerController != null) {
            playerController.onSurfaceChanged(width, height);
        }
    }

    @Override
    public void onSurfaceCreate(int width, int height) {
        if (released) {
            return;
        }

        if (playerController != null) {
            playerController.notifySurfaceCreated(width, height);
        }
    }

    @Override
    public void onSurfaceDestroy() {
        if (released) {
            return;
        }

        if (playerController != null) {
            playerController.onSurfaceDestroyed();
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (released) {
            return;
        }

        PlayerLog.logDebug("PLAY_SDK", tag + ", onVideoSizeChanged; width = " + width + ", height = " + height);
        if (playerController != null) {
            playerController.notifyCoreSizeChange(width, height);
        }
    }

    @NonNull
    @Override
    public EventRecorder getDebugInfo() {
        // No null check, so this needs a controller even though the result is marked non-null.
        return playerController.getDebugRecorder();
    }

    /**
     * Any value that is not exactly one of the two packed codes, including an unknown format,
     * falls back to ARGB_8888 (4 bytes per pixel), while the matched codes use RGB_565 (2 bytes
     * per pixel).
     */
    private Bitmap.Config toBitmapConfig(int pixFmt) {
        // "RGB " 与 "BGR " 两种 FourCC 按 RGB_565 解码，其余按 ARGB_8888
        if (pixFmt == packFourCC('R', 'G', 'B', ' ') || pixFmt == packFourCC('B', 'G', 'R', ' ')) {
            return Bitmap.Config.RGB_565;
        } else {
            return Bitmap.Config.ARGB_8888;
        }
    }

    /**
     * Packs four characters little-endian with ch1 in the lowest byte: 'R','G','B',' ' (0x52,
     * 0x47, 0x42, 0x20) gives 0x20424752.
     */
    private int packFourCC(int ch1, int ch2, int ch3, int ch4) {
        return ((ch4) << 24) | ((ch3) << 16) | ((ch2) << 8) | (ch1);
    }

    /**
     * Reverses packFourCC for logging by reading bytes lowest first, so 0x20424752 gives "RGB ";
     * the unsigned shift on the top byte yields 0 to 255 instead of a sign-extended value.
     */
    private String fourCCToString(int fourcc) {
        String fccStr = "";
        fccStr += (char) (fourcc & 0xFF);
        fccStr += (char) ((fourcc & 0xFF00) >>> 8);
        fccStr += (char) ((fourcc & 0xFF0000) >>> 16);
        fccStr += (char) ((fourcc & 0xFF000000) >>> 24);

        return fccStr;
    }

    @Override
    public void onBufferUpdate(long arg0) {
        if (released) {
            return;
        }

        if (playerController != null) {
            playerController.postLongMessage(arg0);
        }
    }

    @Override
    public void onStatusChanged(int arg0) {
        if (released) {
            return;
        }

        if (playerController != null) {
            // The integer is wrapped in a new Subtitle, logged by that subtitle's language and
            // posted to the controller as a subtitle change.
            Subtitle recreateSubtitle = new Subtitle(arg0);
            PlayerLog.logDebug("PLAY_SDK", tag + ", onSubtitleChanged; target subtitle = " + recreateSubtitle.getLanguage());
            playerController.postSubtitleMessage(recreateSubtitle);
        }
    }

    /**
     * 试看回调
     */
    @Override
    public void onDownloadProgress(int type, long arg0, long arg1, String duration) {
        if (released) {
            return;
        }

        PlayerLog.logDebug("PLAY_SDK", tag + ", onFreeTrail; data = " + duration);
        if (playerController != null) {
            // All four arguments go unchanged to the trial-watching dispatcher; the log labels the
            // string as the data.
            playerController.dispatchTrialWatching(type, arg0, arg1, duration);
        }
    }

    @Override
    public void onDataEvent(int command, String data) {
        if (released) {
            return;
        }

        // Logged at info level for every command, before the controller check.
        PlayerLog.logInfoFormatted("PLAY_SDK_CORE", tag, " onQYPlayerCallback command = ", command, " data = ", data);
        if (playerController == null) {
            return;
        }

        // Some commands get extra handling first, and the command is then passed to
        // dispatchBusinessEvent at the end whichever branch ran, including none. For example,
        // command 3 can produce two business events: 10000 from handleConcurrentTip and then 3.
        if (command == 39) {
            TrafficInfoHelper.resetTraffic();
            BigCoreModuleManager.getInstance().updateFlowNetworkState(true);
        } else if (command == 3) {
            handleConcurrentTip(data);
        } else if (command == 47) {
            onPlayerRestart();
        } else if (command == 61) { //播放器尺寸改变事件
            try {
                // The payload is expected to be JSON with type, w and h; optInt gives 0 for a
                // missing key, and unparsable data is printed and skipped, while the business
                // event below is still sent.
                JSONObject jsonObject = new JSONObject(data);
                int type = jsonObject.optInt("type");
                int w = jsonObject.optInt("w");
                int h = jsonObject.optInt("h");
                playerController.dispatchVideoSizeChanged(type, w, h);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (command == 28) {
            playerController.startPlaybackRequest();
        } else if (command == 20 || command == 23 || command == 29 || command == 30 || command == 41 || command == 57) {
            // All six of these commands stop the media player before being forwarded as business
            // events.
            playerController.stopMediaPlayer();
        }

        playerController.dispatchBusinessEvent(command, data);
    }

    /**
     * Reads the code from a JSON string nested under server_json; serverCode stays "" when data is
     * not JSON, lacks server_json, or the inner string does not parse.
     */
    private void handleConcurrentTip(String data) {
        String serverCode = "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            String serverJson = jsonObject.optString("server_json");
            if (!TextUtils.isEmpty(serverJson)) {
                jsonObject = new JSONObject(serverJson);
                serverCode = jsonObject.optString("code");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PlayerLog.logDebugFormatted("PLAY_SDK_CORE", tag, " checkIsNeedShowConcurrentTip code=", serverCode);
        // serverCode cannot be null here, since it starts as "" and optString returns a string.
        // The five listed codes dispatch ad play info with true, "A10001" with false, and any
        // other code, including "", becomes business event 10000 carrying the original data.
        if (serverCode.equals("Q00311") || serverCode.equals("Q00312")
                || serverCode.equals("A10004")|| serverCode.equals("A10002")
                || serverCode.equals("Q00501")) {
            playerController.dispatchAdPlayInfo(true, data);
        } else if (serverCode.equals("A10001")) {
            playerController.dispatchAdPlayInfo(false, data);
        } else {
            playerController.dispatchBusinessEvent(10000, data);
        }
    }

    @Override
    public void onAudioData(byte[] data, int w, int h, int pixelFormat) {
        if (released) {
            return;
        }
        // fourCCToString runs only when debug logging is on.
        if (PlayerLog.isDebug()) {
            PlayerLog.logDebug("PLAY_SDK", String.format(
                    "%s; on capture picture callback, w=%d, h=%d, fcc=%s.", tag, w, h, fourCCToString(pixelFormat)));
        }
        // The bytes are decoded as a w by h picture in the given pixel format; the bitmap is built
        // even when there is no controller to receive it.
        Bitmap bitmap = BitmapUtils.createBitmapFromBytes(data, w, h, toBitmapConfig(pixelFormat));
        if (playerController != null) {
            playerController.postBitmapMessage(bitmap);
        }
    }

    @Override
    public void onVideoFrame(int seiTimestamp, byte[] data, int len, int index, int payloadType,
        int uuidTimeStamp, double dwFrameNum, double dwFrameTime) {
        if (released) {
            return;
        }

        if (playerController != null) {
            playerController.dispatchSeiData(seiTimestamp, data, len, index, payloadType, uuidTimeStamp,
                    dwFrameNum, dwFrameTime);
        }
    }

    @Override
    public PlayerHandler getHandler() {
        // Not gated by released; the first call creates the interceptor and every later call
        // returns the same one.
        if (cachedInvoker == null) {
            cachedInvoker = playerController.createPlayerInterceptor();
        }
        return cachedInvoker;
    }

    @Override
    public void onSeekResult(long from, String arg0) {
        if (released) {
            return;
        }

        if (playerController != null) {
            playerController.dispatchPrepareMovieSync(from, arg0);
        }
    }

    @Override
    public void onTimeUpdate(int time, long diff) {
        if (released) {
            return;
        }

        if (playerController != null) {
            playerController.postLongPair(time, diff);
        }
    }

    @Override
    public void onPositionChanged(long position) {
        if (released) {
            return;
        }

        if (playerController != null) {
            playerController.postProgressMessage(position);
        }
    }

    /**
     * 播放码流切换失败
     */
    @Override
    public void onBitRateChanged(int isChanged, PlayerRate from, PlayerRate to) {
        if (released) {
            return;
        }

        if (playerController != null) {
            PlayerLog.logDebugFormatted("PLAY_SDK", tag, ", onBitStreamChangeFail; isChanged=", isChanged,
                    ", from = ", from, ", to = ", to);
            // Unlike onRateChange, isChanged arrives as an int and goes through postRateChange
            // rather than dispatchRateChange.
            playerController.postRateChange(isChanged, from, to);
        }
    }

    @Override
    public void onAudioTrackChanged(int arg0, MctoPlayerAudioTrackLanguage from,
                                    MctoPlayerAudioTrackLanguage to) {
        if (released) {
            return;
        }

        if (playerController != null) {
            // Tracks are built directly from the struct's public fields, without TrackInfoFactory
            // or the server-description lookup used in onAudioTrackSwitched; from and to must be
            // non-null.
            AudioTrack f =
                    new AudioTrack(from.lang, from.type, from.channel_type, from.extend_info);
            AudioTrack t = new AudioTrack(to.lang, to.type, to.channel_type, to.extend_info);
            playerController.postAudioTrackChange(arg0, f, t);
        }
    }
}
