/*
 * Screen for the user's subscriptions, with two tabs in a pager: works already online and works
 * still waiting. It builds the pager and tab strip, then creates a presenter that fetches the two
 * totals. The presenter reports the totals back through onWorkNumUpdated, which stores them in the
 * pager adapter and redraws the tab titles to show the counts.
 */
package com.iqiyi.acg.album.subscribe.my;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.iqiyi.acg.album.R;
import com.iqiyi.acg.album.subscribe.base.BaseSubscribeFragment;
import com.iqiyi.acg.album.subscribe.my.online.MySubscribeOnlineFragment;
import com.iqiyi.acg.album.subscribe.my.wait.MySubscribeWaitFragment;
import com.iqiyi.acg.basewidget.GreenEpisodeTabLayout;
import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.dataloader.beans.album.SubscribeWorkNumBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的预约 页
 */
public class MySubscribeActivity extends AcgBaseCompatTitleBarActivity implements ViewPager.OnPageChangeListener, SubscribeWorkNumCallback {

    private MySubscribePresenter presenter;

    private GreenEpisodeTabLayout tabLayout;
    private MultiTouchViewPager viewPager2;
    private MySubscribePagerAdapter pagerAdapter;

    private void initViewPager() {
        pagerAdapter = new MySubscribePagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(createFragments());
        viewPager2.setAdapter(pagerAdapter);
        viewPager2.addOnPageChangeListener(this);
    }

    /**
     * The order matters: index 0 is the online list and index 1 the waiting list, matching the
     * titles in MySubscribePagerAdapter.getPageTitle.
     */
    private List<BaseSubscribeFragment> createFragments() {
        List<BaseSubscribeFragment> fragments = new ArrayList<>();
        BaseSubscribeFragment onLineFragment = new MySubscribeOnlineFragment();
        BaseSubscribeFragment waitFragment = new MySubscribeWaitFragment();
        fragments.add(onLineFragment);
        fragments.add(waitFragment);
        return fragments;
    }

    private void setUpTabLayout() {
        tabLayout.setUpWithViewPager(viewPager2);
    }

    @Override
    public void onWorkNumUpdated(SubscribeWorkNumBean bean) {
        // The titles are read from the pager adapter, so the bean must be stored before the tab
        // adapter is told to refresh.
        pagerAdapter.setWorkNumBean(bean);
        tabLayout.getAdapter().notifyDataSetChanged();
    }

    void initPresenter() {
        presenter = new MySubscribePresenter(this, this);
        presenter.loadWorkNum();
        presenter.sendPagePingback("my_reserve");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.subscribe_activity);

        setTitle("我的预约");

        viewPager2 = (MultiTouchViewPager) findViewById(R.id.viewpager);
        tabLayout = (GreenEpisodeTabLayout) findViewById(R.id.tab_view);

        // The pager needs its adapter before the tab layout is bound to it.
        initViewPager();
        setUpTabLayout();

        // Runs last because the work-count callback uses pagerAdapter and tabLayout, which must
        // already exist.
        initPresenter();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

}
