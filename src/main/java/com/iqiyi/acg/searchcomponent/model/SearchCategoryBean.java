/*
 * Holds one category's page of search results: the category id, the total count, page counters,
 * the items in dataList or elements, and the end flags end and isEnd.
 */
package com.iqiyi.acg.searchcomponent.model;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.io.Serializable;
import java.util.List;

public class SearchCategoryBean<T> extends AcgSerializeBean implements Serializable {
    public int category;//分类id
    public long total;//总数
    public long totalPage;//总页数
    public long currentPage;//当前页
    public List<T> dataList;
    public List<T> elements;
    public boolean end;
    public boolean isEnd;
}
