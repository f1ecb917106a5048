/*
 * Plain data holder that pairs a group type with a group value, both public strings.
 */
package com.iqiyi.acg.runtime.basemodel;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class ABTest extends AcgSerializeBean {
    public String groupType;
    public String groupValue;
}
