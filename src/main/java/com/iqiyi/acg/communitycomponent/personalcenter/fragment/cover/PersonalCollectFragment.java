/*
 * Shows a collections cover page with three tabs: all, animation and comic. Each tab is a
 * PersonCenterCollectFragment filtered by its own CoverTabBean. Once user info arrives, the tab
 * fragments are built, wrapped for tabAdapter, and the one at currentIndex is swapped into the
 * content container. tabFragments must exist before setupTabs and showCurrentTab read it.
 * onTabSelected reads currentIndex after the base handler has run.
 */
package com.iqiyi.acg.communitycomponent.personalcenter.fragment.cover;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.personalcenter.PersonCenterListener;
import com.iqiyi.acg.communitycomponent.personalcenter.fragment.AbsPersonCenterFragment;
import com.iqiyi.acg.communitycomponent.personalcenter.fragment.AbsPersonalCoverFragment;
import com.iqiyi.acg.communitycomponent.personalcenter.fragment.center.PersonCenterCollectFragment;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.dataloader.beans.album.CoverTabBean;
import com.iqiyi.dataloader.beans.album.CoverTabBeanWrap;

import java.util.ArrayList;
import java.util.List;

public class PersonalCollectFragment extends AbsPersonalCoverFragment {
    private List<AbsPersonCenterFragment> tabFragments;

    /**
     * The user id is stored in the arguments under "user_id"; the context parameter is not read
     * here.
     */
    public static PersonalCollectFragment newInstance(Context context, String userId) {
        PersonalCollectFragment instance = new PersonalCollectFragment();

        Bundle args = new Bundle();
        args.putString("user_id", userId);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViewModel() {
        super.initViewModel();
    }

    @Override
    protected void onUserInfoLoaded(AcgUserInfo userInfo) {
        // Order matters: tabs are wrapped from tabFragments, and showCurrentTab returns early
        // while tabFragments is empty.
        initFragments();
        setupTabs();
        showCurrentTab();
    }

    @Override
    protected int getCoverType() {
        // Each cover subclass returns its own value: 1 here, 2 for feeds, 3 for videos.
        return 1;
    }

    private void showCurrentTab() {
        // Skips when detached, or before user info has built the tabs.
        if (getActivity() == null || CollectionUtils.isEmpty(tabFragments)) {
            return;
        }
        // commitNow attaches the fragment synchronously before onPageShow is called; allowing
        // state loss avoids a throw after the state has been saved.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.person_cover_layout_content,tabFragments.get(currentIndex))
                .commitNowAllowingStateLoss();
        tabAdapter.setSelectedIndex(currentIndex);
        tabFragments.get(currentIndex).onPageShow();
    }

    private void setupTabs() {
        List<CoverTabBeanWrap> wraps = new ArrayList<>();
        // A null list gives zero wraps, so the adapter is handed an empty list.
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
        // The filter string "1,2" joins the "1" and "2" used by the animation and comic tabs.
        tmp.add(PersonCenterCollectFragment.newInstance(new CoverTabBean("全部", true, "1,2")));
        tmp.add(PersonCenterCollectFragment.newInstance(new CoverTabBean("动画", true, "1")));
        tmp.add(PersonCenterCollectFragment.newInstance(new CoverTabBean("漫画", true, "2")));
        for (AbsPersonCenterFragment fragment : tmp) {
            // A tab gets a listener only when the hosting context implements PersonCenterListener.
            if (getContext() instanceof PersonCenterListener) {
                fragment.setPersonCenterListener((PersonCenterListener) getContext());
            }
        }
        // Published only after every tab is built and wired.
        tabFragments = tmp;
    }

    @Override
    public void onTabSelected(CoverTabBeanWrap wrap, int index) {
        super.onTabSelected(wrap, index);
        // Tells the tab now at currentIndex that it is visible.
        tabFragments.get(currentIndex).onPageShow();
    }
}
