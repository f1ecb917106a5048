/*
 * Receives clicks on the bottom collect prompt's button.
 */
package com.iqiyi.acg.comic.creader.collect

interface BottomCollectCallback {
    fun onCollectClicked()
}
