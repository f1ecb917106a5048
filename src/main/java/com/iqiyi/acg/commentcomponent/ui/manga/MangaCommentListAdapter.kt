/*
 * Feeds a RecyclerView with a flat list of manga comments, and shows a single placeholder row from
 * the empty-comment layout whenever the backing list is null or empty. Callers load data with
 * setCommentList or addCommentList, insert local comments with fakeWrite and fakeWriteReply, and
 * patch existing rows through the update methods. Each of these edits the shared mCommentBeanList
 * and then sends a RecyclerView notification. getItemCount, getItemViewType and getItem all check
 * that list for emptiness, so row 0 is the placeholder exactly when no comments are held. Like
 * changes carry a payload, so the holder takes bindLikeStatus instead of the full bind.
 */
package com.iqiyi.acg.commentcomponent.ui.manga

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.acg.commentcomponent.R
import com.iqiyi.acg.commentcomponent.widget.flat.FlatCommentItem
import com.iqiyi.acg.componentmodel.comment.CommentBgBean
import com.iqiyi.acg.runtime.basemodel.single.SearchResultBean
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.dataloader.beans.comment.CommentDetailModel
import com.iqiyi.commonwidget.comment.CommentActionListener as FlatCommentItemListener
import com.iqiyi.acg.runtime.basemodules.UserInfoModule as UserInfoUtils
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.JvmOverloads

class MangaCommentListAdapter @JvmOverloads constructor(
    private var onFlatCommentItemListener : FlatCommentItemListener? = null,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * getItemViewType returns TYPE_EMPTY only for position 0 with no data; onCreateViewHolder
         * treats any type other than TYPE_COMMENT as the empty row.
         */
        const val TYPE_COMMENT = 1
        const val TYPE_EMPTY = 0

        /**
         * payload for like status updated.
         */
        const val PAYLOAD_LIKE_STATUS_UPDATED = "like_status_updated"

        /**
         * payload for comment content updated.
         */
        const val PAYLOAD_COMMENT_CONTENT_UPDATED = "comment_content_updated"
    }

    /**
     * Null and empty both mean placeholder mode. setCommentList stores the caller's list
     * reference, so later inserts and removals here also change that caller's list.
     */
    private var mCommentBeanList: MutableList<CommentDetailModel.ContentListBean>? = null

    /**
     * Handed to each CommentViewHolder when onCreateViewHolder creates it.
     */
    private var mLouZuId: String? = null

    private val mExpandStateList by lazy { CopyOnWriteArrayList<String>() }

    /**
     * With no data, position 0 is the placeholder, so nothing counts as last. With 3 comments,
     * only position 2 returns true.
     */
    private fun isLast(position: Int): Boolean {
        val empty = CollectionUtils.isEmpty(mCommentBeanList)
        if (empty) {
            // 没有数据，就没有最后一条评论
            return false
        }
        return position == mCommentBeanList?.lastIndex
    }

    fun addCommentList(commentBeanList: List<CommentDetailModel.ContentListBean>?, louZuId: String? = null) {
        // A null or empty page returns early, so mLouZuId is kept and no refresh happens; a
        // non-empty page replaces mLouZuId even when louZuId is left at its null default.
        commentBeanList?.let { list ->
            if (list.isEmpty()) {
                // in case of empty data.
                return
            }

            if (mCommentBeanList == null) {
                mCommentBeanList = mutableListOf()
            }
            mLouZuId = louZuId
            mCommentBeanList!!.addAll(list)

            notifyDataSetChanged()
        }
    }

    fun deleteCommentById(id: String?) {
        id ?: return
        // Removes only the first comment whose id matches. Removing the last comment switches to
        // placeholder mode, where the count stays 1 instead of dropping to 0, so a full refresh is
        // used instead of notifyItemRemoved.
        if (id.isEmpty() || mCommentBeanList.isNullOrEmpty()) {
            return
        }
        mCommentBeanList?.let {
            val index = it.indexOfFirst { it.id == id }
            if (index < 0) {
                return
            }
            mCommentBeanList!!.removeAt(index)
            if (mCommentBeanList!!.isEmpty()) {
                notifyDataSetChanged()
            } else {
                notifyItemRemoved(index)
            }
        }
    }

    /**
     * Prepends a locally written comment so it shows at position 0; returns false only when
     * comment is null.
     */
    fun fakeWrite(comment: CommentDetailModel.ContentListBean?): Boolean {
        if (comment == null) {
            return false
        }
        if (mCommentBeanList == null) {
            mCommentBeanList = mutableListOf()
        }
        mCommentBeanList!!.add(0, comment)
        notifyDataSetChanged()
        return true
    }

    /**
     * Returns true even when no held comment has the parent's id; in that case nothing changes and
     * no row is notified.
     */
    fun fakeWriteReply(parentComment: CommentDetailModel.ContentListBean, comment: CommentDetailModel.ContentListBean?): Boolean {
        if (comment == null) {
            return false
        }
        if (mCommentBeanList == null) {
            mCommentBeanList = mutableListOf()
        }
        mCommentBeanList!!.firstOrNull { it.id == parentComment.id }?.let {
            // Creates the children container on first reply, then raises total by one and puts the
            // reply first, so the parent's row rebinds with the new count.
            if (it.childrenList == null) {
                it.childrenList = CommentDetailModel.ContentListBean.ChildrenListBean().apply {
                    contentList = mutableListOf()
                }
            }
            it.childrenList.total++
            it.childrenList.contentList.add(0, comment)
            mCommentBeanList!!.indexOf(it).let { index ->
                if (index >= 0) {
                    notifyItemChanged(index)
                }
            }
        }
        return true
    }

    fun getItem(position: Int): CommentDetailModel.ContentListBean? {
        // Returns null both for out-of-range positions and in placeholder mode, where position 0
        // holds no comment.
        return if (mCommentBeanList.isNullOrEmpty() || position !in 0 until itemCount) {
            null
        } else {
            mCommentBeanList?.get(position)
        }
    }

    override fun getItemCount(): Int {
        return if (mCommentBeanList.isNullOrEmpty()) {
            // Keeps one row so the empty layout is shown.
            1 // 空白View占位
        } else {
            mCommentBeanList!!.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 && mCommentBeanList.isNullOrEmpty() -> {
                TYPE_EMPTY
            }
            else -> {
                TYPE_COMMENT
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // EmptyViewHolder needs no binding, so only comment rows are bound.
        if (holder is CommentViewHolder) {
            holder.bind(getItem(position), isLast(position))
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
        // A non-empty payload list rebinds only through bindLikeStatus, and only for
        // PAYLOAD_LIKE_STATUS_UPDATED; any other payload leaves the row unchanged.
        if (payloads.isNotEmpty()) {
            when (holder) {
                is CommentViewHolder -> {
                    payloads.forEach { payload ->
                        if (payload == PAYLOAD_LIKE_STATUS_UPDATED) {
                            holder.bindLikeStatus(getItem(position))
                        }
                    }
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_COMMENT -> {
                // Comment rows are built in code as FlatCommentItem instead of being inflated from
                // a layout.
                val itemView = FlatCommentItem(parent.context)
                CommentViewHolder(itemView, onFlatCommentItemListener, mLouZuId)
            }
            else -> { // TYPE_EMPTY
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.comment_view_empty_comment, parent, false)
                EmptyViewHolder(itemView)
            }
        }

    }

    fun setCommentList(
        commentBeanList: MutableList<CommentDetailModel.ContentListBean>?,
        louZuId: String? = null
    ) {
        // Replaces the whole list; passing null or an empty list switches to placeholder mode.
        mCommentBeanList = commentBeanList
        mLouZuId = louZuId
        notifyDataSetChanged()
    }

    fun setLouZuId(louZuId: String) {
        mLouZuId = louZuId
        notifyDataSetChanged()
    }

    fun updateBookCollectionChange(
        commentDetailModel: CommentDetailModel.ContentListBean,
        book: SearchResultBean
    ) {
        // Finds the comment by id, then its recommended work by bookId, and copies the followed
        // flag. The row is notified even when no book matched.
        val commendBean = mCommentBeanList?.firstOrNull {
            it.id == commentDetailModel.id
        } ?: return

        val recommendBook = commendBean.recommendWorks?.firstOrNull {
            it.bookId == book.bookId
        }

        recommendBook?.followed = book.followed
        val itemPosition = mCommentBeanList?.indexOf(commendBean)
        if (itemPosition != null && itemPosition >= 0) {
            notifyItemChanged(itemPosition)
        }
    }


    /**
     * Holds the listener for bind to attach to the FlatCommentItem.
     */
    open class CommentViewHolder(
        itemView: FlatCommentItem,
        private var listener: FlatCommentItemListener?,
        private var louZuId: String?
    ) : RecyclerView.ViewHolder(itemView) {

        fun bind(commentBean: CommentDetailModel.ContentListBean?, isLast : Boolean) {
            val itemView = itemView
            if (itemView is FlatCommentItem) {
                // The listener is attached only when it is non-null. For the last row the divider
                // is hidden after setData.
                listener?.let {
                    itemView.setOnFlatCommentItemListener(it)
                }

                itemView.setData(commentBean)
                if (isLast) itemView.hideDivider()
            }
        }

        /**
         * 更新喜欢状态
         */
        fun bindLikeStatus(commentBean: CommentDetailModel.ContentListBean?) {
            // Ignores a null bean; otherwise it passes the whole bean to setData again, using the
            // like fields that updateCommentLikeStatus copied in.
            commentBean ?: return
            val itemView = itemView
            if (itemView is FlatCommentItem) {
                itemView.setData(commentBean)
            }
        }

    }

    inner class EmptyViewHolder(itemView : View)  : RecyclerView.ViewHolder(itemView)

    /**
     * 更新所有本地数据的图片挂件和评论小尾巴
     */
    fun updateUserInfo(bgInfo : CommentBgBean?, firstVisibleItem : Int, lastVisibleItem : Int) {
        /**
         * Finds the comments whose userInfo.uid equals the current user id and gives each the new
         * comment background and icon frame URL. The visible range is then rebound: first 3 and
         * last 7 notify 5 rows starting at 3, and -1 for either bound skips the notification.
         */
        if(mCommentBeanList.isNullOrEmpty()){
            return
        }
        val uid = UserInfoUtils.getUserId()
        val frameUrl = UserInfoUtils.getIconFrameUrl()
        val commentLocalList = mCommentBeanList?.filter {
            it.userInfo?.uid==uid
        }
        commentLocalList?.forEach {
            val userInfo = it.userInfo
            userInfo.setCommentBgInfo(bgInfo)
            userInfo.setIconFrameUrl(frameUrl)

        }
        if(firstVisibleItem!=-1&&lastVisibleItem!=-1) {
            notifyItemRangeChanged(firstVisibleItem, lastVisibleItem-firstVisibleItem+1)
        }

    }

    /**
     * 更新所有本地数据的图片挂件
     */
    fun updateIconFrame(firstVisibleItem : Int, lastVisibleItem : Int) {
        // Same matching and visible-range refresh as updateUserInfo, but it only sets the icon
        // frame URL.
        if(mCommentBeanList.isNullOrEmpty()){
            return
        }
        val uid = UserInfoUtils.getUserId()
        val frameUrl = UserInfoUtils.getIconFrameUrl()
        val localCommentList = mCommentBeanList?.filter {
            it.userInfo?.uid==uid
        }
        localCommentList?.forEach {
            it.userInfo.setIconFrameUrl(frameUrl)
        }
        if(firstVisibleItem!=-1&&lastVisibleItem!=-1) {
            notifyItemRangeChanged(firstVisibleItem, lastVisibleItem-firstVisibleItem+1)
        }

    }

    /**
     * 更新所有本地数据的评论小尾巴
     */
    fun updateCommentBg(bgInfo : CommentBgBean?, firstVisibleItem : Int, lastVisibleItem : Int) {
        // Same matching and visible-range refresh as updateUserInfo, but it only sets the comment
        // background.
        if(mCommentBeanList.isNullOrEmpty()){
            return
        }
        val uid = UserInfoUtils.getUserId()
        val localCommentList = mCommentBeanList?.filter {
            it.userInfo?.uid==uid
        }
        localCommentList?.forEach {
            val userInfo = it.userInfo
            userInfo.setCommentBgInfo(bgInfo)
        }
        if(firstVisibleItem!=-1&&lastVisibleItem!=-1) {
            notifyItemRangeChanged(firstVisibleItem, lastVisibleItem-firstVisibleItem+1)
        }

    }

    fun updateCommentLikeStatus(newData: CommentDetailModel.ContentListBean) {
        if (mCommentBeanList.isNullOrEmpty()) {
            return
        }
        // Copies isLike and likes from newData onto the held comment with the same id, then
        // notifies with the like payload so only bindLikeStatus runs for that row.
        val itemPosition = mCommentBeanList?.indexOfFirst {
            it.id == newData.id
        }
        if (itemPosition != null && itemPosition >= 0) {
            mCommentBeanList?.get(itemPosition)?.apply {
                isLike = newData.isLike
                likes = newData.likes
            }
            notifyItemChanged(itemPosition, PAYLOAD_LIKE_STATUS_UPDATED)
        }
    }
}
