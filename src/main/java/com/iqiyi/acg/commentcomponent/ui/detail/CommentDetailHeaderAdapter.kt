/*
 * Shows the root comment as a single header row on the comment detail screen, reusing the comment
 * list's view holder with the divider hidden and the replies left unbound. Assigning comment
 * rebinds the whole adapter. The three update methods patch the author's background and icon frame
 * in place and refresh only row 0. They do so only when the signed-in user wrote the comment.
 */
package com.iqiyi.acg.commentcomponent.ui.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.iqiyi.acg.commentcomponent.R
import com.iqiyi.acg.componentmodel.comment.CommentBgBean
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.dataloader.beans.comment.CommentDetailModelV2

class CommentDetailHeaderAdapter(private val iCommentDetailItemListener: CommentInteractionListener?) : RecyclerView.Adapter<CommentDetailHeaderAdapter.HeaderViewHolder>() {
    /**
     * The header's content is just this object, so any assignment triggers a full rebind; a null
     * value still binds a row because the item count is fixed at 1.
     */
    var comment: CommentDetailModelV2.Comment? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Acts only when the signed-in user id equals the author's uid, so another user's header keeps
     * its own background; a null comment or userInfo does nothing.
     */
    fun updateCommentBg(commentBgBean: CommentBgBean?) {
        comment?.userInfo?.let { userInfo ->
            if (UserInfoModule.getUserId() == userInfo.uid) {
                userInfo.setCommentBgInfo(commentBgBean)
                notifyItemChanged(0)
            }
        }
    }

    /**
     * Copies the current icon frame URL from UserInfoModule onto the author's info, under the same
     * own-comment check.
     */
    fun updateIconFrame() {
        comment?.userInfo?.let { userInfo ->
            if (UserInfoModule.getUserId() == userInfo.uid) {
                userInfo.iconFrameUrl = UserInfoModule.getIconFrameUrl()
                notifyItemChanged(0)
            }
        }
    }

    /**
     * Applies both the background and the icon frame, then rebinds row 0 once.
     */
    fun updateUserInfo(commentBgBean: CommentBgBean?) {
        comment?.userInfo?.let { userInfo ->
            if (UserInfoModule.getUserId() == userInfo.uid) {
                userInfo.setCommentBgInfo(commentBgBean)
                userInfo.iconFrameUrl = UserInfoModule.getIconFrameUrl()
                notifyItemChanged(0)
            }
        }
    }

    override fun onBindViewHolder(holder: HeaderViewHolder, position: Int) {
        // The header always binds the adapter's single comment, with an empty string as the second
        // argument.
        holder.bind(comment, "")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.comment_item_detail_header, parent, false)
        return HeaderViewHolder(view, iCommentDetailItemListener)
    }

    override fun getItemCount(): Int {
        return 1
    }

    /**
     * The parent constructor gets true, false and a null last argument, and bindReplies is
     * overridden empty so the header never binds replies.
     */
    inner class HeaderViewHolder(itemView: View, listener: CommentInteractionListener?) : CommentDetailListAdapter.CommentViewHolder(itemView, true, false, listener, null) {
        private val divider: View
        init {
            // The divider is looked up and hidden once, when the holder is created.
            divider = itemView.findViewById(R.id.view_divider_comment_item)
            divider.visibility = View.GONE
        }

        override fun bindReplies() {
            //do nothing
        }


    }
}
