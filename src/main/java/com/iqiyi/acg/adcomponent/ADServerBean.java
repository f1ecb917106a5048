/*
 * Generic serializable server reply that holds a result code, an error message and a typed data
 * payload.
 */
package com.iqiyi.acg.adcomponent;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class ADServerBean<T> extends AcgSerializeBean {
    /**
     * 返回码
     */
    public String code;
    /**
     * 错误信息
     */
    public String msg;
    /**
     * 返回泛型数据
     */
    public T data;
}
