/*
 * Shows one circle as an icon and a name inflated from a layout, and the circle property keeps its
 * stored value and these two views in step.
 */
package com.iqiyi.acg.communitycomponent.circle.square.mine

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.iqiyi.acg.communitycomponent.R
import com.iqiyi.commonwidget.fresco.SimpleDraweeWrapView
import com.iqiyi.dataloader.beans.feed.CircleVo

class VerticalCircleLatestItemView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRef: Int = 0
) : LinearLayout(context, attributeSet, defStyleAttr, defStyleRef) {

    /**
     * Backing value for circle; assigning it directly skips updating the icon and name.
     */
    var circleVo: CircleVo? = null

    val icon: SimpleDraweeWrapView
    val name: TextView

    // Stores the circle and, when it is present, shows its icon and title.
    var circle: CircleVo?
        get() = circleVo
        set(value) {
            circleVo = value
            // A null value is stored but leaves the previous icon and name on screen.
            value?.apply {
                icon.setImageURI(smallPic)
                name.text = title
            }
        }

    init {
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.view_feed_circle_mine_vertical_latest_item, this, false)

        icon = contentView.findViewById(R.id.icon)
        name = contentView.findViewById(R.id.name)

        addView(contentView)
    }
}
