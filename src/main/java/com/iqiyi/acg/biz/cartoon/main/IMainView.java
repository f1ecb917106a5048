/*
 * Lets main-screen helpers reach the hosting activity, report follow-feed status and request the
 * home ad dialog.
 */
package com.iqiyi.acg.biz.cartoon.main;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

public interface IMainView {
    @NonNull
    AppCompatActivity getActivity();

    void onGetFollowFeedStatus(boolean success, int code);

    /**
     * show ad
     */
    void showHomeAdDialog();
}
