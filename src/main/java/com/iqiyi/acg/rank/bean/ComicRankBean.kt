/*
 * Comic rank response holding pingback data and the items read from the rec_items JSON key.
 */
package com.iqiyi.acg.rank.bean

import com.google.gson.annotations.SerializedName

class ComicRankBean {
    var pingback: PingbackBean? = null

    @SerializedName("rec_items")
    var recItems: List<RecItem>? = null
}
