/*
 * Shows and hides the player's view-point ad panel and times when it appears during playback. The
 * constructor inflates one layout into the container view and wraps it in a GPhoneViewPointView,
 * the only entry in mViewPointViews, and most calls are forwarded to that view. updateAdModel
 * passes in a map from playback time to ads. setSchedule turns each future key into a delayed
 * main-thread runnable, tracked in mViewPointRunnable so that pause, seek and a new model can
 * cancel and rebuild them. The container is made visible only while mIsLand is true.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.viewpoint;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.cupid.IQYAdContract;
import com.iqiyi.video.qyplayersdk.cupid.ViewPointType;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.ViewPointAD;
import com.iqiyi.video.qyplayersdk.cupid.stat.AdController;
import com.iqiyi.video.qyplayersdk.cupid.view.IViewPointView;
import com.iqiyi.video.qyplayersdk.cupid.vr.VRSubject;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.player.IAdInvoker;
import com.iqiyi.video.qyplayersdk.player.IScheduledAsyncTask;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.utils.ScreenTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ViewPointAdViewManager implements IQYAdContract.IQYViewPointAdView, VRSubject {
    private Context mContext;
    private IAdInvoker mAdInvoker;
    private IScheduledAsyncTask mScheduledAsyncTask;
    /**
     * The forwarding methods loop over this list; the constructor adds its single entry.
     */
    private List<IViewPointView> mViewPointViews;
    private final LinearLayout mAdContainer;
    private HashMap<Integer, ArrayList<CupidAD<ViewPointAD>>> mViewPointMap;
    private IViewPointView mLeftViewPointAdView;
    private AdController mAdStatManager;
    /**
     * Pending show runnables keyed by map key divided by 1000; cancelRunable empties the map and
     * setSchedule refills it.
     */
    private HashMap<Integer, Runnable> mViewPointRunnable = new HashMap<>();

    /**
     * Gate for making the container visible; it starts from the screen check in the constructor
     * and every changeVideoSize call replaces it.
     */
    private boolean mIsLand = false;

    public ViewPointAdViewManager(@NonNull Context context, @NonNull View parent, @NonNull IAdInvoker bigCore,
                                  @NonNull IScheduledAsyncTask mScheduledAsyncTask,
                                  IQYAdContract.IQYAdPresenter adPresenter) {
        this.mContext = context;
        this.mAdInvoker = bigCore;
        this.mScheduledAsyncTask = mScheduledAsyncTask;
        mViewPointViews = new ArrayList<>();

        // findViewById returns null when the parent has no view with this id, which is why later
        // methods check the container for null.
        mAdContainer = (LinearLayout) parent.findViewById(R.id.player_module_view_point_container);
        // Inflated without a parent, so the layout's root params are not applied; the params built
        // below are passed to addView instead.
        View viewPointLayout = LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_module_ad_view_point, null);
        // Weight 1 lets the inflated layout take all
        // free space in the container.
        LinearLayout.LayoutParams viewPointParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        viewPointParams.weight = 1.0F;
        // The starting orientation comes from the screen check, before any changeVideoSize call.
        mIsLand = ScreenTool.isLandScape(mContext);
        mAdContainer.addView(viewPointLayout, viewPointParams);
        // The one child view is given this manager as its VRSubject, whose notifyObservers has an
        // empty body here.
        mLeftViewPointAdView = new GPhoneViewPointView(mContext, viewPointLayout, bigCore,
                this.mScheduledAsyncTask, adPresenter);
        mLeftViewPointAdView.setVRSubject(this);
        mViewPointViews.add(mLeftViewPointAdView);
    }

    public void setAdStatManager(AdController adStatManager) {
        mAdStatManager = adStatManager;
    }

    @Override
    public void showView(ViewPointType type) {
        // Both conditions must hold; when mIsLand is false the call is dropped and the views are
        // not told to show.
        if (mAdContainer != null && mIsLand) {
            mAdContainer.setVisibility(View.VISIBLE);
            for (IViewPointView pointView : mViewPointViews) {
                pointView.showView(type);
            }
        }
    }

    @Override
    public void changeVideoSize(boolean isFullScreen, boolean isLand, int videoWidth, int videoHeight) {
        mIsLand = isLand;
        // Leaving landscape hides the container at once, but returning to landscape does not show
        // it again; that waits for showView, showViewPointView or onActivityResume.
        if (mAdContainer != null && !isLand) {
            mAdContainer.setVisibility(View.GONE);
        }

        for (IViewPointView pointView : mViewPointViews) {
            pointView.changeVideoSize(isFullScreen, isLand, videoWidth, videoHeight);
        }
    }

    @Override
    public void updateViewLocation(int leftMargin) {
        for (IViewPointView pointView : mViewPointViews) {
            pointView.updateViewLocation(leftMargin);
        }
    }

    @Override
    public void hideAdView() {
        if (mAdContainer != null) {
            mAdContainer.setVisibility(View.GONE);
        }
        for (IViewPointView pointView : mViewPointViews) {
            pointView.hideAdViews();
        }
    }

    @Override
    public void onActivityPause() {
        if (mAdContainer != null) {
            mAdContainer.setVisibility(View.GONE);
        }
        // Pending timers are dropped so no panel appears while paused; onActivityResume rebuilds
        // them from the current position.
        cancelRunable();
        for (IViewPointView pointView : mViewPointViews) {
            pointView.onActivityPause();
        }
    }

    @Override
    public void onActivityResume() {
        if (mAdContainer != null && mIsLand) {
            mAdContainer.setVisibility(View.VISIBLE);
        }
        // Rescheduling from the current position skips any points passed while paused.
        setSchedule();

        for (IViewPointView pointView : mViewPointViews) {
            pointView.onActivityResume();
        }
    }

    @Override
    public void handleSeek() {
        // Cancel before rescheduling, otherwise timers computed for the old position would still
        // fire alongside the new ones.
        cancelRunable();
        setSchedule();
    }

    /**
     * Does nothing until updateAdModel has set mViewPointMap. Map keys are compared directly with
     * getCurrentPosition, and only points still ahead of it are scheduled. Example: key 65000 at
     * position 60000 gives a delay of 6000 + 1000 = 7000 and is tracked under key 65.
     */
    private void setSchedule() {
        if (mViewPointMap == null) {
            return;
        }
        long currentTime = mAdInvoker.getCurrentPosition();
        Set<Map.Entry<Integer,ArrayList<CupidAD<ViewPointAD>>>> entrys = mViewPointMap.entrySet();
        for (Map.Entry<Integer, ArrayList<CupidAD<ViewPointAD>>> entry : entrys) {
            long time = entry.getKey() - currentTime;
            if (time > 0) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Checked when the timer fires, not when it is set: nothing shows if
                        // setAdStatManager was never called, if isShowPreOrMidAd is true, or if
                        // the audio mode is not 0. showView then applies its own landscape check.
                        if (mAdStatManager != null && !mAdStatManager.isShowPreOrMidAd() &&
                                mAdInvoker.getCurrentAudioMode() == 0) {
                            showView(ViewPointType.CURRENT_PANEL_VIEW_POINT);
                        }
                    }
                };
                // Runnables are tracked by whole seconds of the key. A later point in the same
                // second replaces the earlier entry, whose runnable is cancelled.
                Runnable previous = mViewPointRunnable.put(entry.getKey() / 1000, runnable);
                if (previous != null) {
                    mScheduledAsyncTask.cancelInMainThread(previous);
                }
                // The runnable fires one second after the point's own time.
                scheduleViewPointAdCountTime(runnable, time + 1000L);
            }
        }
    }

    /**
     * Cancels each tracked runnable from a copy of the map, then clears the live map so the next
     * setSchedule starts with no stale entries.
     */
    public void cancelRunable() {
        if (!StringUtils.isEmpty(mViewPointRunnable)) {
            HashMap<Integer, Runnable> viewPointRunnable = new HashMap<>();
            viewPointRunnable.putAll(mViewPointRunnable);
            Set<Map.Entry<Integer,Runnable>> entrys = viewPointRunnable.entrySet();
            for (Map.Entry<Integer, Runnable> entry : entrys) {
                mScheduledAsyncTask.cancelInMainThread(entry.getValue());
            }
            mViewPointRunnable.clear();
        }
    }

    private void scheduleViewPointAdCountTime(Runnable runnable, long delay) {
        mScheduledAsyncTask.executeInMainThread(runnable,delay);
    }

    /**
     * Keeps the caller's map as given and schedules from it right away. Already pending runnables
     * are cancelled first.
     */
    @Override
    public void updateAdModel(HashMap viewPointMap, int playScreenMode) {
        this.mViewPointMap = viewPointMap;
        cancelRunable();
        setSchedule();
        for (IViewPointView pointView : mViewPointViews) {
            pointView.updateAdModel(mViewPointMap);
        }
    }

    /**
     * Same container and landscape gate as showView, but always uses the pause multi-point type.
     */
    public void showViewPointView() {
        if (mAdContainer != null && mIsLand) {
            mAdContainer.setVisibility(View.VISIBLE);
            for (IViewPointView pointView : mViewPointViews) {
                pointView.showView(ViewPointType.PAUSE_MULTIPLE_VIEW_POINT);
            }
        }
    }

    @Override
    public void switchToPip(boolean isPip) {
        for (IViewPointView pointView : mViewPointViews) {
            pointView.switchToPip(isPip);
        }
    }

    /**
     * Goes straight to the views without changing the container's visibility or checking mIsLand.
     */
    public void showOrHidenAdView(boolean isVisible) {
        for (IViewPointView pointView : mViewPointViews) {
            if (isVisible) {
                pointView.showView(ViewPointType.CURRENT_PANEL_VIEW_POINT);
            } else {
                pointView.hideAdViews();
            }
        }
    }

    public void release() {
        for (IViewPointView pointView : mViewPointViews) {
            pointView.release();
        }
    }

    /**
     * The view-point ads take no player config or event.
     */
    @Override
    public void onQYPlayerConfigChanged(QYPlayerADConfig config) {
    }

    @Override
    public void postEvent(int code, int action, Bundle extras) {
    }

    /**
     * The body is empty, so calls made through the VRSubject given to the child view do nothing
     * here.
     */
    @Override
    public void notifyObservers(int position) {

    }
}
