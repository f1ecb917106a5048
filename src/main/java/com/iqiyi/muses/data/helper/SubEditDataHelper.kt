/*
 * Holds one in-memory MuseTemplate draft and gives typed access to its resource lists, tracks,
 * selected videos, clips and settings. Nearly every member dereferences the template with !!, so
 * init must run first, and after destroy those members throw until init runs again. Resources are
 * added through putResource, which calls resourceAdded, then assureResourceNotNull, then
 * addUnique, so each resource id is stored at most once. Removal matches on id. Tracks are looked
 * up by a type string plus an order and can be created on demand. fill swaps in a JSON deep copy
 * of another template, and buildEffectRangeHeap feeds qualifying effect segments to the inherited
 * range heap.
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
import com.iqiyi.muses.utils.ext.getNow
import org.json.JSONException

class SubEditDataHelper : EffectRelationHelper(), IEditDataHelper<MuseTemplate>, EditEffectRelationHelper {

    /**
     * Null before init and again after destroy; the !! accessors throw NullPointerException in
     * both states.
     */
    private var template: MuseTemplate? = null

    override val data: MuseTemplate
        get() = template!!

    override fun init() {
        // One timestamp feeds the id, both times and the name, so they always agree: now = 1234
        // gives templateId "1234" and templateName "sub_1234".
        val now = getNow()
        val museTemplate = MuseTemplate()
        museTemplate.templateId = now.toString()
        museTemplate.createdOn = now
        museTemplate.modifiedOn = now
        museTemplate.templateName = "sub_$now"
        museTemplate.version = 19.toString()
        template = museTemplate
        initEffectRelationHelper()
    }

    override val draftId: String
        get() = template!!.templateId.toString()

    override val dataType: Int
        get() = template!!.getEditDataType()

    /* 资源操作 */
    private fun getResources(): Resources2? = template!!.resources


    /**
     * Creates the Resources2 container on first use so the getResources()!! calls inside
     * resourceAdded cannot fail.
     */
    override fun putResource(resource: BaseResource) {
        if (getResources() == null)
            template!!.resources = Resources2()

        resourceAdded(resource)
    }

    /**
     * With no container there is nothing to remove; an empty one is created and the method returns
     * early.
     */
    override fun removeResource(resource: BaseResource) {
        if (getResources() == null) {
            template!!.resources = Resources2()
            return
        }
        resourceRemoved(resource)
    }

    /**
     * These getters use !! and throw when the container is null, for example after reset; only
     * getVideoResources uses ?. and returns an empty list instead.
     */
    override fun getAudioResources(): List<Audio> = getResources()!!.audios ?: emptyList()

    fun getCanvasResources(): List<Canvases> = getResources()!!.canvases ?: emptyList()

    override fun getEffectResources(): List<Effect> = getResources()!!.effects ?: emptyList()

    override fun getStickerResources(): List<Sticker> = getResources()!!.stickers ?: emptyList()

    override fun getTextResources(): List<Text> = getResources()!!.texts ?: emptyList()

    override fun getTransitionResources(): List<Transition> =
        getResources()!!.transitions ?: emptyList()

    override fun getVideoResources(): List<Video> = getResources()?.videos ?: emptyList()

    /* 通用算法  */

    private fun <T : BaseResource> assureResourceNotNull(v: Resources2, c: Class<T>): Resources2 {
        // Matches on the exact Class object and returns the same container so callers can chain
        // into the list. Images have no branch, so an images list is never created here.
        when (c) {
            Text::class.java -> {
                if (v.texts == null)
                    v.texts = mutableListOf()
            }
            Audio::class.java -> {
                if (v.audios == null)
                    v.audios = mutableListOf()
            }
            Transition::class.java -> {
                if (v.transitions == null)
                    v.transitions = mutableListOf()
            }
            Video::class.java -> {
                if (v.videos == null)
                    v.videos = mutableListOf()
            }
            Effect::class.java -> {
                if (v.effects == null)
                    v.effects = mutableListOf()
            }
            Canvases::class.java -> {
                if (v.canvases == null)
                    v.canvases = mutableListOf()
            }
            Sticker::class.java -> {
                if (v.stickers == null)
                    v.stickers = mutableListOf()
            }
        }
        return v
    }

    private fun <T : BaseResource> resourceAdded(resource: T) {
        // Dispatches on the runtime type; a resource matching none of the seven branches falls
        // through and is not stored.
        when (resource) {
            is Text -> {
                val texts = assureResourceNotNull(getResources()!!, Text::class.java).texts!!
                texts.addUnique(resource)
            }
            is Audio -> {
                val audios = assureResourceNotNull(getResources()!!, Audio::class.java).audios!!
                audios.addUnique(resource)
            }
            is Transition -> {
                val transitions = assureResourceNotNull(getResources()!!, Transition::class.java).transitions!!
                transitions.addUnique(resource)
            }
            is Video -> {
                val videos = assureResourceNotNull(getResources()!!, Video::class.java).videos!!
                videos.addUnique(resource)
            }
            is Effect -> {
                val effects = assureResourceNotNull(getResources()!!, Effect::class.java).effects!!
                effects.addUnique(resource)
            }
            is Canvases -> {
                val canvases = assureResourceNotNull(getResources()!!, Canvases::class.java).canvases!!
                canvases.addUnique(resource)
            }
            is Sticker -> {
                val stickers = assureResourceNotNull(getResources()!!, Sticker::class.java).stickers!!
                stickers.addUnique(resource)

            }
        }
    }

    /**
     * Removes every entry with the same id, so duplicates from putResourceMapToDraft go together;
     * absent lists are skipped.
     */
    private fun <T : BaseResource> resourceRemoved(resource: T) {
        when (resource) {
            is Text -> {
                getResources()?.texts?.removeAll { it.id == resource.id }
            }
            is Audio -> {
                getResources()?.audios?.removeAll { it.id == resource.id }
            }
            is Transition -> {
                getResources()?.transitions?.removeAll { it.id == resource.id }
            }
            is Video -> {
                getResources()?.videos?.removeAll { it.id == resource.id }
            }
            is Effect -> {
                getResources()?.effects?.removeAll { it.id == resource.id }
            }
            is Canvases -> {
                getResources()?.canvases?.removeAll { it.id == resource.id }
            }
            is Sticker -> {
                getResources()?.stickers?.removeAll { it.id == resource.id }
            }
        }
    }

    // Adds the resource unless one with the same id is present; read-only lists are left as they are
    private fun <T : BaseResource> List<T>.addUnique(resource: T) {
        // Linear scan by id, so adding n resources of one type costs O(n²) comparisons in total.
        if (this.isNotEmpty()) {
            for (item in this) {
                if (item.id == resource.id) {
                    return
                }
            }
        }
        (this as? MutableList<T>)?.add(resource)
    }


    /**
     * Sets the lists to null rather than emptying them, so the typed getters then return empty
     * lists; this throws if the container itself is null.
     */
    fun clearResourceMap() {
        getResources()!!.apply {
            texts = null
            audios = null
            transitions = null
            videos = null
            images = null
            effects = null
            stickers = null
            canvases = null
        }
    }

    fun putResourceMapToDraft(resources: Map<String, BaseResource>) {
        // Locks on the current template object; within this class no other method takes this lock.
        synchronized(template!!) {
            if (getResources() == null)
                template!!.resources = Resources2()

            // Map keys are ignored. Unlike putResource there is no id check, so two values with
            // the same id are both added, and values of other types are dropped.
            for ((_, value) in resources) {
                when (value) {
                    is Text -> {
                        assureResourceNotNull(getResources()!!, Text::class.java).texts!!.add(value)
                    }
                    is Audio -> {
                        assureResourceNotNull(getResources()!!, Audio::class.java).audios!!.add(value)
                    }
                    is Transition -> {
                        assureResourceNotNull(
                            getResources()!!,
                            Transition::class.java
                        ).transitions!!.add(value)
                    }
                    is Video -> {
                        assureResourceNotNull(getResources()!!, Video::class.java).videos!!.add(value)
                    }
                    is Effect -> {
                        assureResourceNotNull(getResources()!!, Effect::class.java).effects!!.add(value)
                    }
                    is Canvases -> {
                        assureResourceNotNull(
                            getResources()!!,
                            Canvases::class.java
                        ).canvases!!.add(value)
                    }
                    is Sticker -> {
                        assureResourceNotNull(
                            getResources()!!,
                            Sticker::class.java
                        ).stickers!!.add(value)
                    }
                }
            }
        }
    }

    /* track */

    private fun getTracks(): MutableList<Track> {
        // Creates the list lazily so every track getter works on a mutable list attached to the
        // template.
        if (template!!.tracks == null)
            template!!.tracks = ArrayList()
        return template!!.tracks!!
    }

    private fun getTracksByType(type: String): List<Track> = getTracks().filter { it.type == type }

    /**
     * A track is identified by its (type, order) pair. Example: with only a "video" track of order
     * 0, asking for video order 1 with createIfMissing appends a new track with empty segments and
     * returns it; without the flag it returns null.
     */
    private fun getTrackByType(
        type: String,
        order: Int,
        createIfMissing: Boolean
    ): Track? {
        if (createIfMissing) {
            // The any check stops a second track with the same pair from being appended.
            if (!getTracks().any { it.type == type && it.order == order }) {
                getTracks().add(Track(type, order).apply {
                    segments = mutableListOf()
                })
            }
        }

        return getTracks().firstOrNull { it.type == type && it.order == order }
    }


    override fun getVideoTrack(order: Int, createIfMissing: Boolean): Track? =
        getTrackByType("video", order, createIfMissing)

    override fun getVideoTracks(): List<Track> = getTracksByType("video")

    override fun getTextTrack(order: Int, createIfMissing: Boolean): Track? =
        getTrackByType("text", order, createIfMissing)

    override fun getTextTracks(): List<Track> = getTracksByType("text")

    override fun getStickerTrack(order: Int, createIfMissing: Boolean): Track? =
        getTrackByType("sticker", order, createIfMissing)

    override fun getStickerTracks(): List<Track> = getTracksByType("sticker")

    override fun getFilterTrack(order: Int, createIfMissing: Boolean): Track? =
        getTrackByType("filter", order, createIfMissing)

    override fun getFilterTracks(): List<Track> = getTracksByType("filter")

    override fun getAudioTrack(order: Int, createIfMissing: Boolean): Track? =
        getTrackByType("audio", order, createIfMissing)

    override fun getAudioTracks(): List<Track> = getTracksByType("audio")

    /**
     * The "dummy", "merge" and "keep_ratio" types have single-track getters here but no list
     * getters.
     */
    override fun getDummyEffectTrack(order: Int, createIfMissing: Boolean): Track? =
        getTrackByType("dummy", order, createIfMissing)

    override fun getImageEffectTrack(order: Int, createIfMissing: Boolean): Track? =
        getTrackByType("effect", order, createIfMissing)

    override fun getImageEffectTracks(): List<Track> = getTracksByType("effect")

    override fun getMergeEffectTrack(order: Int, createIfMissing: Boolean): Track? =
        getTrackByType("merge", order, createIfMissing)

    override fun getKeepRatioTrack(order: Int, createIfMissing: Boolean): Track? = getTrackByType("keep_ratio", order, createIfMissing)


    /**
     * Refills an existing list in place, so any other holder of the same list object sees the new
     * videos.
     */
    fun updateSelectedVideos(videos: List<Video>) {
        if (template!!.videos == null)
            template!!.videos = mutableListOf()
        else
            template!!.videos!!.clear()

        template!!.videos!!.addAll(videos)
    }

    /**
     * Only the first track of the given type in list order is refilled. Nothing happens when
     * tracks is null or empty, when no track matches, or when that track's segments are null.
     */
    fun updateTrackByType(type: String, segments: List<TrackItem>) {
        template!!.tracks?.let {
            if (it.isNotEmpty()) {
                it.filter { t -> t.type == type }.firstOrNull()?.let { track ->
                    track.segments?.let { ts ->
                        ts.clear()
                        ts.addAll(segments)
                    }
                }
            }
        }
    }

    /**
     * Settings, id, name and timestamps survive. Tracks come back lazily through getTracks, but
     * the !! resource getters throw until putResource or putResourceMapToDraft recreates the
     * container.
     */
    override fun reset() {
        template!!.apply {
            resources = null
            tracks = null
            videos = null

            clips = null
            splitVideos = null

        }
    }

    // Deep copy through JSON; the copy takes over the current draft id
    fun fill(entity: MuseTemplate) {
        val kson = Gson()

        // The Gson round trip builds new objects, so later edits to the draft do not touch the
        // entity passed in.
        val museTemplate: MuseTemplate = kson.fromJson(
            kson.toJson(entity), object : TypeToken<MuseTemplate>() {}.type
        )
        // draftId still reads the previous template at this point, so the copy keeps the
        // current draft id. Swapping this line with the next would copy the id from the entity
        // instead.
        museTemplate.templateId = draftId
        template = museTemplate
    }

    override val inJson: String
        get() = template!!.serializeToJson()

    override val settings: Settings2
        get() {
            // Settings are created lazily, so this getter never returns null while a template
            // exists.
            if (template!!.settings == null)
                template!!.settings = Settings2()
            return template!!.settings!!
        }


    /**
     * Only JSONException is caught. It is logged with the full input and not rethrown, so callers
     * get no sign of failure, while other exceptions propagate.
     */
    override fun restoreFromJson(jstr: String) {
        try {
            template!!.deserializeFromJson(jstr)
        } catch (e: JSONException) {
            val msg =
                "MuseTemplateEditDataHelper restoreFromJson error: ${e.localizedMessage ?: ""}, json malformed. json content: $jstr"
            ScrapLog.debug("MUSES-CORE-Draft", msg)
        }
    }

    override fun updateModifyTime() {
        template!!.modifiedOn = getNow()
    }

    /**
     * Throws if the resources container is null.
     */
    fun clearTextResources() {
        template!!.resources!!.texts = null
    }


    /**
     * Same in-place refill as updateSelectedVideos, keeping the existing list object when there is
     * one.
     */
    fun updateClips(clips: List<VideoClip>) {
        if (template!!.clips == null)
            template!!.clips = mutableListOf()
        else
            template!!.clips!!.clear()

        template!!.clips?.addAll(clips)
    }


    /**
     * Drops the draft; any later call that uses template!! throws until init runs again.
     */
    override fun destroy() {
        template = null
    }

    /**
     * Pushes segments with a negative targetOrder whose effect resource has applyTargetType 0. A
     * segment whose resId matches no effect gives null, which is not 0, so it is skipped. All
     * filter segments go first, then image-effect segments, each group in ascending internalOrder.
     */
    override fun buildEffectRangeHeap() {

        getFilterTracks().flatMap { it.segments }
            .filter { it.targetOrder < 0 }
            .filter {
                // The effect lookup is a linear search repeated for every segment, and it throws
                // when the resources container is null.
                getEffectResources().find { e -> e.id == it.resId }?.applyTargetType == 0
            }
            .sortedBy { it.internalOrder }
            .forEach { t ->
                pushOntoRangeHeap(t.internalOrder, t)
            }

        getImageEffectTracks().flatMap { it.segments }
            .filter { it.targetOrder < 0 }
            .filter {
                getEffectResources().find { e -> e.id == it.resId }?.applyTargetType == 0
            }
            .sortedBy { it.internalOrder }
            .forEach { t ->
                pushOntoRangeHeap(t.internalOrder, t)
            }
    }
}
