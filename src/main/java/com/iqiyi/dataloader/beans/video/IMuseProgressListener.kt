/*
 * Callbacks for an encoding job: its start, integer progress, and final status with output path.
 */
package com.iqiyi.dataloader.beans.video

interface IMuseProgressListener {
    /**
     * 编码开始时回调
     */
    fun onEncodeStart()

    /**
     * 编码进度回调
     */
    fun onEncodeProgress(progress: Int)

    /**
     * 编码结束时回调
     */
    fun onEncodeEnd(status: Boolean, path: String? = "")
}
