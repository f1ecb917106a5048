/*
 * A fixed cell inflated from its own layout, with no data binding. Any tap reports position 0 to
 * the shared AiFilterItem.ItemClickListener, so the listener cannot tell it apart from an
 * AiFilterItem bound at position 0.
 */
package com.iqiyi.acg.feedpublishcomponent.video.emoji.pagelist

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.iqiyi.acg.feedpublishcomponent.R

class AiFilterItemDefault @JvmOverloads constructor(itemClick: AiFilterItem.ItemClickListener,
                                                    context: Context, attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.item_ai_filter_filter, this)
        this.setOnClickListener{
            itemClick.itemClick(0)
        }
    }
}
