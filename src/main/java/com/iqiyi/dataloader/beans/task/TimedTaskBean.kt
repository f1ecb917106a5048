/*
 * Holds one task entry: display text, progress counts, reward state, jump action and an optional
 * list of works. Only taskId is in the primary constructor, so data-class equality, copy and the
 * Parcelable form cover taskId alone, and the fields declared in the body travel only through Java
 * serialization. The companion holds integer task-kind codes.
 */
package com.iqiyi.dataloader.beans.task

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean
import java.io.Serializable
import kotlinx.parcelize.Parcelize

@Parcelize
data class TimedTaskBean(
        /*任务类型*/
        var taskId: Int = 0
) : Serializable, Parcelable {
        /*-----------------------------------基础任务-------------------------------*/
        var workList: List<WorkListBean>? = null
        /**0：固定, 1：动态*/
        var taskType: Int = 0
        var taskCode: String? = null  //返回差当前数据上报时使用
        var title: String? = null //任务名称
        var buttonText: String? = null //按钮文案，如前往完成
        var isReward: Boolean = false//是否领取
        var clickEvent: ClickEventBean? = null//按钮跳转
        var reward: String? = null//奖励描述
        var targetValue: Int = 0//目标
        var currentValue: Int = 0//当前状态
        var isCompleted: Boolean = false //是否完成
        var isTask: Boolean = true // 是否是任务，false:显示成 “看剧福利”，true:显示成 “看剧节目单”
        /*-----------------------------------活动动漫：四大资源是否有效-------------------------------*/
        var timeRange: String? = null//有效时间范围
        /*-----------------------------补充字段（和正品相关）------------------------------*/
        /*
          1：付费奇葩，2：续费奇葩，3:个人中心，4:投票，5：奇豆充值，6：奇豆任务，7：奇豆消费, 8:消费优惠券, 9:消费首月票 10:消费能量币
          11：签到 12：阅读漫画 13：阅读动画  23奇异果会员任务
        */
        var funType: Int = 0
        var imageType: Int = 0 //1:支持预览,0:不支持
        @Expose
        var isLoading: Boolean = false //任务领取loading
        var image: String? = null//任务icon

    companion object{
        /* 浏览任务*/
        @JvmField
        val BROWSING_TASK = 1
        /*奇异果会员*/
        @JvmField
        val FUN_TASK = 23
        /*付费奇葩*/
        @JvmField
        val FUN_PURCHASE_TASK = 2
        /*续费奇葩*/
        @JvmField
        val FUN_RENEWAL_TASK = 3
        /*奇豆充值*/
        @JvmField
        val QIDOU_RECHARGE_TASK = 5
        /*奇豆消费*/
        @JvmField
        val QIDOU_CONSUMPTION_TASK = 7
        /*消费优惠券*/
        @JvmField
        val COUPONS_CONSUMPTION_TASK = 8
        /*消费首月票*/
        @JvmField
        val MONTH_TICKET_CONSUMPTION_TASK = 9
        /*消费能量币*/
        @JvmField
        val ENERGY_COIN_CONSUMPTION_TASK = 10
        /*签到*/
        @JvmField
        val SIGN_IN_TASK = 11
        /*阅读漫画*/
        @JvmField
        val COMIC_READING_TASK = 12
        /*阅读动画*/
        @JvmField
        val ANIMATION_READING_TASK = 13
    }

    /**
     * All three properties are in the constructor, so each work item is compared and parcelled in
     * full, unlike its parent.
     */
    @Parcelize
    data class WorkListBean(
            var id: String? = null,
            var title: String? = null,
            var cover: String? = null

    ): Serializable, Parcelable
}
