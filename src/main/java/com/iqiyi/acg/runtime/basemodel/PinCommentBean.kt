/*
 * Serializable bean holding two integer counts, both starting at zero.
 */
package com.iqiyi.acg.runtime.basemodel

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean

import java.io.Serializable

open class PinCommentBean : AcgSerializeBean(), Serializable {
    var energyCoin: Int = 0 // 能量值
    var stickyDays: Int = 0 // 置顶天数

}
