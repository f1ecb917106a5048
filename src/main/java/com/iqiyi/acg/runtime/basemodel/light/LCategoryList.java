package com.iqiyi.acg.runtime.basemodel.light;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

/**
 * One page of the light novels a filter finds: the books and the total count.
 */
public class LCategoryList extends AcgSerializeBean {
    public List<LBook> elements;
    public int total;
}
