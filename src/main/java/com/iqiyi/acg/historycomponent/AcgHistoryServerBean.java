/*
 * Generic reply wrapper; the presenter accepts a reply only when code equals A00000 and only then
 * reads data.
 */
package com.iqiyi.acg.historycomponent;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class AcgHistoryServerBean<T> extends AcgSerializeBean {
    public String code;

    public String msg;

    public T data;
}
