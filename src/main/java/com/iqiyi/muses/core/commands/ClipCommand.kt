/*
 * Keeps the editing engine in step with the effects, filters, transitions and background audio
 * attached to clip segments. Each segment lists its attached resource ids in extraResRefs. Each
 * helper resolves those ids through the controller, builds a mediator for the editor, and for
 * applied items records the engine's internalId and internalOrder in the segment's
 * extraInternalInfo. Later removals, image viewport adjustments and transition relayouts read
 * those records back. Subclass commands call these protected helpers after changing segment data,
 * so the engine follows the controller's state.
 */
package com.iqiyi.muses.core.commands

import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.data.template.InternalInfo
import com.iqiyi.muses.data.template.MuseTemplateBean
import com.iqiyi.muses.data.template.TrackItem
import com.iqiyi.muses.model.MusesAudioEffect
import com.iqiyi.muses.model.MusesImageEffect
import com.iqiyi.muses.model.VideoConfig
import com.iqiyi.muses.nle.NleProxy
import com.iqiyi.muses.utils.MuseLog
import com.iqiyi.muses.utils.ext.containsJsonKey
import com.iqiyi.muses.utils.ext.getSegment
import com.iqiyi.muses.utils.ext.getSegmentCount
import template.mediator.Mediator.EffectMediator
import template.mediator.Mediator.VideoMediator
import org.json.JSONObject
import java.util.UUID
import kotlin.math.min

/**
 * Shared base for commands that edit clips. It holds no state of its own; everything goes through
 * the inherited controller and editor.
 */
abstract class ClipCommand(controller: CommonEditDataController, proxy: NleProxy, commandInfo: EditorCommand.CommandInfo)
    : EditorCommand(controller, proxy, commandInfo) {

    /**
     * Spreads a destination viewport from the given image effect to the image effects stacked
     * after it on the same segment. The viewport is taken only from an external image effect whose
     * property JSON has a dest_viewport key. Effects are visited in ascending internalOrder, and
     * only those ordered after the given one are touched. Any non-external image effect clears the
     * carried viewport. Example: effect at order 1 has a 0.5x0.5 viewport, 2 is external, 3 is a
     * transform, 4 is external. Effect 2 gets 0.5x0.5 and effect 4 has its viewport removed.
     */
    private fun adjustFollowingClippedImageEffectsDestViewport(videoMediator: VideoMediator, effectMediator: EffectMediator) {
        val segmentOrder = effectMediator.segment!!.internalOrder
        var destViewportSize: Pair<Float, Float>? = null
        if (effectMediator.effect is MusesImageEffect.ImageEffectExternal &&
                effectMediator.effect!!.property.containsJsonKey("dest_viewport")) {
            // Bad JSON is logged and leaves destViewportSize null. Every following external effect
            // then has its viewport removed.
            runCatching {
                val viewport = JSONObject(effectMediator.effect!!.property).getJSONObject("dest_viewport")
                // A viewport object that lacks width or height falls back to 1.0 for that side.
                val width = viewport.optDouble("width", 1.0).toFloat()
                val height = viewport.optDouble("height", 1.0).toFloat()
                destViewportSize = width to height
            }.onFailure {
                MuseLog.logError("runSafe", it.localizedMessage ?: "")
            }
        }

        // extraInternalInfo maps resource id to engine placement. Filtering on internalOrder keeps
        // effects applied below the source effect unchanged.
        videoMediator.segment!!.extraInternalInfo.toList()
                .filter { it.second.internalOrder > segmentOrder }
                .sortedBy { it.second.internalOrder }
                .mapNotNull { controller.getEffectResource(it.first) }
                .filterIsInstance<MusesImageEffect>()
                .forEach {
                    // The property is captured before the controller changes it. The compare below
                    // then decides whether the engine needs a refresh.
                    val property = it.property
                    when (it) {
                        is MusesImageEffect.ImageEffectExternal -> {
                            if (destViewportSize != null) {
                                controller.updateImageEffectDestViewport(it, destViewportSize!!.first, destViewportSize!!.second)
                            } else {
                                controller.removeImageEffectDestViewport(it)
                            }
                        }
                        else -> {
                            destViewportSize = null
                        }
                    }

                    // Only effects whose property string actually changed are pushed again. This
                    // saves an engine update for effects that already had the right viewport.
                    if (it.property != property) {
                        editor.updateImageEffect(controller.generateExistingClippedImageEffectMediator(it, videoMediator.segment!!), true)
                    }
                }
    }

    /**
     * Pushes each clip from position to the end of the track to the editor again, along with its
     * audio when one can be generated. A missing track makes this a no-op.
     */
    protected fun adjustFollowingClipsWithBgm(order: Int, position: Int) {
        val videoTrack = controller.getVideoTrack(order) ?: return
        videoTrack.segments.indices.forEach {
            if (it >= position) {
                controller.getVideoMediator(order, it)?.let { segment ->
                    editor.updateVideoClip(segment)
                    controller.generateAudioMediator(order, segment)?.let { audio ->
                        audio.takeIf { audio.segment!!.internalOrder >= 0 && audio.segment!!.internalId > 0 }?.let {
                            editor.updateClipWithSpeed(audio)
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies one audio effect that may span several engine clips. The resource must be listed in
     * the segment's extraResRefs, and its type must be audio_effect; otherwise nothing happens.
     */
    protected fun applyClippedAudioEffect(isInVideoClip: Boolean, order: Int, segment: TrackItem?, resId: String) {
        if (segment == null) return
        if (segment.extraResRefs.contains(resId).not()) return

        controller.getEffectResource(resId)?.let { effect ->
            if (effect.type == "audio_effect") {
                val effectMediators = generateClippedAudioEffectMediators(
                        isInVideoClip,
                        order,
                        effect as MusesAudioEffect,
                        segment)

                // The mediators' placements are stored as a linked chain. The first goes in
                // extraInternalInfo[resId], and each later one hangs off the previous entry's
                // next. With three mediators the map entry holds the first, with next pointing to
                // the second and then the third. An empty mediator list records nothing.
                var internalInfo: InternalInfo? = null
                effectMediators.forEachIndexed { index, mediator ->
                    editor.applyAudioEffect(mediator)
                    if (index == 0) {
                        segment.extraInternalInfo[resId] = InternalInfo().also {
                            it.internalId = mediator.segment!!.internalId
                            it.internalOrder = mediator.segment!!.internalOrder
                        }
                        internalInfo = segment.extraInternalInfo[resId]
                    } else if (internalInfo != null) {
                        internalInfo!!.next = InternalInfo().also {
                            it.internalId = mediator.segment!!.internalId
                            it.internalOrder = mediator.segment!!.internalOrder
                        }
                        internalInfo = internalInfo!!.next
                    }
                }
            }
        }
    }

    /**
     * Walks every resource id on the segment. The type checks inside applyClippedAudioEffect skip
     * anything that is not an audio effect.
     */
    protected fun applyClippedAudioEffects(isInVideoClip: Boolean, order: Int, segment: TrackItem?) {
        if (segment == null) return
        segment.extraResRefs.forEach {
            applyClippedAudioEffect(isInVideoClip, order, segment, it)
        }
    }

    /**
     * Applies each filter or effect_filter on the segment and records its engine placement under
     * the resource id. Any earlier record for that id is overwritten.
     */
    protected fun applyClippedFilters(segment: TrackItem?) {
        if (segment == null) return
        segment.extraResRefs.forEach { resId ->
            controller.getEffectResource(resId)?.let { effect ->
                if (effect.type == "filter" ||
                        effect.type == "effect_filter") {
                    controller.generateClippedFilterMediator(effect, segment).let {
                        editor.applyFilterEffect(it, true)
                        segment.extraInternalInfo[resId] = InternalInfo().also { info ->
                            info.internalId = it.segment!!.internalId
                            info.internalOrder = it.segment!!.internalOrder
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies one image effect to the segment, records its placement, and then realigns the
     * destination viewports of image effects ordered after it. Nothing happens when the segment's
     * video resource cannot be found.
     */
    protected fun applyClippedImageEffect(segment: TrackItem?, resId: String) {
        if (segment == null) return

        controller.getEffectResource(resId)?.let { effect ->
            if (effect.type == "image_effect") {
                controller.getVideoResource(segment.resId)?.let { video ->
                    val mediaInfo = editor.videoInfo
                    controller.generateClippedImageEffectMediator(effect,
                            VideoMediator(video, segment),
                            mediaInfo).let {
                        editor.applyImageEffect(it)
                        segment.extraInternalInfo[resId] = InternalInfo().also { info ->
                            info.internalId = it.segment!!.internalId
                            info.internalOrder = it.segment!!.internalOrder
                        }
                        adjustFollowingClippedImageEffectsDestViewport(VideoMediator(video, segment),
                                it)
                    }
                }
            }
        }
    }

    /**
     * Applies all image effects of a segment together. Mediators are built first and then sent to
     * the engine in ascending internalOrder, so stacking follows the order the controller
     * assigned. Unlike the single-effect path, placements are keyed by the effect's own id, and no
     * viewport adjustment is done.
     */
    protected fun applyClippedImageEffects(segment: TrackItem?) {
        if (segment == null) return
        val video = controller.getVideoResource(segment.resId) ?: return
        val effectMedias = mutableListOf<EffectMediator>()
        segment.extraResRefs.forEach { resId ->
            controller.getEffectResource(resId)?.let { effect ->
                if (effect.type == "image_effect") {
                    effectMedias.add(controller.generateClippedImageEffectMediator(
                            effect,
                            VideoMediator(video, segment),
                            editor.videoInfo))
                }
            }
        }

        effectMedias.sortedBy { it.segment!!.internalOrder }
                .forEach {
                    editor.applyImageEffect(it)
                    segment.extraInternalInfo[it.effect!!.id] = InternalInfo().also { info ->
                        info.internalId = it.segment!!.internalId
                        info.internalOrder = it.segment!!.internalOrder
                    }
                }
    }

    protected fun applyClippedVoiceEffects(order: Int, segment: TrackItem?) {
        if (segment == null) return

        segment.extraResRefs.forEach { resId ->
            controller.getEffectResource(resId)?.let { effect ->
                if (effect.type == "voice_effect") {
                    controller.generateClippedVoiceEffectMediator(order, effect, segment).let {
                        editor.applyVoiceChange(it)
                        segment.extraInternalInfo[resId] = InternalInfo().also { info ->
                            info.internalId = it.segment!!.internalId
                            info.internalOrder = it.segment!!.internalOrder
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds a centred picture-in-picture transform to a clip. The scale fits the video into 70% of
     * the canvas on both axes while keeping its aspect. Example: canvas 1080x1920 with a 1920x1080
     * video gives min(756/1920, 1344/1080) = 0.39375. left is then (1 - 0.7)/2 = 0.15, and top is
     * (1 - 1080*0.39375/1920)/2, about 0.389.
     */
    protected fun applyPIPClipDefaultTransform(order: Int, position: Int, videoSize: VideoConfig.VideoSize) {
        val pipRatio = min(editor.videoInfo.Width * 0.7f / videoSize.width,
                editor.videoInfo.Height * 0.7f / videoSize.height)
        val effect = MusesImageEffect.ImageEffectVideoTransform().apply {
            this.id = "image_effect_" + UUID.randomUUID()
            this.type = "image_effect"
            // left and top are fractions of the canvas. They split the unused space evenly on each
            // side.
            this.left = (1 - videoSize.width * pipRatio / editor.videoInfo.Width) / 2
            this.top = (1 - videoSize.height * pipRatio / editor.videoInfo.Height) / 2
            // width and height both carry the same scale factor, not a canvas fraction. This keeps
            // the clip's aspect ratio.
            this.width = pipRatio
            this.height = pipRatio
            this.outerId = 790001
        }

        // The track for order must exist, because the !! throws otherwise.
        val segment = controller.getVideoTrack(order)!!.getSegment(position)
        // The effect must be registered with the controller first. applyClippedImageEffect
        // resolves it by id and requires it in the segment's extraResRefs.
        controller.addClippedImageEffect(order, position, effect)

        applyClippedImageEffect(segment, effect.id)
    }

    /**
     * Pushes changed filter settings for a segment through applyFilter. The placements in
     * extraInternalInfo are not rewritten.
     */
    protected fun modifyClippedFilters(segment: TrackItem?) {
        if (segment == null) return
        segment.extraResRefs.forEach { resId ->
            controller.getEffectResource(resId)?.let { effect ->
                if (effect.type == "filter" ||
                        effect.type == "effect_filter") {
                    controller.generateClippedFilterMediator(effect, segment).let {
                        editor.applyFilter(it, true)
                    }
                }
            }
        }
    }

    /**
     * Updates an existing image effect in the engine, then carries its destination viewport on to
     * the image effects stacked after it.
     */
    protected fun modifyClippedImageEffect(segment: TrackItem?, resId: String) {
        if (segment == null) return

        controller.getEffectResource(resId)?.let { effect ->
            if (effect.type == "image_effect") {
                controller.getVideoResource(segment.resId)?.let { video ->
                    val mediaInfo = editor.videoInfo
                    controller.generateClippedImageEffectMediator(effect,
                            VideoMediator(video, segment),
                            mediaInfo).let {
                        editor.updateImageEffect(it, true)
                        adjustFollowingClippedImageEffectsDestViewport(
                                VideoMediator(video, segment), it)
                    }
                }
            }
        }
    }

    protected fun relayoutTransitions(order: Int) {
        relayoutTransitionsFrom(order, 0)
    }

    /**
     * Re-lays out transitions for segments from position onward on the track for order. Tracks
     * with order above 0 are skipped. Segments are walked in order, so each next start comes from
     * the end already updated for the segment before it, and shifts cascade down the track.
     */
    protected fun relayoutTransitionsFrom(order: Int, position: Int) {
        if (order > 0) return
        val videoTrack = controller.getVideoTrack(order) ?: return
        val videoCount = videoTrack.getSegmentCount()
        if (videoCount == 0) return

        videoTrack.segments.forEachIndexed { index, videoSegment ->
            if (index >= position) {
                // 重新计算转场时长
                val transitionId = videoSegment.extraResRefs?.find {
                    controller.getTransitionResource(it) != null
                }
                // With no transition, the next segment is butted directly against this one's end.
                // Any background audio on either clip is re-timed to match.
                if (transitionId.isNullOrEmpty()) {
                    if (index < videoCount - 1) {
                        controller.getVideoMediator(order, index)?.let {
                            if (it.video!!.hasBgMusic) {
                                controller.generateAudioMediator(order, it)?.let(editor::updateClipWithSpeed)
                            }
                        }

                        // The last segment has no follower, which is why both branches check index
                        // < videoCount - 1.
                        val nextSegment = videoTrack.segments[index + 1]
                        nextSegment.trackTimerange.start = videoSegment.getTrackEnd()
                        val nextVideo = controller.getVideoResource(nextSegment.resId)
                                ?: MuseTemplateBean.Video()
                        val newVideoMediator = VideoMediator(nextVideo, nextSegment).also(editor::updateVideoClip)
                        if (nextVideo.hasBgMusic) {
                            editor.updateClipWithSpeed(controller.generateAudioMediator(order, newVideoMediator))
                        }
                    }
                } else {
                    // The previously applied transition is always removed from the engine first.
                    // For the last segment it is then not applied again.
                    if (videoSegment.extraInternalInfo.containsKey(transitionId)) {
                        editor.removeInternalInfo(videoSegment.extraInternalInfo[transitionId])
                    }

                    if (index < videoCount - 1) {
                        val transition = controller.getTransitionResource(transitionId)!!
                        val nextSegment = videoTrack.segments[index + 1]
                        // Overlapping transitions pull the next segment back by the transition
                        // length. That length is capped at half this segment and at the whole next
                        // segment. Example: a 4000 segment, a 1000 transition and a 3000 next
                        // segment give min(2000, 1000, 3000) = 1000. Non-overlap transitions use
                        // 0, so the segments butt.
                        var transitionDuration = if (transition.isOverlap) {
                            minOf(videoSegment.trackTimerange.duration / 2,
                                    transition.duration, nextSegment.trackTimerange.duration)
                        } else 0
                        val transitionMediator = generateTransitionMediator(transition, videoSegment, nextSegment)
                        // The next segment is moved only when its start differs from this end
                        // minus the overlap. A layout that is already correct skips the clip and
                        // audio updates.
                        if (videoSegment.getTrackEnd() - transitionDuration != videoTrack.segments[index + 1].getTrackStart()) {
                            val nextVideo = controller.getVideoResource(nextSegment.resId)
                                    ?: MuseTemplateBean.Video()
                            var nextVideoMediator = VideoMediator(nextVideo,
                                    videoTrack.segments[index + 1].apply {
                                        trackTimerange.start = videoSegment.getTrackEnd() - transitionDuration
                                    })

                            editor.updateVideoClip(nextVideoMediator)
                            // The current clip's background audio is shortened by the overlap,
                            // floored at 0, so it does not play into the next clip.
                            if (transitionDuration > 0) {
                                controller.getVideoMediator(order, index)?.let {
                                    if (it.video!!.hasBgMusic) {
                                        controller.generateAudioMediator(order, it)?.let { audio ->
                                            audio.segment!!.trackTimerange.duration = (audio.segment!!.trackTimerange.duration - transitionDuration).coerceAtLeast(0)
                                            audio.segment!!.resTimerange.duration = (audio.segment!!.resTimerange.duration - transitionDuration).coerceAtLeast(0)
                                            editor.updateClipWithSpeed(audio)
                                        }
                                    }
                                }
                            }
                            if (nextVideo.hasBgMusic) {
                                editor.updateClipWithSpeed(controller.generateAudioMediator(order, nextVideoMediator))
                            }
                        }

                        // The transition is re-applied after any repositioning, and its new engine
                        // placement replaces the record under the transition id.
                        editor.applyTransitionClip(transitionMediator)
                        videoSegment.extraInternalInfo[transitionId] = InternalInfo().also { info ->
                            info.internalId = transitionMediator.segment!!.internalId
                            info.internalOrder = transitionMediator.segment!!.internalOrder
                        }
                    }
                }
            }
        }
    }

    /**
     * Regenerates the mediators of one audio effect and passes each to applyEffectTiming. Unlike
     * the apply path, there is no extraResRefs check, and extraInternalInfo is left untouched.
     */
    protected fun removeClippedAudioEffect(isInVideoClip: Boolean, order: Int, segment: TrackItem?, resId: String) {
        if (segment == null) return

        controller.getEffectResource(resId)?.let { effect ->
            if (effect.type == "audio_effect") {
                val effectMediators = generateClippedAudioEffectMediators(
                        isInVideoClip,
                        order,
                        effect as MusesAudioEffect,
                        segment)

                effectMediators.takeIf { it.isNotEmpty() }?.forEach {
                    editor.applyEffectTiming(it)
                }
            }
        }
    }

    /**
     * Runs the audio-effect removal for every resource id on the segment. Non-audio ids are
     * skipped by the type check.
     */
    protected fun removeClippedAudioEffects(isInVideoClip: Boolean, order: Int, segment: TrackItem?) {
        if (segment == null) return
        segment.extraResRefs.forEach { resId ->
            removeClippedAudioEffect(isInVideoClip, order, segment, resId)
        }
    }

    /**
     * Each filter or effect_filter on the segment is removed through removeEffectWithFlag. Its
     * extraInternalInfo entry stays.
     */
    protected fun removeClippedFilters(segment: TrackItem?) {
        if (segment == null) return
        segment.extraResRefs.forEach { resId ->
            controller.getEffectResource(resId)?.let { effect ->
                if (effect.type == "filter" ||
                        effect.type == "effect_filter") {
                    controller.generateClippedFilterMediator(effect, segment).let {
                        editor.removeEffectWithFlag(it, true)
                    }
                }
            }
        }
    }

    /**
     * Removes one image effect from the engine and realigns the viewports of image effects stacked
     * after it. Ids not listed on the segment are ignored.
     */
    protected fun removeClippedImageEffect(segment: TrackItem?, resId: String) {
        if (segment == null) return

        if (!segment.extraResRefs.contains(resId)) {
            return
        }

        controller.getEffectResource(resId)?.let { effect ->
            if (effect.type == "image_effect") {
                controller.generateExistingClippedImageEffectMediator(effect, segment).let {
                    // The engine removal happens only when the effect has a placement, with both
                    // order and id non-negative.
                    if (it.segment!!.internalOrder >= 0 && it.segment!!.internalId >= 0) {
                        editor.removeImageEffect(it)
                    }

                    // A segment that held at most this one reference has no other effects to
                    // realign. This return exits the whole method through the inline let.
                    if (segment.extraResRefs.size <= 1) {
                        return
                    }

                    controller.getVideoResource(segment.resId)?.let { video ->
                        adjustFollowingClippedImageEffectsDestViewport(
                                VideoMediator(video, segment), it)
                    }
                }
            }
        }
    }

    /**
     * Only transitions with recorded internal info are removed from the engine. Their
     * extraInternalInfo entries are left in place.
     */
    protected fun removeClippedTransitions(segment: TrackItem?) {
        // A null segment is a no-op, like the other helpers.
        if (segment == null) return

        segment.extraResRefs.forEach { resId ->
            controller.getTransitionResource(resId)?.let {
                if (segment.extraInternalInfo.containsKey(resId)) {
                    editor.removeInternalInfo(segment.extraInternalInfo[resId])
                }
            }
        }
    }

    /**
     * Each voice_effect on the segment is passed to removeEffectTail. Its extraInternalInfo entry
     * is kept.
     */
    protected fun removeClippedVoiceEffects(order: Int, segment: TrackItem?) {
        if (segment == null) return
        segment.extraResRefs.forEach { resId ->
            controller.getEffectResource(resId)?.let { effect ->
                if (effect.type == "voice_effect") {
                    controller.generateClippedVoiceEffectMediator(order, effect, segment).let {
                        editor.removeEffectTail(it)
                    }
                }
            }
        }
    }
}
