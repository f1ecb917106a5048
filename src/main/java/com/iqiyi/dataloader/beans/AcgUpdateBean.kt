/*
 * Holds an app update prompt: dialog title and content, a download url, a version and a status
 * that takes one of the three companion constants.
 */
package com.iqiyi.dataloader.beans

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean

data class AcgUpdateBean(
        var content: String = "",
        var status: Int = UPDATE_STATUS_NO_UPDATE, // 0/1/2
        var title: String = "",    // 提示框标题
        var url: String = "",
        var version: String = ""
): AcgSerializeBean() {

    /**
     * A status of 2 marks a forced update, 1 an optional one and 0 none; status defaults to 0, so
     * a bean built without it means no update.
     */
    companion object{
        const val UPDATE_STATUS_NO_UPDATE              = 0x00 // 不需要升级
        const val UPDATE_STATUS_NEED_UPDATE            = 0x01 // 需要升级
        const val UPDATE_STATUS_FORCE_UPDATE           = 0x02 // 强制升级
    }
}
