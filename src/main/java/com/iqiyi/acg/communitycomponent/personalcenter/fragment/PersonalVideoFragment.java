/*
 * Shows a user's video tabs, which come from PersonalCenterViewModel. initViewModel first observes
 * the tab result and the shared selected index, then asks for the tabs. Each successful load
 * rebuilds the tab strip with a new PersonCenterVideoFragment per tab and shows the current one.
 * selectedIndex is shared with PersonalFeedFragment: values of 3 and above map to a local
 * pageIndex by subtracting 3. refreshData loads the tabs again.
 */
package com.iqiyi.acg.communitycomponent.personalcenter.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.basemodel.Status;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.dataloader.beans.album.CoverTabBeanWrap;

import java.util.ArrayList;
import java.util.List;

public class PersonalVideoFragment extends AbsPersonalCoverFragment {

    public static PersonalVideoFragment newInstance(String userId){
        PersonalVideoFragment videoFragment = new PersonalVideoFragment();

        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        videoFragment.setArguments(bundle);
        return videoFragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
    }

    @Override
    protected void initViewModel() {
        super.initViewModel();
        viewModel.tabsResource.observe(getViewLifecycleOwner(),
            tabsRes -> {
                // Only SUCCESS rebuilds the tabs; an error result leaves the screen as it was.
                if (tabsRes.getStatus() == Status.SUCCESS) {
                    setupTabs();
                    showCurrentTab();
                }
            });
        viewModel.selectedIndex.observe(getViewLifecycleOwner(), index-> {
            if (index < 3) {
                return;
            }
            // For example, a shared index of 5 selects local tab 2.
            pageIndex = index - 3;
            showCurrentTab();
        });
        viewModel.loadTabs(userId);
    }

    private void setupTabs() {
        List<CoverTabBeanWrap> data = new ArrayList<>();
        // Resets a stale pageIndex when the new list is shorter; for example, pageIndex 4 with 3
        // tabs becomes 0.
        if (viewModel.tabs != null && pageIndex >= viewModel.tabs.size()) {
            pageIndex = 0;
        }
        for (int i = 0; i < (viewModel.tabs == null ? 0 : viewModel.tabs.size()); i++) {
            CoverTabBeanWrap tabBean = viewModel.tabs.get(i);
            tabBean.selected = i == pageIndex;
            // The wrappers are the view model's own objects, changed in place, and each load gives
            // them new child fragments.
            tabBean.fragment = PersonCenterVideoFragment.newInstance(tabBean);
            data.add(tabBean);
        }
        // With zero or one tab the strip is hidden.
        if (data.size() <= 1) {
            tabRecyclerView.setVisibility(View.GONE);
        } else {
            tabRecyclerView.setVisibility(View.VISIBLE);
        }
        tabAdapter.setData(data);
    }

    private void showCurrentTab() {
        if (getActivity() == null) {
            return;
        }

        // With no tabs, a fragment with a null tab is shown; a failed refresh in that fragment
        // shows showLoadingView(true).
        AcgBaseCompatFragment fragment = CollectionUtils.isEmpty(viewModel.tabs) ? PersonCenterVideoFragment.newInstance(null)
            : viewModel.tabs.get(pageIndex).fragment;

        getChildFragmentManager().beginTransaction().replace(R.id.person_cover_layout_content,
            fragment).commitNowAllowingStateLoss();
        tabAdapter.refreshTabs(pageIndex);
    }

    public void refreshData() {
        // Does nothing until viewModel has been set.
        if (viewModel != null) {
            viewModel.loadTabs(userId);
        }
    }


}
