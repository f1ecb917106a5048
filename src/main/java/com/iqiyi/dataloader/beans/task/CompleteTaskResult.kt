/*
 * Adds rule, detail, remaining-sign-day and score fields on top of every task group field it
 * inherits. Only status carries Gson's Expose marker, which changes output only when Gson is set
 * to exclude unmarked fields.
 */
package com.iqiyi.dataloader.beans.task

import com.google.gson.annotations.Expose
import kotlinx.android.parcel.Parcelize

@Parcelize
class CompleteTaskResult : TaskListBean.GroupListBean() {
    var ruleId: Int = 0
    var detailId: Int = 0
    var leftSignDays: Int = 0
    var masterScore: Int = 0
    @Expose
    var status: Int = 0
}
