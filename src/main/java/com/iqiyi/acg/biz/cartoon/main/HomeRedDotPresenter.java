/*
 * Refreshes the home badges: refresh() first sends a history pull through March, then updates the
 * message red dot for the view's activity.
 */
package com.iqiyi.acg.biz.cartoon.main;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.velreren.im.IMHomeSessionHelper;

public class HomeRedDotPresenter {

    private HomePageView view;
    public HomeRedDotPresenter(HomePageView view) {
        this.view = view;
    }

    /**
     * 拉取历史记录
     */
    private void pullHistory() {
        March.newRequest("AcgHistoryComponent", AppGlobals.appContext, "ACTION_PULL_HISTORY")
                .build().execute();
    }


    /**
     * 更新消息红点
     */
    private void updateRedDot() {
        // The view given to the constructor must not be null here, since its activity is read
        // directly.
        IMHomeSessionHelper.updateMessageRedDot(view.getActivity());
    }

    /**
     * 刷新，历史记录、消息红点
     */
    public void refresh() {
        pullHistory();
        updateRedDot();
    }
}
