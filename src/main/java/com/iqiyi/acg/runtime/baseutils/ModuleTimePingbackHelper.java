/*
 * Times a viewing session and each chapter in it, and reports the seconds through IPingbackSender.
 * onResume starts the session and chapter clocks; onOpenNewChapter reports the chapter being left
 * and starts the next; onPause reports the current chapter and the session total, then stops both
 * clocks; onDestroy closes the last chapter through the "destroy" id and resets all state.
 */
package com.iqiyi.acg.runtime.baseutils;

import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

/**
 * 模块计时（从进入资源详情到退出资源详情或者退出应用）
 * 1、切换章节时发送上一章节的时间。
 * 2、计算资源阅读的总时间和每个章节的时间
 */
public class ModuleTimePingbackHelper {
    private static final String TAG = ModuleTimePingbackHelper.class.getSimpleName();
    private IPingbackSender mSender;
    /**
     * 模块开始时间
     */
    private long mStart = -1;

    private String curChapterId;
    private int curChapterPageCount;
    /**
     * -1 means no chapter clock is running; the checks below test for values greater than 0.
     */
    private long chapterStartTime = -1;
    private int videoTotalTime;

    public ModuleTimePingbackHelper(@NonNull IPingbackSender sender) {
        mSender = sender;
    }

    /**
     * 对应页面的onResume方法中调用
     */
    synchronized public void onResume() {
        mStart = System.currentTimeMillis();
        chapterStartTime = System.currentTimeMillis();
    }

    /**
     * 对应页面的onPause方法中调用
     */
    synchronized public void onPause() {
        long curChapterEndTime = System.currentTimeMillis();
        // Integer division truncates: 2,999 ms counts as 2 s, and anything under 1 s counts as 0
        // and is not reported.
        long chapterPlayTimeRound = (curChapterEndTime - chapterStartTime) / 1000L;

        if (chapterPlayTimeRound > 0 && chapterStartTime > 0){
            //不管这个章节是否在播放，都统计这个章节到目前为止的播放时间
            mSender.onChapterChanged(curChapterId, chapterPlayTimeRound);
        }

        videoTotalTime += chapterPlayTimeRound;

        chapterStartTime = -1;

        if (mStart > 0) {
            // Rounded to the nearest second, so 1,499 ms sends 1 and a session under half a second
            // sends nothing.
            int time = Math.round((System.currentTimeMillis() - mStart) * 1.0f / 1000);
            if (time > 0) {
                Log.d(TAG, "sendTotalTime: [time]" + time);
                mSender.sendTotalTime(time);//计算总时间
                videoTotalTime = 0;
            }
            Log.d(TAG, "sendTotalTime: [time]" + time + "  [start]" + mStart + "  [end]" + System.currentTimeMillis());
        }
        mStart = -1;
    }

    synchronized public void onDestroy() {
        onOpenNewChapter("destroy", curChapterPageCount);
    }
    synchronized public void onOpenNewChapter(String chapterId, int chapterPageCount){
        // Reports only when leaving a different, known chapter; reopening the same id just
        // restarts its clock.
        if (!TextUtils.isEmpty(curChapterId) && !TextUtils.equals(chapterId, curChapterId)){
            long chapterPlayTimeRound = Math.round((System.currentTimeMillis() - chapterStartTime) * 1.0f / 1000L);

            if (chapterStartTime > 0 && chapterPlayTimeRound > 0){
                mSender.onChapterChanged(curChapterId, chapterPlayTimeRound);
                videoTotalTime += chapterPlayTimeRound;
            }
        }

        curChapterId = chapterId;
        curChapterPageCount = chapterPageCount;

        chapterStartTime = System.currentTimeMillis();

        // After the last chapter is reported, the sentinel id clears all state so the next
        // onResume starts fresh.
        if (TextUtils.equals(chapterId, "destroy")){
            curChapterId = null;
            chapterStartTime = -1;
            mStart = -1;
            videoTotalTime = 0;
        }
    }

    public int getVideoTotalTime() {
        return videoTotalTime;
    }


    public interface IPingbackSender {
        void onChapterChanged(String chapterId, long readTime);//切换时间
        void sendTotalTime(int totalTime);
    }
}
