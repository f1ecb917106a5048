/*
 * Wraps a player video view to play ad videos, either from a local file or from a URL, inside a
 * given parent layout. init must run first. Each playback and control method checks for the view
 * and does nothing without it. Player callbacks pass through an internal listener that logs them
 * and forwards them to the caller's listener, with both error forms reported as a string code.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.commonverlay.player;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorInfo;
import org.teldetix.video.mode.PlayData;
import com.iqiyi.pushsdk.log.DebugLog;

/**
 * QYAdPlayer - 封装QYPlayer Sdk，播放广告视频
 */
public class QYAdPlayer {
    private Context mContext;
    private RelativeLayout mParentLayout;
    private QYVideoView mQYVideoView;
    private QYAdPlayerListener mListener;
    private boolean mutePlay;

    public QYAdPlayer(Context context, RelativeLayout parentLayout, QYAdPlayerListener listener) {
        mContext = context;
        mParentLayout = parentLayout;
        mListener = listener;
    }

    /**
     * Creates the view before building the config, since initQYPlayerConfig reads the view's
     * current config.
     */
    public void init() {
        mQYVideoView = new QYVideoView(mContext);
        mQYVideoView.updatePlayerConfig(initQYPlayerConfig());
        mQYVideoView.setParentAnchor(mParentLayout);
        mQYVideoView.setPlayerListener(mPlayerDefaultListener);
    }

    /**
     * 播放本地资源
     */
    public void playLocal(String playFile) {
        // Empty or null paths are ignored. Local files and URLs differ only in the address type
        // value passed to the player.
        if (!TextUtils.isEmpty(playFile)) {
            PlayData playData = new PlayData.Builder()
                    .playAddr(playFile)
                    .playAddressType(6)
                    .build();
            if (mQYVideoView != null) {
                mQYVideoView.doPlay(playData);
            }
        }
    }

    public void play(String url) {
        if (!TextUtils.isEmpty(url)) {
            PlayData playData = new PlayData.Builder().playAddr(url).playAddressType(4).build();
            if (mQYVideoView != null) {
                mQYVideoView.doPlay(playData);
            }
        }
    }

    /**
     * The mute flag reaches the player only if init has already run.
     */
    public void setMute(boolean mute) {
        mutePlay = mute;
        if (mQYVideoView != null) {
            mQYVideoView.setMute(mute);
        }
    }


    /**
     * Tells the view that the activity is destroyed and then drops it, so later calls do nothing
     * until init runs again.
     */
    public void onUIDestroy() {
        if(mQYVideoView != null) {
            mQYVideoView.onActivityDestroyed();
            mQYVideoView = null;
        }
    }

    public void onActivityPause() {
        if (mQYVideoView != null) {
            mQYVideoView.pause();
        }
    }

    public void onActivityResume() {
        if (mQYVideoView != null) {
            mQYVideoView.start();
        }
    }

    /**
     * Only drops the reference. Unlike onUIDestroy, it does not call onActivityDestroyed on the
     * view.
     */
    public void release() {
        if (mQYVideoView != null) {
            mQYVideoView = null;
        }
    }

    public void pause() {
        if (mQYVideoView != null) {
            mQYVideoView.pause();
        }
    }

    public void start() {
        if(mQYVideoView != null) {
            mQYVideoView.start();
        }
    }

    public void doChangeVideoSize(int width, int height, boolean isFullScreen) {
        if(mQYVideoView != null) {
            // 1: 窗口，2: 全屏
            int doChangeVideoSizeType = 1;
            // Example: isFullScreen true sends type 2, and false sends type 1, with the given
            // width and height.
            if(isFullScreen) {
                doChangeVideoSizeType = 2;
            }
            mQYVideoView.doChangeVideoSize(width, height, doChangeVideoSizeType, 0);
        }
    }

    /**
     * Copies the view's current player and control configs, so every setting not overridden here
     * keeps its existing value. Then it sets surface type 2 and forces the system decoder.
     */
    private QYPlayerConfig initQYPlayerConfig() {
        QYPlayerConfig.Builder builder = new QYPlayerConfig.Builder()
                .copyFrom(mQYVideoView.getPlayerConfig());
        QYPlayerControlConfig playerControlConfig = new QYPlayerControlConfig.Builder()
                .copyFrom(mQYVideoView.getPlayerConfig().getControlConfig())
                .surfaceType(2)
                .forceUseSystemCore(true)//使用系统解码
                .build();
        builder.controlConfig(playerControlConfig);
        return builder.build();
    }

    private PlayerDefaultListener mPlayerDefaultListener = new PlayerDefaultListener() {

        @Override
        public void onPrepared() {
            DebugLog.i("PLAY_SDK_AD",new Object[]{"QYAdPlayer", "onPrepared"});
            if (mListener != null) {
                mListener.onPrepared();
            }
        }

        @Override
        public void onMovieStart() {
            DebugLog.i("PLAY_SDK_AD",new Object[]{"QYAdPlayer", "onMovieStart"});
            if (mListener != null) {
                mListener.onMovieStart();
            }
        }

        @Override
        public void onCompletion() {
            DebugLog.i("PLAY_SDK_AD",new Object[]{"QYAdPlayer", "onCompletion"});
            if (mListener != null) {
                mListener.onCompletion();
            }
        }

        @Override
        public void onError(PlayerError e) {
            DebugLog.i("PLAY_SDK_AD", "QYAdPlayer", "onError. "
                    , e, "");
            if (null != mListener) {
                mListener.onError(e.getErrorCode() + "");
            }
        }

        @Override
        public void onErrorV2(PlayerErrorInfo e) {
            DebugLog.i("PLAY_SDK_AD", "QYAdPlayer", "onErrorV2. "
                    , e, "");
            if (null != mListener) {
                mListener.onError(e.getCode());
            }
        }
    };

}
