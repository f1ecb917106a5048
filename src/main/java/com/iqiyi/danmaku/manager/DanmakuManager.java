package com.iqiyi.danmaku.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.danmaku.DanmakuRequest;
import com.iqiyi.danmaku.GestureDelegate;
import com.iqiyi.danmaku.contract.model.bean.DanmakuSpeedConfig;
import com.renberia.sdk.libproxy.DanmakuEventListener;
import com.renberia.sdk.libproxy.DanmakuPresenter;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuList;
import com.velreren.danmaku.danmaku.model.TimeTracker;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;

import app.danmaku.player.VideoInfo;

/**
 * The danmaku of a small (card) player: the engine's renderer laid into the container the card's
 * video view gives, fed with the parts of the started tv id's danmaku ({@link DanmakuRequest}),
 * following the player that the {@link GestureDelegate} reads. Every call before a container is
 * attached and a tv id started does nothing.
 */
public class DanmakuManager {
    private final Activity mActivity;
    private final GestureDelegate mInvoker;
    private RelativeLayout mContainer;
    private DanmakuContext mDanmakuContext;
    private DanmakuPresenter mPresenter;
    private DanmakuRequest mRequest;
    private String mCurrentTvId;

    public DanmakuManager(Activity activity, GestureDelegate invoker) {
        mActivity = activity;
        mInvoker = invoker;
    }

    /**
     * A new container drops the renderer of the former one; the next start lays a new one in.
     */
    public void attachContainer(RelativeLayout container) {
        if (container == mContainer) {
            return;
        }
        releasePresenter();
        mContainer = container;
    }

    public String getCurrentTvId() {
        return mCurrentTvId;
    }

    /**
     * Shows the tv id's danmaku from the position (ms); another tv id clears the former's.
     */
    public void startDanmaku(String tvId, long position) {
        if (mContainer == null || TextUtils.isEmpty(tvId)) {
            return;
        }
        if (mPresenter != null && !tvId.equals(mCurrentTvId)) {
            releasePresenter();
        }
        mCurrentTvId = tvId;
        if (mPresenter == null) {
            app.danmaku.player.DanmakuManager manager = new app.danmaku.player.DanmakuManager();
            mDanmakuContext = manager.initContext();
            mRequest = new DanmakuRequest(null, null);
            mPresenter = manager.createPlayer(mActivity, 1, mContainer, mRequest, new CardVideoInfo(),
                    new RendererListener(), false);
        }
        mPresenter.start(position);
    }

    public void resumeDanmaku(long position) {
        if (mPresenter != null) {
            mPresenter.resume(position);
        }
    }

    public void seek(Long position) {
        if (mPresenter != null) {
            mPresenter.seekTo(position);
        }
    }

    public void pause() {
        if (mPresenter != null) {
            mPresenter.pause();
        }
    }

    public void resume() {
        if (mPresenter != null) {
            mPresenter.resume(mInvoker == null ? null : mInvoker.getCurrentPosition());
        }
    }

    public void clear() {
        if (mPresenter != null) {
            mPresenter.clear();
        }
    }

    public void hide() {
        if (mPresenter != null) {
            mPresenter.hide();
        }
    }

    /**
     * A speed setting moves the scroll speed by its level over the normal level 4.
     */
    public void updateConfig(DanmakuSpeedConfig config) {
        if (config != null && mDanmakuContext != null && config.containType(DanmakuSpeedConfig.TYPE_SPEED)) {
            mDanmakuContext.setScrollSpeedFactor(config.getSpeed() / 4f, 0);
        }
    }

    public void release() {
        releasePresenter();
        mContainer = null;
    }

    private void releasePresenter() {
        if (mRequest != null) {
            mRequest.release();
            mRequest = null;
        }
        if (mPresenter != null) {
            mPresenter.release();
            mPresenter = null;
        }
        mDanmakuContext = null;
        mCurrentTvId = null;
    }

    /** What the part fetcher polls: the card player's position and the started tv id. */
    private class CardVideoInfo implements VideoInfo {
        @Override
        public long getCurrentPosition() {
            return mInvoker == null ? 0 : mInvoker.getCurrentPosition();
        }

        @Override
        public long getDuration() {
            return mInvoker == null ? 0 : mInvoker.getDuration();
        }

        @Override
        public String getTvId() {
            return mCurrentTvId;
        }

        @Override
        public boolean isViewVisible(View view) {
            return view != null && view.isShown();
        }
    }

    /** The card player shows danmaku only: no renderer event goes further. */
    private static class RendererListener implements DanmakuEventListener {
        @Override
        public void onDanmakuAdded(BaseDanmaku danmaku) {
        }

        @Override
        public void onDanmakuShown(BaseDanmaku danmaku) {
        }

        @Override
        public void onDanmakusAdded(DanmakuList danmakuList) {
        }

        @Override
        public void onDanmakuInvalidated(BaseDanmaku danmaku, boolean requestRender) {
        }

        @Override
        public void onDanmakuRefreshed(BaseDanmaku danmaku) {
        }

        @Override
        public void onDanmakuParsed(TimeTracker timeTracker) {
        }

        @Override
        public void onDanmakuState(boolean success, DanmakuList danmakuList) {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onEnd() {
        }
    }
}
