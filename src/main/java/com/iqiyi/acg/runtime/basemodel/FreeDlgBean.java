/*
 * Empty data type that adds no fields to its AcgSerializeBean base.
 */
package com.iqiyi.acg.runtime.basemodel;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class FreeDlgBean extends AcgSerializeBean{

}
