/*
 * Parent page for three rankings in a ViewPager: a popular page, a pay list and a potential list,
 * each with a tab view. Tab clicks and swipes both go through selectTab. When the pager is on
 * another page, selectTab only moves the pager, and onPageSelected brings control back to it. On
 * that second pass it updates the tab flags and may send a page-show pingback. The fragment_index
 * argument picks the starting tab, and the same arguments are forwarded to PopularFragment.
 */
package com.iqiyi.acg.biz.cartoon.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.adapter.BookShelfPageAdapter;
import com.iqiyi.acg.biz.cartoon.classify.pay.PayListFragment;
import com.iqiyi.acg.biz.cartoon.classify.potential.PotentialListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 *  榜单页面的父容器Fragment承载的实现类
 */
public class RankFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private TextView[] tabViews = new TextView[3];

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_comic_rank_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabViews[0] = (TextView) view.findViewById(R.id.tv_popular_list);
        tabViews[1] = (TextView) view.findViewById(R.id.tv_sales_list);
        tabViews[2] = (TextView) view.findViewById(R.id.tv_potential_list);

        List<BaseFragment> list = new ArrayList<>();
        PopularFragment popularFragment = new PopularFragment();
        // PopularFragment reads fragment_index from these arguments to choose its own week, month
        // or all tab.
        popularFragment.setArguments(getArguments());
        list.add(popularFragment);
        list.add(new PayListFragment());
        list.add(new PotentialListFragment());
        // The child fragment manager holds the pages, so they belong to this fragment.
        BookShelfPageAdapter mAdapter = new BookShelfPageAdapter(getChildFragmentManager());
        mAdapter.setFragments(list);

        viewPager = (ViewPager) view.findViewById(R.id.vp_rank);
        viewPager.addOnPageChangeListener(this);
        // With three pages, a limit of 2 keeps every page alive from any position.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(mAdapter);

        tabViews[0].setOnClickListener(this);
        tabViews[1].setOnClickListener(this);
        tabViews[2].setOnClickListener(this);

        view.findViewById(R.id.fragment_mine_iv_back).setOnClickListener(this);

        // 设置当前榜单列表
        int index = getArguments().getInt("fragment_index");
        // 3 selects the pay tab and 4 the potential tab. Anything else, including 0 to 2, opens
        // the popular tab, where PopularFragment uses 0 to 2 to pick its sub-list.
        switch (index) {
            case 3:
                // 消费榜
                selectTab(1);
                break;
            case 4:
                // 潜力榜
                selectTab(2);
                break;
            default:
                // 人气榜
                selectTab(0);
                break;
        }
    }

    private void selectTab(int tabIndex) {
        if (viewPager.getCurrentItem() != tabIndex) {
            // onPageSelected calls back into selectTab once the pager has moved.
            viewPager.setCurrentItem(tabIndex);
            return;
        }
        // Example: starting on page 0, selectTab(2) calls setCurrentItem(2), and the pager fires
        // onPageSelected(2). That second call reaches this line with the pager already on 2. The
        // first selectTab(0) arrives here directly, because the pager already starts on 0.
        updateTabSelection(tabIndex);

        // Only the pay and potential tabs send a page-show pingback here; the popular tab sends
        // none.
        if (tabIndex == 1) {
            PingbackSender.send(PingbackConstants.PAGE_SHOW_EVENT, PingbackConstants.SALES_LIST_PAGE, null, null, null);
        } else if (tabIndex == 2) {
            PingbackSender.send(PingbackConstants.PAGE_SHOW_EVENT, PingbackConstants.POTENTIAL_LIST_PAGE, null, null, null);
        }
    }

    private void updateTabSelection(int tabIndex) {
        for (int i = 0; i < 3; i++) {
            tabViews[i].setSelected(i == tabIndex);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageSelected(int position) {
        // Swipes arrive here too, so the tab flags follow the pager.
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) { }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_mine_iv_back:
                // finish() does not stop this method, so the back pingback is still sent.
                getActivity().finish();
                PingbackSender.send(PingbackConstants.CLICK_EVENT, PingbackConstants.RANK_PAGE,
                        "2700100", "rankback",  null);
                break;
            case R.id.tv_popular_list:
                // The click pingback is sent whether or not the pager actually moved.
                selectTab(0);
                PingbackSender.send(PingbackConstants.CLICK_EVENT, PingbackConstants.RANK_PAGE,
                        "2700100", "poplist",  null);
                break;
            case R.id.tv_sales_list:
                selectTab(1);
                PingbackSender.send(PingbackConstants.CLICK_EVENT, PingbackConstants.RANK_PAGE,
                        "2700100", "saleslist",  null);
                break;
            case R.id.tv_potential_list:
                selectTab(2);
                PingbackSender.send(PingbackConstants.CLICK_EVENT, PingbackConstants.RANK_PAGE,
                        "2700100", "potlist",  null);
                break;
        }
    }
}
