package com.iqiyi.dataloader.beans.feed

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean

import java.io.Serializable

data class CircleVo(
        val circleId: Long,
        val title: String,
        val brief: String,
        val smallPic: String,
        val largePic: String,
        var userFollowStatus: Int,
        var followCount: Long,
        var onlineFeedCount: Long,
        var addFeedCountIcon:Long,
        val displayStyle:Int,
        var followed:Boolean,
        val top:Int


): AcgSerializeBean(), Serializable{
        /**
         * Title-only form: other strings empty, counts and ints zero, followed false.
         */
        constructor(circleId: Long, title: String) : this(circleId, title, "", "", "", 0, 0,0,0,0,false,0)
        /**
         * smallPic fills the fourth slot; brief and largePic stay empty, style and flags zero.
         */
        constructor(circleId: Long, title: String,smallPic:String,followCount: Long, onlineFeedCount: Long) : this(circleId, title, "", smallPic, "", 0, followCount,onlineFeedCount,0,0,false,0)

        companion object {
                /**
                 * The circle a manga publish goes to by its content type: 12 the drought ("漫荒"), else the
                 * list ("漫单"), as the manga square's tabs name them. No caller names a circle id: 0.
                 */
                @JvmStatic
                fun mangaCircle(contentType: Int): CircleVo = CircleVo(0, if (contentType == 12) "漫荒" else "漫单")
        }
}
