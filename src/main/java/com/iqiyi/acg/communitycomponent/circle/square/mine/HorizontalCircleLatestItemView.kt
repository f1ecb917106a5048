/*
 * A FrameLayout tile that shows a circle's small icon, title and a red-dot count of new feeds. The
 * child views are inflated once in init. Assigning circle fills them, so a caller sets circle
 * after construction to display data.
 */
package com.iqiyi.acg.communitycomponent.circle.square.mine

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.iqiyi.acg.communitycomponent.R
import com.iqiyi.acg.runtime.baseutils.TypeFaceHelper
import com.iqiyi.commonwidget.feed.FeedTextUtils
import com.iqiyi.commonwidget.fresco.SimpleDraweeWrapView
import com.iqiyi.dataloader.beans.feed.CircleVo

class HorizontalCircleLatestItemView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRef: Int = 0)
    : FrameLayout(context, attributeSet, defStyleAttr, defStyleRef) {

    val icon: SimpleDraweeWrapView
    val name: TextView
    val reddot: TextView

    var circleVo: CircleVo? = null
    var position = 0
    var attListener: ((Int, CircleVo, Int) -> Unit)? = null

    var circle: CircleVo?
        get() = circleVo
        set(circle) {
            // The backing field is always updated, but a null circle leaves the previous image,
            // title and red dot on screen.
            circleVo = circle
            if (circle != null) {
                icon.setImageURI(circle.smallPic)
                name.text = circle.title
                // The dot shows only for a circle whose top is 0 and that has a non-zero count.
                // For example, top 0 with addFeedCountIcon 12 makes it visible with
                // FeedTextUtils.formatCount(12); top 1 hides it whatever the count.
                if (circle.top == 0 && circle.addFeedCountIcon != 0L) {
                    reddot.visibility = View.VISIBLE
                    reddot.text = FeedTextUtils.formatCount(circle.addFeedCountIcon)
                } else {
                    reddot.visibility = View.GONE
                }
            }
        }

    init {
        // Inflated with attachToRoot false and then added by addView, so the children are looked
        // up on the inflated root view.
        val view = LayoutInflater.from(context).inflate(R.layout.view_feed_circle_mine_horizontal_latest_item, this, false)

        icon = view.findViewById(R.id.icon)
        name = view.findViewById(R.id.name)
        reddot = view.findViewById(R.id.reddot)

        // The typeface is set once here, so every count shown later uses it.
        reddot.typeface = TypeFaceHelper.getInstance().concertOneTypeface

        addView(view)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

}
