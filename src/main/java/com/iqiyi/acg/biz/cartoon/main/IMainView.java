package com.iqiyi.acg.biz.cartoon.main;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

/**
 * Host of the main screen. getActivity() must not return null.
 */
public interface IMainView {
    @NonNull
    AppCompatActivity getActivity();

    void onGetFollowFeedStatus(boolean success, int code);

    /**
     * show ad
     */
    void showHomeAdDialog();
}
