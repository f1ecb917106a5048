/*
 * Holds a live room's ids, title and status, which can be parcelled or serialized, and the status
 * defaults to unknown.
 */
package com.iqiyi.acg.componentmodel.userinfo.bean

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LiveInfo @JvmOverloads constructor(var roomId: String?="", var anchorId: String? = "", var roomTitle:String? = "", var liveStatus:Int? = LiveStatus.LIVE_STATUS_UNKNOW.value): Parcelable,
    Serializable {
    /**
     * A null status counts as not live.
     */
    fun isLive() = liveStatus?.compareTo(LiveStatus.LIVE_STATUS_ON.value) == 0
}
