package com.iqiyi.acg.album.subscribe.my;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.iqiyi.acg.album.subscribe.base.BaseSubscribeFragment;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.dataloader.beans.album.SubscribeWorkNumBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the two subscription fragments to the pager and builds tab titles that append the
 * matching total once the count bean is set. Before that, the titles show no count.
 */
public class MySubscribePagerAdapter extends FragmentPagerAdapter {

    /**
     * Filled only through setFragments.
     */
    private List<BaseSubscribeFragment> fragments = new ArrayList<>();
    private SubscribeWorkNumBean workNumBean;

    public MySubscribePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setWorkNumBean(SubscribeWorkNumBean workNumBean) {
        this.workNumBean = workNumBean;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        // An empty list or a position past the end yields a blank fragment instead of throwing.
        if (CollectionUtils.isEmpty(fragments) || fragments.size() <= position) {
            return new AcgBaseCompatFragment();
        }
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = "";
        // With hasOnlineTotal 5, position 0 reads "已上线(5)". Any position other than 0 or 1 gets an
        // empty title.
        switch (position) {
            case 0: {
                title = "已上线";
                if (workNumBean != null) {
                    title += "(" + workNumBean.hasOnlineTotal + ")";
                }
                return title;
            }
            case 1: {
                title = "待上线";
                if (workNumBean != null) {
                    title += "(" + workNumBean.notOnlineTotal + ")";
                }
                return title;
            }
        }
        return title;
    }

    public void setFragments(List<BaseSubscribeFragment> fragments) {
        // The list is cleared first, so a second call replaces the tabs rather than appending to
        // them.
        this.fragments.clear();
        this.fragments.addAll(fragments);
    }
}
