/*
 * Hosts the first group of personal center tabs: three child fragments built in initFragments,
 * shown one at a time in the content container. onCreate builds the list, then initView fills the
 * tab adapter and shows the fragment at pageIndex. The view model's shared selectedIndex switches
 * tabs, but only for indexes 0 to 2; higher indexes belong to PersonalVideoFragment. After each
 * switch, the chosen fragment's calculate is run.
 */
package com.iqiyi.acg.communitycomponent.personalcenter.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.personalcenter.ItemActionListener;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.dataloader.beans.album.CoverTabBeanWrap;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的tab
 */
public class PersonalFeedFragment extends AbsPersonalCoverFragment {

    /**
     * The list order is the tab order, and pageIndex indexes into it.
     */
    private List<AbsPersonCenterFragment> fragments;

    private void populateTabs() {
        List<CoverTabBeanWrap> data = new ArrayList<>();
        // A null list gives zero tabs, so the adapter gets empty data.
        int tabSize = (fragments == null) ? 0 : fragments.size();
        for (int i = 0; i < tabSize; i++) {
            AbsPersonCenterFragment fragment = fragments.get(i);
            CoverTabBeanWrap tabBean = new CoverTabBeanWrap();
            tabBean.title = fragment.getTabTitle();
            // Only the tab at pageIndex is marked selected.
            tabBean.selected = i == pageIndex;
            tabBean.fragment = fragment;

            data.add(tabBean);
        }
        tabAdapter.setData(data);
    }

    public static PersonalFeedFragment newInstance(Context context, String userId) {
        PersonalFeedFragment feedFragment = new PersonalFeedFragment();
        Bundle bundle = new Bundle();
        // Only the user id goes into the arguments, under the key "user_id".
        bundle.putString("user_id", userId);
        feedFragment.setArguments(bundle);
        return feedFragment;
    }

    private void showSelectedTab() {
        if (getActivity() == null || CollectionUtils.isEmpty(fragments)) {
            return;
        }
        // commitNow runs the replacement at once, so the fragment is attached before refreshTabs
        // and calculate run. Allowing state loss means a commit made after the state is saved does
        // not throw.
        getChildFragmentManager().beginTransaction().replace(R.id.person_cover_layout_content, fragments.get(pageIndex)).commitNowAllowingStateLoss();
        tabAdapter.refreshTabs(pageIndex);
        fragments.get(pageIndex).calculate();
    }

    public List<AbsPersonCenterFragment> getFragments() {
        return fragments;
    }

    public void initFragments() {
        List<AbsPersonCenterFragment> fragments = new ArrayList<>();
        fragments.add(PersonCenterFeedFragment.newInstance(true));
        fragments.add(PersonCenterCommentFragment.newInstance());
        fragments.add(PersonCenterLikeFragment.newInstance());
        for(AbsPersonCenterFragment f: fragments) {
            // The pingback callback is set only when the context implements ItemActionListener;
            // otherwise the fragments get none.
            if (getContext() instanceof ItemActionListener) {
                f.setPingbackCallback((ItemActionListener)getContext());
            }
        }
        this.fragments = fragments;
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is built here so that it exists before initView calls populateTabs.
        initFragments();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        populateTabs();
        showSelectedTab();
    }

    @Override
    protected void initViewModel() {
        super.initViewModel();
        viewModel.selectedIndex.observe(getViewLifecycleOwner(),
            index -> {
                // Indexes 3 and above are video tabs, which PersonalVideoFragment handles; for
                // example, index 4 is ignored here, while index 1 shows the second fragment.
                if (index >= 3) {
                    return;
                }
                pageIndex = index;
                showSelectedTab();
            });
    }

    @Override
    public void onCoverTabSelected(CoverTabBeanWrap tabBean, int index) {
        super.onCoverTabSelected(tabBean, index);
        // Uses pageIndex as it stands after the base class has handled the selection.
        fragments.get(pageIndex).calculate();
    }
}
