/*
 * AcgSerializeBean category with the same id and name fields as CategoryVos.
 */
package com.iqiyi.lightning.model;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class LCatagory extends AcgSerializeBean {
    public long categoryId;
    public String name;

}
