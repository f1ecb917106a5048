/*
 * Holds one page of a user's videos with a total count and a hasMore flag.
 */
package com.iqiyi.dataloader.beans;

import com.iqiyi.dataloader.beans.search.SearchVideoResultBean;

import java.util.List;

public class PersonalVideoBean {
    public boolean hasMore;
    public int total;
    public List<SearchVideoResultBean> content;
}
