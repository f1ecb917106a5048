/*
 * Turns player progress ticks into one line of danmaku text for the scroll bar. onProgress
 * converts each tick to absolute milliseconds and keeps a window start, which it resets on seeks
 * and long jumps. Once the window is about 2000 ms times the speed ratio wide, it takes the
 * danmaku inside the window, shows the first one and moves the start up to now. While paused,
 * ticks are ignored; the view variants also show or hide the view.
 */
package com.iqiyi.danmaku.halfplayer.scrollview;

import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.contract.DanmakuController;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.velreren.danmaku.danmaku.model.DanmakuList;
import com.velreren.danmaku.danmaku.util.CollisionUtils;

/*
下方滚动条与弹幕同步展示，起点的判断：
1. 首次播放到时间t时，起点为 Math.max((int) (absolutePosition - mSpeedRatio * 2000), 0)
2. 若拖动到t之前，则重置起点，同上
3. 若拖动后与起点间隔超过 mSpeedRatio * 2000，直接重置起点
**/
public class ScrollDanmakuPresenter implements ScrollPresenter {
    private float mSpeedRatio = 1.0f; // 弹幕 x 速度
    private DanmakuController mDanmakuSource;
    private ScrollDanmakuDisplay mView;
    private boolean mPaused;

    // 上次展示弹幕时的进度
    private long mLastProgress;
    private DanmakuPlayerInfo mTimeProvider;

    public ScrollDanmakuPresenter(DanmakuController danmakuSource, DanmakuPlayerInfo timeProvider) {
        mDanmakuSource = danmakuSource;
        mTimeProvider = timeProvider;
    }

    /** 绑定view */
    public void setView(ScrollDanmakuDisplay view) {
        mView = view;
        mView.setPresenter(this);
    }

    public void pause() { mPaused = true; }

    public void resume() {
        mPaused = false;
    }

    public void resumeView() {
        resume();
        if (mView != null) {
            mView.show();
        }
    }

    /**
     * A speed of 0 is treated as the default ratio of 1. Otherwise the value is a percentage: 150
     * gives 1.5 and a 3000 ms window.
     */
    public void setSpeed(int speed) {
        if (speed == 0) {
            mSpeedRatio = 1;
        } else {
            mSpeedRatio = ((float) speed / 100);
        }
    }

    public void pauseAndHide() {
        pause();
        if (mView != null) {
            mView.hide();
        }
    }

    /**
     * 经过进度事件
     * @param movedProgress 相对进度，需经mTimeProvider换算为绝对时间
     */
    public void onProgress(int movedProgress) {
        if (mPaused) {
            return;
        }
        if (mTimeProvider == null) {
            return;
        }
        int absoluteProgress = mTimeProvider.toAbsolutePosition(movedProgress);
        // 若拖动时间了，重新开始
        if ((mLastProgress == 0 && absoluteProgress > 2000 * mSpeedRatio) || (mLastProgress > absoluteProgress)
                || (absoluteProgress - mLastProgress > 2000 * mSpeedRatio)) {
            mLastProgress = Math.max((int) (absoluteProgress - mSpeedRatio * 2000), 0);
        }
        // The gap is rounded to whole seconds, so the window fires early. With ratio 1, a gap of
        // 1500 ms rounds to 2 and passes the check of 2.
        if (Math.round((absoluteProgress - mLastProgress) / 1000.0f) >= 2000 * mSpeedRatio / 1000f) {
            DanmakuLog.debug("ScrollDanmakuPresenter", "progress ==" + absoluteProgress);
            if (mDanmakuSource != null && mDanmakuSource.getDanmakuModel() != null) {
                // Only the first danmaku in the window is shown; the rest of the sublist is
                // skipped.
                DanmakuList danmakuList = mDanmakuSource.getDanmakuModel().subList(mLastProgress, absoluteProgress);
                if (mView != null && danmakuList != null
                        && !CollisionUtils.isInvalid(danmakuList.first())
                        && danmakuList.size() > 0) {
                    mView.showText(danmakuList.first().getText().toString());
                }
            }
            // The window start moves forward even when nothing was shown, so the same danmaku is
            // not picked up twice.
            mLastProgress = absoluteProgress;
        }
    }

}
