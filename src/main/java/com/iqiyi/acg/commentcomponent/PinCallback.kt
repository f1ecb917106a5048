/*
 * Hands the server's result to the caller after a pin request succeeds.
 */
package com.iqiyi.acg.commentcomponent

import com.iqiyi.dataloader.beans.comment.comic.FlatCommentPinModel

interface PinCallback {
    fun onCommentPinned(commentModel: FlatCommentPinModel)
}
