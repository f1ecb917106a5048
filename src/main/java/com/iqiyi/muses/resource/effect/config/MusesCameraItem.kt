/*
 * Models one camera item, covering effect, filter, audio, beauty settings and cover and tip media,
 * as Gson reads it. It exposes the item to the cache layer through MusesCacheData. The three res
 * overrides map the cache's generic id, name and URL onto itemId, name and itemUrl, while coverUrl
 * is overridden straight from the constructor. The data class generates equals, hashCode, copy and
 * toString over the constructor properties only.
 */
package com.iqiyi.muses.resource.effect.config

import com.google.gson.annotations.SerializedName
import com.iqiyi.muses.resource.audio.MusesAudio
import com.iqiyi.muses.resource.data.entity.EmptyMusesEntity
import com.iqiyi.muses.resource.data.entity.MusesCacheData
import com.iqiyi.muses.resource.entity.MusesFilter

data class MusesCameraItem(

    @SerializedName("id")
    val itemId: Long = 0,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("item_type")
    val itemType: String? = null,

    @SerializedName("item_url")
    val itemUrl: String? = null,

    @SerializedName("cover_url")
    override val coverUrl: String? = null,

    @SerializedName("cover_width")
    val coverWidth: Int? = null,

    @SerializedName("cover_height")
    val coverHeight: Int? = null,

    @SerializedName("item_tip")
    val itemTip: String? = null,

    @SerializedName("item_tip_image")
    val itemTipImage: String? = null,

    @SerializedName("item_tip_video")
    val itemTipVideo: String? = null,

    @SerializedName("item_tip_button_image")
    val itemTipButtonImage: String? = null,

    @SerializedName("audio_start_point")
    val audioStartPoint: Long? = null,

    @SerializedName("audio_end_point")
    val audioEndPoint: Long? = null,

    @SerializedName("audio_info")
    val audioInfo: MusesAudio? = null,

    @SerializedName("props_filter_type")
    val propsFilterType: Int? = null,

    @SerializedName("filter_info")
    val filterInfo: MusesFilter? = null,

    @SerializedName("support")
    val support: Boolean? = null,

    @SerializedName("state")
    val state: Int? = null,

    @SerializedName("built_in_beauty")
    val beautyState: Int? = null,

    @SerializedName("reset_support")
    val resetSupport: Int? = null,

    @SerializedName("beauty_param")
    val beautyParam: BeautyParam,

    @SerializedName("beauty_config")
    val beautyConfig: BeautyParam,

    @SerializedName("abilities")
    val abilities: List<String>? = null,

    @SerializedName("aizip_url_list")
    val aiZipUrlList: List<String>? = null,

    @SerializedName("custom_kv_list")
    val customKvList: Array<EmptyMusesEntity>? = null,

    ) : MusesCacheData() {

    // Kept out of the constructor so it takes no part in equals, hashCode and toString
    @SerializedName("ai_config_json")
    var aiConfigJson: String? = null

    // Wraps itemId, which is a non-null Long that defaults to 0, so resId is never null even when
    // the JSON has no id.
    override val resId: Long?
        get() {
        return itemId
    }

    override val resName: String?
        get() {
        return name
    }

    // Points at itemUrl, the item's own resource, not at coverUrl.
    override val resUrl: String?
        get() {
        return itemUrl
    }
}
