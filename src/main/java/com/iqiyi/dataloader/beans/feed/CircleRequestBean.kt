/*
 * Pairs a fixed circle id with a mutable page number; also java.io.Serializable.
 */
package com.iqiyi.dataloader.beans.feed

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean

import java.io.Serializable

data class CircleRequestBean(val circleId:Long,var pageNo:Int):AcgSerializeBean(),Serializable
