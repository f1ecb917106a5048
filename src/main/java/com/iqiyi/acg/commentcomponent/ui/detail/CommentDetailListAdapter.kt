/*
 * Backs a RecyclerView of flat comments: it holds one mutable list of top-level comments and shows
 * a single empty-state row whenever that list is null or empty. Callers fill or change the list
 * through setCommentList, addCommentList, fakeWrite, fakeWriteReply and deleteCommentById, and
 * each picks a notify call that fits the swap between the placeholder row and real rows.
 * CommentViewHolder binds one comment: author header, content with an optional "回复 @name" prefix,
 * picture, replies, like state and reply count. It sends clicks to a CommentInteractionListener.
 * Fold state of the text lives in the adapter, keyed by comment id, so it survives when views are
 * recycled. The update* methods change the current user's own comments in place and then redraw a
 * given row range.
 */
package com.iqiyi.acg.commentcomponent.ui.detail

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.acg.commentcomponent.R
import com.iqiyi.acg.commentcomponent.widget.CommentBgView
import com.iqiyi.acg.commentcomponent.widget.flat.FlatCommentReplyContainer
import com.iqiyi.acg.componentmodel.comment.CommentBgBean
import com.iqiyi.acg.runtime.Router
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils
import com.iqiyi.acg.runtime.baseutils.ToastHelper
import com.iqiyi.commonwidget.ExpandTextView
import com.iqiyi.commonwidget.TextStyler
import com.iqiyi.commonwidget.comment.CommentActionListener
import com.iqiyi.commonwidget.comment.CommentContentListener
import com.iqiyi.commonwidget.comment.CommentItemUserListener
import com.iqiyi.commonwidget.comment.CommentItemUserView
import com.iqiyi.commonwidget.common.EllipsisDrawableSpan
import com.iqiyi.commonwidget.drawee.DraweeTextView
import com.iqiyi.commonwidget.fresco.bindPicture
import com.iqiyi.dataloader.beans.comment.CommentDetailModel
import com.iqiyi.dataloader.beans.comment.CommentDetailModelV2
import java.util.concurrent.CopyOnWriteArrayList

class CommentDetailListAdapter @JvmOverloads constructor(
    private var showReplyCount: Boolean = true,
    private var iCommentDetailItemListener: CommentInteractionListener? = null,
    private var isExpand: Boolean? = true
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View types for getItemViewType: TYPE_EMPTY is used only for row 0 while there are no
     * comments; every other row is TYPE_COMMENT.
     */
    companion object {
        const val TYPE_EMPTY = 0
        const val TYPE_COMMENT = 1
    }

    /**
     * The adapter keeps this same list object, not a copy. Null and empty both produce the single
     * placeholder row.
     */
    private var mCommentBeanList: MutableList<CommentDetailModelV2.Comment>? = null
    /**
     * Author id passed to every bind; rows whose author or reply target matches it get the 楼主
     * marking.
     */
    private var mLouZuId: String? = null
    /**
     * Comment ids reported through onExpandStateChanged. It is held here and not in holders so the
     * state follows the comment, not the recycled view.
     */
    private val mExpandStateList by lazy { CopyOnWriteArrayList<String?>() }
    /**
     * One instance is shared by every CommentViewHolder created in onCreateViewHolder, so all rows
     * read and write the same store.
     */
    private val mExpandStateListener by lazy {
        object : CommentViewHolder.ExpandStateListener{
            override fun onExpandStateChanged(commentId: String?, isExpanded: Boolean) {
                // Null or empty ids are ignored, so comments without an id never enter the store.
                if (commentId.isNullOrEmpty()) {
                    return
                }
                if (isExpanded) {
                    mExpandStateList.add(commentId)
                } else {
                    mExpandStateList.remove(commentId)
                }
            }

            override fun isExpanded(commentId: String?): Boolean {
                // Reports true for any id not in the list, including null. A comment that was
                // never reported therefore gets true when bindContent asks.
                return !mExpandStateList.contains(commentId)
            }
        }
    }

    fun addCommentList(list: List<CommentDetailModelV2.Comment>?) {
        // A null or empty batch leaves the list and the views unchanged.
        if (list.isNullOrEmpty()) {
            return
        }
        var commentList = mCommentBeanList
        if (commentList == null) {
            commentList = mutableListOf()
            mCommentBeanList = commentList
        }
        val beginISerted = commentList.size
        commentList.addAll(list)
        // When the list was empty, row 0 was the placeholder, so a ranged insert would not match
        // the old count and the whole set is refreshed. Otherwise, with 3 rows and 2 new ones,
        // rows 3 and 4 are inserted.
        if (beginISerted == 0) notifyDataSetChanged() else notifyItemRangeInserted(beginISerted, list.size)
    }

    fun deleteCommentById(commentId: String?) {
        // A null or empty id, or no loaded comments, returns at once. Only top-level comments are
        // searched, not their replies.
        if (commentId.isNullOrEmpty() || mCommentBeanList.isNullOrEmpty()) {
            return
        }
        val index = mCommentBeanList?.indexOfFirst { it.id == commentId } ?: -1
        if (index < 0) {
            return
        }
        mCommentBeanList?.removeAt(index)
        // Removing the last comment keeps the item count at 1, because the placeholder takes its
        // place. Row 0 is then changed rather than removed.
        if (mCommentBeanList.isNullOrEmpty()) notifyItemChanged(0) else notifyItemRemoved(index)
    }

    /**
     * Puts a locally made comment at the top before the server list is reloaded. It returns false
     * only when comment is null.
     */
    fun fakeWrite(comment: CommentDetailModelV2.Comment?): Boolean {
        comment ?: return false
        var commentList = mCommentBeanList
        if (commentList == null) {
            commentList = mutableListOf()
            mCommentBeanList = commentList
        }
        commentList.add(0, comment)
        // A size of 1 means the placeholder row at 0 became this comment, so the row count stays 1
        // and the row is changed, not inserted.
        if (commentList.size == 1) notifyItemChanged(0) else notifyItemInserted(0)
        return true
    }

    /**
     * Puts the reply first in the matching parent's replies and redraws that parent's row. It
     * returns true whenever comment is non-null, even when no parent with the same id is loaded
     * and nothing changes.
     */
    fun fakeWriteReply(parentComment: CommentDetailModelV2.Comment, comment: CommentDetailModelV2.Comment?): Boolean {
        comment ?: return false
        var commentList = mCommentBeanList
        if (commentList == null) {
            commentList = mutableListOf()
            mCommentBeanList = commentList
        }
        // The parent is matched by id among top-level comments, so the object passed in need not
        // be the stored instance.
        val commentIndex = commentList.firstOrNull { it.id == parentComment.id }
        if (commentIndex != null) {
            if (commentIndex.replies == null) {
                commentIndex.replies = mutableListOf()
            }
            // 追加回复
            commentIndex.replies.add(0, comment)
            // The row index is found again with indexOf, because firstOrNull gave back the element
            // and not its position.
            val sourceIndex = commentList.indexOf(commentIndex)
            if (sourceIndex >= 0) {
                notifyItemChanged(sourceIndex)
            }
        }
        return true
    }

    fun getItem(position: Int): CommentDetailModelV2.Comment? {
        // Gives null for the placeholder row too: there itemCount is 1 while the list is empty.
        if (mCommentBeanList.isNullOrEmpty() || position < 0 || position >= itemCount) {
            return null
        }
        return mCommentBeanList?.get(position)
    }

    override fun getItemCount(): Int {
        // One extra row is never added to a non-empty list; the placeholder appears only in place
        // of comments.
        return if (mCommentBeanList.isNullOrEmpty()) 1 else mCommentBeanList?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0 && mCommentBeanList.isNullOrEmpty()) {
            TYPE_EMPTY
        } else {
            TYPE_COMMENT
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // EmptyViewHolder has no data to bind, so only comment rows are bound.
        if (holder is CommentViewHolder) {
            holder.bind(getItem(position), mLouZuId)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_COMMENT) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_flat_comment_detail_item, parent, false)
            // A null isExpand is treated as true, which gives rows the 4-line fold limit set in
            // the holder.
            CommentViewHolder(
                itemView,
                showReplyCount,
                isExpand ?: true,
                iCommentDetailItemListener,
                mExpandStateListener
            )
        } else {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.comment_view_empty_comment, parent, false)
            EmptyViewHolder(itemView)
        }
    }

    /**
     * Replaces the list and the author id together and redraws everything. A null list shows the
     * placeholder.
     */
    fun setCommentList(list: MutableList<CommentDetailModelV2.Comment>?, louZuId: String? = null) {
        mCommentBeanList = list
        mLouZuId = louZuId
        notifyDataSetChanged()
    }

    /**
     * Only top-level comments written by the logged-in user get the new background; replies nested
     * in them are not visited.
     */
    fun updateCommentBg(commentBgBean: CommentBgBean?,startPostion: Int,endPosition: Int){
        if(mCommentBeanList.isNullOrEmpty())return
        val userId = UserInfoModule.getUserId()
        mCommentBeanList!!.filter { it.userInfo?.uid == userId }.forEach {
                it.userInfo?.setCommentBgInfo(commentBgBean)
        }
        if (startPostion!=-1&&endPosition!=-1)
            // The end position is inclusive. With start 2 and end 5, rows 2, 3, 4 and 5 are
            // refreshed. If either bound is -1, the model is still updated but no row is redrawn.
            notifyItemRangeChanged(startPostion,endPosition-startPostion+1)

    }

     /**
      * Copies the current user's frame url onto that user's top-level comments and redraws with
      * the same inclusive bounds and -1 rule as updateCommentBg.
      */
     fun updateIconFrame(startPostion: Int,endPosition: Int) {
        if(mCommentBeanList.isNullOrEmpty())return
        val userId = UserInfoModule.getUserId()
        val iconFrameUrl=UserInfoModule.getIconFrameUrl()
        mCommentBeanList!!.filter { it.userInfo?.uid == userId }.forEach {
            it.userInfo?.iconFrameUrl=iconFrameUrl
        }
        if (startPostion!=-1&&endPosition!=-1)
            notifyItemRangeChanged(startPostion,endPosition-startPostion+1)
    }


    /**
     * Applies both the background of updateCommentBg and the frame url of updateIconFrame in one
     * pass, so a single range refresh covers both changes.
     */
    fun updateUserInfo(commentBgBean: CommentBgBean?,startPostion: Int,endPosition: Int) {
        if(mCommentBeanList.isNullOrEmpty())return
        val userId = UserInfoModule.getUserId()
        val iconFrameUrl=UserInfoModule.getIconFrameUrl()
        mCommentBeanList!!.filter { it.userInfo?.uid == userId }.forEach {
            it.userInfo?.setCommentBgInfo(commentBgBean)
            it.userInfo?.iconFrameUrl=iconFrameUrl
        }
        if (startPostion!=-1&&endPosition!=-1)
            notifyItemRangeChanged(startPostion,endPosition-startPostion+1)
    }

    /**
     * Listeners are attached once in init and read the comment field at event time, so they always
     * act on the comment most recently passed to bind.
     */
    open class CommentViewHolder(
        itemView: View,
        private var showReplyCount: Boolean,
        private var isExpand: Boolean,
        private var itemListener: CommentInteractionListener?,
        private var expandStateListener: ExpandStateListener?
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * Lets the holder store and read fold state outside itself, keyed by comment id.
         */
        interface ExpandStateListener {
            fun onExpandStateChanged(commentId: String?, isExpanded: Boolean)
            fun isExpanded(commentId: String?): Boolean
        }

        private var comment: CommentDetailModelV2.Comment? = null
        private var replyCount = itemView.findViewById<TextView>(R.id.reply_count)
        private val userView = itemView.findViewById<CommentItemUserView>(R.id.comment_user_view)
        private val contentView = itemView.findViewById<ExpandTextView>(R.id.comment_content)
        private val expandView = itemView.findViewById<DraweeTextView>(R.id.tv_content_expand_view)
        private val pictureView = itemView.findViewById<SimpleDraweeView>(R.id.iv_picture_comment)
        private val replyContainer = itemView.findViewById<FlatCommentReplyContainer>(R.id.commentReplyContainer)
        private val fablousAction = itemView.findViewById<View>(R.id.fablous_action)
        private val likeCount = itemView.findViewById<TextView>(R.id.like_count)
        private val likeIcon = itemView.findViewById<ImageView>(R.id.like_ic)
        private val commentBgView = itemView.findViewById<CommentBgView>(R.id.cbv_comment)

        init {
            // A tap on the author opens that user's page, while taps and long presses on empty
            // header space act like the same gestures on the whole row.
            userView.setOnCommentItemUserListener(object : CommentItemUserListener {
                override fun onUserClick(view: View?) {
                    comment?.userInfo?.let { openUserPage(it.uid) }
                }

                override fun onEmptyClick() {
                    onItemClick()
                }

                override fun onEmptyLongClick() {
                    onItemLongClick()
                }

            })
            expandView.setOnClickListener { onItemClick() }
            // Returning false means the long press is not reported as consumed.
            expandView.setOnLongClickListener { onItemLongClick(); false; }
            // Image taps are passed on only when the bound comment has a picture.
            pictureView.setOnClickListener {
                comment?.let {
                    if (it.picture != null) {
                        itemListener?.onImageClicked(it)
                    }
                }
            }
            replyContainer.setReplyContainerListener(object : CommentContentListener {
                // Both a tap and a long press on a user tag inside the replies open that user's
                // page.
                override fun onCommentTagClick(uid: String) {
                    openUserPage(uid)
                }

                override fun onCommentTagLongClick(uid: String) {
                    openUserPage(uid)
                }

                override fun onCommentContentClick(contentListBean: CommentDetailModel.ContentListBean) {
                    onReplyContainerClick()
                }

            })
            replyContainer.setOnFlatCommentItemListener(object : CommentActionListener {
                override fun onCommentEmptyClick(
                    contentListBean: CommentDetailModel.ContentListBean,
                    content: String,
                    isHot: Boolean
                ) {
                    onReplyContainerClick()
                }

                override fun onCommentEmptyLongClick(
                    contentListBean: CommentDetailModel.ContentListBean,
                    content: String,
                    isHot: Boolean
                ) {
                }

                override fun onCommentLikeClick(contentListBean: CommentDetailModel.ContentListBean, isHot: Boolean) {}

                override fun onCommentUserClick(
                    contentListBean: CommentDetailModel.ContentListBean,
                    uid: String,
                    isHot: Boolean,
                    clickTongpianArea: Boolean
                ) {

                }

                // The author of the bound comment is given to the reply container as its lz id, or
                // an empty string when there is none.
                override fun getLzUserId(): String {
                    return comment?.userInfo?.uid ?: ""
                }

                override fun onHotCommentLoadMoreClick() {

                }

                override fun onCommentReplyContainerClick(
                    contentListBean: CommentDetailModel.ContentListBean,
                    isHot: Boolean
                ) {
                    onItemClick()
                }

                override fun onCommentAtClick(uid: String) {
                }

                override fun onCommentUserClickWithHint(
                    contentListBean: CommentDetailModel.ContentListBean,
                    name: String,
                    isHotOrReply: Boolean,
                    isRefer: Boolean,
                    hintHeader: Boolean
                ) {
                }

                override fun onHideCommentReply(uid: String) {
                }
            })
            fablousAction.setOnClickListener { onLikeClick() }
            // With isExpand true, long text folds after 4 lines; otherwise the limit is
            // Int.MAX_VALUE, so the text is shown in full.
            contentView.mMaxCollapsedLines = if (isExpand) 4 else Int.MAX_VALUE
            // Each fold toggle on the content is reported to the adapter's store under the bound
            // comment's id.
            contentView.onExpandStateChangeListener = object : TextStyler {
                override fun applyStyle(view: TextView?, isExpanded: Boolean) {
                    expandStateListener?.onExpandStateChanged(comment?.id, isExpanded)
                }
            }
            itemView.setOnClickListener { onItemClick() }
            itemView.setOnLongClickListener { onItemLongClick(); false }

        }

        private fun bindCommentBg(){
            // The author info object is itself given to the view as its background bean. With no
            // author info the view is hidden.
            if(comment?.userInfo!=null)
            {
                commentBgView.commentBgBean = comment!!.userInfo!!
                return
            }
            commentBgView.visibility=View.GONE
        }

        private fun bindLike() {
            comment?.let {
                // A count of zero or less shows the 点赞 label instead of a number. The enabled
                // state and icon level 1 or 0 both follow agree.
                likeCount.text = if (it.likes <= 0) "点赞" else CountFormatUtils.formatCountShort(it.likes)
                likeCount.isEnabled = it.agree
                likeIcon.setImageLevel(if (it.agree) 1 else 0)
            }
        }

        private fun bindPicture() {
            pictureView.bindPicture(comment?.picture)
        }

        private fun bindReplyCount() {
            // When counts are hidden, or the count is zero or less, the label 回复 is shown.
            if (showReplyCount) {
                comment?.let { comment ->
                    replyCount.text = comment.replyCount.let {
                        if (it <= 0) "回复" else CountFormatUtils.formatCountShort(it.toLong())
                    }
                }
            } else {
                replyCount.text = "回复"
            }

        }

        /**
         * A null comment hides the whole row, which happens for out-of-range positions. Otherwise
         * each part is rebound, so no value from a recycled row is left over.
         */
        fun bind(comment: CommentDetailModelV2.Comment?, lzUserId: String?) {
            this.comment = comment
            if (comment == null) {
                itemView.visibility = View.GONE
            } else {
                itemView.visibility = View.VISIBLE
                bindUserInfo(lzUserId)
                bindCommentBg()
                bindContent(lzUserId)
                bindPicture()
                bindReplies()
                bindLike()
                bindReplyCount()
            }
        }

        private fun bindUserInfo(lzUserId: String?) {
            // Nothing in the header is set when the comment has no author info.
            comment?.userInfo?.let {
                userView.setAvatar(it.icon)
                userView.setIconFrameUrl(it.iconFrameUrl)
                userView.setName(it.uname)
                userView.setIconTalent(it.authType)
                userView.setMember(it.vipType == 13)
                // addTime is scaled by 1000 before it reaches the view; a missing time gives 0.
                userView.setTime(comment?.addTime?.times(1000) ?: 0L)
                userView.setLocation(comment?.location)
                // The 楼主 mark is shown when this comment's author uid equals the id given to bind.
                userView.setLz(TextUtils.equals(lzUserId, it.uid))
            }
        }

        open fun bindReplies() {
            val comment = comment
            // Only a non-null empty reply list hides the container. A null list also reaches the
            // else branch and is passed to convertComment.
            if (comment?.replies?.isEmpty() == true) {
                replyContainer.visibility = View.GONE
            } else {
                replyContainer.visibility = View.VISIBLE
                replyContainer.setData(CommentDetailModelV2.convertComment(comment))
            }
        }

        /**
         * Routes to personal_center with the id under "user_id". An empty or null id shows a 用户不存在
         * toast instead. In both cases the listener is then told of the click.
         */
        private fun openUserPage(userId: String?) {

            if (!userId.isNullOrEmpty()) {
                val bundle = Bundle()
                bundle.putString(
                    "user_id",
                    userId
                )
                Router.route(
                    itemView.context,
                    "personal_center",
                    bundle
                )
            } else {
                ToastHelper.showToast(itemView.context, "用户不存在")
            }
            itemListener?.onUserClicked(userId)
        }

        private fun bindContent(lzUserId: String?) {
            comment?.also { comment ->
                val sb = SpannableStringBuilder()
                // The prefix is added only when the comment answers something other than its root
                // comment and the source has author info.
                if (comment.replyId != comment.rootCommentId && comment.replySource?.userInfo != null) {
                    val source = comment.replySource
                    sb.append("回复 ")
                    val start2 = sb.length
                    sb.append("@").append(source?.userInfo?.uname)
                    // For source name "Ann": "回复 " puts start2 at 3, "@Ann" moves end2 to 7. If
                    // Ann is the lz, "楼主" takes 7 to 9 with the tag span and end2 becomes 9.
                    var end2 = sb.length
                    // 名字高亮可点击
                    if (lzUserId == source?.userInfo?.uid) {
                        // 被回复的用户为楼主，加一个楼主标签
                        sb.append("楼主")
                        sb.setSpan(
                            LandlordTagSpan(itemView.context, R.drawable.tag_landlord),
                            end2,
                            sb.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        // Moving end2 by the two characters of 楼主 makes the clickable name span
                        // cover the tag as well.
                        end2 += 2
                    }
                    sb.append(": ")
                    // The clickable name opens the replied-to user's page and is drawn violet with
                    // no underline.
                    sb.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            openUserPage(source?.userInfo?.uid)
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = ContextCompat.getColor(
                                itemView.context,
                                R.color.color_violet
                            )
                            ds.isUnderlineText = false
                        }
                    }, start2, end2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                comment.content?.let {
                    if (it.isNotEmpty()) {
                        sb.append(comment.content)
                    }
                }
                // A comment with no prefix and no text hides the content view, so an empty block
                // takes no space.
                if (sb.isEmpty()) {
                    contentView.visibility = View.GONE
                } else {
                    contentView.visibility = View.VISIBLE
                    // The initial fold state comes from the shared store for this comment id, or
                    // true when there is no store.
                    contentView.setText(sb, expandStateListener?.isExpanded(this@CommentViewHolder.comment?.id) ?: true)
                }
            }
        }

        private fun onItemLongClick() {
            comment?.also {
                // The listener learns whether the comment belongs to the logged-in user, so it can
                // choose the actions to offer.
                itemListener?.onItemLongClicked(it, isSelf(it.userInfo?.uid))
            }
        }

        private fun isSelf(userId: String?): Boolean {
            // A logged-out user is never treated as the author, whatever the ids are.
            return UserInfoModule.isLogin() && userId == UserInfoModule.getUserId()
        }

        private fun onItemClick() {
            comment?.also {
                itemListener?.onItemClicked(it)
            }
        }

        /**
         * fake like
         */
        private fun onLikeClick() {
            // When the user is logged out, login opens and nothing toggles. When liking is
            // prohibited, a toast shows. The rest runs only after the listener's fakeLike returns
            // true.
            comment?.also {
                if (!UserInfoModule.isLogin()) {
                    UserInfoModule.login(itemView.context)
                    return
                } else if (UserInfoModule.isProhibited()) {
                    ToastHelper.showToastRes(itemView.context, R.string.prohibit_status_like_comment)
                    return
                }
                if (itemListener?.fakeLike() == true) {
                    it.agree = !it.agree
                    // The count moves with the toggle: 5 unliked becomes 6 liked, and going back
                    // from 0 stays at 0 because of the floor.
                    it.likes = if (it.agree) it.likes + 1 else (it.likes - 1).coerceAtLeast(0L)
                    // Only the like views are rebound, so the rest of the row is not redrawn. The
                    // listener is told after the local state has changed.
                    bindLike()
                    itemListener?.onLikeClicked(it)
                }
            }
        }

        private fun onReplyContainerClick() {
            comment?.also {
                itemListener?.onReplyContainerClicked(it)
            }
        }

        /**
         * Draws the given drawable over the 楼主 text range that bindContent marks after the
         * replied-to name.
         */
        class LandlordTagSpan(
            context: Context,
            @param:DrawableRes drawableRes: Int
        ) : EllipsisDrawableSpan(context, drawableRes)
    }

    /**
     * The placeholder row that shows the inflated empty-comment layout; it has no data and is
     * never bound.
     */
    inner class EmptyViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    }

}
