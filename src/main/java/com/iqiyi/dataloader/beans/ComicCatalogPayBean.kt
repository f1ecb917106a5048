/*
 * Holds coupon type and count, a list of episodes, order, customer, fee and score fields. Gson can
 * fill it from JSON, and it implements both Serializable and Parcelable.
 */
package com.iqiyi.dataloader.beans

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.iqiyi.dataloader.beans.cache.EpisodeItem
import java.io.Serializable
import kotlin.jvm.JvmField
import kotlinx.parcelize.Parcelize

// Only the class itself is parcelled; its properties are not written to the parcel.
@Parcelize
class ComicCatalogPayBean : Serializable, Parcelable {
    @SerializedName("coupon_type")
    @JvmField
    var couponType: Int = 0
    @SerializedName("coupon_count")
    @JvmField
    var couponCount: Int = 0
    @JvmField
    var episodes: List<EpisodeItem>? = null

    var order_status: Int = 0
    var comic_id: Long = 0

    var fuli: Int = 0
    var is_success:String ? = null
    var order_no:Int = 0
    var customer_id:Long = 0
    @JvmField
    var fee:Int = 0
    var score:Int = 0
    var task_trigger:Int = 0

    /**
     * Only episodes appears in the string; every other field is left out.
     */
    override fun toString(): String {
        return "ComicCatalogPayBean{" +
                "episodes=" + episodes +
                '}'
    }

    /**
     * Zero tells Android the parcel contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
