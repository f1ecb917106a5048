/*
 * Edits one MuseTemplate draft kept in MusesDraftDataHolder.templateEditData; data, dataType,
 * draftId, inJson and updateModifyTime dereference that holder with !!, so init or fill must run
 * before them, and destroy clears it. Resources live in per-kind lists inside Resources2 that are
 * allocated lazily and, through putResource, kept unique by id. Tracks are looked up by a type
 * string plus an order and can be created on demand with an empty segment list.
 * buildEffectRangeHeap reads filter and effect tracks together with the effect resource list to
 * feed the inherited range heap, and JSON output and restore go through the template's own
 * serialize and deserialize methods.
 */
package com.iqiyi.muses.data.helper

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.iqiyi.muses.data.template.MuseTemplateBean.Audio
import com.iqiyi.muses.data.template.MuseTemplateBean.BaseResource
import com.iqiyi.muses.data.template.MuseTemplateBean.Canvases
import com.iqiyi.muses.data.template.MuseTemplateBean.Effect
import com.iqiyi.muses.data.template.MuseTemplateBean.MuseTemplate
import com.iqiyi.muses.data.template.MuseTemplateBean.Sticker
import com.iqiyi.muses.data.template.MuseTemplateBean.Text
import com.iqiyi.muses.data.template.MuseTemplateBean.Transition
import com.iqiyi.muses.data.template.MuseTemplateBean.Video
import com.iqiyi.muses.data.template.Resources2
import com.iqiyi.muses.data.template.Settings2
import com.iqiyi.muses.data.template.Track
import com.iqiyi.muses.data.template.TrackItem
import com.iqiyi.muses.model.VideoClip
import com.iqiyi.muses.scrap.ScrapLog
import com.iqiyi.muses.utils.ext.now
import org.json.JSONException

object MusesTemplateEditDataHelper : EffectRelationHelper(), IEditDataHelper<MuseTemplate>,
    EditEffectRelationHelper {

    /**
     * A resource whose id is already in the list is dropped; the existing entry is kept, not
     * replaced.
     */
    private fun <T : BaseResource> addUnique(list: MutableList<T>, resource: T) {
        if (!list.any { it.id == resource.id }) {
            list.add(resource)
        }
    }

    /**
     * Only the list for the given class is allocated; any other class, including one for images,
     * passes through the when unchanged. The same Resources2 instance is returned so callers can
     * chain straight into the list.
     */
    private fun assureResourceNotNull(resources: Resources2, type: Class<*>): Resources2 {
        when (type) {
            Text::class.java -> {
                if (resources.texts == null) {
                    resources.texts = ArrayList()
                }
            }

            Audio::class.java -> {
                if (resources.audios == null) {
                    resources.audios = ArrayList()
                }
            }

            Transition::class.java -> {
                if (resources.transitions == null) {
                    resources.transitions = ArrayList()
                }
            }

            Video::class.java -> {
                if (resources.videos == null) {
                    resources.videos = ArrayList()
                }
            }

            Effect::class.java -> {
                if (resources.effects == null) {
                    resources.effects = ArrayList()
                }
            }

            Canvases::class.java -> {
                if (resources.canvases == null) {
                    resources.canvases = ArrayList()
                }
            }

            Sticker::class.java -> {
                if (resources.stickers == null) {
                    resources.stickers = ArrayList()
                }
            }
        }
        return resources
    }

    private fun getResources() = data.resources

    /**
     * With create, a Track with an empty segment list is appended when none matches both type and
     * order, and the lookup then runs again, so the result is the existing or new track. Without
     * create, a missing track yields null. If several tracks match, the first in list order is
     * returned.
     */
    private fun getTrackByType(trackType: String, order: Int, create: Boolean): Track? {
        if (create) {
            if (!getTracks().any { it.type == trackType && it.order == order }) {
                getTracks().add(
                    Track(trackType, order).apply {
                        segments = ArrayList()
                    }
                )
            }
        }
        return getTracks().find { it.type == trackType && it.order == order }
    }

    /**
     * Allocates and stores the track list on first use, so later calls and additions share one
     * list.
     */
    private fun getTracks(): MutableList<Track> {
        if (data.tracks == null) {
            data.tracks = ArrayList()
        }
        return data.tracks!!
    }

    /**
     * Returns a fresh filtered copy: adding or removing tracks in it leaves data.tracks unchanged,
     * though the Track objects themselves are shared.
     */
    private fun getTracksByType(trackType: String): MutableList<Track> {
        return getTracks().filter { it.type == trackType }.toMutableList()
    }

    /**
     * Requires data.resources to be non-null, which putResource ensures before calling this.
     * Resource kinds outside the listed types are ignored.
     */
    private fun <T : BaseResource> resourceAdded(resource: T) {
        val resources = data.resources!!
        when (resource) {
            is Text -> addUnique(assureResourceNotNull(resources, Text::class.java).texts!!, resource)
            is Audio -> addUnique(assureResourceNotNull(resources, Audio::class.java).audios!!, resource)
            is Transition -> addUnique(assureResourceNotNull(resources, Transition::class.java).transitions!!, resource)
            is Video -> addUnique(assureResourceNotNull(resources, Video::class.java).videos!!, resource)
            is Effect -> addUnique(assureResourceNotNull(resources, Effect::class.java).effects!!, resource)
            is Canvases -> addUnique(assureResourceNotNull(resources, Canvases::class.java).canvases!!, resource)
            is Sticker -> addUnique(assureResourceNotNull(resources, Sticker::class.java).stickers!!, resource)
        }
    }

    /**
     * Removes every entry with a matching id; a missing resources object or kind list makes the
     * call a no-op.
     */
    private fun <T : BaseResource> resourceRemoved(resource: T) {
        when (resource) {
            is Text -> data.resources?.texts?.removeAll { it.id == resource.id }
            is Audio -> data.resources?.audios?.removeAll { it.id == resource.id }
            is Transition -> data.resources?.transitions?.removeAll { it.id == resource.id }
            is Video -> data.resources?.videos?.removeAll { it.id == resource.id }
            is Effect -> data.resources?.effects?.removeAll { it.id == resource.id }
            is Canvases -> data.resources?.canvases?.removeAll { it.id == resource.id }
            is Sticker -> data.resources?.stickers?.removeAll { it.id == resource.id }
        }
    }

    /**
     * Filter tracks are pushed before effect tracks, and each group is sorted by internalOrder on
     * its own. With internalOrder 3 and 1 on filter segments and 2 on an effect segment, pushes
     * run 1, 3, 2. A track whose segments are null throws here.
     */
    override fun buildEffectRangeHeap() {
        // segments without a target order whose effect resource has apply target type 0, by internal order
        getFilterTracks()
            .flatMap { it.segments!! }
            .filter {
                it.targetOrder < 0
            }
            .filter { segment ->
                val res = getEffectResources().find { it.id == segment.resId }
                // A segment whose resId matches no effect resource gives null, which fails the
                // comparison, so it is skipped.
                res?.applyTargetType == 0
            }.sortedBy {
                it.internalOrder
            }
            .forEach {
                pushOntoRangeHeap(it.internalOrder, it)
            }

        getImageEffectTracks()
            .flatMap { it.segments!! }
            .filter {
                it.targetOrder < 0
            }
            .filter { segment ->
                val res = getEffectResources().find { it.id == segment.resId }
                res?.applyTargetType == 0
            }.sortedBy {
                it.internalOrder
            }
            .forEach {
                pushOntoRangeHeap(it.internalOrder, it)
            }
    }

    /**
     * Throws a NullPointerException if no draft has been set through init or fill.
     */
    override val data: MuseTemplate
        get() = MusesDraftDataHolder.templateEditData!!

    override val dataType: Int
        get() = MusesDraftDataHolder.templateEditData!!.getEditDataType()

    override val draftId: String
        get() = MusesDraftDataHolder.templateEditData!!.templateId.toString()

    override val inJson: String
        get() = MusesDraftDataHolder.templateEditData!!.serializeToJson()

    /**
     * The created Settings2 is stored on the template, so later calls return the same object and
     * edits to it persist.
     */
    override val settings: Settings2
        get() {
            if (data.settings == null) {
                data.settings = Settings2()
            }
            return data.settings!!
        }

    /**
     * Keeps the Resources2 object but nulls each kind list; the lists are recreated lazily by the
     * next put.
     */
    fun clearResourceMap() {
        data.resources!!.apply {
            texts = null
            audios = null
            transitions = null
            videos = null
            images = null
            effects = null
            canvases = null
            stickers = null
        }
    }

    fun clearTextResources() {
        data.resources!!.texts = null
    }

    override fun destroy() {
        MusesDraftDataHolder.templateEditData = null
    }

    /**
     * The Gson round trip gives a deep copy, so later changes to entity do not reach the draft.
     */
    fun fill(entity: MuseTemplate) {
        val gson = Gson()
        val temp: MuseTemplate = gson.fromJson(gson.toJson(entity), object : TypeToken<MuseTemplate>() {}.type)
        // draftId is read before the holder is replaced, so the copy takes the current draft's id
        // rather than entity's; a draft must already exist here or the read throws.
        temp.templateId = draftId
        MusesDraftDataHolder.templateEditData = temp
    }

    override fun getAudioResources(): List<Audio> {
        return getResources()?.audios ?: emptyList()
    }

    override fun getAudioTrack(order: Int, create: Boolean): Track? {
        return getTrackByType("audio", order, create)
    }

    override fun getAudioTracks(): MutableList<Track> {
        return getTracksByType("audio")
    }

    fun getCanvasResources(): List<Canvases> {
        return getResources().canvases ?: emptyList()
    }

    override fun getDummyEffectTrack(order: Int, create: Boolean): Track? {
        return getTrackByType("dummy", order, create)
    }

    override fun getEffectResources(): List<Effect> {
        return getResources().effects ?: emptyList()
    }

    override fun getFilterTrack(order: Int, create: Boolean): Track? {
        return getTrackByType("filter", order, create)
    }

    override fun getFilterTracks(): MutableList<Track> {
        return getTracksByType("filter")
    }

    override fun getImageEffectTrack(order: Int, create: Boolean): Track? {
        return getTrackByType("effect", order, create)
    }

    override fun getImageEffectTracks(): MutableList<Track> {
        return getTracksByType("effect")
    }

    override fun getKeepRatioTrack(order: Int, create: Boolean): Track? {
        return getTrackByType("keep_ratio", order, create)
    }

    override fun getMergeEffectTrack(order: Int, create: Boolean): Track? {
        return getTrackByType("merge", order, create)
    }

    override fun getStickerResources(): List<Sticker> {
        return getResources().stickers ?: emptyList()
    }

    override fun getStickerTrack(order: Int, create: Boolean): Track? {
        return getTrackByType("sticker", order, create)
    }

    override fun getStickerTracks(): MutableList<Track> {
        return getTracksByType("sticker")
    }

    override fun getTextResources(): List<Text> {
        return getResources().texts ?: emptyList()
    }

    override fun getTextTrack(order: Int, create: Boolean): Track? {
        return getTrackByType("text", order, create)
    }

    override fun getTextTracks(): MutableList<Track> {
        return getTracksByType("text")
    }

    override fun getTransitionResources(): List<Transition> {
        return getResources().transitions ?: emptyList()
    }

    override fun getVideoResources(): List<Video> {
        return getResources()?.videos ?: emptyList()
    }

    override fun getVideoTrack(order: Int, create: Boolean): Track? {
        return getTrackByType("video", order, create)
    }

    override fun getVideoTracks(): MutableList<Track> {
        return getTracksByType("video")
    }

    /**
     * One timestamp feeds the id, both times and the name, so a now of 1700 gives templateId
     * "1700" and templateName "template_1700". The version is stored as the string "19".
     */
    override fun init() {
        val now = now
        MusesDraftDataHolder.templateEditData = MuseTemplate().apply {
            templateId = now.toString()
            createdOn = now
            modifiedOn = now
            templateName = "template_$now"
            version = 19.toString()
        }
        // Runs after the holder is set, since the relation helper may read the new draft.
        initEffectRelationHelper()
    }

    override fun putResource(resource: BaseResource) {
        // resourceAdded dereferences data.resources with !!, so it must exist first.
        if (getResources() == null) {
            data.resources = Resources2()
        }

        resourceAdded(resource)
    }

    /**
     * Unlike putResource, values are appended without an id check, so an id already present ends
     * up listed twice. Map keys are not used. The block locks on the template object.
     */
    fun putResourceMapToDraft(resources: Map<String, BaseResource>) {
        synchronized(data) {
            if (getResources() == null) {
                data.resources = Resources2()
            }

            resources.values.forEach {
                when (it) {
                    is Text -> assureResourceNotNull(getResources()!!, Text::class.java).texts!!.add(it)
                    is Audio -> assureResourceNotNull(getResources()!!, Audio::class.java).audios!!.add(it)
                    is Transition -> assureResourceNotNull(getResources()!!, Transition::class.java).transitions!!.add(it)
                    is Video -> assureResourceNotNull(getResources()!!, Video::class.java).videos!!.add(it)
                    is Effect -> assureResourceNotNull(getResources()!!, Effect::class.java).effects!!.add(it)
                    is Canvases -> assureResourceNotNull(getResources()!!, Canvases::class.java).canvases!!.add(it)
                    is Sticker -> assureResourceNotNull(getResources()!!, Sticker::class.java).stickers!!.add(it)
                }
            }
        }
    }

    /**
     * When no resources object exists, an empty one is created and nothing is removed, since there
     * is nothing to remove.
     */
    override fun removeResource(resource: BaseResource) {
        if (getResources() == null) {
            data.resources = Resources2()
        } else {
            resourceRemoved(resource)
        }
    }

    /**
     * Clears content only; templateId, name, timestamps and settings stay.
     */
    override fun reset() {
        data.apply {
            resources = null
            tracks = null
            videos = null
            clips = null
            splitVideos = null
        }
    }

    /**
     * Only JSONException is caught and logged with the full input; any other exception from
     * deserialization propagates to the caller.
     */
    override fun restoreFromJson(jstr: String) {
        try {
            data.deserializeFromJson(jstr)
        } catch (ex: JSONException) {
            ScrapLog.debug(
                "MUSES-CORE-Draft",
                "MuseTemplateEditDataHelper restoreFromJson error: ${ex.localizedMessage ?: ""}, json malformed. json content: $jstr"
            )
        }
    }

    /**
     * Replaces the contents in place, keeping the same list instance once it exists.
     */
    fun updateClips(clips: List<VideoClip>) {
        if (data.clips == null) {
            data.clips = ArrayList()
        } else {
            data.clips!!.clear()
        }
        data.clips!!.addAll(clips)
    }

    /**
     * Unlike the other writers, this goes through the holder directly and throws if no draft is
     * set.
     */
    override fun updateModifyTime() {
        MusesDraftDataHolder.templateEditData!!.modifiedOn = now
    }

    /**
     * Same in-place replacement as updateClips, applied to the selected videos.
     */
    fun updateSelectedVideos(videos: List<Video>) {
        if (data.videos == null) {
            data.videos = ArrayList()
        } else {
            data.videos!!.clear()
        }
        data.videos!!.addAll(videos)
    }

    /**
     * Affects only the first track of that type, whatever its order; no track is created, and a
     * track with null segments is left untouched.
     */
    fun updateTrackByType(type: String, segments: List<TrackItem>) {
        if (data.tracks.isNullOrEmpty()) {
            return
        }
        data.tracks!!.find { it.type == type }?.segments?.apply {
            clear()
            addAll(segments)
        }
    }
}
