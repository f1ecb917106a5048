package com.iqiyi.acg.runtime.basemodel.light;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

/**
 * This class has no fields, and neither does its nested Label type.
 */
public class LCategoryLabel extends AcgSerializeBean {

    public static class Label extends AcgSerializeBean {
    }
}
