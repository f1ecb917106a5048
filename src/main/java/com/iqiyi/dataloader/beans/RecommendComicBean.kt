/*
 * Holds one recommended comic as a data class whose text fields are nullable and default to null,
 * plus a pingback map of string pairs that starts empty.
 */
package com.iqiyi.dataloader.beans

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean

/**
 * Every field is a mutable var, so an instance can be filled in after it is built.
 */
data class RecommendComicBean(var comicId: String? = null,
                              var comicTags: String? = null,
                              var desc : String? = null,
                              var follow : String? = null,
                              var icon : String? = null,
                              var image : String? = null,
                              var title: String? = null,
                              var lastUpdateEpisodeOrder: String? = null,
                              var pingback: MutableMap<String, String> = mutableMapOf<String, String>()) : AcgSerializeBean()
