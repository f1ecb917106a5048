/*
 * Models a whole editing project as a Gson-serialized data class: identity and timestamps, clips
 * keyed by integer, effect and overlay wrappers, base config and settings. serializeToJson writes
 * the whole object with Gson. deserializeFromJson parses into a fresh instance and then copies its
 * fields onto this one, so the receiver is updated in place. A parse failure is logged and leaves
 * the object unchanged. replica relies on the data-class copy, which is shallow, so the copy
 * shares maps and wrappers with the source.
 */
package com.iqiyi.muses.data.common

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import com.iqiyi.muses.core.datawrapper.DataMapHolder
import com.iqiyi.muses.core.datawrapper.ExtraInfoWrapper
import com.iqiyi.muses.core.datawrapper.FilterInfoWrapper
import com.iqiyi.muses.core.datawrapper.ImageEffectWrapper
import com.iqiyi.muses.core.datawrapper.MergeEffectWrapper
import com.iqiyi.muses.core.datawrapper.MusicInfoWrapper
import com.iqiyi.muses.core.datawrapper.OverlayInfoWrapper
import com.iqiyi.muses.core.datawrapper.VideoClipWrapper
import com.iqiyi.muses.core.datawrapper.VoiceEffectWrapper
import com.iqiyi.muses.data.base.BaseEditData
import com.iqiyi.muses.model.ModelRegistry
import com.iqiyi.muses.utils.MuseLog
import com.iqiyi.muses.utils.ext.getNow

data class MusesCommonEditData(
    @SerializedName("id") var id: Long = 0,
    @SerializedName("name") var name: String? = null,
    @SerializedName("created_on") var createdOn: Long = 0,
    @SerializedName("modified_on") var modifiedOn: Long = 0,

    @SerializedName("clips") var clips: LinkedTreeMap<Int, VideoClipWrapper> = LinkedTreeMap(),
    @SerializedName("filters") var filters: FilterInfoWrapper = FilterInfoWrapper(),

    @SerializedName("overlays") var overlays: OverlayInfoWrapper = OverlayInfoWrapper(),
    @SerializedName("subtitles") var subtitles: ExtraInfoWrapper = ExtraInfoWrapper(),
    @SerializedName("musics") var musics: MusicInfoWrapper = MusicInfoWrapper(),
    @SerializedName("voice_effects") var voiceEffects: VoiceEffectWrapper = VoiceEffectWrapper(),
    @SerializedName("image_effects") var imageEffects: ImageEffectWrapper = ImageEffectWrapper(),
    @SerializedName("audio_effects") var audioEffects: DataMapHolder = DataMapHolder(),
    @SerializedName("merge_effect") var mergeEffect: MergeEffectWrapper = MergeEffectWrapper(),
    @SerializedName("editor_base_config") var baseConfig: ModelRegistry = ModelRegistry(),
    @SerializedName("settings") var settings: Settings2 = Settings2()
) : BaseEditData() {

    // stored as a field so that it is written into the serialized json
    private val editDataType = 1

    override fun getEditDataType() = editDataType

    override fun deserializeFromJson(jstr: String) {
        // An anonymous TypeToken subclass captures the full type for Gson's generic fromJson.
        val tack = object : TypeToken<MusesCommonEditData>() {}.type
        // Any exception from Gson, such as one from malformed JSON, is captured here rather than
        // thrown to the caller.
        val ret = runCatching {
            val gSon = Gson()
            gSon.fromJson<MusesCommonEditData>(jstr, tack)
        }
        ret.onFailure {
            // Falls back to an empty message when the exception carries none, so logging never
            // receives null.
            MuseLog.logWarning("tryOrNull", it.localizedMessage ?: "")
        }
        // Runs only on a non-null parse result, so after a failure every field keeps its old
        // value.
        ret.getOrNull()?.let {
            this.id = it.id
            this.name = it.name
            this.createdOn = it.createdOn
            this.modifiedOn = it.modifiedOn

            // The parsed maps and wrappers are adopted by reference, not copied into the existing
            // ones.
            this.clips = it.clips
            this.filters = it.filters
            this.overlays = it.overlays
            this.subtitles = it.subtitles
            this.musics = it.musics
            this.voiceEffects = it.voiceEffects
            this.imageEffects = it.imageEffects
            this.audioEffects = it.audioEffects
            this.mergeEffect = it.mergeEffect
            this.baseConfig = it.baseConfig
            this.settings = it.settings
        }
    }

    override fun replica(): BaseEditData = copy()

    override fun serializeToJson(): String {
        val gson = Gson()
        val json = gson.toJson(this)
        return json
    }

    override fun updateModifyTime() {
        // Only the modification stamp changes here; createdOn stays as it was.
        this.modifiedOn = getNow()
    }
}
