/*
 * Child item of a decoration: a numeric type plus an optional id, image and name, each empty by
 * default.
 */
package com.iqiyi.dataloader.beans.decorate

import com.iqiyi.acg.runtime.skin.BaseDecorateListBean

data class DecorateMineChildInfoBean(
        var type: Int,
        var id: String? = "",
        var image: String? = "",
        var name: String? = ""
) : BaseDecorateListBean()
