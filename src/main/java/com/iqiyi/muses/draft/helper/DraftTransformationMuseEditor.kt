/*
 * Rebuilds a draft template inside a new MusesEditor, so the editor produces its own edit data,
 * which can be read back or saved as a new draft. init must run before applyTemplate, because it
 * sets the lateinit editor and resets every OrderCoordinator counter. applyTemplate first indexes
 * all resources by id in resourceMap. It then walks the tracks in three passes: video and audio
 * clips, then per-clip effects named in extraResRefs, then text, effect and sticker overlays. Each
 * segment applied as a clip, music or overlay gets an internalOrder from the counter band for its
 * kind.
 */
package com.iqiyi.muses.draft.helper

import android.text.TextUtils
import com.iqiyi.muses.core.MusesEditor
import com.iqiyi.muses.core.callback.EncodeListener
import com.iqiyi.muses.core.callback.VideoPlayerListener
import com.iqiyi.muses.data.template.MuseTemplateBean
import com.iqiyi.muses.data.template.TrackItem
import com.iqiyi.muses.data.template.Track
import com.iqiyi.muses.manager.OrderCoordinator
import com.iqiyi.muses.model.EditorInitParam
import com.iqiyi.muses.model.VideoConfig
import template.mediator.Mediator

internal class DraftTransformationMuseEditor: VideoPlayerListener {

    private lateinit var editor: MusesEditor
    private lateinit var template: MuseTemplateBean.MuseTemplate

    /**
     * Maps resource id to resource. When the same id appears in two lists, the list put later
     * wins: texts, audios, transitions, videos, effects, canvases, stickers, then tags. The map is
     * never cleared, so a second applyTemplate call keeps entries from the first.
     */
    private val resourceMap = HashMap<String, MuseTemplateBean.BaseResource>()

    /**
     * Requires init to have run, since it uses editor.
     */
    fun applyTemplate(draftData: MuseTemplateBean.MuseTemplate) {
        this.template = draftData
        initResourceMap()
        // 0、设置背景音乐
        if (template.settings != null) {
            // Background music is enabled on every video track unless settings.allMute is true.
            // This is set before any clip is appended.
            template.tracks.filter { it.type == "video" }
                .map { it.order }
                .forEach { trackOrder ->
                    editor.enableBackgroundMusic(
                        trackOrder,
                        !template.settings!!.allMute
                    )
                }
        }
        if (template.tracks != null) {
            // 1、Apply视频音频轨道
            for (track in template.tracks) {
                // Null tracks are skipped, and so are tracks whose segments are null or empty.
                val segments = track?.segments ?: continue
                if (segments.isNullOrEmpty()) continue
                if (track.type == "video") {
                    // Order 0 is the main track. Every other video track is appended at its own
                    // order and then calls applyMergeEffect, so the merge effect is applied once
                    // per such track.
                    if (track.order == 0) {
                        applyVideoSegments(track)
                    } else {
                        applySplitSegments(track)
                        applyMergeEffect()
                    }
                } else if (track.type == "audio") {
                    applyAudioSegments(track)
                }
            }
            // 2、Apply视频轨道支持通用配始特效的素材
            for (track in template.tracks) {
                if (track.type == "video") {
                    applyVideoExtraResToClips(track)
                } else if (track.type == "audio") {
                    applyAudioExtraResToClips(track)
                }
            }

            // 3、Apply其它轨道
            for (track in template.tracks) {
                val segments = track?.segments ?: continue
                if (segments.isNullOrEmpty()) continue
                if (track.type == "text") {
                    applyTextSegments(track)
                } else if (track.type == "effect") {
                    applyEffectSegments(track)
                } else if (track.type == "sticker") {
                    applyStickerSegments(track)
                }
            }
        }
    }

    fun destroy() {
        editor.onRelease()
    }

    /**
     * Returns the edit data the editor built, or null when the editor has no sub edit data helper.
     */
    fun getMusesDraft(): MuseTemplateBean.MuseTemplate? {
        return editor.editorDataController.subEditDataHelper?.data
    }

    /**
     * Does nothing when resources is null. Tags are narrowed to BaseResource entries, so they can
     * go through the same generic helper.
     */
    private fun initResourceMap() {
        if (template.resources != null) {
            putResourceListToMap(template.resources!!.texts)
            putResourceListToMap(template.resources!!.audios)
            putResourceListToMap(template.resources!!.transitions)
            putResourceListToMap(template.resources!!.videos)
            putResourceListToMap(template.resources!!.effects)
            putResourceListToMap(template.resources!!.canvases)
            putResourceListToMap(template.resources!!.stickers)
            putResourceListToMap(template.resources!!.tags?.filterIsInstance<MuseTemplateBean.BaseResource>()?.toMutableList())
        }
    }

    private fun <T : MuseTemplateBean.BaseResource> putResourceListToMap(list: MutableList<T>?) {
        list?.forEach { resource -> resourceMap[resource.id] = resource }
    }

    /**
     * Only Sticker resources with a non-empty path are applied, on the segment's own track order
     * with an index from the 800k counter. Other segments are skipped without notice.
     */
    private fun applyStickerSegments(track: Track) {
        track.segments?.forEach { trackItem ->
            val res = resourceMap[trackItem.resId]
            if (res != null && res is MuseTemplateBean.Sticker) {
                if (res.path.isNullOrEmpty()) {
                    return@forEach
                }
                val orderIndex = OrderCoordinator.Order800kCounter.nextIndex()
                trackItem.internalOrder = orderIndex
                editor.applyOverlay(track.order, Mediator.StickerMediator(res, trackItem))
            }
        }
    }

    /**
     * Like stickers, but a Text resource needs a non-empty imagePath, and the index comes from the
     * 900k counter.
     */
    private fun applyTextSegments(track: Track) {
        track.segments?.forEach { trackItem ->
            val res = resourceMap[trackItem.resId]
            if (res != null && res is MuseTemplateBean.Text) {
                if (res.imagePath.isNullOrEmpty()) {
                    return@forEach
                }
                val orderIndex = OrderCoordinator.Order900kCounter.nextIndex()
                trackItem.internalOrder = orderIndex
                editor.applySubtitle(track.order, Mediator.TextMediator(res, trackItem))
            }
        }
    }

    /**
     * Effects need no path check. Each one takes an index from the 700k counter and is applied on
     * its track's order.
     */
    private fun applyEffectSegments(track: Track) {
        track.segments?.forEach { trackItem ->
            val res = resourceMap[trackItem.resId]
            if (res != null && res is MuseTemplateBean.Effect) {
                val orderIndex = OrderCoordinator.Order700kCounter.nextIndex()
                trackItem.internalOrder = orderIndex
                editor.applyImageEffect(track.order, Mediator.EffectMediator(res, trackItem))
            }
        }
    }

    /**
     * An id in extraResRefs is applied only if it resolves to an Effect whose resource type is 4.
     * Ids missing from resourceMap are ignored.
     */
    private fun applyVideoExtraResToClips(track: Track) {
        track.segments?.forEachIndexed { index, segment ->
            segment.extraResRefs?.forEach { biz_id ->
                // applyEffectToClip
                val extraRes = resourceMap[biz_id]
                if (extraRes != null && extraRes.getResourceType() == 4 && extraRes is MuseTemplateBean.Effect) {
                    applyEffectToClip(track.order, index, segment, extraRes)
                }
            }
        }
    }

    private fun applyEffectToClip(
        trackOrder: Int,
        clipOrder: Int,
        trackItem: TrackItem,
        res: MuseTemplateBean.Effect
    ) {
        // Picks the editor call by res.type. A type that matches none of the branches is not
        // applied.
        if (TextUtils.equals(res.type, "filter") || res.type == "effect_filter") {
            // 视频类型 滤镜
            editor.applyFilterToClip(
                trackOrder,
                clipOrder,
                Mediator.EffectMediator(res, trackItem),
                false
            )
        } else if (TextUtils.equals(res.type, "image_effect")) {
            editor.applyImageEffectToClip(
                trackOrder,
                clipOrder,
                Mediator.EffectMediator(res, trackItem)
            )
        } else if (res.type == "voice_effect") {
            editor.applyVoiceEffect(
                trackOrder,
                clipOrder,
                Mediator.EffectMediator(res, trackItem),
                false
            )
        } else if (res.type == "audio_effect") {
            // 和音频的处理逻辑一样
            applyAudioEffectToClip(true, trackOrder, clipOrder, trackItem, res)
        }
    }

    private fun applyAudioSegments(track: Track) {
        // The !! relies on applyTemplate calling this only for tracks with non-empty segments.
        // Indexes come from the 20k counter.
        track.segments!!.forEach { trackItem ->
            val res = resourceMap[trackItem.resId]
            if (res != null && res is MuseTemplateBean.Audio) {
                val id = OrderCoordinator.Order20kCounter.nextIndex()
                trackItem.internalOrder = id
                editor.applyMusic(track.order, Mediator.AudioMediator(res, trackItem))
            }
        }
    }

    /**
     * Same lookup as applyVideoExtraResToClips, but forwards with isClip set to false.
     */
    private fun applyAudioExtraResToClips(track: Track) {
        track.segments?.forEachIndexed { index, segment ->
            segment.extraResRefs?.forEach { biz_id ->
                // applyEffectToClip
                val extraRes = resourceMap[biz_id]
                if (extraRes != null && extraRes.getResourceType() == 4 && extraRes is MuseTemplateBean.Effect) {
                    applyAudioEffectToClip(false, track.order, index, segment, extraRes)
                }
            }
        }
    }

    private fun applyAudioEffectToClip(
        isClip: Boolean,
        trackOrder: Int,
        clipIndex: Int,
        trackItem: TrackItem,
        res: MuseTemplateBean.Effect
    ) {
        // Only a type equal to "voice_effect" reaches the editor. A null type never matches.
        val voice = res.type
        if (TextUtils.equals(
                voice,
                "voice_effect"
            )
        ) {
            editor.applyAudioEffectToClip(isClip, trackOrder, clipIndex, Mediator.EffectMediator(res, trackItem))
        }
    }


    private fun applyMergeEffect() {
        // Uses the first merge track that has segments and applies only its first segment, as an
        // image effect on track 0. It always takes the fixed 459999 holder index, so repeated
        // calls reuse the same index.
        template.tracks!!.find { it.type == "merge" }
            ?.takeIf { !it.segments.isNullOrEmpty() }
            ?.apply {
                // 只取第一个片段
                val trackItem = segments[0]
                val res = resourceMap[trackItem.resId] as? MuseTemplateBean.Effect
                if (trackItem != null && res != null) {
                    trackItem.internalOrder = OrderCoordinator.Order459999Holder.index
                    editor.applyImageEffect(
                        0,
                        Mediator.EffectMediator(res, trackItem)
                    )
                }
            }
    }

    private fun applySplitSegments(track: Track) {
        // Same precondition as applyAudioSegments. Non-Video resources are skipped, and clips go
        // to the track's own order with 10k-counter indexes.
        track.segments!!.forEach { trackItem ->
            resourceMap[trackItem.resId]?.let { res ->
                if (res is MuseTemplateBean.Video) {
                    val index = OrderCoordinator.Order10kCounter.nextIndex()
                    trackItem.internalOrder = index
                    editor.appendClip(track.order, Mediator.VideoMediator(res, trackItem))
                }
            }
        }
    }

    private fun applyVideoSegments(track: Track) {
        track.segments!!.forEach { trackItem ->
            resourceMap[trackItem.resId]?.let { res ->
                if (res is MuseTemplateBean.Video) {
                    // Main-track clips always go to track 0 with low-order indexes, whatever
                    // track.order holds.
                    val index = OrderCoordinator.LowOrderCounter.nextIndex()
                    trackItem.internalOrder = index
                    editor.appendClip(0, Mediator.VideoMediator(res, trackItem))
                }
            }
        }
    }

    /**
     * Builds the editor with callingEditDataType 0 and a width by height canvas using scale mode
     * 1, and registers this object as the player listener. It then resets the counters so indexes
     * from an earlier conversion do not carry over.
     */
    fun init(width: Int, height: Int) {
        editor = MusesEditor().apply {
            callingEditDataType = 0
        }
        val videoConfig = VideoConfig(width, height).apply {
            scaleMode = 1
        }
        val editorInitParams = EditorInitParam(false, videoConfig)
        editor.initEditEngine("", editorInitParams, this)
        OrderCoordinator.resetAll()
    }

    fun saveDraftTo(path: String, draftCallback: EncodeListener) {
        // Completion is reported only through draftCallback.
        return editor.saveDraftTo(path, draftCallback)
    }

    /**
     * The listener callbacks ignore errors, progress and state changes.
     */
    override fun handlerError(errorCode: Int, errorMsg: String?) { }

    override fun videoPlayProgress(progress: Int) { }

    override fun videoStateChanged(playStatus: Int) { }

}
