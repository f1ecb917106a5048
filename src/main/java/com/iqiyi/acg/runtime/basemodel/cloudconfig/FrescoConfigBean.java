/*
 * A serializable bean with no fields of its own; ConfigBean keeps a list of them.
 */
package com.iqiyi.acg.runtime.basemodel.cloudconfig;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class FrescoConfigBean extends AcgSerializeBean {
}
