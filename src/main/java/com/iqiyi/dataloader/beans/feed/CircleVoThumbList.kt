/*
 * Wraps a list of CircleVoThumb entries with an isEnd flag; the wrapper and its element type both
 * implement Serializable.
 */
package com.iqiyi.dataloader.beans.feed

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean
import java.io.Serializable

data class CircleVoThumbList(val circles:List<CircleVoThumb>,
                             val isEnd:Boolean):AcgSerializeBean(),Serializable
