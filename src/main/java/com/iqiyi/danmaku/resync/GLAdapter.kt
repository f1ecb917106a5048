/*
 * Declares two downloads into gl_res: the library URL at index 0 and the font URL at index 1, both
 * with empty relative and full paths.
 */
package com.iqiyi.danmaku.resync

import com.iqiyi.danmaku.config.bean.GLLibBean

open class GLAdapter(val glLibBean: GLLibBean) : SyncAdapter {

    override fun getCount(): Int {
        return 2
    }

    override fun getResDir(): String {
        return "gl_res"
    }

    override fun getItem(i: Int, resDirFullPath: String): DownloadItem {
        return when (i) {
            0 -> DownloadItem(glLibBean.libRemoteUrl, "", "")
            1 -> DownloadItem(glLibBean.fontRemoteUrl, "", "")
            else -> {
                // Any index other than 0 or 1 produces an item with all fields empty.
                DownloadItem("", "", "")
            }
        }
    }

    override fun onBeforeDownload() {
    }

    override fun onItemDownload(pos: Int, localPath: String) {
        TODO()
    }

    override fun onAfterDownload() {
        TODO()
    }
}
