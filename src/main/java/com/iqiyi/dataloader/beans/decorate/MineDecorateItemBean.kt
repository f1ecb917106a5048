/*
 * Describes one decoration category by an Int type and a name, with a nullable item list that
 * defaults to empty and a separate count.
 */
package com.iqiyi.dataloader.beans.decorate

import com.iqiyi.acg.runtime.skin.BaseDecorateListBean

data class MineDecorateItemBean(
        var type: Int,
        var name: String,
        var list: List<DecorateMineChildInfoBean>? = ArrayList(),
        var num: Int
) : BaseDecorateListBean()
