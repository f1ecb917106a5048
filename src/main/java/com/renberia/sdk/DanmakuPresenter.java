/*
 * Turns server loads and locally sent messages into BaseDanmaku items and pushes them into the
 * IDanmakuContract.IView it was built with. Loading goes through the single RequestDanmakusJob
 * made in the constructor, and its callback adds each loaded item to the view. Sending builds one
 * item from a SendDanmuConfig using the shared context's factory, LocalStyleFactory and the
 * display density. IInvokerPlay supplies the player's position and playing state for seeking and
 * showing. release releases the view and then cancels the job.
 */
package com.renberia.sdk;

import android.text.SpannableString;
import android.text.TextUtils;

import com.renberia.sdk.job.IDanmakuRequest;
import com.renberia.sdk.job.ILoaderCallback;
import com.renberia.sdk.job.RequestDanmakusJob;
import com.renberia.sdk.styles.LocalStyleFactory;
import com.velreren.danmaku.contract.contants.DanmakuContentType;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.IDanmakuIterator;
import com.velreren.danmaku.danmaku.model.IDanmakus;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.danmaku.util.DanmakuUtils;
import com.velreren.danmaku.utils.DebugUtils;

/**
 * 弹幕控制类
 */
public class DanmakuPresenter implements IDanmakuContract.IPresenter {

    private static final String TAG = "DanmakuPresenter";

    private IDanmakuContract.IView mDanmakuView;
    private IDanmakuRequest mDanmakuRequest;
    private RequestDanmakusJob mRequestDanmakusJob;
    private DanmakuContext mDanmakuContext;
    private IInvokerPlay mInvokerplay;

    public DanmakuPresenter(DanmakuContext danmakuContext, IDanmakuContract.IView danmakuView, IDanmakuRequest danmakuRequest, IInvokerPlay invokerPlay) {
        mDanmakuView = danmakuView;
        mDanmakuRequest = danmakuRequest;
        mDanmakuContext = danmakuContext;
        mRequestDanmakusJob = new RequestDanmakusJob();
        mInvokerplay = invokerPlay;
    }

    @Override
    public void requestDanmakus(final String tvId,final int part, final boolean showRightNow) {
        if (mRequestDanmakusJob != null) {
            // Every request reuses the same job and passes it the shared context and request
            // source.
            mRequestDanmakusJob.requestDanmakus(mDanmakuContext, tvId, part, mDanmakuRequest, new ILoaderCallback() {
                @Override
                public void onCallback(IDanmakus danmakus) {
                    //这里传IDanmakus,从接口获取弹幕成功会执行这里
                    if (showRightNow && mInvokerplay != null) {
                        // Seeking happens before the empty check, so with showRightNow the view
                        // moves to the player position even when nothing was loaded.
                        seekTo(mInvokerplay.getCurrentPosition());
                    }
                    if (null == danmakus || danmakus.size() <=0 ) return;
                    IDanmakuIterator it = danmakus.iterator();
                    while (it.hasNext()) {
                        BaseDanmaku danmaku = it.next();
                        mDanmakuView.addDanmaku(danmaku);
                    }
                }
            });
        }
    }

    @Override
    public void seekTo(Long positionMs) {
        if (mDanmakuView == null) {
            return;
        }

        // A paused view is resumed at positionMs before the seek, so seeking also restarts
        // drawing.
        if (mDanmakuView.isPaused()) {
            DebugUtils.i(TAG, " current danmaku paused, reusme and start.");
            mDanmakuView.resume(positionMs);
        }
        mDanmakuView.seekTo(positionMs);
    }

    @Override
    public void show(Long positionMs) {
        if (mDanmakuView != null) {
            // positionMs is not read here: a playing player supplies its current position, and
            // otherwise the view is paused and shown with null.
            if (mInvokerplay != null && mInvokerplay.isPlaying()) {
                mDanmakuView.show(mInvokerplay.getCurrentPosition());
            } else {
                mDanmakuView.pause();
                mDanmakuView.show(null);
            }
        }
    }

    @Override
    public void addDanmakuToShow(SendDanmuConfig danmaku) {
        // Nothing is added for a null config, for null or empty content, or when there is no view.
        if (danmaku == null || TextUtils.isEmpty(danmaku.getContent()) || mDanmakuView == null) return;

        String content = danmaku.getContent();
        DebugUtils.i(TAG, "add a danmaku , content = " + content);
        // The factory gets the library type mapped from the config's content type; a null result
        // drops the config.
        BaseDanmaku baseDanmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(DanmakuContentType.getMatchedLibType(danmaku.getContentType()));
        if (baseDanmaku == null) {
            return;
        }
        baseDanmaku.contentType = danmaku.getContentType();
        baseDanmaku.text = DanmakuUtils.isContainEmotion(content) ? new SpannableString(content) : content;
        // The color string is parsed as hex and OR-ed with 0xFF000000 to force full alpha, so
        // "FF0000" becomes 0xFFFF0000 before the style lookup. A null or non-hex string throws
        // NumberFormatException out of this method.
        baseDanmaku.setTextStyle(LocalStyleFactory.getInstance().findStyle(0xFF000000 | Integer.parseInt(danmaku.getColor(), 16)));
        baseDanmaku.setBackground(baseDanmaku.getTextStyle().getTextColor(), 2, 0x55000000);
        baseDanmaku.setLeftPadding(50);
        baseDanmaku.setRightPadding(50);
        // Priority, start time, size, shadow and user are set after the style and before the item
        // is added.
        initDanmakuSamePart(baseDanmaku,danmaku);
        addDanmakuToShow(baseDanmaku);
    }

    private BaseDanmaku initDanmakuSamePart(BaseDanmaku baseDanmaku, SendDanmuConfig danmaku) {
        // 自动发射的弹幕设置为高优先级
        baseDanmaku.priority = 1;
        //弹幕开始时间为当前播放时间+1200ms
        baseDanmaku.setTime(mDanmakuView.getCurrentTime() + 1200);
        //发射的弹幕大小为屏幕密度的16倍
        baseDanmaku.textSizePX = mDanmakuContext.getDisplayer().getDensity() * 16;
        // With a border color, padding becomes one eighth of the text size, truncated: density 3
        // gives 48 px text and padding 6.
        if (baseDanmaku.borderColor != 0) {
            int blurSize = (int) (baseDanmaku.getTextSizePX() / 8f);
            baseDanmaku.padding = blurSize;
        }
        //发射的弹幕阴影颜色
        baseDanmaku.textShadowColor = 0x99000000;
        // A null user id is stored as an empty string.
        String userId = danmaku.getUserId();
        baseDanmaku.userId = userId == null ? "" : userId;



        return baseDanmaku;
    }

    @Override
    public void addDanmakuToShow(BaseDanmaku danmaku) {
        if (mDanmakuView != null) {
            mDanmakuView.addDanmaku(danmaku);
        }
    }

    @Override
    public void release() {
        // The view is released before the job is cancelled. The fields stay set, so later calls
        // still reach both.
        if (mDanmakuView != null) {
            mDanmakuView.release();
        }
        if (mRequestDanmakusJob != null) {
            mRequestDanmakusJob.cancel();
        }
    }

    @Override
    public void clear() {
        if (mDanmakuView != null) {
            mDanmakuView.clear();
        }
    }
}
