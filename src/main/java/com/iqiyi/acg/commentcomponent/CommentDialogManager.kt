/*
 * Shows an action menu for a single comment: copy plus report, or copy plus delete, chosen by the
 * caller's flag. Each dialog reads the activity, rpage and sourceId from the callback. Each menu
 * choice sends its event through sendCommentEvent before it acts. Delete goes through a second
 * confirmation dialog, and only that dialog's positive button reaches the callback's
 * deleteComment. Report needs a logged-in user; otherwise the login flow opens instead.
 */
package com.iqiyi.acg.commentcomponent

import android.content.Context
import com.iqiyi.acg.basewidget.CartoonDialogDefault
import com.iqiyi.acg.commentcomponent.activity.ComicCommentReportActivity
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.baseutils.ClipboardUtil
import com.iqiyi.acg.runtime.baseutils.ToastHelper
import com.iqiyi.acg.monitor.report.stat.PingbackManager2
import com.iqiyi.commonwidget.dialog.AcgCommonDialog
import com.iqiyi.dataloader.beans.comment.CommentDetailModelV2

class CommentDialogManager private constructor() {

    companion object {
        /**
         * A single shared instance, created on first access under a lock; the manager keeps no
         * state of its own between calls.
         */
        val instance: CommentDialogManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CommentDialogManager() }
    }

    fun showCommentActionDialog(
        comment: CommentDetailModelV2.Comment?,
        hasDeleteAction: Boolean,
        callback: CommentActionDialogCallback?
    ) {
        // Nothing is shown and no event is sent when the callback, its activity or the comment is
        // missing.
        callback ?: return
        val activity = callback.activity ?: return
        comment ?: return
        // Builds the dialog title from the commenter's name, a full-width colon and then the text.
        // For example, name "A" and text "hi" give "A：hi", and an empty name gives just "hi".
        val content = buildString {
            val userName = comment.userInfo?.uname
            if (!userName.isNullOrEmpty()) {
                append(userName)
                append("：")
            }
            append(comment.content)
        }
        // hasDeleteAction only decides the second menu item; both menus offer copy as the first
        // item.
        if (hasDeleteAction) {
            showDeleteDialog(callback, comment, content)
        } else {
            showCopyReportDialog(callback, comment, content)
        }
        // The "publish" event is sent once per call, after the menu is shown, with pc "21", while
        // the menu items use "20".
        sendCommentEvent(activity, callback.rpage, callback.sourceId, "publish", comment.id, "21")
    }

    private fun showCopyReportDialog(
        callback: CommentActionDialogCallback,
        currentComment: CommentDetailModelV2.Comment,
        contentStr: String
    ) {
        val acgDialog = AcgCommonDialog.createDefault(callback.activity)
        acgDialog.setTitle(contentStr)
        // Sends the event and closes the menu, then copies only the comment text, without the name
        // prefix shown in the title, and confirms with a toast.
        acgDialog.setFirstItem("复制") { dialog ->
            sendCommentEvent(callback.activity!!, callback.rpage, callback.sourceId, "copy", currentComment.id, "20")
            dialog.dismiss()
            // 复制到剪切板
            ClipboardUtil.copyToClipboard(currentComment.content)
            ToastHelper.showToast(dialog.context, "复制成功")
        }
        acgDialog.setSecondItem(R.string.acg_common_dialog_report, { dialog ->
            sendCommentEvent(callback.activity!!, callback.rpage, callback.sourceId, "report", currentComment.id, "20")
            // 举报
            if (UserInfoModule.isLogin()) {
                ComicCommentReportActivity.start(callback.activity!!, currentComment.id, false, true)
            } else {
                UserInfoModule.login(callback.activity!!)
            }
            dialog.dismiss()
        })
        acgDialog.showDialog()
    }

    private fun showDeleteDialog(
        callback: CommentActionDialogCallback,
        currentComment: CommentDetailModelV2.Comment,
        contentStr: String
    ) {
        val acgDialog = AcgCommonDialog.createDefault(callback.activity!!)
        acgDialog.setTitle(contentStr)
        acgDialog.setFirstItem("复制") { dialog ->
            sendCommentEvent(
                callback.activity!!,
                callback.rpage, callback.sourceId, "copy", currentComment.id, "20"
            )
            dialog.dismiss()
            //复制到剪切板
            ClipboardUtil.copyToClipboard(currentComment.content)
            ToastHelper.showToast(dialog.context, "复制成功")
        }
        acgDialog.setSecondItem(R.string.acg_common_dialog_delete, { dialog ->
            sendCommentEvent(
                callback.activity!!,
                callback.rpage, callback.sourceId, "delete", currentComment.id, "20"
            )
            // The confirmation dialog opens before this menu is dismissed; the deletion itself
            // waits for the confirm button.
            showConfirmDeleteDialog(callback, currentComment)
            dialog.dismiss()
        })
        acgDialog.showDialog()
    }

    private fun showConfirmDeleteDialog(
        callback: CommentActionDialogCallback,
        currentComment: CommentDetailModelV2.Comment
    ) {
        val confirmDialog = CartoonDialogDefault(callback.activity!!)
        confirmDialog.setMessage(R.string.confirm_delete_tip)
        // Only this button calls deleteComment, after first closing the dialog; the cancel button
        // only closes it.
        confirmDialog.setPositiveButton("删除", {
            confirmDialog.dismissDialog()
            callback.deleteComment(currentComment.id)
        })
        confirmDialog.setNegativeButton("取消", {
            confirmDialog.dismissDialog()
        })
        confirmDialog.showDialog()
    }

    /**
     * Sends one event under block "comment_detail". Here fc carries the callback's sourceId and
     * aid carries the comment id; rseat names the action and pc is passed to send.
     */
    private fun sendCommentEvent(
        context: Context,
        rpage: String?,
        fc: String?,
        rseat: String,
        aid: String?,
        pc: String?
    ) {
        val pingback = PingbackManager2.getInstance().newBuilder()
        pingback.setContext(context)
        pingback.setRpage(rpage)
        pingback.setBlock("comment_detail")
        pingback.setRseat(rseat)
        pingback.setAid(aid)
        pingback.setFc(fc)
        pingback.send(pc)
    }
}
