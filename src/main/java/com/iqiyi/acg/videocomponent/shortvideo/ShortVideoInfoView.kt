/*
 * Builds a black full-screen info panel for one short video: a cover image, a top player area with
 * a title, and a bottom panel with work, uploader, like, comment and collection details.
 * Construction inflates the binding and sets the screen-based offsets, so the binding is always
 * ready before any bean arrives. Assigning mShortVideoBean drives every later update: the setter
 * resizes and loads the cover, shows or hides the top section by video orientation, then fills the
 * bottom panel. The top offset is 0.28 of the screen height, and landscape content is 9/16 as tall
 * as it is wide.
 */
package com.iqiyi.acg.videocomponent.shortvideo

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.iqiyi.acg.runtime.baseutils.ScreenUtils
import com.iqiyi.acg.runtime.baseutils.SizeUtils
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils
import com.iqiyi.acg.videocomponent.R
import com.iqiyi.acg.videocomponent.databinding.VideoViewShortVideoInfoBinding
import com.iqiyi.acg.videocomponent.utils.VideoSizeUtils
import com.iqiyi.dataloader.beans.video.ShortVideoBean

class ShortVideoInfoView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var mBinding: VideoViewShortVideoInfoBinding
    /**
     * The setter runs its three updates in a fixed order. Setting null hides only the top section,
     * because the cover and data updates skip a null bean, so the bottom panel keeps the previous
     * video's values.
     */
    var mShortVideoBean: ShortVideoBean? = null
        set(value) {
            field = value
            updateCoverSize()
            updateContentVisibility()
            bindVideoData()
        }
    init {
        initBinding()
    }

    private fun initBinding() {
        // Passing this as the parent attaches the inflated layout directly into this FrameLayout.
        mBinding = VideoViewShortVideoInfoBinding.inflate(LayoutInflater.from(context), this)
        mBinding.root.setBackgroundColor(Color.BLACK)
        mBinding.portraitFullBottomBinding.userAvatar.setTalentIcon(false)
        updateCoverMargin()
        updatePlayerLayout()
    }

    /**
     * The offset and height come from the whole screen, not from this view's size. For example, a
     * 1080x1920 screen gives topMargin 537 (1920*0.28=537.6, truncated) and height 607
     * (1080*9/16=607.5, truncated). If the params are not ConstraintLayout params, nothing is
     * changed.
     */
    private fun updatePlayerLayout() {
        (mBinding.portraitFullTopBinding.playerContainer.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            verticalBias = 0f
            topMargin = (ScreenUtils.getScreenHeight() * 0.28f).toInt()
            height = (ScreenUtils.getScreenWidth() * 9f / 16f).toInt()
            mBinding.portraitFullTopBinding.playerContainer.layoutParams = this
        }
    }

    /**
     * Uses the same 0.28 screen-height offset as the player container, so the placeholder cover
     * lines up with the player before any bean is set.
     */
    private fun updateCoverMargin() {
        (mBinding.coverImage.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            topMargin = (ScreenUtils.getScreenHeight() * 0.28f).toInt()
            mBinding.coverImage.layoutParams = this
        }
    }

    /**
     * Does nothing for a null bean, so earlier bound values stay visible.
     */
    private fun bindVideoData() {
        mShortVideoBean?.let { shortVideoBean ->
            val workInfo = shortVideoBean.workInfo
            // The whole work section collapses when the bean has no work info, rather than showing
            // empty fields.
            if(workInfo == null) {
                mBinding.portraitFullBottomBinding.workInfoLayout.visibility = View.GONE
            } else {
                mBinding.portraitFullBottomBinding.workInfoLayout.visibility = View.VISIBLE
                // 作品信息
                mBinding.portraitFullBottomBinding.workCover.setImageURI(workInfo.cover)
                mBinding.portraitFullBottomBinding.workTitle.text = workInfo.title
                mBinding.portraitFullBottomBinding.workTags.text = workInfo.tags
            }

            // 视频信息
            setName(shortVideoBean.uploaderName)
            mBinding.portraitFullBottomBinding.publishTime.text = shortVideoBean.publishTime
            setBottomTitle(shortVideoBean.title)

            // 交互信息
            mBinding.portraitFullBottomBinding.userAvatar.setImageURI(shortVideoBean.uploaderIcon, SizeUtils.dip2px(context, 2f)) // 头像
            setActionVisibility(shortVideoBean.followStatus) // 关注状态
            setLikeState(shortVideoBean.likeStatus, shortVideoBean.likeCount) //喜欢状态、数量
            setCommentCount(shortVideoBean.commentCount) //评论数量
            setStatusText(shortVideoBean.collectionName) //用户收藏列表
        }
    }

    /**
     * A vertical video gets a cover as tall as the full screen with no top margin. Otherwise the
     * height is 9/16 of the video width and the 0.28 offset is restored. For example, width 1080
     * gives height 607 and, on a 1920-tall screen, topMargin 537.
     */
    private fun updateCoverSize() {
        mShortVideoBean?.let {
            val width = VideoSizeUtils.getVideoWidth(context)
            var height = (width * 9f / 16f).toInt()
            // 竖向视频
            if (it.videoVertical) {
                height = ScreenUtils.getScreenHeight()
            }
            mBinding.coverImage.layoutParams.apply {
                this.width = width
                this.height = height
                (this as? ViewGroup.MarginLayoutParams)?.topMargin =
                        if (it.videoVertical) 0 else (ScreenUtils.getScreenHeight() * 0.28f).toInt()
                mBinding.coverImage.layoutParams = this
            }
            mBinding.coverImage.setImageURI(it.firstFrameCover)
        }
    }

    /**
     * The top section is hidden for a null bean and for vertical videos. The top title is
     * refreshed only when a bean exists.
     */
    private fun updateContentVisibility() {
        val shortVideoBean = mShortVideoBean
        if (shortVideoBean == null) {
            mBinding.portraitFullTopBinding.root.visibility = View.GONE
        } else {
            mBinding.portraitFullTopBinding.root.visibility =
                    if (shortVideoBean.videoVertical) View.GONE else View.VISIBLE
            setTitle(shortVideoBean.title)
        }
    }

    private fun setBottomTitle(title: String?) {
        mBinding.portraitFullBottomBinding.videoTitle.text = title
    }

    /**
     * Adds an @ prefix to the name, and hides the field for a null or empty name.
     */
    private fun setName(name: String?) {
        if (name.isNullOrEmpty()) {
            mBinding.portraitFullBottomBinding.uploaderName.visibility = View.GONE
        } else {
            mBinding.portraitFullBottomBinding.uploaderName.visibility = View.VISIBLE
            mBinding.portraitFullBottomBinding.uploaderName.text = "@${name}"
        }
    }

    private fun setTitle(title: String?) {
        if (title.isNullOrEmpty()) {
            mBinding.portraitFullTopBinding.topTitle.visibility = View.GONE
        } else {
            mBinding.portraitFullTopBinding.topTitle.visibility = View.VISIBLE
            mBinding.portraitFullTopBinding.topTitle.text = title
        }
    }

    /**
     * Hides the collection row when the collection name is null or empty.
     */
    private fun setStatusText(status: String?) {
        if (status.isNullOrEmpty()) {
            mBinding.portraitFullBottomBinding.collectionLayout.visibility = View.GONE
        } else {
            mBinding.portraitFullBottomBinding.collectionLayout.visibility = View.VISIBLE
            mBinding.portraitFullBottomBinding.collectionName.text = status
        }
    }

    /**
     * The follow button appears only when the user does not already follow the uploader.
     */
    private fun setActionVisibility(hasFollow: Boolean) {
        if (hasFollow) {
            mBinding.portraitFullBottomBinding.followButton.visibility = View.GONE
        } else {
            mBinding.portraitFullBottomBinding.followButton.visibility = View.VISIBLE
        }
    }

    private fun setLikeState(likeStatus: Boolean, likeCount: Long) {
        mBinding.portraitFullBottomBinding.likeIcon.setActualImageResource(
                if (likeStatus) R.drawable.fullscreen_player_like_h else R.drawable.common_player_like_n
        )
        // A zero or negative count shows a fixed text label in place of a number. Positive counts
        // go through CountFormatUtils.
        mBinding.portraitFullBottomBinding.likeCount.text = if (likeCount <= 0) "点赞" else CountFormatUtils.formatCount(likeCount)
    }

    private fun setCommentCount(commentCount: Long) {
        // Uses the same rule as the like count: a non-positive count shows a fixed label.
        mBinding.portraitFullBottomBinding.commentCount.text = if (commentCount <= 0) "评论" else CountFormatUtils.formatCount(commentCount)
    }
}
