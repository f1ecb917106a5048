package com.iqiyi.acg.searchcomponent.single.fragment;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.config.ConfigInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The single search's cover page, shown before a keyword is searched: the config's search tabs of
 * type 1, whose pages list the user's own works (the tracker).
 */
public class SingleCoverFragment extends BaseSingleFragment {
    @Override
    public List<ConfigInfo.SearchTab> getSearchTabs() {
        List<ConfigInfo.SearchTab> tabs = new ArrayList<>();
        ConfigInfo configInfo = (ConfigInfo) March.newRequest("AcgAppComponent", AppGlobals.appContext,
                "QUERY_CONFIG_INFO").extra("EXTRA_IS_NEW_QUERY", false).build().getResult();
        if (configInfo != null && configInfo.searchTabs != null) {
            for (ConfigInfo.SearchTab tab : configInfo.searchTabs) {
                if (tab.type == 1) {
                    tabs.add(tab);
                }
            }
        }
        return tabs;
    }
}
