package com.velreren.qson.codec.bind;

import com.velreren.qson.codec.QsonReader;

/**
 * 从 Qson 读取数据并转换为 Java 类型的绑定接口
 */
public interface Binding<T> {
    /**
     * Returns the value read from reader; the scalar bindings ignore target.
     */
    T bind(QsonReader reader, Object target);
}
