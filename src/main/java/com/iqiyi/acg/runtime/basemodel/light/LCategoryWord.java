package com.iqiyi.acg.runtime.basemodel.light;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

/**
 * A word-count label of the light novel filters (its shown title, "全部" for any).
 */
public class LCategoryWord extends AcgSerializeBean {
    public String title;
}
