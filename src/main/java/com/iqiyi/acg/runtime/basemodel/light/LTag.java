package com.iqiyi.acg.runtime.basemodel.light;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

/**
 * This class is an empty model that extends AcgSerializeBean and nothing more.
 */
public class LTag extends AcgSerializeBean {
}
