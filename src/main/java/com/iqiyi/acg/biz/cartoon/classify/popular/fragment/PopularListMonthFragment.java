/*
 * Monthly popular-list tab: each page request goes to the shared presenter with selector 2 and the
 * base page size, and statistics send the month block pingback.
 */
package com.iqiyi.acg.biz.cartoon.classify.popular.fragment;

import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;

public class PopularListMonthFragment extends PopularListFragment{
    @Override
    protected void loadPage(int page) {
        presenter.loadPopularList(2, page, pageSize);
    }

    @Override
    public void sendStatistics() {
        PingbackSender.send(PingbackConstants.PAGE_POPULAR, PingbackConstants.BLOCK_MONTH, null, null, null);
    }
}
