/*
 * Fills the pager with the repository's tabs and moves to the page whose index is emitted by the
 * shared view model's pageIndexLiveData.
 */
package com.iqiyi.acg.searchcomponent.single.fragment;

import android.os.Bundle;
import android.view.View;

import com.iqiyi.acg.runtime.config.ConfigInfo;

import java.util.List;

public class SingleResultFragment extends BaseSingleFragment {
    @Override
    public List<ConfigInfo.SearchTab> getSearchTabs() {
        return viewModel.getSearchRepository().getTabs();
    }

    @Override
    protected void initViewModel() {
        // Observed with the activity as owner, so updates arrive while the activity is started and
        // not only while this view exists.
        viewModel.pageIndexLiveData.observe(requireActivity(), integer -> selectPage(integer));
    }

    private void selectPage(Integer integer) {
        // The emitted value is used directly as the pager position.
        viewPager.setCurrentItem(integer);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
