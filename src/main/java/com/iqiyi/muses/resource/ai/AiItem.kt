/*
 * Holds one AI effect package that Gson parses from JSON. It exposes the id, name and download URL
 * through the resId, resName and resUrl overrides of MusesCacheData, and two items are equal when
 * all three fields match.
 */
package com.iqiyi.muses.resource.ai

import com.google.gson.annotations.SerializedName
import com.iqiyi.muses.resource.data.entity.MusesCacheData

/**
 * AI特效
 *
 * @property itemId：AI特效包ID
 * @property name：AI特效包名
 * @property url：AI特效包URL
 */
class AiItem : MusesCacheData() {

    @SerializedName("id")
    private val itemId: Long = 0

    @SerializedName("name")
    private val name: String? = null

    @SerializedName("url")
    private val url: String? = null

    override val resId: Long
        get() = itemId

    override val resName: String?
        get() = name

    override val resUrl: String?
        get() = url

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is AiItem -> false
            else -> this.itemId == other.itemId
                    && this.name == other.name
                    && this.url == other.url
        }
    }

    /**
     * Combines the three fields with a 31 multiplier, and a null field counts as 0; for itemId 1
     * with name and url null, the result goes 1, then 31, then 961.
     */
    override fun hashCode(): Int {
        var result = itemId.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (url?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MusesAi(itemId=$itemId, name=$name, url=$url)"
    }
}
