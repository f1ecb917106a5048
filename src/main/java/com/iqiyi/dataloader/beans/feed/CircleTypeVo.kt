/*
 * Read-only data holder for one circle type: id, name, creation and update times as Longs, and
 * integer status and top fields.
 */
package com.iqiyi.dataloader.beans.feed

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean

import java.io.Serializable

data class CircleTypeVo(
        val circleTypeId: Long,
        val circleTypeName: String,
        val createTime:Long,
        val status:Int,
        val top:Int,
        val updateTime:Long
):AcgSerializeBean(),Serializable
