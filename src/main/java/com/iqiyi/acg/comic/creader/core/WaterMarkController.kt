/*
 * Sets the watermark text and toggles the watermark's visibility.
 */
package com.iqiyi.acg.comic.creader.core

interface WaterMarkController {
    fun setWaterMarkContent(content: String?)
    fun hideWaterMark()
    fun showWaterMark()
}
