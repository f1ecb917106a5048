/*
 * Declares the two no-argument callbacks, confirm and close, that implementers must provide.
 */
package com.iqiyi.acg.videocomponent.activity.episode

interface EpisodeCallback {
    fun onConfirm()
    fun onClose()
}
