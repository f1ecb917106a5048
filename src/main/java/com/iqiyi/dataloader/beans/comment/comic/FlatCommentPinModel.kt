/*
 * Parcelable pin-comment bean that adds nullable comment, comic and episode ids to PinCommentBean.
 */
package com.iqiyi.dataloader.beans.comment.comic

import android.os.Parcelable
import com.iqiyi.acg.runtime.basemodel.PinCommentBean
import kotlinx.parcelize.Parcelize

@Parcelize
class FlatCommentPinModel : PinCommentBean(), Parcelable {
    var commentId: String? = null
    var comicId: String? = null
    var episodeId: String? = null
}
