/*
 * Hosts three ranking lists (week, month and all) behind three tab views and switches between
 * them. Every selection goes through selectTab. It updates the selected flag on the tab views and
 * creates and adds the list for that tab on first use. It then sends statistics, and showOnly
 * shows that list and hides the others created so far. The lists are added to the host activity's
 * fragment manager, not a child manager, so showOnly must use that same manager, and tabViews and
 * listFragments must be set up before the first selectTab call.
 */
package com.iqiyi.acg.biz.cartoon.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.classify.popular.fragment.PopularListFragment;
import com.iqiyi.acg.biz.cartoon.classify.popular.fragment.PopularListMonthFragment;
import com.iqiyi.acg.biz.cartoon.classify.popular.fragment.PopularListWeekFragment;
import com.iqiyi.acg.biz.cartoon.classify.popular.fragment.PopularListYearFragment;

import java.util.ArrayList;
import java.util.List;

/**
 *  热门榜的父容器Fragment实现类
 */
public class PopularFragment extends BaseFragment {
    /**
     * Indexes match the tab numbers used throughout: 0 is week, 1 is month and 2 is all.
     */
    private TextView tabViews[] = new TextView[3];

    private PopularListFragment weekFragment;
    private PopularListFragment monthFragment;
    private PopularListFragment yearFragment;

    /**
     * Holds only the lists created so far, in the order they were first selected.
     */
    private List<PopularListFragment> listFragments;   // 目前状态下最多有3个

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_popular_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tabViews[0] = (TextView) view.findViewById(R.id.tv_popular_week);
        tabViews[1] = (TextView) view.findViewById(R.id.tv_popular_month);
        tabViews[2] = (TextView) view.findViewById(R.id.tv_popular_all);

        // This must be created before selectTab runs, because showTabFragment appends to it.
        listFragments = new ArrayList<>();

        tabViews[0].setOnClickListener(this);
        tabViews[1].setOnClickListener(this);
        tabViews[2].setOnClickListener(this);

        // 设置当前Tab
        int index = 0;
        // With no arguments, or no fragment_index key, the week tab is chosen, since getInt
        // returns 0 for a missing key.
        if (getArguments() != null) {
            index = getArguments().getInt("fragment_index");
        }
        switch (index) {
            case 0:
                // 周榜
                selectTab(0);
                break;
            case 1:
                // 月榜
                selectTab(1);
                break;
            case 2:
                // 总榜
                selectTab(2);
                break;
            // RankFragment forwards its own arguments here, so its values 3 and 4, like any other
            // value outside 0..2, select the week tab.
            default:
                selectTab(0);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicking the tab that is already selected still reselects it, re-sends statistics and
        // logs another click pingback.
        switch (v.getId()) {
            case R.id.tv_popular_week:
                selectTab(0);
                PingbackSender.send(PingbackConstants.CLICK_EVENT, PingbackConstants.RANK_PAGE,
                        "2700100","popweekbu",  null);
                break;
            case R.id.tv_popular_month:
                selectTab(1);
                PingbackSender.send(PingbackConstants.CLICK_EVENT, PingbackConstants.RANK_PAGE,
                        "2700100","popmonthbu",  null);
                break;
            case R.id.tv_popular_all:
                selectTab(2);
                PingbackSender.send(PingbackConstants.CLICK_EVENT, PingbackConstants.RANK_PAGE,
                        "2700100","popcountbu",  null);
                break;
        }
    }

    private void selectTab(int tabIndex) {
        updateTabSelection(tabIndex);
        showTabFragment(tabIndex);
    }

    /**
     * 呈现选中的子Fragment，隐藏其余Fragment
     *
     * @param index 参数为0,1,2分别表示周榜、月榜和总榜
     */
    private void showTabFragment(int index) {
        switch (index) {
            case 0:
                // 周榜
                if (weekFragment == null) {
                    weekFragment = new PopularListWeekFragment();
                    listFragments.add(weekFragment);
                    // addToActivity commits its own add transaction on the activity's manager
                    // before showOnly commits the show/hide one.
                    weekFragment.addToActivity(getActivity(), R.id.ll_main_container);
                }
                // This runs on every selection, not only the first.
                weekFragment.sendStatistics();
                showOnly(weekFragment);
                break;
            case 1:
                // 月榜
                if (monthFragment == null) {
                    monthFragment = new PopularListMonthFragment();
                    listFragments.add(monthFragment);
                    monthFragment.addToActivity(getActivity(), R.id.ll_main_container);
                }
                monthFragment.sendStatistics();
                showOnly(monthFragment);
                break;
            case 2:
                // 总榜
                if (yearFragment == null) {
                    yearFragment = new PopularListYearFragment();
                    listFragments.add(yearFragment);
                    yearFragment.addToActivity(getActivity(), R.id.ll_main_container);
                }
                yearFragment.sendStatistics();
                showOnly(yearFragment);
                break;
        }
    }

    private void showOnly(BaseFragment toShow) {
        // Every created list gets an explicit show or hide, so only toShow is left visible after
        // the commit.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        for (BaseFragment fragment : listFragments) {
            if (fragment == toShow) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    private void updateTabSelection(int tabIndex) {
        // There are exactly three tabs, and the selected flag is true only for the chosen index.
        for (int i = 0; i < 3; i++) {
            tabViews[i].setSelected(i == tabIndex);
        }
    }
}
