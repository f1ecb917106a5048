/*
 * Forms the base of a screen that pairs a tab strip with a swipeable pager of result pages. The
 * activity-scoped ComicSingleViewModel is fetched in onCreate, before the view exists. In
 * onViewCreated the fragment asks its subclass for the tab list, builds the pager adapter on the
 * child fragment manager, links the tab strip to the pager, and then calls the initViewModel hook.
 */
package com.iqiyi.acg.searchcomponent.single.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.iqiyi.acg.basewidget.GreenEpisodeTabLayout;
import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.config.ConfigInfo;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.single.ComicSingleViewModel;
import com.iqiyi.acg.searchcomponent.single.adapter.SinglePageAdapter;

import java.util.List;

public abstract class BaseSingleFragment extends AcgBaseCompatFragment {

    protected MultiTouchViewPager viewPager;
    protected GreenEpisodeTabLayout tabLayout;
    protected SinglePageAdapter pagerAdapter;
    /**
     * Scoped to the activity, so this instance is shared with every other fragment that requests
     * ComicSingleViewModel from the same activity.
     */
    protected ComicSingleViewModel viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(ComicSingleViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_single_common_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = view.findViewById(R.id.single_result_list_tab);
        viewPager = view.findViewById(R.id.single_result_list_page);
        // getSearchTabs runs here, after onCreate, so subclasses can already read viewModel. The
        // child fragment manager keeps the pages owned by this fragment rather than by the
        // activity.
        pagerAdapter = new SinglePageAdapter(getChildFragmentManager(), getArguments(), getSearchTabs());
        viewPager.setAdapter(pagerAdapter);
        // The tab strip is linked only after the pager has its adapter, so it can read the page
        // titles.
        tabLayout.setUpWithViewPager(viewPager);
        // Runs last so that overrides can use viewPager, tabLayout and pagerAdapter.
        initViewModel();
    }

    public abstract List<ConfigInfo.SearchTab> getSearchTabs();

    /**
     * The default does nothing; subclasses override it to observe view-model data.
     */
    protected void initViewModel() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
