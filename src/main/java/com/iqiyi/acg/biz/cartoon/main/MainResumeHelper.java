/*
 * Runs refresh work each time the main screen resumes: it releases the dialog interruption once on
 * first launch, asks the history component to pull history, updates the message red dot for the
 * activity, and checks open-screen ad data on an io thread when the last fetch is more than five
 * minutes old.
 */
package com.iqiyi.acg.biz.cartoon.main;

import com.iqiyi.acg.api.SharedPreferencesHelper;
import com.iqiyi.acg.componentmodel.home.HomeConstants;
import com.iqiyi.acg.march.March;
import com.velreren.im.IMHomeSessionHelper;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgDialogManager;
import com.iqiyi.acg.runtime.launch.AcgLaunchChecker;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class MainResumeHelper {
    private IMainView mMainView;
    /**
     * Five minutes in milliseconds: 5 × 60 × 1000 = 300000.
     */
    private final long mAdFetchInterval = 5 * 60 * 1000;

    public MainResumeHelper(IMainView mainView) {
        mMainView = mainView;
    }

    public void onResume() {
        resumeTaskDialog();
        triggerUpdateHistory();
        updateMessageRedDot();
        updateStartAd();
    }

    private void resumeTaskDialog(){
        // Clearing IS_ENABLE_DIALOG_SHOW makes this run only once until something sets the flag
        // again, and it runs only on a first app launch.
        if(AcgLaunchChecker.getInstance().appFirstLaunch() && HomeConstants.IS_ENABLE_DIALOG_SHOW){
            AcgDialogManager.INSTANCE.setInterruptState(false);
            HomeConstants.IS_ENABLE_DIALOG_SHOW = false;
        }
    }

    private void triggerUpdateHistory() {
        March.obtain("AcgHistoryComponent", AppConstants.mAppContext,
                "ACTION_PULL_HISTORY")
                .build()
                .run();
    }

    private void updateMessageRedDot() {
        IMHomeSessionHelper.updateMessageRedDot(mMainView.getActivity());
    }

    private void updateStartAd(){
        // The preference read runs on Schedulers.io(), off the main thread; the observable emits
        // nothing and only carries this block. Example: a last fetch 6 minutes ago gives 360000 >
        // 300000, so the ad check runs, while 4 minutes ago skips it.
        Observable.create(e -> {
            long lastFetchTime = SharedPreferencesHelper
                    .getInstance(AppConstants.mAppContext)
                    .getLongValue("LAST_START_AD_FETCH_TIME");
            if(System.currentTimeMillis() - lastFetchTime > mAdFetchInterval){
                //触发拉取操作
                March.obtain("ACG_AD",
                        AppConstants.mAppContext, "check_open_ad_data")
                        .build()
                        .lExecute();
            }
        }).subscribeOn(Schedulers.io())
                .subscribe();
    }
}
