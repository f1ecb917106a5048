/*
 * Receives the outcome of a preload: a WarmupHolder, or a path and error text.
 */
package com.iqiyi.muses.manager

import com.iqiyi.muses.data.entity.WarmupHolder

interface PreloadListener {

    fun onPreloaded(warmupHolder: WarmupHolder?)

    fun onFailed(path: String?, error: String?)

}
