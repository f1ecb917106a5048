/*
 * Immutable holder for one batch of search view models plus flags for appending and refreshing.
 * The list is kept by reference, not copied; the two-argument constructor sets isRefresh to false,
 * and toString leaves isRefresh out.
 */
package com.iqiyi.acg.searchcomponent;

import com.iqiyi.acg.searchcomponent.adapter.viewmodel.AbsSearchViewModel;

import java.util.List;

public class SearchModel {
    public final List<AbsSearchViewModel> viewModels;
    public final boolean append;
    public final boolean isRefresh;

    public SearchModel(List<AbsSearchViewModel> viewModels, boolean append) {
        this(viewModels, append, false);
    }

    public SearchModel(List<AbsSearchViewModel> viewModels, boolean append, boolean isRefresh) {
        this.viewModels = viewModels;
        this.append = append;
        this.isRefresh = isRefresh;
    }

    @Override
    public String toString() {
        return "SearchModel{" +
                "mViewModels=" + viewModels +
                ", mAppend=" + append +
                '}';
    }


}
