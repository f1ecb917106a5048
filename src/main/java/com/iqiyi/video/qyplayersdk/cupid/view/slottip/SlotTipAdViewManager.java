/*
 * Shows a countdown tip before a mid-video ad slot starts. updateAdModel reads "mid_time" from
 * JSON data and attaches the tip view to its container. It then starts mAdCountTimeRunnable, which
 * posts itself again every second on the main thread and compares that start time with the player
 * position. When 5 seconds or less remain, it writes the countdown text and, on the first such
 * tick, shows the container, disables seeking and reports state 101. hideAdView undoes this and
 * reports 102. Pause and resume cancel and restart the countdown, while pip and size changes
 * adjust visibility and height.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.slottip;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.cupid.IQYAdContract;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdStateUtils;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.player.IAdInvoker;
import com.iqiyi.video.qyplayersdk.player.IScheduledAsyncTask;
import com.iqiyi.video.qyplayersdk.view.FitWindowsRelativeLayout;

import org.teldetix.video.tools.PlayerTools;
import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;

public class SlotTipAdViewManager implements IQYAdContract.IQYSlotTipView {

    private static final String TAG = "SlotTipAdViewManager";

    /**
     * When true, updateAdModel ignores new data and the countdown hides the tip once it reaches
     * its last 5 seconds; release sets it back to false.
     */
    private boolean mIsInterceptor = false;

    private Context mContext;

    private FitWindowsRelativeLayout mSlotTipRootView;

    private RelativeLayout mAdContainer;

    private ViewGroup mAllAdContainer;

    private IAdInvoker mAdInvoker;

    private IScheduledAsyncTask mScheduledAsyncTask;
    /**
     *  中插广告开始的播放位置（毫秒）
     */
    private long mStartTime = 0;

    private  TextView mSlotTipTxt;

    /**
     * True while the tip has been shown, so state 101 and state 102 are each reported once per
     * showing.
     */
    private boolean mHasShowTip = false;

    /**
     * Set when a usable start time arrives and cleared by hideAdView; onActivityPause and
     * onActivityResume act only while it is set.
     */
    private boolean mHasDataTip = false;

    private boolean mIsPip = false;

    private boolean mIsLand = false;

    private boolean mIsShowTip = false;

    /**
     * Example: with mStartTime 30000 and position 22000, tipTime is 8, so the runnable only posts
     * itself again. At position 25000 the tip shows "5". At position 30000 or later the tip is
     * hidden and the countdown ends.
     */
    private Runnable mAdCountTimeRunnable = new Runnable() {

        @Override
        public void run() {
            long currentTime = mAdInvoker.getCurrentPosition();
            // Integer division truncates, so 4500 ms left gives 4, and a position past the start
            // gives 0 or a negative value.
            long tipTime = (mStartTime - currentTime) / 1000;
            if (DebugLog.isDebug()) {
                DebugLog.log("PLAY_SDK_AD", TAG, "mAdCountTimeRunnable. tipTime: ", tipTime,
                            ", mIsInterceptor: ", mIsInterceptor);
            }
            if (tipTime <= 0) {
                hideAdView();
                mScheduledAsyncTask.cancelInMainThread(mAdCountTimeRunnable);
            } else if (tipTime > 20) {//超过20s的广告，不显示
                hideAdView();
                mScheduledAsyncTask.cancelInMainThread(mAdCountTimeRunnable);
            } else if(tipTime <= 5) {
                // Returning without posting again stops the countdown for good while the
                // interceptor is set.
                if (mIsInterceptor) {
                    hideAdView();
                    return;
                }
                udpateTipTxt(tipTime);
                mScheduledAsyncTask.executeInMainThread(mAdCountTimeRunnable, 1000);
            } else {
                mScheduledAsyncTask.executeInMainThread(mAdCountTimeRunnable, 1000);
            }
        }
    };



    public SlotTipAdViewManager(Context context, ViewGroup allAdViewContainer,
                                IAdInvoker adInvoker, IScheduledAsyncTask scheduledAsyncTask) {
        mContext = context;
        mAllAdContainer = allAdViewContainer;
        mAdInvoker = adInvoker;
        mScheduledAsyncTask = scheduledAsyncTask;
        // initView uses mAllAdContainer and mAdInvoker, so both must be assigned before it runs.
        initView();
    }

    private void initView() {
        // The inflated tip view is not attached here; updateAdModel adds it to this container.
        mAdContainer = (RelativeLayout) mAllAdContainer.findViewById(R.id.player_module_slot_tip_container);
        View view = LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_module_ad_slot_tip, null);
        mSlotTipRootView = (FitWindowsRelativeLayout) view;
        mSlotTipTxt = (TextView) view.findViewById(R.id.slot_tip_txt);

        // The first three fit-window flags follow the player's immersive setting, and the last is
        // always false.
        boolean fitWindow = mAdInvoker.isEnableImmersive(mSlotTipRootView);
        mSlotTipRootView.setFitWindows(fitWindow, fitWindow, fitWindow, false);
    }

    public void updateAdModel(String data) {
        DebugLog.log(TAG, data, " ; mIsInterceptor :", mIsInterceptor);

        // The config is read again on every call, so a config change takes effect on the next ad
        // data.
        mIsShowTip = mAdInvoker.getAdConfig().isShowSlotTip();

        if (mIsInterceptor || !mIsShowTip) {
            return;
        }

        try {
            // For input such as {"mid_time":120000} this gives 120000. A missing key gives 0, and
            // unparsable JSON leaves the previous value in place.
            mStartTime = (new JSONObject(data)).optLong("mid_time", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DebugLog.log(TAG, data, " ; startTime :", mStartTime);
        // A start time below 1 ms is treated as no slot, and nothing is shown or scheduled.
        if (mStartTime < 1) {
            return;
        }

        mHasDataTip = true;
        if (mAdContainer != null && mSlotTipRootView != null) {
            // Removing first keeps repeated calls from adding the same view twice, which would
            // throw because the view would already have a parent.
            mAdContainer.removeAllViews();
            mAdContainer.addView(mSlotTipRootView);
        }
        // The first check runs with no delay; later checks come one second apart.
        mScheduledAsyncTask.executeInMainThread(mAdCountTimeRunnable);
        //初始化配置高度
        setViewLocal();
    }

    private void udpateTipTxt(long exclusiveDuration) {
        DebugLog.log(TAG, " udpateTipTxt : ", exclusiveDuration);
        // The resource string is filled with the remaining seconds and parsed as HTML, so it may
        // carry markup.
        mSlotTipTxt.setText(Html.fromHtml(mContext.getString(R.string.player_slot_tip_accountime, String.valueOf(exclusiveDuration))));
        // The view is shown and the business side notified only on the first visible tick; later
        // ticks only update the text.
        if (!mHasShowTip) {
            notifySlotTipStartOrEnd(true);
            showOrHidenAdView(true);
            mHasShowTip = true;
        }
    }

    public void notifyObservers(int key) {
        return;
    }

    public void setInterceptor(boolean isInterceptor) {
        mIsInterceptor = isInterceptor;
    }

    public void switchToPip(final boolean isPip) {
        DebugLog.log(TAG, " switchToPip : ", isPip);
        mIsPip = isPip;
        if (!mHasShowTip) {
            return;
        }

        // Showing again goes through showOrHidenAdView, which checks mIsPip too.
        if (mIsPip)
            showOrHidenAdView(false);
        else
            showOrHidenAdView(true);
    }

    /**
     * Only the countdown is cancelled; mHasDataTip stays set so that onActivityResume can restart
     * it.
     */
    public void onActivityPause() {
        if (!mHasDataTip) {
            return;
        }
        if (mScheduledAsyncTask != null) {
            mScheduledAsyncTask.cancelInMainThread(mAdCountTimeRunnable);
        }
    }

    public void onActivityResume() {
        if (!mHasDataTip) {
            return;
        }
        if (mScheduledAsyncTask != null) {
            mScheduledAsyncTask.executeInMainThread(mAdCountTimeRunnable);
        }
    }

    public void changeVideoSize(boolean isFullScreen, boolean isLand, int width, int height) {
        DebugLog.log(TAG, " changeVideoSize : ", isLand);
        mIsLand = isLand;
        // The height is only recomputed while the tip is visible; otherwise updateAdModel sets it
        // when the tip is attached.
        if (!mHasShowTip || mSlotTipRootView == null) {
            return;
        }
        setViewLocal();
    }

    private void setViewLocal() {
        // The view must already be added to mAdContainer, since a view inflated with a null root
        // has no layout params until it is attached.
        ViewGroup.LayoutParams layoutParams = mSlotTipRootView.getLayoutParams();
        // Landscape gives 70 + 27 = 97 dp and portrait gives 65 + 27 = 92 dp, converted to pixels.
        int height = mIsLand ? 70 : 65;
        height += 27;

        layoutParams.height = PlayerTools.dpTopx(height);
    }

    public void hideAdView() {
        DebugLog.log(TAG, " hideAdView ");
        // Cleared even if the tip was never shown, so a later resume does not restart the
        // countdown.
        mHasDataTip = false;
        if (mHasShowTip) {
            notifySlotTipStartOrEnd(false);
            mHasShowTip = false;
            showOrHidenAdView(false);
        }
    }

    /**
     * 显示或隐藏角标
     */
    public void showOrHidenAdView(boolean flag) {
        if (null == mSlotTipRootView) {
            return;
        }
        //小窗状态下不显示
        int visibility = flag && !mIsPip ? View.VISIBLE : View.GONE;
        DebugLog.log(TAG, visibility == View.VISIBLE ? " showOrHidenAdView : VISIBLE" : " showOrHidenAdView : GONE");

        // Seeking is disabled while the tip is visible. In pip the result is always GONE, even
        // when flag is true.
        if (visibility == View.VISIBLE) {
            mAdInvoker.setEnableSeek(false);
            mAdContainer.setVisibility(View.VISIBLE);
        } else {
            mAdInvoker.setEnableSeek(true);
            mAdContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 角标状态变化 通知业务
     */
    private void notifySlotTipStartOrEnd(boolean start) {
        DebugLog.log(TAG, " notify business ", start);
        int watchingFocus = -2;
        if (start) {
            // State 101 marks the tip starting and state 102 marks it ending, both sent with the
            // same watchingFocus value.
            CupidAdStateUtils.setPlayerCupidAdState(mAdInvoker, watchingFocus, 101);
        } else {
            CupidAdStateUtils.setPlayerCupidAdState(mAdInvoker, watchingFocus, 102);
        }
    }

    public void release() {
        // hideAdView runs before the flags are reset, so an end state is still reported if the tip
        // was showing.
        hideAdView();
        if (mScheduledAsyncTask != null) {
            mScheduledAsyncTask.cancelInMainThread(mAdCountTimeRunnable);
        }
        mIsInterceptor = false;
        mIsLand = false;
        mHasShowTip = false;
        mStartTime = 0;
    }

    /** The slot tip has no config or event of its own. */
    @Override
    public void onQYPlayerConfigChanged(QYPlayerADConfig config) {
    }

    @Override
    public void postEvent(int code, int action, Bundle extras) {
    }

}
