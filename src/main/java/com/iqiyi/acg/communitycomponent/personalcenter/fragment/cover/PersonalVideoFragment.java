/*
 * Shows the video cover page, whose tabs come from the view model rather than a fixed list.
 * onUserInfoLoaded and refreshData call viewModel.loadVideoTabs. The videoTabsResource observer
 * rebuilds the tabs and shows the current one on SUCCESS. Each tab entry gets a new
 * PersonCenterVideoFragment bound to it. With no tabs, a single untabbed video fragment is shown.
 */
package com.iqiyi.acg.communitycomponent.personalcenter.fragment.cover;

import android.os.Bundle;
import android.view.View;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.personalcenter.fragment.AbsPersonalCoverFragment;
import com.iqiyi.acg.communitycomponent.personalcenter.fragment.center.PersonCenterVideoFragment;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.basemodel.Status;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.dataloader.beans.album.CoverTabBeanWrap;

import java.util.ArrayList;
import java.util.List;

import resource.Resource;

public class PersonalVideoFragment extends AbsPersonalCoverFragment {

    /**
     * The user id is stored in the arguments under "user_id".
     */
    public static PersonalVideoFragment newInstance(String userId) {
        PersonalVideoFragment instance = new PersonalVideoFragment();

        Bundle args = new Bundle();
        args.putString("user_id", userId);
        instance.setArguments(args);
        return instance;
    }

    @Override
    protected void initViewModel() {
        super.initViewModel();
        // Bound to the view lifecycle, so updates stop once the view is destroyed.
        viewModel.videoTabsResource.observe(getViewLifecycleOwner(), r -> onStatusChanged(r));
    }

    @Override
    protected void onUserInfoLoaded(AcgUserInfo userInfo) {
        viewModel.loadVideoTabs(userId);
    }

    @Override
    protected int getCoverType() {
        return 3;
    }

    private void onStatusChanged(Resource status) {
        // Any status other than SUCCESS leaves the tabs already shown in place.
        if (status.getStatus() == Status.SUCCESS) {
            setupTabs();
            showCurrentTab();
        }
    }

    private void showCurrentTab() {
        if (getActivity() == null ) {
            return;
        }
        AcgBaseCompatFragment currentTabFragment;
        // With no tabs, a fragment with a null coverTab is shown; on a refresh failure it takes
        // the true branch of showEmptyOrError.
        if (CollectionUtils.isEmpty(viewModel.videoTabs)) {
            currentTabFragment = PersonCenterVideoFragment.newInstance(null);
        } else {
            // currentIndex must be inside videoTabs. setupTabs resets it when a reload returns fewer
            // tabs.
            currentTabFragment = viewModel.videoTabs.get(currentIndex).fragment;
        }
        getChildFragmentManager().beginTransaction()
                .replace(R.id.person_cover_layout_content,currentTabFragment)
                .commitNowAllowingStateLoss();
        tabAdapter.setSelectedIndex(currentIndex);
    }

    private void setupTabs() {
        List<CoverTabBeanWrap> wraps = new ArrayList<>();
        List<CoverTabBeanWrap> datas = viewModel.videoTabs;
        int count = datas == null ? 0 : datas.size();
        // Example: currentIndex is 3 and a reload returns 2 tabs, so the index falls back to 0.
        if (currentIndex >= count) {
            currentIndex = 0;
        }
        for (int i = 0; i < count; i ++) {
            CoverTabBeanWrap wrap = viewModel.videoTabs.get(i);
            wrap.selected = i == currentIndex;
            // A new fragment is made on every setup, so a reload replaces the earlier tab
            // fragments and their lists; the wrap objects from the view model are changed in
            // place.
            wrap.fragment = PersonCenterVideoFragment.newInstance(wrap);
            wraps.add(wrap);
        }
        // The tab bar is hidden for zero or one tab.
        if (wraps.size() <= 1) {
            tabBar.setVisibility(View.GONE);
        } else {
            tabBar.setVisibility(View.VISIBLE);
        }
        tabAdapter.setData(wraps);
    }

    public void refreshData() {
        // Ignored until initViewModel has set viewModel.
        if (viewModel == null) {
            return;
        }
        viewModel.loadVideoTabs(userId);
    }
}
