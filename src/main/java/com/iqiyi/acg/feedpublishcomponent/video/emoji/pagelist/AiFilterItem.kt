/*
 * A list cell that shows one MusesFilter's example image and name. It marks itself selected when
 * its bound position equals the selected position. When tapped, it reports its bound position to
 * the ItemClickListener given at construction, or 0 if setData has not run yet.
 */
package com.iqiyi.acg.feedpublishcomponent.video.emoji.pagelist

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.acg.feedpublishcomponent.R
import com.iqiyi.muses.resource.entity.MusesFilter

class AiFilterItem @JvmOverloads constructor(itemClick: ItemClickListener,
                                             context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Updated on every setData; the click lambda reads this field, so a tap reports the most
     * recently bound position.
     */
    private var position: Int = 0
    /**
     * The last bound filter, kept so the next bind can compare its exampleFilterUrl.
     */
    private var currentData: MusesFilter?= null
    init {
        LayoutInflater.from(context).inflate(R.layout.item_ai_filter, this)
        this.setOnClickListener{
            itemClick.itemClick(position)
        }
    }
    fun setData(data: MusesFilter, position: Int, selectPosition: Int){
        this.position = position
        // Background and name share one selected state: position 2 with selectPosition 2 selects
        // both, and any other pair clears both.
        findViewById<ImageView>(R.id.bg).isSelected = position == selectPosition
        findViewById<TextView>(R.id.name).isSelected = position == selectPosition
        // The image is reloaded only on first bind or when exampleFilterUrl changes, so rebinding
        // the same filter does not fetch it again.
        if(currentData == null || !currentData?.exampleFilterUrl.equals(data.exampleFilterUrl)){
            findViewById<SimpleDraweeView>(R.id.image).setImageURI(data.exampleFilterUrl)
        }
        findViewById<TextView>(R.id.name).text = data.name
        currentData = data
    }
    interface ItemClickListener{
        fun itemClick(position: Int)
    }
}
