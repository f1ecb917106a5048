/*
 * Comment-background decoration entry with display text, image URLs and Boolean flags; its strings
 * default to empty and its id to -1.
 */
package com.iqiyi.dataloader.beans.decorate

import com.iqiyi.acg.runtime.skin.BaseDecorateListBean

data class CommentBgInfoBean(
        var id: Int = -1,
        var title: String? = "",
        var fansNo: String? = "",
        var colour: String? = "",
        var iconUrl: String? = "",
        var previewUrl: String? = "",
        var showUrl: String? = "",
        var available: Boolean = false,
        var used: Boolean = false,
        var isDefault: Boolean = false,
        var selected: Boolean = false,
        var dressSuitId: String? = ""
) : BaseDecorateListBean() {

    /**
     * Int status codes, 1 for used and 0 for cancelled use, kept apart from the Boolean used
     * field.
     */
    object BgUseStatus {
        const val STATUS_USED = 1;
        const val STATUS_CANCEL_USED = 0;
    }
}
