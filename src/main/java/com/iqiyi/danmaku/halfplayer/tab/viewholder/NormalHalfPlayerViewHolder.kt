/*
 * Renders one danmaku row with an avatar, its text and a like button, and keeps a local likeStatus
 * in step with the bound TabViewState. bindData stores the danmaku, state and callback. It then
 * calls bindLikeButton, which derives likeStatus and draws it through refreshLikeView, and then
 * bindClickListeners, which wires the avatar and text taps. Like-button taps and the
 * ReplyItemListener callbacks change counters on a TabViewState and notify the
 * ViewHolderActionListener. Most of these paths end with dispatchLikeState, so the
 * LikeStateListener sees the new state. Each handler returns early while nothing is bound.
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
import com.velreren.danmaku.danmaku.model.DanmakuProperties
import org.velreren.basecard.common.utils.ColorUtils
import org.velreren.basecore.widget.QiyiDraweeView

class NormalHalfPlayerViewHolder(view: View, listener: ViewHolderActionListener?) : BaseHalfPlayerViewHolder(view, listener), ReplyItemListener {
    // 点赞状态：0 不显示，1 未赞，2 已赞
    private var likeStatus = 0
    private val avatar: QiyiDraweeView = view.findViewById(R.id.im_user)
    private val contentView = view.findViewById<TextView>(R.id.tv_content)
    private val likeAnimation = view.findViewById<LottieAnimationView>(R.id.anim_like)
    private val likeCountView = view.findViewById<TextView>(R.id.tv_like)
    private val likeContainer: View = view.findViewById(R.id.ll_like)

    init {
        // The base-class typeface is already set here, because the superclass constructor runs
        // before this init block.
        likeCountView.typeface = typeface
    }

    /**
     * The lambdas read danmaku and likeState when tapped, not when set, so after a rebind they act
     * on the newly bound item.
     */
    private fun bindClickListeners() {
        if (this.danmaku == null || this.likeState == null) {
            return
        }
        avatar.setOnClickListener { listener?.onUserClick(danmaku!!.senderId) }
        contentView.setOnClickListener {
            // Tapping the text of a danmaku whose isVisible is false opens no reply.
            if (!danmaku!!.isVisible) {
                return@setOnClickListener
            }
            listener?.onReplyClick(danmaku!!, likeState!!, this@NormalHalfPlayerViewHolder)
        }
    }

    private fun bindLikeButton() {
        if (this.danmaku == null || this.likeState == null) {
            return
        }
        val danmakuAttachment = danmaku!!.attachment
        // Only a DanmakuProperties attachment with isIgnored set shows the button, and
        // likeState.isHovered then chooses 2 over 1. Example: isIgnored true and isHovered false
        // gives 1, while any other attachment type gives 0.
        likeStatus = if (danmakuAttachment is DanmakuProperties) {
            if (danmakuAttachment.isIgnored) {
                //已赞
                if (likeState?.isHovered!!) {
                    2
                } else {
                    //未赞
                    1
                }
            } else {
                0
            }
        } else {
            0
        }

        // Drawn without animation, so rebinding a liked row does not replay the like effect.
        refreshLikeView(likeStatus, false)
        likeAnimation.setOnClickListener {
            val callback = listener
            // Without auto-login the tap only asks the listener for login, and no state changes or
            // dispatch happen.
            if (!PassportUtils.isAutoLogin()) {
                callback?.onLoginRequired()
                return@setOnClickListener
            }
            when (likeStatus) {
                //未赞 -> 已赞
                1 -> {
                    likeStatus = 2
                    likeState!!.isHovered = true
                    // Liking clears isSelected, and if it was set, scrollOffset drops by one but
                    // never below 0: 3 becomes 2, and 0 stays 0.
                    if (likeState!!.isSelected) {
                        val scrollOffset = if (likeState!!.scrollOffset - 1 >= 0) likeState!!.scrollOffset - 1 else 0
                        likeState!!.scrollOffset = scrollOffset
                    }
                    likeState!!.isSelected = false
                    // pageIndex is the count that refreshLikeView shows, so it must change before
                    // the redraw.
                    likeState!!.pageIndex = likeState!!.pageIndex + 1
                    refreshLikeView(likeStatus, true)
                    callback?.onDanmakuLiked(danmaku!!)
                }
                //已赞 -> 未赞
                2 -> {
                    likeStatus = 1
                    likeState!!.isHovered = false
                    // Floored at 0, so a count of 0 stays 0 instead of becoming -1.
                    val pageIndex = if (likeState!!.pageIndex - 1 >= 0) likeState!!.pageIndex - 1 else 0
                    likeState!!.pageIndex = pageIndex
                    refreshLikeView(likeStatus, false)
                    callback?.onDanmakuUnliked(danmaku!!)
                }
                else -> {}
            }
            // Runs even when likeStatus is 0 and nothing above changed.
            dispatchLikeState(danmaku!!, likeState!!)
        }
    }

    private fun refreshLikeView(likeStatus: Int, showAnim: Boolean) {
        // Any running like animation is stopped first, so the new status starts from a set frame.
        likeAnimation.cancelAnimation()
        when (likeStatus) {
            0 -> {
                likeContainer.visibility = View.GONE
                // The background drawable level is 3 while the danmaku isAnimating and 0
                // otherwise; statuses 1 and 2 always use level 1.
                contentView.background.level = if (danmaku?.isAnimating!!) 3 else 0
            }
            1 -> {
                likeContainer.visibility = View.VISIBLE
                likeCountView.text = likeState?.pageIndex.toString()
                // Unliked shows the first animation frame, while liked shows the last frame or
                // plays the animation forward.
                likeAnimation.frame = likeAnimation.minFrame.toInt()
                likeCountView.setTextColor(ColorUtils.parseColor("#99FFFFFF"))
                contentView.background.level = 1
            }
            2 -> {
                likeContainer.visibility = View.VISIBLE
                likeCountView.text = likeState?.pageIndex.toString()
                if (showAnim) {
                    likeAnimation.playAnimation()
                } else {
                    // update view directly with max frame
                    likeAnimation.frame = likeAnimation.maxFrame.toInt()
                }
                likeCountView.setTextColor(ColorUtils.parseColor("#F6477A"))
                contentView.background.level = 1
            }
            else -> {}
        }
    }

    override fun bindData(danmaku: BaseDanmaku, likeState: TabViewState, callback: LikeStateListener) {
        this.danmaku = danmaku
        this.likeState = likeState
        this.callback = callback
        avatar.setImageURI(danmaku.contentText)
        // The extra data wins over displayText whenever it is non-empty.
        contentView.text =
            if (TextUtils.isEmpty(danmaku.getExtraData())) danmaku.displayText
        else danmaku.getExtraData()
        // The like button is bound before the click listeners, and both need the three fields set
        // above.
        bindLikeButton()
        bindClickListeners()

    }

    /**
     * If the event is for the bound danmaku, the held likeState is changed; otherwise the passed
     * one is. In both cases isSelected takes isLike, and scrollOffset rises by one on a like or
     * falls by one, floored at 0, on an unlike. The listener then hears of a remote like or
     * unlike, and the state is dispatched. No view is redrawn here.
     */
    override fun onReplyDissChanged(danmaku: BaseDanmaku, likeState: TabViewState, isLike: Boolean) {
        if (this.danmaku == null || this.likeState == null) {
            return
        }
        val needSync = danmaku.danmakuId == this.danmaku!!.danmakuId
        if (needSync) {
            this.likeState!!.isSelected = isLike
            if (isLike) {
                this.likeState!!.scrollOffset = this.likeState!!.scrollOffset + 1
                listener?.onDanmakuLikedRemotely(this.danmaku!!)
            } else {
                val scrollOffset = if (this.likeState!!.scrollOffset - 1 >= 0) this.likeState!!.scrollOffset - 1 else 0
                this.likeState!!.scrollOffset = scrollOffset
                listener?.onDanmakuUnlikedRemotely(this.danmaku!!)
            }
            dispatchLikeState(this.danmaku!!, this.likeState!!)
        } else {
            likeState.isSelected = isLike
            if (isLike) {
                likeState.scrollOffset = likeState.scrollOffset + 1
                listener?.onDanmakuLikedRemotely(danmaku)
            } else {
                val scrollOffset = if (likeState.scrollOffset - 1 >= 0) likeState.scrollOffset - 1 else 0
                likeState.scrollOffset = scrollOffset
                listener?.onDanmakuUnlikedRemotely(danmaku)
            }
            dispatchLikeState(danmaku, likeState)
        }
    }

    /**
     * Splits the same way as onReplyDissChanged, but acts on isHovered and pageIndex.
     */
    override fun onReplyLikeChanged(danmaku: BaseDanmaku, likeState: TabViewState, isHovered: Boolean) {
        if (this.danmaku == null || this.likeState == null) {
            return
        }
        val needSync = danmaku.danmakuId == this.danmaku!!.danmakuId
        if (needSync) {
            this.likeState!!.isHovered = isHovered

            // With likeStatus 0 the count still moves in both directions, though no button is
            // shown. With 1 or 2, only the matching transition changes the count and view, so a
            // repeated event for the current state changes nothing but isHovered.
            when (likeStatus) {
                //没有已赞功能
                0 -> {
                    if (isHovered) {
                        this.likeState!!.pageIndex = this.likeState!!.pageIndex + 1
                        listener?.onDanmakuLiked(this.danmaku!!)
                    } else {
                        val pageIndex = if (this.likeState!!.pageIndex - 1 >= 0) this.likeState!!.pageIndex - 1 else 0
                        this.likeState!!.pageIndex = pageIndex
                        listener?.onDanmakuUnliked(this.danmaku!!)
                    }
                }
                1 -> {
                    if (isHovered) {
                        likeStatus = 2
                        this.likeState!!.pageIndex = this.likeState!!.pageIndex + 1
                        refreshLikeView(likeStatus, false)
                        listener?.onDanmakuLiked(this.danmaku!!)
                    }
                }
                2 -> {
                    if (!isHovered) {
                        likeStatus = 1
                        val pageIndex = if (this.likeState!!.pageIndex - 1 >= 0) this.likeState!!.pageIndex - 1 else 0
                        this.likeState!!.pageIndex = pageIndex
                        refreshLikeView(likeStatus, false)
                        listener?.onDanmakuUnliked(this.danmaku!!)

                    }
                }
                else -> {}
            }
            dispatchLikeState(this.danmaku!!, this.likeState!!)
        } else {
            // For another danmaku only the passed state and the listener are touched, and this
            // row's button is left as it is.
            likeState.isHovered = isHovered
            if (!isHovered) {
                listener?.onDanmakuUnliked(danmaku)
                val pageIndex = if (likeState.pageIndex - 1 >= 0) likeState.pageIndex - 1 else 0
                likeState.pageIndex = pageIndex
            } else {
                listener?.onDanmakuLiked(danmaku)
                val pageIndex = likeState.pageIndex + 1
                likeState.pageIndex = pageIndex
            }
            dispatchLikeState(danmaku, likeState)
        }
    }
}
