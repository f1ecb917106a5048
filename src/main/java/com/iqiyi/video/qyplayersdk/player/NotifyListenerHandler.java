package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.listener.IOnMovieStartListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnMovieStartWithParamListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnRemoveLoadingListener;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.iqiyi.video.qyplayersdk.contentbuy.IContentBuy;
import com.iqiyi.video.qyplayersdk.core.data.model.CommonUserData;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdBreakInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.listener.IAdStateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IBusinessLogicListener;
import com.iqiyi.video.qyplayersdk.player.listener.ICapturePictureListener;
import com.iqiyi.video.qyplayersdk.player.listener.ICupidAdStateListener;
import com.iqiyi.video.qyplayersdk.player.listener.ILiveListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnBufferingUpdateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnCompletionListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnErrorInterceptor;
import com.iqiyi.video.qyplayersdk.player.listener.IOnErrorListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnInitListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnPreparedListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnSeekListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnTrackInfoUpdateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnVideoSizeChangedListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayDataListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayStateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayerHandlerListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayerInfoChangeListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPreloadSuccessListener;
import com.iqiyi.video.qyplayersdk.player.listener.ISurfaceListener;
import com.iqiyi.video.qyplayersdk.player.listener.ITrialWatchingListener;
import com.iqiyi.video.qyplayersdk.player.listener.IVideoProgressListener;
import com.iqiyi.video.qyplayersdk.player.listener.InnerBussinessListener;
import com.iqiyi.video.qyplayersdk.playerapi.PlayerControl;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorInfo;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;

/**
 * QYPlayerController's messages to the page's listeners, handled on the main thread. What each
 * message (what) carries and whom it tells:
 * 1 AdBreakInfo: ad state (IAdStateListener.onAdStateChange with its state);
 * 2 TrialWatchingData: trial watching starts; 3 arg1 code, obj message: episode message (live);
 * 4 Pair(type, data): business event; 5 Boolean: buffering starts or ends; 6: prepared;
 * 7 PlayerError and 46 PlayerErrorInfo: errors; 10 / 11: second loading starts / ends;
 * 23 Boolean: loading shows or hides; 12 Pair(width, height): video size; 13: the preloaded
 * next video starts, 14: it is set; 15 Change of PlayerRate: rate changed, 54 (arg1 code): rate
 * change failed; 16 Subtitle: the subtitle changed; 18 Change of AudioTrack: audio track
 * changed, 55 (arg1 code): it failed; 20 Long: progress; 22 Bundle (eventType, data): business
 * event; 24: trial watching ends; 26 playing, 27 paused, 39 stopped; 31 AdBreakInfo: cupid ad
 * state; 32 CommonUserData; 41 Bitmap: captured picture; 42 / 43 Pair(width, height): surface
 * created / changed, 44 destroyed; 47: init finished; 8 String (the play data's tag): the movie
 * starts (IOnMovieStartListener, IOnMovieStartWithParamListener); 25: the loading view is removed;
 * 53 PlayerInfo: the current video's play details arrived (IFetchPlayInfoCallback).
 * Other codes the controller posts (9, 17, 21, 30, 33, 35 - 38, 40, 45, 48 - 52) name no
 * listener in the tree and reach nobody.
 */
class NotifyListenerHandler extends Handler {

    /** A change from one value to another (rate, audio track), as the listeners are told it. */
    static final class Change<T> {
        final boolean changed;
        final T from;
        final T to;

        Change(boolean changed, T from, T to) {
            this.changed = changed;
            this.from = from;
            this.to = to;
        }
    }

    IOnInitListener mInitListener;
    IOnPreparedListener mPreparedListener;
    IPlayerHandlerListener mPlayerHandlerListener;
    IOnBufferingUpdateListener mBufferingUpdateListener;
    IOnCompletionListener mCompletionListener;
    IOnErrorListener mErrorListener;
    IOnSeekListener mSeekListener;
    IOnVideoSizeChangedListener mVideoSizeChangedListener;
    ITrialWatchingListener mFreeTrialWatchingListener;
    ILiveListener mLiveListener;
    IOnTrackInfoUpdateListener mTrackInfoListener;
    IAdStateListener mAdStateListener;
    ICupidAdStateListener mCupidAdStateListener;
    IPreloadSuccessListener mPreloadSuccessListener;
    IVideoProgressListener mVideoProgressListener;
    IBusinessLogicListener mBusinessLogicListener;
    IPlayStateListener mPlayStateListener;
    IPlayDataListener mPlayDataListener;
    IContentBuyListener mContentBuyListener;
    ISurfaceListener mSurfaceListener;
    ICapturePictureListener mCapturePictureListener;
    InnerBussinessListener mInnerBussinessListener;
    IOnErrorInterceptor mOnErrorInterceptor;
    IPlayerInfoChangeListener mPlayerInfoChangeListener;
    IContentBuy mContentBuy;
    PlayerControl mContentBuyInterceptor;
    private IOnMovieStartListener mMovieStartListener;
    private IOnMovieStartWithParamListener mMovieStartWithParamListener;
    private IOnRemoveLoadingListener mRemoveLoadingListener;
    private IFetchPlayInfoCallback mFetchPlayInfoCallback;

    NotifyListenerHandler() {
        super(Looper.getMainLooper());
    }

    void setMovieStartListener(IOnMovieStartListener listener) {
        mMovieStartListener = listener;
    }

    void setMovieStartWithParamListener(IOnMovieStartWithParamListener listener) {
        mMovieStartWithParamListener = listener;
    }

    void setOnRemoveLoadingListener(IOnRemoveLoadingListener listener) {
        mRemoveLoadingListener = listener;
    }

    void setFetchPlayInfoCallback(IFetchPlayInfoCallback callback) {
        mFetchPlayInfoCallback = callback;
    }

    /** Posts a message ahead of those waiting (the controller's urgent ones: size, movie start). */
    void sendMessageAtFrontOfQueueWithHangup(Message msg) {
        sendMessageAtFrontOfQueue(msg);
    }

    /** Drops the waiting messages of one kind (e.g. 20, progress, before a new position). */
    void removeMessagesAndHangMessageQuenue(int what) {
        removeMessages(what);
    }

    /** Drops every message still waiting for the page. */
    void removeAllHangUpMessages() {
        removeCallbacksAndMessages(null);
    }

    /** Drops the waiting messages and forgets the movie start, loading and play info listeners. */
    void release() {
        removeCallbacksAndMessages(null);
        mMovieStartListener = null;
        mMovieStartWithParamListener = null;
        mRemoveLoadingListener = null;
        mFetchPlayInfoCallback = null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        Object obj = msg.obj;
        switch (msg.what) {
            case 1:
                if (mAdStateListener != null && obj instanceof AdBreakInfo) {
                    mAdStateListener.onAdStateChange(((AdBreakInfo) obj).getAdState());
                }
                break;
            case 2:
                if (mFreeTrialWatchingListener != null) {
                    mFreeTrialWatchingListener.onTrialWatchingStart((TrialWatchingData) obj);
                }
                break;
            case 3:
                if (mLiveListener != null) {
                    mLiveListener.onEpisodeMessage(msg.arg1, (String) obj);
                }
                break;
            case 4:
                if (mBusinessLogicListener != null && obj instanceof Pair) {
                    Pair<Integer, String> event = (Pair<Integer, String>) obj;
                    mBusinessLogicListener.onBusinessEvent(event.first, event.second);
                }
                break;
            case 5:
                if (mBufferingUpdateListener != null) {
                    mBufferingUpdateListener.onBufferingUpdate(Boolean.TRUE.equals(obj));
                }
                break;
            case 6:
                if (mPreparedListener != null) {
                    mPreparedListener.onPrepared();
                }
                break;
            case 7:
                if (mErrorListener != null) {
                    mErrorListener.onError((PlayerError) obj);
                }
                break;
            case 10:
            case 11:
                if (mBusinessLogicListener != null) {
                    mBusinessLogicListener.showOrHideLoading(msg.what == 10);
                }
                break;
            case 12:
                if (mVideoSizeChangedListener != null && obj instanceof Pair) {
                    Pair<Integer, Integer> size = (Pair<Integer, Integer>) obj;
                    mVideoSizeChangedListener.onVideoSizeChanged(size.first, size.second);
                }
                break;
            case 13:
                if (mPreloadSuccessListener != null) {
                    mPreloadSuccessListener.onNextVideoPrepareStart();
                }
                break;
            case 14:
                if (mPreloadSuccessListener != null) {
                    mPreloadSuccessListener.onSetNextMovie();
                }
                break;
            case 15:
                if (mTrackInfoListener != null && obj instanceof Change) {
                    Change<PlayerRate> change = (Change<PlayerRate>) obj;
                    mTrackInfoListener.onRateChange(change.changed, change.from, change.to);
                }
                break;
            case 54:
                if (mTrackInfoListener != null && obj instanceof Change) {
                    Change<PlayerRate> change = (Change<PlayerRate>) obj;
                    mTrackInfoListener.onRateChangeFail(msg.arg1, change.from, change.to);
                }
                break;
            case 18:
                if (mTrackInfoListener != null && obj instanceof Change) {
                    Change<AudioTrack> change = (Change<AudioTrack>) obj;
                    mTrackInfoListener.onAudioTrackChange(change.changed, change.from, change.to);
                }
                break;
            case 55:
                if (mTrackInfoListener != null && obj instanceof Change) {
                    Change<AudioTrack> change = (Change<AudioTrack>) obj;
                    mTrackInfoListener.onAudioTrackChangeFail(msg.arg1, change.from, change.to);
                }
                break;
            case 16:
                if (mTrackInfoListener != null) {
                    mTrackInfoListener.onSubtitleChanged((Subtitle) obj);
                }
                break;
            case 20:
                if (mVideoProgressListener != null && obj instanceof Long) {
                    mVideoProgressListener.onProgressChanged((Long) obj);
                }
                break;
            case 22:
                if (mBusinessLogicListener != null && obj instanceof Bundle) {
                    Bundle bundle = (Bundle) obj;
                    mBusinessLogicListener.onBusinessEvent(bundle.getInt("eventType"),
                            bundle.getString("data"));
                }
                break;
            case 23:
                if (mBusinessLogicListener != null) {
                    mBusinessLogicListener.showOrHideLoading(Boolean.TRUE.equals(obj));
                }
                break;
            case 24:
                if (mFreeTrialWatchingListener != null) {
                    mFreeTrialWatchingListener.onTrialWatchingEnd();
                }
                break;
            case 26:
                if (mPlayStateListener != null) {
                    mPlayStateListener.onPlaying();
                }
                break;
            case 27:
                if (mPlayStateListener != null) {
                    mPlayStateListener.onPaused();
                }
                break;
            case 39:
                if (mPlayStateListener != null) {
                    mPlayStateListener.onStopped();
                }
                break;
            case 31:
                if (mCupidAdStateListener != null) {
                    mCupidAdStateListener.onPlayerCupidAdStateChange((AdBreakInfo) obj);
                }
                break;
            case 32:
                if (mPlayDataListener != null) {
                    mPlayDataListener.onGotCommonUserData((CommonUserData) obj);
                }
                break;
            case 41:
                if (mCapturePictureListener != null) {
                    mCapturePictureListener.onCapturePicture((Bitmap) obj);
                }
                break;
            case 42:
            case 43:
                if (mSurfaceListener != null && obj instanceof Pair) {
                    Pair<Integer, Integer> size = (Pair<Integer, Integer>) obj;
                    if (msg.what == 42) {
                        mSurfaceListener.onSurfaceCreate(size.first, size.second);
                    } else {
                        mSurfaceListener.onSurfaceChanged(size.first, size.second);
                    }
                }
                break;
            case 44:
                if (mSurfaceListener != null) {
                    mSurfaceListener.onSurfaceDestroy();
                }
                break;
            case 46:
                if (mErrorListener != null) {
                    mErrorListener.onErrorV2((PlayerErrorInfo) obj);
                }
                break;
            case 47:
                if (mInitListener != null) {
                    mInitListener.onInitFinish();
                }
                break;
            case 8:
                if (mMovieStartListener != null) {
                    mMovieStartListener.onMovieStart();
                }
                if (mMovieStartWithParamListener != null) {
                    mMovieStartWithParamListener.onMovieStart((String) obj);
                }
                break;
            case 25:
                if (mRemoveLoadingListener != null) {
                    mRemoveLoadingListener.onRemoveLoading();
                }
                break;
            case 53:
                if (mFetchPlayInfoCallback != null) {
                    mFetchPlayInfoCallback.fetchCurrentPlayDetailSuccess((PlayerInfo) obj);
                }
                break;
            default:
                break;
        }
    }
}
