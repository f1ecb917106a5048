/*
 * Callbacks through which WorkListPresenter reports a page load's failure or success.
 */
package com.iqiyi.acg.feedpublishcomponent.worklist

import com.iqiyi.acg.runtime.base.IAcgView

interface IWrokListFragment : IAcgView<WorkListPresenter> {
    fun getHostError(error_page_index: Int)
    fun getHostSuccess(page_index: Int)
}
