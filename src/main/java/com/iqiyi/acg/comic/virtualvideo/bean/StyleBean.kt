/*
 * Holds a style's id, title and icon. The companion maps ids to kinds: 0 and 1 count as normal, 2
 * as AR, 3 as step and 5 as more, and a null id matches none.
 */
package com.iqiyi.acg.comic.virtualvideo.bean

class StyleBean(var id: Int, var title: String?, var icon: Int?) {
    companion object {
        val VERTICAL = 0
        val HORIZONTAL = 1
        val AR = 2
        val STEP = 3
        val MORE = 5

        fun isStep(id: Int?): Boolean {
            return id != null && id == STEP
        }

        fun isAR(id: Int?): Boolean {
            return id != null && id == AR
        }

        fun isMore(id: Int?): Boolean {
            return id != null && id == MORE
        }

        fun isNormal(id: Int?): Boolean {
            return id != null && (id == VERTICAL || id == HORIZONTAL)
        }

        fun isArOrStep(id: Int?): Boolean {
            return isAR(id) || isStep(id)
        }
    }
}
