/*
 * Draws one image item on the timeline as a block whose width grows with its duration, with a
 * thumbnail loaded from a local path and a duration label. setData clamps the bean to the video
 * length, sizes the block, then calls updateContent. A click toggles the bean's selection, redraws
 * the item and notifies the hosting context when that context implements ITwoWayItemView. setData
 * must run before any click or updateContent, because data is lateinit.
 */
package com.iqiyi.acg.feedpublishcomponent.twowaylist

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.acg.feedpublishcomponent.R
import org.velreren.basecore.utils.StringUtils

class MusesImageItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ItemDataBinder {
    lateinit var data: TwoWayBean
    /**
     * Pixels per millisecond, where 42 dip stands for one second of media: if 42 dip is 126 px,
     * this is 0.126 px per ms.
     */
    private val mOneMilSecondGap = DensityUtils.dipToPx(context, 42f) / 1000f

    init {
        LayoutInflater.from(context).inflate(R.layout.view_muses_image_item, this, true)

        setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                data.isSelected = !data.isSelected
                updateContent()
                // If the context does not implement ITwoWayItemView, the toggle stays only in the
                // bean.
                if (context is ITwoWayItemView) {
                    context.onBeanUpdated(data, false)
                }
            }
        })
    }

    override fun updateContent() {
        findViewById<ImageView>(R.id.image).visibility = if (data.isSelected) View.VISIBLE else GONE
        findViewById<TextView>(R.id.txt).text = StringUtils.formatDuration(data.endTime - data.startTime)
        data.uri?.let {
            findViewById<SimpleDraweeView>(R.id.icon).setImageURI("file:///$it")
        }
    }

    override fun setData(bean: TwoWayBean, itemWidth: Int, videoDuration: Long) {
        data = bean
        // The item may not extend past the end of the video
        if (data.endTime > videoDuration) {
            // This writes into the shared bean, so the clamped end time stays for every later
            // reader.
            data.endTime = videoDuration
        }
        // A 2000 ms span at 0.126 px/ms gives 252 px, and the selection overlay is given the same
        // width.
        val width = ((data.endTime - data.startTime) * mOneMilSecondGap).toInt()
        findViewById<LinearLayout>(R.id.item_layout).layoutParams.width = width
        findViewById<ImageView>(R.id.image).layoutParams.width =
            findViewById<LinearLayout>(R.id.item_layout).layoutParams.width
        updateContent()
    }
}
