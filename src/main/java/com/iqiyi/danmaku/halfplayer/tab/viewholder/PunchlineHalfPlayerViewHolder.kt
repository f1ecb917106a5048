/*
 * Binds one punchline danmaku row in a half-player tab: an avatar, the content text with a leading
 * icon, and a like button with a count. bindData stores the danmaku, its TabViewState and the
 * callback, then bindLikeClick and bindContent read them; the other methods return early until
 * both danmaku and likeState are set. Like state is kept in two places that must agree: the local
 * likeStatus and the shared state's isHovered and pageIndex, and likeCountView shows pageIndex.
 * Local clicks and the ReplyItemListener callbacks both change that state, notify listener and end
 * with dispatchLikeState.
 */
package com.iqiyi.danmaku.halfplayer.tab.viewholder

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.iqiyi.danmaku.R
import com.iqiyi.danmaku.halfplayer.tab.floatView.ReplyItemListener
import com.iqiyi.danmaku.halfplayer.tab.view.LikeStateListener
import com.iqiyi.danmaku.halfplayer.tab.view.TabViewState
import com.iqiyi.danmaku.util.PassportUtils
import com.iqiyi.danmaku.widget.CenteredImageSpan
import com.velreren.danmaku.danmaku.model.BaseDanmaku
import org.velreren.basecard.common.utils.ColorUtils
import org.velreren.basecore.widget.QiyiDraweeView

class PunchlineHalfPlayerViewHolder(itemView: View, listener: ViewHolderActionListener?) : BaseHalfPlayerViewHolder(itemView, listener), ReplyItemListener {

    private val avatarView: QiyiDraweeView = itemView.findViewById(R.id.im_user)
    private val contentView: TextView = itemView.findViewById(R.id.tv_content)
    private val likeAnimView: LottieAnimationView = itemView.findViewById(R.id.anim_like)
    private val likeCountView: TextView = itemView.findViewById(R.id.tv_like)
    private val likeContainer: View = itemView.findViewById(R.id.ll_like)
    /**
     * Mirrors likeState.isHovered and is reset on every bind in bindLikeClick, so a recycled
     * holder does not keep the previous item's value.
     */
    private var likeStatus = 1
    //点赞状态：1 未点赞，2 已点赞

    init {
        likeCountView.typeface = typeface
    }

    override fun bindData(baseDanmaku: BaseDanmaku, likeState: TabViewState, callback: LikeStateListener) {
        this.danmaku = baseDanmaku
        this.likeState = likeState
        this.callback = callback
        avatarView.setImageURI(baseDanmaku.getContentText())
        bindLikeClick()
        bindContent()
    }

    private fun bindLikeClick() {
        if (danmaku == null || likeState == null) {
            return
        }
        // Local status comes from the shared state: isHovered true gives 2. Passing false to
        // updateLikeView jumps to the end frame instead of playing the animation on bind.
        likeStatus = if (likeState!!.isHovered) 2 else 1
        updateLikeView(likeStatus, false)
        // The login check runs before any state change, so a logged-out tap only reports
        // onLoginRequired and leaves the count alone.
        likeAnimView.setOnClickListener {
            // 需要登陆
            if (!PassportUtils.isAutoLogin()) {
                listener?.onLoginRequired()
                return@setOnClickListener
            }
            when (likeStatus) {
                1 -> {
                    likeStatus = 2
                    likeState!!.isHovered = true
                    // pageIndex is the number shown in likeCountView, so liking at 4 shows 5.
                    likeState!!.pageIndex += 1
                    if (likeState!!.isSelected) {
                        likeState!!.isSelected = false
                        // A local like over a dislike clears it and takes one off scrollOffset,
                        // never going below zero.
                        likeState!!.scrollOffset = if (likeState!!.scrollOffset - 1 >= 0) likeState!!.scrollOffset - 1 else 0
                    }
                    updateLikeView(likeStatus, true)
                    listener?.onDanmakuLiked(danmaku!!)
                }
                2 -> {
                    likeStatus = 1
                    likeState!!.isHovered = false
                    // Unliking lowers the count with a floor of zero: 3 becomes 2, and 0 stays 0.
                    likeState!!.pageIndex = if (likeState!!.pageIndex - 1 >= 0) likeState!!.pageIndex - 1 else 0
                    updateLikeView(likeStatus, false)
                    listener?.onDanmakuUnliked(danmaku!!)
                }
            }
            // This sits after the when, so the shared state is dispatched once per logged-in
            // click, whichever branch ran.
            dispatchLikeState(danmaku!!, likeState!!)
        }
    }

    override fun onReplyLikeChanged(baseDanmaku: BaseDanmaku, danmakuLikeState: TabViewState, canSend: Boolean) {
        if (danmaku == null || likeState == null) {
            return
        }
        // A matching label means the reply view changed this row's own item, so its views and
        // likeStatus are updated too. Otherwise only the passed-in state is changed and this row
        // is left as it is.
        if (baseDanmaku.getLabel().equals(danmaku!!.getLabel())) {
            likeState!!.isHovered = canSend
            // The count moves only when the status actually flips. canSend true while already at 2
            // leaves pageIndex as it is, so a repeated callback does not count twice.
            when (likeStatus) {
                1 -> {
                    if (canSend) {
                        likeStatus = 2
                        likeState!!.pageIndex += 1
                        updateLikeView(likeStatus, false)
                        listener?.onDanmakuLiked(danmaku!!)
                    }
                }
                2 -> {
                    if (!canSend) {
                        likeStatus = 1
                        likeState!!.pageIndex = if (likeState!!.pageIndex - 1 >= 0) likeState!!.pageIndex - 1 else 0
                        updateLikeView(likeStatus, false)
                        listener?.onDanmakuUnliked(danmaku!!)
                    }
                }
            }
            dispatchLikeState(danmaku!!, likeState!!)
        } else {
            // For another item there is no local status to compare against, so pageIndex moves by
            // one on each call, with the same zero floor on the way down.
            danmakuLikeState.isHovered = canSend
            if (!canSend) {
                listener?.onDanmakuUnliked(baseDanmaku)
                danmakuLikeState.pageIndex = if (danmakuLikeState.pageIndex - 1 >= 0) danmakuLikeState.pageIndex - 1 else 0
            } else {
                listener?.onDanmakuLiked(baseDanmaku)
                danmakuLikeState.pageIndex += 1
            }
            dispatchLikeState(baseDanmaku, danmakuLikeState)
        }
    }

    override fun onReplyDissChanged(baseDanmaku: BaseDanmaku, danmakuLikeState: TabViewState, canSend: Boolean) {
        if (danmaku == null || likeState == null) {
            return
        }
        if (baseDanmaku.getLabel().equals(danmaku!!.getLabel())) {
            // isSelected and scrollOffset change by one on every call whatever their previous
            // value. This row's like views are not redrawn here.
            likeState!!.isSelected = canSend
            if (canSend) {
                likeState!!.scrollOffset = likeState!!.scrollOffset + 1
                listener?.onDanmakuLikedRemotely(danmaku!!)
            } else {
                likeState!!.scrollOffset = if (likeState!!.scrollOffset - 1 >= 0) likeState!!.scrollOffset - 1 else 0
                listener?.onDanmakuUnlikedRemotely(danmaku!!)
            }
            dispatchLikeState(danmaku!!, likeState!!)
        } else {
            danmakuLikeState.isSelected = canSend
            if (canSend) {
                listener?.onDanmakuLikedRemotely(baseDanmaku)
                danmakuLikeState.scrollOffset = danmakuLikeState.scrollOffset + 1
            } else {
                danmakuLikeState.scrollOffset = if (danmakuLikeState.scrollOffset - 1 >= 0) danmakuLikeState.scrollOffset - 1 else 0
                listener?.onDanmakuUnlikedRemotely(baseDanmaku)
            }
            dispatchLikeState(baseDanmaku, danmakuLikeState)
        }
    }

    /**
     * The parameter shadows the field, and callers pass the field's current value. Cancelling
     * first stops a running like animation before a frame is set or the animation is replayed.
     */
    private fun updateLikeView(likeStatus: Int, animShow: Boolean) {
        if (danmaku == null || likeState == null) return
        likeAnimView.cancelAnimation()
        when (likeStatus) {
            1 -> {
                likeContainer.visibility = View.VISIBLE
                likeCountView.text = likeState!!.pageIndex.toString()
                // Status 1 rests on the first frame. Status 2 either plays from the start or jumps
                // to the last frame, so only a local like click animates.
                likeAnimView.frame = likeAnimView.minFrame.toInt()
                likeCountView.setTextColor(ColorUtils.parseColor("#99FFFFFF"))
            }

            2 -> {
                likeContainer.visibility = View.VISIBLE
                likeCountView.text = likeState!!.pageIndex.toString()
                if (animShow) {
                    likeAnimView.playAnimation()
                } else {
                    likeAnimView.frame = likeAnimView.maxFrame.toInt()
                }
                likeCountView.setTextColor(ColorUtils.parseColor("#F6477A"))
            }
        }
    }

    private fun bindContent() {
        if (danmaku == null || likeState == null) {
            return
        }
        // Non-empty extra data takes the place of displayText.
        val contentStr = if (TextUtils.isEmpty(danmaku!!.getExtraData())) danmaku!!.displayText else danmaku!!.getExtraData()
        // The "#" at index 0 is only a placeholder that the span over [0,1) draws as the punchline
        // icon: "hi" becomes "# hi", shown as the icon, a space, then the text.
        val content = "# $contentStr"
        val spannableString = SpannableString(content)
        spannableString.setSpan(CenteredImageSpan(itemView.context, R.drawable.icon_half_player_punchline, -2), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        contentView.text = spannableString
        // These read danmaku when clicked, so after a rebind they act on the latest item.
        contentView.setOnClickListener {
            listener?.onReplyClick(danmaku!!, likeState!!, this)
        }
        avatarView.setOnClickListener {
            listener?.onUserClick(danmaku!!.senderId)
        }
    }
}
