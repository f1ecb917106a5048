/*
 * Bundles a read-only list of CircleVo entries with an isEnd flag.
 */
package com.iqiyi.dataloader.beans.feed

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean

import java.io.Serializable

data class CircleVoList(val circles:List<CircleVo>,val isEnd:Boolean):AcgSerializeBean(),Serializable
