package com.velreren.qyui.component.attr

/**
 *   设计表格中不同的值
 *   有的是CSS值
 *  有的是数据值
 *  [T]基点原生格式
 */
interface IQYCAttr<T> {

    /**
     * Null when the design table gives no value for this attribute.
     */
    val qycAttribute: T?
}
