/*
 * Hosts the tabbed pager of search result pages and connects it to the activity-scoped
 * AcgSearchMixResultViewModel. When the view is created it restores the view model, builds one
 * page per search tab, and records the selected page in the view model. requestResultWords stores
 * a new query there, posts resetEvent and returns the pager to the first page. Instance state is
 * saved through the view model, and a tabSelectEvent switches to the page of the given category.
 */
package com.iqiyi.acg.searchcomponent.mix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.acg.basewidget.GreenEpisodeTabLayout;
import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.searchcomponent.R;

public class AcgSearchMixWrapFragment extends AcgBaseCompatFragment {
    private GreenEpisodeTabLayout tabLayout;
    private MultiTouchViewPager viewPager;

    private SearchMixPageAdapter pageAdapter;

    private AcgSearchMixResultViewModel viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_mix_fragment, container, false);
    }

    @Override
    protected void onFragmentVisibilityChanged(boolean visible) {
        super.onFragmentVisibilityChanged(visible);
    }

    @Override
    public void onResume() {
        super.onResume();

        // followEvent is cleared on resume only while needsRefresh is set and the current page is
        // not at position 3, 4, 5 or 6.
        if(viewModel.needsRefresh && viewModel.pagePosition != 6 && viewModel.pagePosition != 5 &&
            viewModel.pagePosition != 3 && viewModel.pagePosition != 4) {
            viewModel.clearFollowEvent();
        }
        // Re-armed after every resume, so a false value suppresses the clearing just once.
        viewModel.needsRefresh = true;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The query, tabs and page position are written through the view model so they survive
        // recreation.
        viewModel.saveState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run first, because the adapter below takes its tabs from the view model.
        initViewModel(savedInstanceState);
        tabLayout = view.findViewById(R.id.result_list_tab);
        viewPager = view.findViewById(R.id.result_list_page);

        // Every page receives the same argument bundle from this fragment.
        pageAdapter = new SearchMixPageAdapter(getChildFragmentManager(), getArguments(), viewModel.getSearchTabs());
        viewPager.setAdapter(pageAdapter);
        tabLayout.setUpWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                viewModel.pagePosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * It can run before the view exists. In that case the view model still gets the query, but the
     * pager reset is skipped.
     */
    public void requestResultWords(String input, String source, int index, String eventId, String bucket) {
        viewModel.input = input;
        viewModel.source = source;

        viewModel.index = index;
        viewModel.eventId = eventId;
        viewModel.bucket = bucket;

        viewModel.resetEvent.postValue("");

        if(viewPager != null) {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initViewModel(Bundle savedInstanceState) {
        // Scoped to the activity, so this is the same instance the result pages get from the same
        // provider. restoreState changes it only when a saved bundle exists.
        viewModel = new ViewModelProvider(requireActivity()).get(AcgSearchMixResultViewModel.class);
        viewModel.restoreState(savedInstanceState);

        // Observed with the view lifecycle owner, so this observer lasts as long as this view.
        // A category not present in the tabs is ignored.
        viewModel.tabSelectEvent.observe(getViewLifecycleOwner(), category -> {
            int index = viewModel.getTabIndex(category);
            if(index != -1) {
                viewPager.setCurrentItem(index, true);
            }
        });
    }
}
