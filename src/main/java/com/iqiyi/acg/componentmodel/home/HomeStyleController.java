/*
 * Each method takes a resource id or a boolean; resetCommunityTextColor is the only one taking no
 * argument.
 */
package com.iqiyi.acg.componentmodel.home;

/**
 * 首页各目标项改变状态
 */
public interface HomeStyleController {
    void changeCommunityTextColor(int resourceId);

    void resetCommunityTextColor();

    void changeBottomBarColor(int resourceId);

    void changeSecondTabLocation(boolean isShow);

    void changeRefreshStatus(boolean addRefresh);
}
