/*
 * Shows a comment-section background decoration: an image with a fans-number badge. The view stays
 * hidden unless the bound bean has a background URL, a number and a dress suit ID. Assigning
 * commentBgBean redraws the view at once, and a tap opens the suit's detail page for the bean that
 * is bound at that moment.
 */
package com.iqiyi.acg.commentcomponent.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.iqiyi.acg.commentcomponent.databinding.CommentViewCommentBackgroundBinding
import com.iqiyi.acg.componentmodel.comment.CommentBgBean
import com.iqiyi.acg.march.March

/**
 * 评论区背景展示View
 */
class CommentBgView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val binding =
        CommentViewCommentBackgroundBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Captured from the inflated layout before any bean is bound. A view rebound to a bean without
     * a colour then gets the layout's own text colours back instead of keeping the previous bean's
     * colour.
     */
    private val defaultFansNoColors = binding.tvCommentFansNo.textColors

    var commentBgBean: CommentBgBean? = null
        set(v) {
            field = v
            updateView()
        }

    init {
        binding.root.setOnClickListener(this::openDressSuitDetail)
    }

    private fun openDressSuitDetail(view: View) {
        // Does nothing while no bean is bound.
        commentBgBean?.let {
            March.newRequest("user_center_component", context, "decorate_suit_detail_page")
                .extra("dress_id", it.dressSuitId)
                .build().run()
        }
    }

    private fun updateView() {
        val bean = commentBgBean
        // Any missing required field hides the whole view rather than showing a partial badge.
        if (bean == null) {
            visibility = View.GONE
            return
        }
        if (bean.commentBdUrl.isNullOrEmpty()) {
            visibility = View.GONE
            return
        }
        if (bean.commentBdNo.isNullOrEmpty()) {
            visibility = View.GONE
            return
        }
        if (bean.dressSuitId.isNullOrEmpty()) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        binding.ivCommentBg.setImageURI(bean.commentBdUrl)
        binding.tvCommentFansNo.text = "NO.${bean.commentBdNo}"
        // The colour is stored without its leading '#', so FF6600 is parsed as #FF6600.
        if (bean.commentBdColour.isNotEmpty()) {
            binding.tvCommentFansNo.setTextColor(Color.parseColor("#${bean.commentBdColour}"))
        } else {
            binding.tvCommentFansNo.setTextColor(defaultFansNoColors)
        }
    }
}
