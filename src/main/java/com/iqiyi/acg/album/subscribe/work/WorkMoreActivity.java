/*
 * A tabbed screen that lists works for one resource. onCreate inflates the layout and looks up the
 * pager and tab bar. It then builds two subscribe fragments that share the intent's "resource_id"
 * and gives them to a WorkMorePagerAdapter. Next it binds the tab bar to the pager and sends one
 * "view_more" pingback. The steps run in that order because each one uses views or the adapter set
 * up by the one before.
 */
package com.iqiyi.acg.album.subscribe.work;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.acg.album.R;
import com.iqiyi.acg.album.subscribe.base.BaseSubscribeFragment;
import com.iqiyi.acg.album.subscribe.work.online.WorkOnlineFragment;
import com.iqiyi.acg.album.subscribe.work.wait.WaitOnlineFragment;
import com.iqiyi.acg.basewidget.GreenEpisodeTabLayout;
import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;

import java.util.ArrayList;
import java.util.List;

public class WorkMoreActivity extends AcgBaseCompatTitleBarActivity implements ViewPager.OnPageChangeListener {

    private MultiTouchViewPager viewPager3;
    private GreenEpisodeTabLayout tabLayout;
    private WorkMorePagerAdapter pagerAdapter;


    /**
     * Both fragments get the same Bundle, so they see the same resource id, which is null if the
     * intent lacks the extra. The order of the list sets the tab order: index 0 is the online list
     * and index 1 the waiting list, which matches the titles the adapter gives for positions 0 and
     * 1.
     */
    private List<BaseSubscribeFragment> createFragments() {
        String resourceId = getIntent().getStringExtra("resource_id");
        List<BaseSubscribeFragment> list = new ArrayList<>();
        Bundle bundle = new Bundle();
        bundle.putString("resource_id", resourceId);

        Fragment workOnlineFragment = new WorkOnlineFragment();
        workOnlineFragment.setArguments(bundle);

        Fragment waitOnlineFragment = new WaitOnlineFragment();
        waitOnlineFragment.setArguments(bundle);

        list.add((BaseSubscribeFragment) workOnlineFragment);
        list.add((BaseSubscribeFragment) waitOnlineFragment);
        return list;
    }

    private void initViewPager() {
        // The adapter uses the activity's support fragment manager, and viewPager3 must already be
        // found, or setAdapter throws on null.
        pagerAdapter = new WorkMorePagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(createFragments());
        viewPager3.setAdapter(pagerAdapter);
        viewPager3.addOnPageChangeListener(this);
    }

    /**
     * Each call creates a new presenter and reports the page as "view_more", the same page name
     * WorkOnlinePresenter returns.
     */
    private void sendMorePingback() {
        WorkMorePresenter presenter = new WorkMorePresenter(this);
        presenter.sendPagePingback("view_more");
    }

    private void setupTabLayout() {
        // This runs after initViewPager, so the pager already has its adapter and page titles when
        // the tab bar attaches.
        tabLayout.setUpWithViewPager(viewPager3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscribe_activity);
        setTitle("即将上线");
        // The views must be looked up before initViewPager and setupTabLayout, because both use
        // these fields.
        viewPager3 = (MultiTouchViewPager) findViewById(R.id.viewpager);
        tabLayout = (GreenEpisodeTabLayout) findViewById(R.id.tab_view);

        initViewPager();
        setupTabLayout();
        sendMorePingback();
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
