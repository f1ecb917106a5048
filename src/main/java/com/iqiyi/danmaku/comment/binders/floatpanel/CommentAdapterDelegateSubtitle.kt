/*
 * Binds subtitle rows in the comment float panel. A row is claimed when its model is a
 * SubtitleViewModel and is inflated from the subtitle layout through the base class. Its root view
 * is then filled with text chosen by the model's type. The holder keeps no view references, so
 * binding casts itemView straight to TextView, and the layout root must be a TextView.
 */
package com.iqiyi.danmaku.comment.binders.floatpanel

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.danmaku.R
import com.iqiyi.danmaku.comment.binders.CommentAdapterDelegateBase
import com.iqiyi.danmaku.comment.viewmodel.Comment
import com.iqiyi.danmaku.comment.viewmodel.CommentViewModel2
import com.iqiyi.danmaku.comment.viewmodel.SubtitleViewModel
import com.iqiyi.danmaku.util.FormatUtils

class CommentAdapterDelegateSubtitle (activity: Activity?) : CommentAdapterDelegateBase(activity) {
    override fun isForViewType(
        items: MutableList<CommentViewModel2>,
        pos: Int
    ): Boolean {
        return items[pos] is SubtitleViewModel
    }

    override fun getLayoutRes(viewType: Int): Int {
        return R.layout.layout_item_comment_subtitle
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewtype: Int): RecyclerView.ViewHolder {
        val view = createCommentItemView(parent, viewtype)
        return SubtitleViewHolder(view)
    }

    override fun onBindViewHolder(
        items: MutableList<CommentViewModel2>,
        pos: Int,
        viewHolder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        val subtitleViewHolder: SubtitleViewHolder = viewHolder as SubtitleViewHolder
        val viewModel: SubtitleViewModel = items[pos] as SubtitleViewModel
        // Both types need a non-null comment here; without one the method returns before the row's
        // text is set.
        val replyData: Comment = viewModel.comment ?: return
        // The count type shows a fixed label followed by the total comment count in compact form.
        // The just-chat type shows a fixed phrase. Any other type value sets nothing.
        if (viewModel.type == SubtitleViewModel.Companion.TYPE_COMMENT_COUNT) {
            val item = subtitleViewHolder.itemView as TextView
            item.text = "评论 " + FormatUtils.formatCompactCount(replyData.getTotalCommentsCount())
        } else if (viewModel.type == SubtitleViewModel.Companion.TYPE_JUST_CHAT) {
            val item = subtitleViewHolder.itemView as TextView
            item.text = "大家还在聊"
        }
    }

    private class SubtitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    }
}
