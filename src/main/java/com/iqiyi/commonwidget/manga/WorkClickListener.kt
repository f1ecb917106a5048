package com.iqiyi.commonwidget.manga

import android.view.View
import com.iqiyi.acg.runtime.basemodel.single.SearchResultBean

/**
 * Taps on the recommended works: a work (after the row has opened it), its follow button, and the
 * "more" tile that ends a long horizontal list.
 */
interface WorkClickListener {
    fun onItemClick(work: SearchResultBean)

    fun onFollowClick(view: View, work: SearchResultBean)

    fun onMoreClick()
}
