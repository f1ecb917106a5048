/*
 * Holds a list of CircleVo items with an isEnd flag, serializable through both AcgSerializeBean
 * and java.io.Serializable.
 */
package com.iqiyi.dataloader.beans.feed

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean
import java.io.Serializable

data class CircleVoListV1(val circle:List<CircleVo>,
                          val isEnd:Boolean) :AcgSerializeBean(),Serializable
