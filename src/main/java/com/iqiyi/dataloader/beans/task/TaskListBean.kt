/*
 * Holds a task list split into five categories: anime timing, comic timing, interactive share,
 * other and sign. Each category is a nullable list of task groups. A group records its per-day,
 * per-week, per-month and total limits, its progress counters and its time window. It also carries
 * a list of reward items and a list of extra label/value entries. A group is written to a Parcel
 * by Java-serializing the whole object, so every class reachable from it must be Serializable.
 */
package com.iqiyi.dataloader.beans.task

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize

@Parcelize
class TaskListBean : Serializable, Parcelable {
    /**
     * Each category list defaults to null and stays null when the source omits it, so callers must
     * handle null as well as empty.
     */
    var animeTimingGroupList: List<GroupListBean>? = null
    var comicTimingGroupList: List<GroupListBean>? = null
    var interactiveShareGroupList: List<GroupListBean>? = null
    var otherGroupList: List<GroupListBean>? = null
    var signGroupList: List<GroupListBean>? = null

    @Parcelize
    open class GroupListBean : Serializable, Parcelable {
        var limitPerDay: Int = 0
        var limitPerWeek: Int = 0
        var limitPerMonth: Int = 0
        var limitTotal: Int = 0
        var matchTagCount: Int = 0
        var getRewardDayCount: Int = 0
        var getRewardWeekCount: Int = 0
        var getRewardMonthCount: Int = 0
        var getRewardTotalCount: Int = 0
        var processScore: Int = 0
        var score: Int = 0
        var startTime: Long = 0
        var endTime: Long = 0
        var signScoreExpired: Int = 0
        var continuousFirstTime: Int = 0
        var signDaysExpired: Int = 0
        var processMonthCount: Int = 0
        var processWeekCount: Int = 0
        var processTotalCount: Int = 0
        var nextSignScore: Int = 0
        var isShow: Boolean = false
        var id: Int = 0
        var cycleLength: Int = 0
        var sortNum: Int = 0
        var processCount: Int = 0
        var signInLastDay: Long = 0
        var signDays: Int = 0
        var ruleCategory: Int = 0
        var multiple: Int = 0
        var channelGroup: Int = 0
        var cooldownMills: Int = 0
        var channelName: String? = null
        var templateCode: String? = null
        var channelCode: String? = null
        var typeCode: String? = null
        var verticalCode: String? = null
        var activityTagId: Int = 0
        var durationType: Int = 0
        var description: String? = null
        var rewardItemDetailList: List<RewardItemDetailListBean>? = null
        var isReachedCycleLimit: Boolean = false
        var isRefillable: Boolean = false
        var exts: List<ExtsBean>? = null
        var signDayForCycle: Int = 0
        var refillScore: Int = 0
        var registerFirst: Int = 0
        /**
         * Values are typed Any, but the group's Parceler writes the group through Java
         * serialization. Each value placed here must therefore itself be Serializable, or writing
         * the group fails.
         */
        var extMap: Map<String,Any>? = null

        /**
         * Both directions of the Parcel go through writeSerializable and readSerializable instead
         * of field-by-field writes. readSerializable restores the stored runtime class, so the
         * cast also holds when the stored object is a subclass.
         */
        companion object : Parceler<GroupListBean> {
            override fun GroupListBean.write(parcel: Parcel, flags: Int) = parcel.writeSerializable(this)

            override fun create(parcel: Parcel): GroupListBean = parcel.readSerializable() as GroupListBean
        }
    }

    @Parcelize
    class RewardItemDetailListBean : Serializable, Parcelable {
        var id: Int = 0
        var signDay: Int = 0
        var taskRewardId: Int = 0
        var conditionType: Int = 0
        var itemType: Int = 0
        var itemId: Int = 0
        var itemCount: Int = 0
        var itemSubType: Int = 0
        var itemName: String? = null
        var extMap: Map<String,Any>? = null
        /**
         * Uses the same entry type as the group's exts list.
         */
        var ext01: List<ExtsBean>? = null
        var vipUserType: Int = 0

        class ExtMapBean {
            var image: String? = null
        }
    }

    @Parcelize
    class ExtsBean : Serializable, Parcelable {
        var label: String? = null
        var value: String? = null
        var id: Int = 0
        var name: String? = null
        var detailId: Int = 0
    }
}
