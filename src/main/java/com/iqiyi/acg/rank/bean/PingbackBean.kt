/*
 * Pingback fields from the response; rSource is read from the r_source JSON key.
 */
package com.iqiyi.acg.rank.bean

import com.google.gson.annotations.SerializedName

class PingbackBean {
    @SerializedName("r_source")
    var rSource: String? = null
    var block: String? = null
    var bkt: String? = null
}
