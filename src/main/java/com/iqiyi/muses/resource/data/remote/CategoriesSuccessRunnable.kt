package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.resource.data.entity.MusesResCategoryList

/**
 * Calls onSuccess on the outer CategoriesCallback's callback, on whichever thread runs it.
 */
internal class CategoriesSuccessRunnable(
        private val musesResponse: MusesResponse<out MusesResCategoryList>,
        private val outer: CategoriesCallback
) : Runnable {

    override fun run() {
        outer.callback.onSuccess(musesResponse)
    }
}
