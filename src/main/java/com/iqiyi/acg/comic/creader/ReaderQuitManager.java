/*
 * Tracks what a reader session consumed and decides how the reader closes. Page events from
 * addPageNumber fill sets of page numbers per book, per episode and per pingback window, and each
 * episode switch turns the finished episode into a ReaderUserInfoBean. onDestroy hands the
 * collected list to the activity. onResume and onPause bracket visible time measured with
 * System.nanoTime, while a ModuleTimePingbackHelper reports totals and per-chapter times through
 * the sender built in the constructor. quit either finishes the activity or first shows a
 * once-per-day task reminder dialog.
 */
package com.iqiyi.acg.comic.creader;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.acg.api.SharedPreferencesHelper;
import com.iqiyi.acg.comic.AcgComicLogger;
import com.iqiyi.acg.comic.CReaderPingbacker;
import com.iqiyi.acg.runtime.AcgRouter;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.acg.runtime.baseconstants.PingbackParams;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DateUtils;
import com.iqiyi.acg.runtime.baseutils.ModuleTimePingbackHelper;
import com.iqiyi.commonwidget.dialog.CartoonDialogDoubleMessage;
import com.iqiyi.acg.biz.cartoon.model.ReaderUserInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ReaderQuitManager {

    private AcgCReaderActivity mReadActivity;
    /**
     * Cleared on every onResume, so the total-time pingback counts distinct pages seen since the
     * last resume.
     */
    private Set<Integer> mHasBookReadSet = new HashSet<>();                    //整本书看过的页面数
    private Set<Integer> mHasEpisodeReadSet = new HashSet<>();                //当前章节看过的页面数
    private Set<Integer> mHasEpisodeReadSetForPingback = new HashSet<>();
    private List<ReaderUserInfoBean> mReaderUserInfoList = new ArrayList<>();    //阅读时长列表
    /**
     * Nanoseconds of reading today, restored from preferences by initTime and persisted on every
     * onPause.
     */
    private long mOneDayTotalReadTime = -1;                //一天的总时间
    private long mTotalResumeTime = -1;                    //恢复时的时间
    private long mEpisodeReadTime = -1;                    //当前章节总阅读时间
    /**
     * Wall-clock milliseconds, unlike the nanoTime values around it; storyUserReadInfo divides it
     * by 1000 to get seconds.
     */
    private long mEpisodeStartTime = -1;                //进本章的时间（绝对的时间）
    private long mEpisodeResumeTime = -1;                //恢复时候的时间
    private String mComicId = "";
    private String mCurrentEpisodeId = "";                //当前的章节ID

    private ModuleTimePingbackHelper mTimePingbackHelper;
    private boolean mPayif = false;

    public ReaderQuitManager(AcgCReaderActivity activity, String comicId) {
        mReadActivity = activity;
        mComicId = comicId;
        mTotalResumeTime = System.nanoTime();
        initTime();

        mTimePingbackHelper = new ModuleTimePingbackHelper(new ModuleTimePingbackHelper.IPingbackSender() {
            @Override
            public void sendTotalTime(int timecost) {
                CReaderPingbacker.sendReaderPingback(new HashMap<>(), PingbackParams.READERMG, mComicId, timecost,
                        mHasBookReadSet.size());
            }

            @Override
            public void onChapterChanged(String id, long timecost) {
                AcgComicLogger.w("ComicReaderPresenter", "onChapterChanged.id = " , id , " .time = " , timecost);
                HashMap<String, String> params = new HashMap<>();
                params.put("episodeid", id);
                params.put("tpg", "1");
                CReaderPingbacker.sendReaderPingback(params, PingbackParams.READERMG, mComicId, timecost,
                        mHasEpisodeReadSetForPingback.size());
                // Clearing here starts a fresh page count for the next chapter's pingback.
                mHasEpisodeReadSetForPingback.clear();
            }
        });
    }

    public void onResume() {
        mHasBookReadSet.clear();
        mTimePingbackHelper.onResume();
        //开始计算声明该阅读时长的相关,需要重置每次可见的阅读时长
        mTotalResumeTime = System.nanoTime();             //开始时的时间
        mEpisodeResumeTime = System.nanoTime();
    }

    public void onPause() {
        mTimePingbackHelper.onPause();
        //计算当前一些相关时间，每次暂停都需要重置
        mEpisodeReadTime = mEpisodeReadTime + (System.nanoTime() - mEpisodeResumeTime);    //当前阅读时间
        // Both counters add the nanoseconds since the matching resume mark, so each visible
        // interval is counted once as long as onResume and onPause alternate.
        mOneDayTotalReadTime = mOneDayTotalReadTime + (System.nanoTime() - mTotalResumeTime);    //重新计算阅读时长

        //临时计算结果，保存下来，以后取用
        SharedPreferencesHelper.getInstance(AppConstants.mAppContext)
                .putStringValue("guide_download_date_and_reading_time",
                        System.currentTimeMillis() + ":" + mOneDayTotalReadTime);
    }

    public void onDestroy() {
        // Only a session that recorded at least one page pushes reading info. The current episode
        // is saved first because otherwise it is only stored on a switch, and its mEpisodeReadTime
        // includes time up to the last onPause.
        if (!CollectionUtils.isNullOrEmpty(mHasEpisodeReadSet)) {
            storyUserReadInfo();
            if(mReadActivity != null) {
                mReadActivity.pushUserReadInfo(mReaderUserInfoList);
            }
        }
        mTimePingbackHelper.onDestroy();

        // Drops the activity reference so this manager does not keep it alive; quit therefore has
        // to be called before onDestroy.
        mReadActivity = null;
    }

    private void initTime() {
        mEpisodeStartTime = System.currentTimeMillis();        //进入阅读器时的时间
        String strTime = SharedPreferencesHelper.getInstance(AppConstants.mAppContext)
                .getStringValue("guide_download_date_and_reading_time");
        if (!TextUtils.isEmpty(strTime)) {
            String[] arrays = strTime.split(":");
            // A total saved on another day is ignored, leaving the counter at its initial -1.
            if (DateUtils.isToday(Long.parseLong(arrays[0]))) {    //判断保存的时间是否是今天的
                mOneDayTotalReadTime = Long.parseLong(arrays[1]);
            }
        }
    }

    public void quit(boolean isJustRead){
        if(isNeedShowGuideTaskDialog(isJustRead)){
            showGuideTaskDialog();
        }else{
            mReadActivity.doFinish();
        }
    }

    /*已登录且今天还未弹出过任务提醒、未使用过免费券时弹出任务提醒*/
    private boolean isNeedShowGuideTaskDialog(boolean isJustRead) {
        String sTimeToPayPage = SharedPreferencesHelper.getInstance(AppConstants.mAppContext)
                .getStringValue("time_to_pay_page");
        String sTimeUseFreeVolume = SharedPreferencesHelper.getInstance(AppConstants.mAppContext)
                .getStringValue("time_use_free_volume");

        // The reminder shows only when the user is logged in, the exit comes right after reading,
        // and neither the reminder date nor the free-volume date stored in preferences is today.
        boolean needShowGuideTaskDialog = UserInfoModule.isLogin() && isJustRead && !DateUtils.isToday(sTimeToPayPage)
                && !DateUtils.isToday(sTimeUseFreeVolume);

        return needShowGuideTaskDialog;
    }

    /*弹出获取能量币的提示框*/
    private void showGuideTaskDialog() {
        // Recording today's date before building the dialog makes isNeedShowGuideTaskDialog return
        // false for the rest of the day, even if creation then fails.
        SharedPreferencesHelper.getInstance(AppConstants.mAppContext)
                .putStringValue("time_to_pay_page",
                        DateUtils.getTodayDateString());
        CReaderPingbacker.sendComicReaderBehaviorPingback(PingbackParams.PAGE_ACTION, PingbackParams.READERMG,
                "500111", null, mComicId);
        final CartoonDialogDoubleMessage dialog;
        try {
            dialog = new CartoonDialogDoubleMessage(mReadActivity);
        } catch (Exception e){
            AcgComicLogger.e(e);
            mReadActivity.doFinish();// 弹窗创建失败时直接结束页面
            return;
        }
        dialog.setMessage1("做任务可以免费看漫画啦!");
        dialog.setMessage2("获得能量币可以兑换免费卡哦~");
        dialog.setPositiveButton("去做任务", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CReaderPingbacker.sendComicReaderBehaviorPingback(PingbackParams.CLICK_ACTION, PingbackParams.READERMG,
                        "500111", "popuptask", mComicId);

                Bundle bundle = new Bundle();
                bundle.putBoolean("KEY_AUTO_SIGN", false);
                // Opens the task center and only dismisses the dialog, leaving the reader open,
                // unlike the exit button.
                AcgRouter.tryRoute(v.getContext(), "task_center", null);

                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CReaderPingbacker.sendComicReaderBehaviorPingback(PingbackParams.CLICK_ACTION, PingbackParams.READERMG,
                        "500111", "popquit" , mComicId);
                dialog.dismiss();
                mReadActivity.doFinish();
            }
        });
        dialog.setCancelable(true);
    }

    void addPageNumber(int pageNumber, String episodeId, int pageTotal, boolean isFreePage) {
        // A page in the same episode just adds to the sets, which ignore repeats; any other
        // episode id starts a new episode record.
        if(TextUtils.equals(episodeId, mCurrentEpisodeId)){   //当前未切换，添加已阅读记录
            mHasEpisodeReadSet.add(pageNumber);
            mHasEpisodeReadSetForPingback.add(pageNumber);
        } else {
            mTimePingbackHelper.onOpenNewChapter(episodeId, pageTotal);
            //正在切换记录，要切换章节
            if(!TextUtils.isEmpty(mCurrentEpisodeId)) {   //mCurrentEpisodeId = "" 时，说明是第一次进入阅读器
                // Adds the time since the last resume or switch to the finished episode before it
                // is saved.
                mEpisodeReadTime = mEpisodeReadTime + (System.nanoTime() - mEpisodeResumeTime);     //当前阅读时间
                storyUserReadInfo();
            }
            refreshEpisodeReadInfo(pageNumber, episodeId, isFreePage);
        }
        mHasBookReadSet.add(pageNumber);
    }

    /* 保存阅读时长信息 */
    private void storyUserReadInfo() {
        if (mHasEpisodeReadSet.size() <= 0)
            return;

        ReaderUserInfoBean readerUserInfoBean = new ReaderUserInfoBean();
        readerUserInfoBean.bookId = mComicId;
        readerUserInfoBean.episodeId = mCurrentEpisodeId;
        // Converts nanoseconds to whole seconds, and below milliseconds to seconds, by integer
        // division; for example, 75,900,000,000 ns becomes "75".
        readerUserInfoBean.consumeTime = String.valueOf(mEpisodeReadTime / 1000000000);
        readerUserInfoBean.startTime = String.valueOf(mEpisodeStartTime / 1000);
        readerUserInfoBean.page = String.valueOf(mHasEpisodeReadSet.size());

        mReaderUserInfoList.add(readerUserInfoBean);
    }

    /* 刷新阅读时长 */
    private void refreshEpisodeReadInfo(int pageNumber, String episodeId, boolean isFreePage) {
        // Resets the episode clock and seeds both episode sets with the page that triggered the
        // switch, so that page counts toward the new episode.
        mEpisodeStartTime = System.currentTimeMillis();    //当时的系统时间
        mEpisodeResumeTime = System.nanoTime();
        mEpisodeReadTime = 0;
        mHasEpisodeReadSet.clear();
        mHasEpisodeReadSetForPingback.clear();
        mHasEpisodeReadSet.add(pageNumber);
        mHasEpisodeReadSetForPingback.add(pageNumber);
        mCurrentEpisodeId = episodeId;
    }
}
