package com.iqiyi.acg.runtime.basemodel.light;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

/**
 * A book's category, as the light novel lists show it (its name).
 */
public class LCategory extends AcgSerializeBean {
    public String name;
}
