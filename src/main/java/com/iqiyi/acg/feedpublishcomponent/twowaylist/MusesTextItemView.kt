/*
 * Draws one text item on the timeline as a label sized to its duration, showing the bean's uri
 * text followed by the formatted duration. It uses the same steps as the image item: setData
 * clamps and sizes the item, then updateContent redraws it, and a click toggles selection and
 * notifies the host. Child views are found through a per-instance id cache, so rebinding does not
 * search the hierarchy again. data is lateinit, so setData must come before any click.
 */
package com.iqiyi.acg.feedpublishcomponent.twowaylist

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.acg.feedpublishcomponent.R
import org.velreren.basecore.utils.StringUtils

class MusesTextItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ItemDataBinder {
    lateinit var data: TwoWayBean
    /**
     * 42 dip per second of media, expressed per millisecond; a 1500 ms item at 0.126 px/ms is 189
     * px wide.
     */
    private val pxPerMillisecond = DensityUtils.dipToPx(context, 42f) / 1000f
    /**
     * Filled lazily by findCachedView; entries are never removed.
     */
    private val childViews: MutableMap<Int, View> = mutableMapOf()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_muses_text_item, this, true)

        setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                data.isSelected = !data.isSelected
                updateContent()
                if (context is ITwoWayItemView) {
                    context.onBeanUpdated(data, false)
                }
            }
        })
    }

    override fun updateContent() {
        findCachedView<ImageView>(R.id.image)!!.visibility = if (data.isSelected) View.VISIBLE else GONE
        // A null uri appears as the text "null" in front of the duration.
        findCachedView<TextView>(R.id.txt)!!.text =
            ("${data.uri} ${StringUtils.formatDuration(data.endTime - data.startTime)}")
    }

    override fun setData(bean: TwoWayBean, itemWidth: Int, videoDuration: Long) {
        data = bean
        // The item may not extend past the end of the video
        if (data.endTime > videoDuration) {
            data.endTime = videoDuration
        }
        val width = ((data.endTime - data.startTime) * pxPerMillisecond).toInt()
        findCachedView<TextView>(R.id.txt)!!.layoutParams.width = width
        // The overlay copies the label's width, so the selection image spans exactly the item's
        // duration.
        findCachedView<ImageView>(R.id.image)!!.layoutParams.width = findCachedView<TextView>(
            R.id.txt
        )!!.layoutParams.width
        updateContent()
    }

    // Looks up a child view by id and caches it
    private fun <T : View> findCachedView(id: Int): T? {
        // A lookup that fails is not cached, so it is retried on the next call; callers use !!, so
        // a missing id throws at the call site.
        var childView = childViews[id]
        if (childView == null) {
            childView = findViewById(id)
            if (childView == null) return null
            childViews[id] = childView
        }
        return childView as? T
    }

}
