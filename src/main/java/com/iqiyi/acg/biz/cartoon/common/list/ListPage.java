package com.iqiyi.acg.biz.cartoon.common.list;

import java.util.List;

/**
 * One page of a list screen as its data source hands it to {@link AbstractListFragment}: the rows,
 * and whether more pages follow. A page that says isEnd, or holds fewer rows than pageSize, is the
 * last one.
 */
public class ListPage<T> {
    public boolean isEnd;
    public int pageSize;
    public List<T> dataList;
}
