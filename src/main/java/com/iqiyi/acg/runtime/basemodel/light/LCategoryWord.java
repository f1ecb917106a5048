package com.iqiyi.acg.runtime.basemodel.light;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

/**
 * This class declares no fields and only shares the common base type.
 */
public class LCategoryWord extends AcgSerializeBean {
}
