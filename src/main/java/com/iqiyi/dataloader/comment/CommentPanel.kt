/*
 * Contract for a comment panel that extends IComicCommentList: it takes comment parameters, cloud
 * config, a reply target and a close callback, and exposes its View.
 */
package com.iqiyi.dataloader.comment

import android.view.View
import com.iqiyi.acg.componentmodel.comment.CloudConfigBean
import com.iqiyi.acg.componentmodel.community.CommentParamV2

interface CommentPanel : IComicCommentList {

    fun bindCommentParam(commentParam: CommentParamV2?)

    /**
     * May return null, so callers must check before attaching it.
     */
    fun getView(): View?

    override fun setInputEnabled(key: String, enable: Boolean)

    fun setCloudConfig(cloudConfigBean: CloudConfigBean?)

    fun setReplyTarget(toInfoName: String?, toInfoPic: String?, toInfoName1: String?)


    fun setCallback(callback: CloseListener?)

}
