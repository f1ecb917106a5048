package com.iqiyi.acg.searchcomponent.single;

import com.iqiyi.acg.searchcomponent.adapter.viewmodel.AbsSearchViewModel;

import java.util.List;

/**
 * The suggestions for one typed input, as the single search's suggest list shows them.
 */
public class SuggestResult {
    public String input;
    public List<AbsSearchViewModel> suggestions;

    public SuggestResult(String input, List<AbsSearchViewModel> suggestions) {
        this.input = input;
        this.suggestions = suggestions;
    }
}
