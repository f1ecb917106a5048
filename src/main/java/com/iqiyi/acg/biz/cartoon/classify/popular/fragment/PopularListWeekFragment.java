/*
 * Weekly popular-list tab: each page request goes to the shared presenter with selector 1 and the
 * base page size, and statistics send the week block pingback.
 */
package com.iqiyi.acg.biz.cartoon.classify.popular.fragment;

import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;

public class PopularListWeekFragment extends PopularListFragment{

    @Override
    protected void loadPage(int page) {
        presenter.loadPopularList(1, page, pageSize);
    }

    @Override
    public void sendStatistics() {
        PingbackSender.send(PingbackConstants.PAGE_POPULAR, PingbackConstants.BLOCK_WEEK, null, null, null);
    }
}
