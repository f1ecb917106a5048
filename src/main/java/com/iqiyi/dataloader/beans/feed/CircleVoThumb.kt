/*
 * Holds a circle's id, title, brief text and two picture strings, small and large, and is
 * Serializable so a Serializable CircleVoThumbList can carry it.
 */
package com.iqiyi.dataloader.beans.feed

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean
import java.io.Serializable

data class CircleVoThumb(val circleId:Long,
                         val title:String,
                         val brief:String,
                         val smallPic:String,
                         val largePic:String):AcgSerializeBean(),Serializable
