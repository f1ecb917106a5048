/*
 * Sends a delete tap on a recommended-work item to the fragment's deleteConfirmDialog; other item
 * clicks keep DefaultItemClickListener's behaviour.
 */
package com.iqiyi.acg.feedpublishcomponent.manga

import android.view.View

import com.iqiyi.acg.runtime.basemodel.single.SearchResultBean
import com.iqiyi.commonwidget.single.adapter.CommonComicSingleAdapter

class DeleteClickListener(private val fragment: MangaPublishFragment) : CommonComicSingleAdapter.DefaultItemClickListener() {
    override fun onDeleteClick(v: View, resultBean: SearchResultBean) {
        fragment.deleteConfirmDialog(resultBean)
    }
}
