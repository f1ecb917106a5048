/*
 * Inflates the FeedViewPublishBinding layout into this LinearLayout when the view is constructed
 * and adds no behaviour of its own.
 */
package com.iqiyi.acg.feedpublishcomponent.publish

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.iqiyi.acg.feedpublishcomponent.databinding.FeedViewPublishBinding

/**
 * 发布内容时的容器布局
 */
class FeedPublishView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Passing this with attachToRoot true adds the inflated children directly to this view.
     */
    private val binding: FeedViewPublishBinding = FeedViewPublishBinding.inflate(LayoutInflater.from(context), this, true)
}
