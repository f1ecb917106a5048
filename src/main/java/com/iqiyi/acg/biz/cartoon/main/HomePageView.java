/*
 * Declares what the home screen offers its presenters: a non-null hosting activity, showing the
 * home page, the follow-feed state with its count, and the login reward dialog.
 */
package com.iqiyi.acg.biz.cartoon.main;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.iqiyi.dataloader.beans.LoginRewardData;

import java.util.List;

/**
 * 首页模块的统一接口
 */
public interface HomePageView {

    @NonNull
    AppCompatActivity getActivity();

    void showHomePage();

    void onGetFollowFeedStatus(boolean hasNewFeed, int count);  //更新是否有新feed

    void onShowLoginRewardDialog(List<LoginRewardData> data);   //显示登录奖励弹窗
}
