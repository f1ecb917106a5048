/*
 * Groups a nullable list of recommended comics with a nullable pingback map, and both default to
 * null.
 */
package com.iqiyi.dataloader.beans

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean

data class RecommendListBean(var pingback: MutableMap<String, String>? = null,
                             var recList: MutableList<RecommendComicBean>? = null) : AcgSerializeBean()
