/*
 * Shows one danmaku in a row with an avatar, a name, content text and a like button, and keeps
 * that button, the shared TabViewState and the action listener in step. bindData stores the
 * danmaku, state and callback, then sets up the like control and the click handlers; every handler
 * returns early until bindData has run. Like taps here and changes reported back from the reply
 * view update the state's isHovered flag and pageIndex count, or its isSelected flag and
 * scrollOffset count. Each such change ends with a call to dispatchLikeState.
 */
package com.iqiyi.danmaku.halfplayer.tab.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.iqiyi.danmaku.R
import com.iqiyi.danmaku.halfplayer.tab.floatView.ReplyItemListener
import com.iqiyi.danmaku.halfplayer.tab.view.LikeStateListener
import com.iqiyi.danmaku.halfplayer.tab.view.TabViewState
import com.iqiyi.danmaku.util.PassportUtils
import com.velreren.danmaku.danmaku.model.BaseDanmaku
import org.velreren.basecard.common.utils.ColorUtils
import org.velreren.basecore.widget.QiyiDraweeView

class StarHalfPlayerViewHolder(view: View, listener: ViewHolderActionListener?) :
    BaseHalfPlayerViewHolder(view, listener), ReplyItemListener {

    private val avatarView: QiyiDraweeView = view.findViewById(R.id.im_user)
    private val nameView: TextView = view.findViewById(R.id.tv_star_name)
    private val contentView: TextView = view.findViewById(R.id.tv_content)
    private val likeAnimationView: LottieAnimationView = view.findViewById(R.id.anim_like)
    private val likeCountView: TextView = view.findViewById(R.id.tv_like)
    private val likeContainer: View = view.findViewById(R.id.ll_like)
    // 1 未点赞, 2 已点赞
    private var likeState2: Int = 1

    init {
        // The typeface comes from the base class and is applied once, to the like count only.
        likeCountView.typeface = typeface
    }

    /**
     * Each call overwrites the stored danmaku, state and callback. The click handlers read these
     * fields when tapped, so they always act on the most recently bound item.
     */
    override fun bindData(baseDanmaku: BaseDanmaku, likeState:TabViewState, callback:LikeStateListener) {
        this.danmaku = baseDanmaku
        this.likeState = likeState
        this.callback = callback
        // The avatar URI is taken from contentText and the name from danmakuId, as written.
        avatarView.setImageURI(baseDanmaku.contentText)
        // Non-empty extra data takes priority over displayText as the shown content.
        contentView.text = if(TextUtils.isEmpty(baseDanmaku.getExtraData())) baseDanmaku.displayText else baseDanmaku.getExtraData()
        nameView.text = baseDanmaku.danmakuId
        initLikeState()

        bindClickListeners()

    }

    private fun bindClickListeners() {
        // The click handlers dereference both fields with !!, so they are attached only after
        // bindData has set them.
        if (danmaku == null || likeState == null) {
            return
        }
        avatarView.setOnClickListener {
            listener?.onUserClick(danmaku!!.senderId)
        }
        nameView.setOnClickListener {
            listener?.onUserClick(danmaku!!.senderId)
        }
        // Passes this holder as the ReplyItemListener, so changes made in the reply view come back
        // through onReplyDissChanged and onReplyLikeChanged.
        contentView.setOnClickListener { listener?.onReplyClick(danmaku!!, likeState!!, this) }
    }


    private fun initLikeState() {
        if (danmaku == null || likeState == null) {
            return
        }
        // Local state is rebuilt from isHovered on every bind, so a reused row never keeps the
        // previous item's like state.
        likeState2 = if (likeState!!.isHovered) 2 else 1
        refreshLikeView(likeState2, false)
        likeAnimationView.setOnClickListener {
            // A user who is not logged in only triggers onLoginRequired: the state does not change
            // and nothing is dispatched.
            if (!PassportUtils.isAutoLogin()) {
                listener?.onLoginRequired()
                return@setOnClickListener
            }
            when (likeState2) {
                1 -> {
                    likeState2 = 2
                    // pageIndex is the count shown next to the button. For example, 4 becomes 5.
                    likeState!!.pageIndex = likeState!!.pageIndex + 1
                    likeState!!.isHovered = true
                    // Liking clears isSelected and lowers scrollOffset, floored at 0, so both
                    // flags are not left set at once.
                    if (likeState!!.isSelected) {
                        likeState!!.isSelected = false
                        likeState!!.scrollOffset = if (likeState!!.scrollOffset - 1 >= 0) likeState!!.scrollOffset -1 else 0
                    }
                    refreshLikeView(likeState2, true)
                    listener?.onDanmakuLiked(danmaku!!)

                }
                2 -> {
                    likeState2 = 1
                    // The count is floored at zero, so an unlike at 0 leaves it at 0.
                    likeState!!.pageIndex = if (likeState!!.pageIndex - 1 >= 0) likeState!!.pageIndex -1 else 0
                    likeState!!.isHovered = false
                    refreshLikeView(likeState2, false)
                    listener?.onDanmakuUnliked(danmaku!!)
                }
            }

            // Both branches end here, so the updated state is dispatched after every tap by a
            // logged-in user.
            dispatchLikeState(danmaku!!, likeState!!)
        }

    }

    private fun refreshLikeView(type: Int, animate: Boolean) {
        if (danmaku == null || likeState == null) {
            return
        }
        // A running animation is cancelled so it cannot override the frame set below.
        likeAnimationView.cancelAnimation()
        when (type) {
            1 -> {
                likeContainer.visibility = View.VISIBLE
                likeCountView.text = likeState!!.pageIndex.toString()
                likeAnimationView.frame = likeAnimationView.minFrame.toInt()
                likeCountView.setTextColor(ColorUtils.parseColor("#99FFFFFF"))
            }
            2 -> {
                likeContainer.visibility = View.VISIBLE
                likeCountView.text = likeState!!.pageIndex.toString()
                // Only a user tap plays the animation. Binds and reply-view updates jump straight
                // to the last frame.
                if (animate) {
                    likeAnimationView.playAnimation()
                } else {
                    likeAnimationView.frame = likeAnimationView.maxFrame.toInt()
                }
                likeCountView.setTextColor(ColorUtils.parseColor("#F6477A"))
            }
        }

    }

    /**
     * Danmaku are matched by label. A match updates this holder's own state; otherwise the state
     * passed in is updated. No view is refreshed in either case, because this row does not show
     * these values.
     */
    override fun onReplyDissChanged(baseDanmaku: BaseDanmaku, danmakuLikeState:TabViewState , liked: Boolean) {
        if (danmaku == null || likeState == null) {
            return
        }
        val isSameDanmaku = baseDanmaku.label == danmaku!!.label
        if (isSameDanmaku) {
            likeState!!.isSelected = liked
            if (liked) {
                likeState!!.scrollOffset = likeState!!.scrollOffset + 1
                listener?.onDanmakuLikedRemotely(danmaku!!)
            } else {
                likeState!!.scrollOffset = if (likeState!!.scrollOffset - 1 >= 0) likeState!!.scrollOffset -1 else 0
                listener?.onDanmakuUnlikedRemotely(danmaku!!)
            }
            dispatchLikeState(danmaku!!, likeState!!)
        } else {
            danmakuLikeState.isSelected = liked
            if (liked) {
                danmakuLikeState.scrollOffset = danmakuLikeState.scrollOffset + 1
                listener?.onDanmakuLikedRemotely(baseDanmaku)
            } else {
                danmakuLikeState.scrollOffset = if (danmakuLikeState.scrollOffset - 1 >= 0) danmakuLikeState.scrollOffset -1 else 0
                listener?.onDanmakuUnlikedRemotely(baseDanmaku)
            }
            dispatchLikeState(baseDanmaku, danmakuLikeState)
        }

    }

    override fun onReplyLikeChanged(baseDanmaku: BaseDanmaku, danmakuLikeState:TabViewState , liked: Boolean) {
        if (danmaku == null || likeState == null) {
            return
        }
        val isSameDanmaku = baseDanmaku.label == danmaku!!.label
        if (isSameDanmaku) {
            likeState!!.isHovered = liked
            // For the bound danmaku, the count changes only when the incoming value differs from
            // likeState2. For example, liked=true while already in state 2 leaves pageIndex
            // unchanged, but the state is still dispatched.
            when (likeState2) {
                1 -> {
                    if (liked) {
                        likeState2 = 2
                        likeState!!.pageIndex = likeState!!.pageIndex + 1
                        refreshLikeView(likeState2, false)
                        listener?.onDanmakuLiked(danmaku!!)
                    }
                }
                2 -> {
                    if (!liked) {
                        likeState2 = 1
                        likeState!!.pageIndex = if (likeState!!.pageIndex - 1 >= 0) likeState!!.pageIndex -1 else 0
                        refreshLikeView(likeState2, false)
                        listener?.onDanmakuUnliked(danmaku!!)
                    }
                }
            }
            dispatchLikeState(danmaku!!, likeState!!)
        } else {
            // For a different danmaku there is no local state to compare against, so the count is
            // always moved by one, floored at zero on unlike.
            danmakuLikeState.isHovered = liked
            if (!liked) {
                listener?.onDanmakuUnliked(baseDanmaku)
                danmakuLikeState.pageIndex = if (danmakuLikeState.pageIndex - 1 >= 0) danmakuLikeState.pageIndex -1 else 0
            } else {
                listener?.onDanmakuLiked(baseDanmaku)
                danmakuLikeState.pageIndex = danmakuLikeState.pageIndex + 1
            }
            dispatchLikeState(baseDanmaku, danmakuLikeState)
        }
    }
}
