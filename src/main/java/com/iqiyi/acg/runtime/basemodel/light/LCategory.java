package com.iqiyi.acg.runtime.basemodel.light;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

/**
 * This class has no fields and only shares the AcgSerializeBean base type.
 */
public class LCategory extends AcgSerializeBean {
}
