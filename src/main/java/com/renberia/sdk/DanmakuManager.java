/*
 * Puts a danmaku view and its presenter behind one entry point for a video player. init must run
 * first. It builds a DanmakuContext, creates a DanmakuView on the given container and prepares it
 * with QiyiDanmakuParser, then hands the context, view, request source and player to a new
 * DanmakuPresenter. Before init, later calls find no view or presenter and only write a log line.
 * After init, playback actions go to the view and data actions (requests, sending, clearing,
 * seeking) go to the presenter. resume and show are deferred by 100 ms through a Handler.
 * setTextStyleStrategy and setDanmakuSupportedType change shared state and work without init.
 */
package com.renberia.sdk;

import android.os.Handler;
import android.view.ViewGroup;

import com.renberia.sdk.job.IDanmakuRequest;
import com.renberia.sdk.parser.QiyiDanmakuParser;
import com.renberia.sdk.styles.LocalStyleFactory;
import com.renberia.sdk.styles.LocalTrackHeight;
import com.velreren.danmaku.contract.contants.DanmakuContentType;
import com.velreren.danmaku.controller.DrawHandler;
import com.velreren.danmaku.danmaku.custom.SystemCacheStuffer;
import com.velreren.danmaku.danmaku.model.android.BaseCacheStuffer;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.utils.DebugUtils;

/**
 * 弹幕管理类
 */
public class DanmakuManager {
    private static final String TAG = "DanmakuManager";
    /**
     * 字体大小
     */
    private static final int TEXT_SIZE = LocalTrackHeight.HEIGHT_NORMAL.size;
    /**
     * 弹幕内容层
     */
    private DanmakuView mDanmakuView;

    /**
     * 弹幕控制器
     */
    private DanmakuPresenter mDanmakuPresenter;

    /**
     * 弹幕环境数据
     */
    private DanmakuContext mDanmakuContext;

    /**
     * 初始化 快捷
     *
     * @param parentLayout  弹幕容器
     * @param danmakuRequest 弹幕请求
     */
    public void init(final ViewGroup parentLayout,
                     final IDanmakuRequest danmakuRequest, final IInvokerPlay invokerPlay, DrawHandler.ICallback callback) {
        // The cache height comes from the normal track text size and the container's context, and
        // the full init computes the same value again for the context's text size.
        float mCacheHeight = LocalTrackHeight.getCacheHeight(parentLayout.getContext(), TEXT_SIZE);
        BaseCacheStuffer mPostFormatParser = new SystemCacheStuffer(
                mCacheHeight);
        // Delegates with view type 1 and a SystemCacheStuffer sized to that height; use the full
        // init for any other view type or stuffer.
        init(1, mPostFormatParser, parentLayout,
                danmakuRequest, invokerPlay, callback);
        DebugUtils.d(TAG, "init 4");
    }

    public void setTextStyleStrategy(ITextStyleStrategy textStyleStrategy) {
        // The strategy is stored on the shared LocalStyleFactory instance, which
        // DanmakuPresenter.addDanmakuToShow also queries, so this works before or after init.
        LocalStyleFactory.getInstance().setTextStyleStrategy(textStyleStrategy);
        DebugUtils.d(TAG, "setStyleStrategy :" + textStyleStrategy);
    }

    /**
     * 初始化
     *
     * @param danmakuViewType 弹幕控件类型
     * @param parentLayout     弹幕容器
     * @param danmakuRequest 弹幕请求
     */
    public void init(int danmakuViewType, BaseCacheStuffer postFormatParser,
                     final ViewGroup parentLayout, final IDanmakuRequest danmakuRequest,
                     final IInvokerPlay invokerPlay, DrawHandler.ICallback callback) {

        // Each call creates a new context, view and presenter and drops the old references without
        // releasing them, so call release before initialising again.
        mDanmakuContext = DanmakuContext.create();
        // appContext is static, so the application context set here is shared by every
        // DanmakuContext, and the container's Activity is not held.
        DanmakuContext.appContext = parentLayout.getContext().getApplicationContext();
        mDanmakuContext.setTextSize(TEXT_SIZE, LocalTrackHeight.getCacheHeight(
                parentLayout.getContext(), TEXT_SIZE));

        // The text size and cache stuffer are set on the context before the view is built and
        // prepared with it.
        mDanmakuContext.setCacheStuffer(postFormatParser, null);
        mDanmakuView = new DanmakuView(danmakuViewType, parentLayout,
                 mDanmakuContext);
        mDanmakuView.prepare(new QiyiDanmakuParser(), mDanmakuContext);
        mDanmakuView.setCallback(callback);
        // The presenter gets this same context and view, so the items it creates and adds end up
        // in this view.
        mDanmakuPresenter = new DanmakuPresenter(mDanmakuContext,
                mDanmakuView, danmakuRequest, invokerPlay);
        DebugUtils.d(TAG, "init 6");
    }

    public void start(final Long positionMs) {
        if (mDanmakuView != null) {
            // Goes straight to the view and, unlike seekTo, does not resume a paused view first.
            mDanmakuView.start(positionMs);
        }
        DebugUtils.d(TAG, "start positionMs:" + positionMs);
    }

    /**
     * 重置开始播放时间
     */
    public void seekTo(Long positionMs) {
        if (mDanmakuPresenter != null) {
            // Goes through the presenter, which resumes a paused view at positionMs before
            // seeking.
            mDanmakuPresenter.seekTo(positionMs);
        }
        DebugUtils.d(TAG, "seekTo positionMs:" + positionMs);
    }

    /**
     * 恢复弹幕
     */
    public void resume(final Long positionMs) {
        // new Handler() binds to the calling thread's Looper, so call this on a thread that has
        // one. The view field is read only when the 100 ms delay ends.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (mDanmakuView != null) {
                    mDanmakuView.resume(positionMs);
                }
            }
        }, 100);
        DebugUtils.d(TAG, "resume positionMs:" + positionMs);
    }

    /**
     * 暂停弹幕
     */
    public void pause() {
        if (mDanmakuView != null) {
            mDanmakuView.pause();
        }
        DebugUtils.d(TAG, "pause");
    }


    /**
     * 显示缓存池里的弹幕并从新设置开始时间
     */
    public void show(final Long positionMs) {
        // Uses the same 100 ms deferral as resume. The presenter's show does not read positionMs:
        // it takes the player position while playing, and otherwise pauses and shows with null.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (mDanmakuPresenter != null) {
                    mDanmakuPresenter.show(positionMs);
                }
            }
        }, 100);
        DebugUtils.d(TAG, "show positionMs:" + positionMs);
    }

    /**
     * 显示缓存池里的弹幕但不重置开始时间
     */
    public void show() {
        // Still goes through the delayed path, so the log line below runs before the deferred
        // show.
        show(null);
        DebugUtils.d(TAG, "show");
    }

    /**
     * 暂停并隐藏弹幕
     */
    public void hide() {
        if (mDanmakuView != null) {
            // Pauses before hiding, so show or resume is needed to draw again.
            mDanmakuView.pause();
            mDanmakuView.hide();
        }
        DebugUtils.d(TAG, "hide");
    }

    public void changeDanmakuSetting(DanmakuShowSetting danmakuShowSetting) {
        if (mDanmakuView != null) {
            mDanmakuView.onShowSettingChanged(danmakuShowSetting);
        }
        DebugUtils.d(TAG, "changeDanmakuSetting");
    }

    /**
     * 按弹幕配置添加一条弹幕显示
     */
    public void addDanmakuToShow(SendDanmuConfig danmakuConfig) {
        if (mDanmakuPresenter != null) {
            // Before init, the config is dropped and only a log line is written.
            mDanmakuPresenter.addDanmakuToShow(danmakuConfig);
        }
        DebugUtils.d(TAG, "addDanmakuToShow SendDanmuConfig");
    }

    public void release() {
        if (mDanmakuPresenter != null) {
            // The manager keeps its references after release, so later calls still reach the
            // released presenter and view.
            mDanmakuPresenter.release();
        }
        DebugUtils.d(TAG, "release");
    }

    /**
     * 请求弹幕
     *
     * @param tvId       视频id
     * @param part       弹幕分段
     * @param showRightNow    是否立即按当前播放位置显示
     */
    public void requestDanmakus(final String tvId, final int part, final boolean showRightNow) {
        if (mDanmakuPresenter != null) {
            // The job loads asynchronously. The presenter's callback adds the results to the view
            // and, when showRightNow is true, first seeks to the player position.
            mDanmakuPresenter.requestDanmakus(tvId, part, showRightNow);
        }
        DebugUtils.d(TAG, "requestDanmakus tvId:" + tvId + "/part:" + part + "/showRightNow:" + showRightNow);
    }

    /**
     * 清除弹幕
     */
    public void clear() {
        if (mDanmakuPresenter != null) {
            mDanmakuPresenter.clear();
        }
        DebugUtils.d(TAG, "clear");
    }

    /**
     * 重置，清除弹幕
     */
    public void reset() {
        if (mDanmakuView != null) {
            // This checks the view while clear checks the presenter; init sets both together.
            clear();
        }
        DebugUtils.d(TAG, "reset");
    }

    /**
     * 设置是否响应点击
     */
    public void setTouchFlag(boolean touchFlag) {
        if (mDanmakuView != null) {
            mDanmakuView.setTouchFlag(touchFlag);
        }
        DebugUtils.d(TAG, "setTouchFlag flag:" + touchFlag);
    }

    /**
     * 设置支持的弹幕类型
     */
    public void setDanmakuSupportedType(int... contentfeatures) {
        // Updates static state in DanmakuContentType, so it needs no init and applies to every
        // manager.
        DanmakuContentType.buildSupportedList(contentfeatures);
    }
}
