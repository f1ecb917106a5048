/*
 * Shows the monthly ticket rank page: a non-paged list plus a label with the current rank period.
 * getPresenter creates the presenter and also asks it for the user's rank detail. The callback for
 * that request formats the period text, stores it in a static field and sets it on the label.
 * Visibility changes send paired start and end pingbacks; the miss flag keeps an end pingback from
 * being sent without a matching start. A click opens the comic detail page through Router.
 */
package com.iqiyi.acg.rank.comic.monthlyticket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.rank.R;
import com.iqiyi.acg.rank.base.BaseRankRecyclerViewAdapter;
import com.iqiyi.acg.rank.base.BaseTypeRankFragment;
import com.iqiyi.acg.runtime.analytics.AnalyticsKeys;
import com.iqiyi.acg.runtime.pingback.PingbackHelper;
import com.iqiyi.dataloader.beans.rank.MonthlyTicketRankBean;
import com.iqiyi.dataloader.beans.ticket.UserTicketRankDetailInfo;
import com.iqiyi.acg.runtime.Router;

public class MonthlyTicketRankFragment extends BaseTypeRankFragment<MonthlyTicketRankBean.ComicMonthTicketRankListBean> {
    private TextView view_time;
    /**
     * Static, so it is shared by all instances and outlives the fragment. A newly created view
     * shows the last loaded period text at once.
     */
    private static String time = "";

    /**
     * Written by startPingBack and read by endPingBack to compute the visible duration in
     * milliseconds.
     */
    private long mStartPingBackTime;
    /**
     * The block name sent with both pingbacks.
     */
    private String s2 = "fans_rank_list";
    /**
     * Set on a visible hint and cleared when the end pingback is sent, so each show is followed by
     * at most one end pingback.
     */
    private boolean miss = false;

    @Override
    protected BaseRankRecyclerViewAdapter getAdapter() {
        // The fragment passes itself as the click callback, so row clicks arrive in onItemClicked
        // below.
        return new MonthlyTicketRankAdapter(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_monthlyticket_rank_list, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sends the end pingback on destroy only if the page is visible at that moment.
        if (miss) {
            miss = false;
            endPingBack();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible records the start time before miss is set. A second visible hint
        // without a hidden one in between restarts the timer.
        if (isVisibleToUser) {
            startPingBack();
            miss = true;
        } else if (miss) {
            miss = false;
            endPingBack();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view_time = (TextView) view.findViewById(R.id.view_time);
        view_time.setText(time);
    }

    @Override
    public MonthlyTicketRankPresenter getPresenter() {
        MonthlyTicketRankPresenter presenter = new MonthlyTicketRankPresenter(getContext());
        // Each call starts a new detail request with an empty first argument. The listener writes
        // both the static cache and the label.
        presenter.getUserComicMonthTicketRankDetail("", new MonthlyTicketRankPresenter.DetailListener() {
            @Override
            public void onDetailLoaded(UserTicketRankDetailInfo rankDetail) {
                // Example: start "A", end "B", endDay 3 and endHour 5 give "A-B,距离榜单重置还有3天5小时".
                time = rankDetail.getStartDate() + "-" + rankDetail.getEndDate() + ",距离榜单重置还有" + rankDetail.getEndDay() + "天" + rankDetail.getEndHour() + "小时";
                view_time.setText(time);
            }
        });
        return presenter;
    }

    private void startPingBack() {
        mStartPingBackTime = System.currentTimeMillis();

        PingbackHelper.PingbackBuilder builder = PingbackHelper.getInstance().newBuilder();
        builder.setRpage("yuepiao_rank");
        builder.setBlock(s2);
        builder.setType("22");
        builder.send();
    }

    private void endPingBack() {
        // This local time is the elapsed milliseconds since startPingBack and hides the static
        // time field.
        long time = System.currentTimeMillis() - mStartPingBackTime;
        PingbackHelper.PingbackBuilder builder = PingbackHelper.getInstance().newBuilder();
        builder.setRpage("yuepiao_rank");
        builder.setBlock(s2);
        builder.setDuration(time + "");
        builder.setType("30");
        builder.send();
    }

    @Override
    public void onItemClicked(MonthlyTicketRankBean.ComicMonthTicketRankListBean item, int position) {
        // The base class handles the click first, even for a null item; only navigation is skipped
        // on null.
        super.onItemClicked(item, position);
        if (item == null)
            return;

        Bundle bundle = new Bundle();
        // comicId is converted to a String by concatenation, since the detail route reads it as a
        // string.
        bundle.putString("comicId", item.comicId + "");
        bundle.putString("extra_read_source", "yuepiao_rank");
        bundle.putString(AnalyticsKeys.SOURCE, "yuepiao_rank");
        Router.navigate(getContext(), "comic_detail", bundle);
    }


    @Override
    protected boolean isPageCanLoadMore() {
        return false;//都展示, 不加载更多
    }
}
