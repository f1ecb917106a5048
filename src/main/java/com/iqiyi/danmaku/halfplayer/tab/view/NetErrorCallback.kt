/*
 * Receives taps on the retry view of the network error view.
 */
package com.iqiyi.danmaku.halfplayer.tab.view

interface NetErrorCallback {
    fun onRetryClick()
}
