/*
 * Shows the feed cover page with two tabs, comments and likes. Once user info arrives, the tab
 * fragments are built, wrapped for tabAdapter, and the current one is swapped into the content
 * container. It also observes viewModel.feedTabIndex, so other code can switch the tab from
 * outside. Any index of 2 or more is ignored because only two tabs exist.
 */
package com.iqiyi.acg.communitycomponent.personalcenter.fragment.cover;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.personalcenter.PersonCenterListener;
import com.iqiyi.acg.communitycomponent.personalcenter.fragment.AbsPersonCenterFragment;
import com.iqiyi.acg.communitycomponent.personalcenter.fragment.AbsPersonalCoverFragment;
import com.iqiyi.acg.communitycomponent.personalcenter.fragment.center.PersonCenterCommentFragment;
import com.iqiyi.acg.communitycomponent.personalcenter.fragment.center.PersonCenterLikeFragment;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.dataloader.beans.album.CoverTabBeanWrap;

import java.util.ArrayList;
import java.util.List;

public class PersonalFeedFragment extends AbsPersonalCoverFragment {
    private List<AbsPersonCenterFragment> tabFragments;

    @Override
    protected void initViewModel() {
        super.initViewModel();
        // Bound to the view lifecycle, so the observer stops when the view is destroyed.
        viewModel.feedTabIndex.observe(getViewLifecycleOwner(), tabIndex -> onTabChanged(tabIndex));
    }

    @Override
    protected void onUserInfoLoaded(AcgUserInfo userInfo) {
        initFragments();
        setupTabs();
        showCurrentTab();
    }

    @Override
    protected int getCoverType() {
        // Distinct cover type for the feed page; collections use 1 and videos use 3.
        return 2;
    }

    private void onTabChanged(Integer tabIndex) {
        // Indexes 0 and 1 map to comments and likes; 2 or more would fall outside tabFragments.
        if (tabIndex >= 2) {
            //  最多2个tab
            return;
        }
        // If the tabs are not built yet, showCurrentTab returns early but the index is kept, so
        // onUserInfoLoaded later opens that tab.
        currentIndex = tabIndex;
        showCurrentTab();
    }

    private void showCurrentTab() {
        if (getActivity() == null || CollectionUtils.isEmpty(tabFragments)) {
            return;
        }
        // commitNow attaches the fragment synchronously before onPageShow; allowing state loss
        // avoids a throw after the state has been saved.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.person_cover_layout_content,tabFragments.get(currentIndex))
                .commitNowAllowingStateLoss();
        tabAdapter.setSelectedIndex(currentIndex);
        tabFragments.get(currentIndex).onPageShow();
    }

    private void setupTabs() {
        List<CoverTabBeanWrap> wraps = new ArrayList<>();
        int count = tabFragments == null ? 0 : tabFragments.size();
        for (int i = 0; i < count; i ++) {
            AbsPersonCenterFragment fragment = tabFragments.get(i);
            CoverTabBeanWrap wrap = new CoverTabBeanWrap();
            wrap.title = fragment.getTitle();
            // Only the tab at currentIndex is marked selected.
            wrap.selected = i == currentIndex;
            wrap.fragment = fragment;
            wraps.add(wrap);
        }
        tabAdapter.setData(wraps);
    }

    public void initFragments() {
        List<AbsPersonCenterFragment> tmp = new ArrayList<>();
        tmp.add(PersonCenterCommentFragment.newInstance());
        tmp.add(PersonCenterLikeFragment.newInstance());
        for (AbsPersonCenterFragment fragment : tmp) {
            // A listener is attached only when the hosting context implements
            // PersonCenterListener.
            if (getContext() instanceof PersonCenterListener) {
                fragment.setPersonCenterListener((PersonCenterListener) getContext());
            }
        }
        tabFragments = tmp;
    }

    @Override
    public void onTabSelected(CoverTabBeanWrap wrap, int index) {
        super.onTabSelected(wrap, index);
        // Tells the tab now at currentIndex that it is visible, after the base handler has run.
        tabFragments.get(currentIndex).onPageShow();
    }
}
