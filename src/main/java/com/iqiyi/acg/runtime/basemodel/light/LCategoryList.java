package com.iqiyi.acg.runtime.basemodel.light;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

/**
 * This class has no fields of its own to read or write.
 */
public class LCategoryList extends AcgSerializeBean {
}
