/*
 * Holds one ranked comic entry: its position, id, heat figure, and a nested Extension with display
 * data such as cover, author, flag icon and episode progress.
 */
package com.iqiyi.acg.rank.bean

class RecItem : BaseRankBean() {

    var rank: Int = 0
    var id: String? = null
    var title: String? = null
    var extension: Extension? = null
    var hot: Long = 0
    var pingback: PingbackBean? = null

    companion object {
        const val TYPE_COMIC = 0
        const val TYPE_CARTOON = 1
    }

    class Extension{
        var cover: String? = null
        var author: String? = null
        var brief: String? = null
        /**
         * A value of 1 makes the comic adapter show the finished form of the episode line; any
         * other value shows the update-to form.
         */
        var serializeStatus: Int = 0
        var followCount: Int = 0
        var monthTicketCount: Int = 0
        var icon: String? = null
        var tags: String? = null
        var bookId: Long = 0
        var lastUpdateEpisodeOrder: Int = 0
        var title: String? = null
        var vip: Int = 0
        var iconUrl: String? = null
    }

}
