package com.iqiyi.acg.searchcomponent.single;

import com.iqiyi.acg.runtime.basemodel.single.SearchResultBean;

import java.util.List;

/**
 * The first tab's answer of the single search, its works as the single pick list binds them.
 */
public class SingleResultData {
    public String total;
    public List<SearchResultBean> elements;
}
