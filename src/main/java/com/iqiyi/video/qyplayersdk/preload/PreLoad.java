/*
 * Base state for preloaders: holds the invoker, the next-video fetcher and the results of the last
 * preload (player info, config and sigt), which subclasses fill in and callers read through
 * getters. Subclasses implement the automatic doPreload and may override the manual one, which
 * does nothing here.
 */
package com.iqiyi.video.qyplayersdk.preload;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.PlayerDownloadHelper;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.IFetchNextVideoInfo;
import com.iqiyi.video.qyplayersdk.player.PlayerDataSource;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;

import org.teldetix.video.mode.PlayData;

abstract class PreLoad {
    protected final IPassportAdapter mPassportAdapter;
    protected PlayerDataSource mInvokerMediaPlayer;
    protected IFetchNextVideoInfo mIFetchVideoInfo;
    protected PlayerInfo mPlayerInfo;
    /**
     * Starts at DEFAULT and is not reset by release(), so the last config stays readable.
     */
    protected QYPlayerConfig mPlayerConfig = QYPlayerConfig.DEFAULT;
    protected boolean mStarted;
    /**
     * Set only by cancel(); no method here clears it, so a canceled instance stays canceled.
     */
    protected boolean mCanceled;
    protected String mSigt;

    PreLoad(@NonNull PlayerDataSource invokerMediaPlayer,IPassportAdapter passportAdapter) {
        mInvokerMediaPlayer = invokerMediaPlayer;
        mPassportAdapter = passportAdapter;
    }

    public PlayerInfo getPlayerInfo() {
        return mPlayerInfo;
    }

    public QYPlayerConfig getPlayerConfig() {
        return mPlayerConfig;
    }

    public void clearPlayerInfo() {
        mPlayerInfo = null;
    }

    protected boolean isdownloadFinished(String aid, String tvId) {
        return PlayerDownloadHelper.hasDownloadFinished(aid, tvId);
    }

    public void setFetchVideoInfo(IFetchNextVideoInfo iFetchVideoInfo) {
        mIFetchVideoInfo = iFetchVideoInfo;
    }

    protected boolean checkSuccessed(String tvId) {
        // True when the given tvId is non-empty and equals the tvId of the cached player info,
        // meaning that video was already preloaded.
        return !TextUtils.isEmpty(tvId) && TextUtils.equals(tvId, PlayerInfoUtils.getTvId(mPlayerInfo));
    }

    /**
     * Clears references and results but leaves mStarted, mCanceled and mPlayerConfig unchanged.
     */
    public void release() {
        mInvokerMediaPlayer = null;
        mIFetchVideoInfo = null;
        mPlayerInfo = null;
        mSigt = null;
    }

    public void cancel() {
        mCanceled = true;
    }

    public String getNextTvId() {
        if(mIFetchVideoInfo != null) {
            return mIFetchVideoInfo.fetchNextTvId();
        }
        // Without a fetcher, this returns an empty string rather than null.
        return "";
    }

    abstract
    @WorkerThread
    void doPreload();

    public void doPreload(PlayData nextData,IVPlay.IVPlayCallback playCallback) {
        //默认不做处理，由子类实现
    }

    public void clearSigt() {
        mSigt = null;
    }

    public String getNextSigt(){
        return mSigt;
    }
}
