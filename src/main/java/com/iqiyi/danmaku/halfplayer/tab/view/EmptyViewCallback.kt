/*
 * Receives taps on the send text of the empty danmaku view.
 */
package com.iqiyi.danmaku.halfplayer.tab.view

interface EmptyViewCallback {
    fun onSendClick()
}
