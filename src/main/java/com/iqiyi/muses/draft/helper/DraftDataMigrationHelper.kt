/*
 * Fills a MuseTemplate in place from an old common edit data. It copies identity and timestamps,
 * builds settings and a fresh Resources2, and replaces the target's tracks and resources. It then
 * appends tracks in a fixed order: video, audio, filter, effect, sticker, text, and finally an
 * optional merge track. Each DataConverter mediator supplies a resource, which goes into the
 * shared Resources2 lists, and a segment, which goes into the current track. Segments point back
 * to their resources by id.
 */
package com.iqiyi.muses.draft.helper

import com.iqiyi.muses.core.converter.DataConverter
import com.iqiyi.muses.data.common.MusesCommonEditData
import com.iqiyi.muses.data.template.ClipTransform
import com.iqiyi.muses.data.template.InternalInfo
import com.iqiyi.muses.data.template.MuseTemplateBean
import com.iqiyi.muses.data.template.Reserved
import com.iqiyi.muses.data.template.Resources2
import com.iqiyi.muses.data.template.Settings2
import com.iqiyi.muses.data.template.Size2
import com.iqiyi.muses.data.template.TimeRange
import com.iqiyi.muses.data.template.Track
import com.iqiyi.muses.data.template.TrackItem
import com.iqiyi.muses.utils.ext.now
import java.util.UUID

object DraftDataMigrationHelper {

    /**
     * Only templateData is mutated and nothing is returned. Its existing tracks and resources are
     * discarded, and modifiedOn is set to the current time rather than copied.
     */
    fun commonData2TemplateData(oldEditData: MusesCommonEditData, templateData: MuseTemplateBean.MuseTemplate) {
        templateData.templateId = oldEditData.id.toString()
        templateData.templateName = oldEditData.name
        templateData.createdOn = oldEditData.createdOn
        templateData.modifiedOn = now

        val settings = Settings2()
        // allMute is also read from the video mute flag, so allMute and videoMute always hold the
        // same value here.
        settings.allMute = oldEditData.settings.getVideoMute()
        settings.videoMute = oldEditData.settings.getVideoMute()
        Reserved()
        val canvasSize = Size2().apply {
            width = oldEditData.settings.getCanvasSettings().getWidth()
            height = oldEditData.settings.getCanvasSettings().getHeight()
        }
        settings.canvasSettings = canvasSize
        templateData.settings = settings
        templateData.tracks = arrayListOf()
        val resources = Resources2().apply {
            texts = arrayListOf()
            audios = arrayListOf()
            transitions = arrayListOf()
            videos = arrayListOf()
            ArrayList<Any>()
            effects = arrayListOf()
            canvases = arrayListOf()
            stickers = arrayListOf()
        }
        // Resources2 is attached before any track is built, so every add below lands in the
        // instance the template already holds.
        templateData.resources = resources

        // construct video track
        oldEditData.clips.entries.sortedBy { it.key }.forEach {
            // The clip-map key is used directly as the video track index. Because entries are
            // sorted by key, keys 2 and 0 yield track 0 first, then track 2.
            val (track, clips) = it

            val trackType = "video"
            val trackIndex = track
            val videoTrack = Track(trackType, trackIndex).apply {
                // The background-music switch belongs to the whole clip group, so it is set once
                // per track rather than per segment.
                enableBgm = clips.isBgMusicEnable
            }
            // If allClips is null, the loop is skipped, but the empty video track is still
            // appended at the end of this block.
            clips.allClips?.forEach { clip ->
                val originClip = clip.originalVideoClip
                val mediator = DataConverter.videoClipInfo2VideoMediator(originClip)
                // This throws if the converter returns a mediator with no video; the video's id
                // becomes the segment's resId.
                val video = mediator.video!!
                resources.videos.add(video)
                val trackItem = TrackItem().apply {
                    // A new random UUID is used on every migration, so migrating the same data
                    // twice gives different segment ids.
                    itemId = "segment_${UUID.randomUUID()}"
                    internalId = originClip.internalId
                    internalOrder = originClip.internalOrder
                    audioInternalId = clip.backgroundMusic.internalId
                    speed = clip.speedInfo.speed
                    volume = clip.backgroundMusic.volume
                    reverse = clip.isReversed
                    resId = video.id
                    trackTimerange = TimeRange().apply {
                        start = originClip.timelineStart
                        // Inside apply, start is the TimeRange value just assigned. For example,
                        // timelineStart 1000 and timelineEnd 4000 give start 1000 and duration
                        // 3000.
                        duration = originClip.timelineEnd - start
                    }
                    resTimerange = TimeRange().apply {
                        start = originClip.innerStart
                        // The source range uses the same derivation; for example, innerStart 500
                        // and innerEnd 2500 give duration 2000.
                        duration = originClip.innerEnd - start
                    }
                    this.clip = ClipTransform().apply {
                        rotation = clip.rotationDegree.toDouble()
                    }
                    // extraResRefs and extraInternalInfo are filled together below, keyed by
                    // the same resource id; a repeated id adds a second list entry but overwrites
                    // the map entry.
                    extraResRefs = arrayListOf<String>()
                    extraInternalInfo = mutableMapOf<String, InternalInfo>()
                }
                videoTrack.segments.add(trackItem)

                // The video object was already added to resources.videos, so setting reversePath
                // now also changes the entry in that list.
                video.reversePath = clip.reversedFile

                clip.filter?.let { filter ->
                    if (filter.filterType != 0) {
                        val effectMediator = DataConverter.filterInfo2EffectMediator(filter)
                        resources.effects.add(effectMediator.effect)
                        trackItem.extraResRefs.add(effectMediator.effect!!.id)
                        trackItem.extraInternalInfo[effectMediator.effect!!.id] = InternalInfo()
                    }
                }
                clip.transition?.let { transition ->
                    if (transition.source != 0) {
                        val transitionMediator = DataConverter.transitionInfo2TransitionMediator(transition)
                        resources.transitions.add(transitionMediator.transition)
                        trackItem.extraResRefs.add(transitionMediator.transition!!.id)
                        trackItem.extraInternalInfo[transitionMediator.transition!!.id] = InternalInfo()
                    }
                }
                // Each per-clip image effect always becomes a new effect resource referenced by
                // this segment.
                clip.effects?.forEach { effect ->
                    val effectMediator = DataConverter.imageEffectInfo2EffectMediator(effect)
                    resources.effects.add(effectMediator.effect)
                    trackItem.extraResRefs.add(effectMediator.effect!!.id)
                    trackItem.extraInternalInfo[effectMediator.effect!!.id] = InternalInfo()
                }
                // Every voice effect in the document is tested against this segment's range. A
                // voice effect spanning several segments is converted once per segment, so each
                // match adds another effect resource. For example, segment 1000–4000 against voice
                // 3000–6000 matches the first test, and segment 5000–8000 matches the fourth.
                oldEditData.voiceEffects.voiceEffects.values.forEach { changeInfo ->
                    if ((trackItem.trackStart < changeInfo.timelineStart && trackItem.trackEnd >= changeInfo.timelineStart)
                        || (trackItem.trackStart <= changeInfo.timelineStart && trackItem.trackEnd >= changeInfo.timelineEnd)
                        || (trackItem.trackStart >= changeInfo.timelineStart && trackItem.trackEnd <= changeInfo.timelineEnd)
                        || (trackItem.trackStart > changeInfo.timelineStart && trackItem.trackStart < changeInfo.timelineEnd)
                    ) {
                        val effectMediator = DataConverter.voiceEffectInfo2EffectMediator(changeInfo)
                        resources.effects.add(effectMediator.effect)
                        trackItem.extraResRefs.add(effectMediator.effect!!.id)
                        trackItem.extraInternalInfo[effectMediator.effect!!.id] = InternalInfo()
                    }
                }
            }
            templateData.tracks.add(videoTrack)
        }

        // construct audio tracks
        val audioMap = oldEditData.musics.musicInfos.values.groupBy { it.order }
        audioMap.forEach { (k, v) ->
            val trackType = "audio"
            val trackIndex = k
            val audioTrack = Track(trackType, trackIndex)
            // Within one audio track, segments are sorted by timelineStart; the effect, sticker
            // and text tracks below keep their source order instead.
            v.sortedBy { it.timelineStart }.forEach { info ->
                val mediator = DataConverter.musicInfo2AudioMediator(info)
                resources.audios.add(mediator.audio)
                // The segment's internal id and order are overwritten with the source music's
                // values after conversion.
                mediator.segment!!.internalId = info.internalId
                mediator.segment!!.internalOrder = info.internalOrder
                audioTrack.segments.add(mediator.segment)
            }
            templateData.tracks.add(audioTrack)
        }

        // construct filter track
        val filterTrackType = "filter"
        // Exactly one filter track, at index 0, is always appended, even when there are no
        // filters.
        val filterTrackIndex = 0
        val themeTrack = Track(filterTrackType, filterTrackIndex)
        // Each filter becomes both an effect resource and a segment on this shared track, in map
        // iteration order.
        oldEditData.filters.filterInfos.values.forEach { theme ->
            val themeMediator = DataConverter.filterInfo2EffectMediator(theme)
            resources.effects.add(themeMediator.effect)
            themeMediator.segment!!.internalId = theme.internalId
            themeMediator.segment!!.internalOrder = theme.internalOrder
            themeTrack.segments.add(themeMediator.segment)
        }
        templateData.tracks.add(themeTrack)

        // construct effect track
        val effectMap = oldEditData.imageEffects.imageEffectInfos.values.groupBy { it.order }
        // Effect tracks are grouped by order like the audio tracks, with one track per distinct
        // order value.
        effectMap.forEach { (k, v) ->
            val trackType = "effect"
            val trackIndex = k
            val effectTrack = Track(trackType, trackIndex)
            v.forEach { effect ->
                val mediator = DataConverter.imageEffectInfo2EffectMediator(effect)
                resources.effects.add(mediator.effect)
                mediator.segment!!.internalId = effect.internalId
                mediator.segment!!.internalOrder = effect.internalOrder
                effectTrack.segments.add(mediator.segment)
            }
            templateData.tracks.add(effectTrack)
        }

        // construct sticker tracks
        val stickerMap = oldEditData.overlays.overlayInfos.values.groupBy { it.order }
        // Sticker overlays follow the same grouping, and their resources go to the stickers list.
        stickerMap.forEach { (k, v) ->
            val trackType = "sticker"
            val trackIndex = k
            val stickerTrack = Track(trackType, trackIndex)
            v.forEach { info ->
                val mediator = DataConverter.overlayInfo2StickerMediator(info)
                resources.stickers.add(mediator.sticker)
                mediator.segment!!.internalId = info.internalId
                mediator.segment!!.internalOrder = info.internalOrder
                stickerTrack.segments.add(mediator.segment)
            }
            templateData.tracks.add(stickerTrack)
        }

        // construct text tracks
        val textMap = oldEditData.subtitles.extraInfos.values.groupBy { it.order }
        // Subtitles become text tracks grouped by order, and their resources go to the texts list.
        textMap.forEach { (k, v) ->
            val trackType = "text"
            val trackIndex = k
            val textTrack = Track(trackType, trackIndex)
            v.forEach { info ->
                val mediator = DataConverter.subtitleInfo2TextMediator(info)
                resources.texts.add(mediator.text)
                mediator.segment!!.internalId = info.internalId
                mediator.segment!!.internalOrder = info.internalOrder
                textTrack.segments.add(mediator.segment)
            }
            templateData.tracks.add(textTrack)
        }

        // construct merge effect track
        val effectInfo = oldEditData.mergeEffect.mergeEffectInfo
        // A merge track is only created when a merge effect exists; it always has index 0 and
        // holds a single segment.
        if (effectInfo != null) {
            val mergeTrack = Track("merge", 0)
            val mediator = DataConverter.imageEffectInfo2EffectMediator(effectInfo)
            resources.effects.add(mediator.effect)
            mediator.segment!!.internalId = effectInfo.internalId
            mediator.segment!!.internalOrder = effectInfo.internalOrder
            mergeTrack.segments.add(mediator.segment)
            // Because this add runs last, the merge track, when present, is always the final
            // track.
            templateData.tracks.add(mergeTrack)
        }
    }

}
