/*
 * Describes a custom resource that Gson maps from its JSON field names and that the cache layer
 * reads through the MusesCacheData overrides. Identity comes from id and name. The download URL is
 * taken from the first file, and the cover is the first file that looks like an image. The
 * string-keyed maps hold related materials of each kind, and any of them may be null when the
 * field is absent.
 */
package com.iqiyi.muses.resource.custom.entity

import com.google.gson.annotations.SerializedName
import com.iqiyi.muses.model.MusesAudioEffect
import com.iqiyi.muses.resource.ai.AiItem
import com.iqiyi.muses.resource.audio.MusesAudio
import com.iqiyi.muses.resource.effect.config.MusesCameraItem
import com.iqiyi.muses.resource.data.entity.MusesCacheData
import com.iqiyi.muses.resource.effect.MusesEffect
import com.iqiyi.muses.resource.entity.MusesFilter
import com.iqiyi.muses.resource.font.MusesFont
import com.iqiyi.muses.resource.shortvideo.MusesShortVideo
import com.iqiyi.muses.resource.sticker.StickerItem
import com.iqiyi.muses.resource.transition.MusesTransition2

/**
 * Only id has no default, so every other field stays null unless it is supplied.
 */
data class MusesCustomRes(
    @SerializedName("id") var id: Long,
    @SerializedName("name") var name: String? = null,
    @SerializedName("custom_params") var customParams: Map<String, Any>? = null,
    @SerializedName("files") var files: List<MusesCustomFile>? = null,
    @SerializedName("ref_materials") var refMaterials: Map<String, MusesCustomRefData>? = null,
    @SerializedName("audio_map") var audioMap: MutableMap<String, MusesAudio>? = null,
    @SerializedName("audio_effect_map") var audioEffectMap: MutableMap<String, MusesAudioEffect>? = null,
    @SerializedName("filter_map") var filterMap: MutableMap<String, MusesFilter>? = null,
    @SerializedName("camera_item_map") var cameraItemMap: MutableMap<String, MusesCameraItem>? = null,
    @SerializedName("sticker_map") var stickerMap: MutableMap<String, StickerItem>? = null,
    @SerializedName("font_map") var fontMap: MutableMap<String, MusesFont>? = null,
    @SerializedName("effect_map") var effectMap: MutableMap<String, MusesEffect>? = null,
    @SerializedName("transition_map") var transitionMap: MutableMap<String, MusesTransition2>? = null,
    @SerializedName("canvas_map") var canvasMap: MutableMap<String, MusesShortVideo>? = null,
    @SerializedName("ai_map") var aiMap: MutableMap<String, AiItem>? = null
) : MusesCacheData() {

    override val resId: Long
        get() = id

    override val resName: String?
        get() = name

    /**
     * This is null when files is null or empty, or when the first file has no url.
     */
    override val resUrl: String?
        get() = files?.firstOrNull()?.url

    // First file whose type equals, or whose url ends with, one of the image extensions.
    override val coverUrl: String?
        get() {
        // For files [clip.mp4 of type "mp4", pic.png] the result is pic.png's url. Matching is
        // case-sensitive and needs no dot, so "PNG" fails and "xjpg" matches.
        return files?.firstOrNull { file ->
            ImageFormats.imageExtensions.any { ext -> file.fileType == ext || file.url?.endsWith(ext) == true }
        }?.url
    }
}
