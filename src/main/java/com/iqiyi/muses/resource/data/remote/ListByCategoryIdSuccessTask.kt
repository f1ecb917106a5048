/*
 * Runnable posted by ListByCategoryIdCallback; when run it hands the stored response to the outer
 * object's callback.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse

internal class ListByCategoryIdSuccessTask(
    private val musesResponse: MusesResponse<Any?>,
    private val outer: ListByCategoryIdCallback
) : Runnable {

    override fun run() {
        outer.callback.onSuccess(musesResponse)
    }
}
