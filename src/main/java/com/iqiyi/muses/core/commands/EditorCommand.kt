/*
 * Defines the base for editing commands that turn the timeline data held by a
 * CommonEditDataController into calls on the NLE engine through an EditorWrapper. Subclasses
 * supply doCommand and undoCommand; the protected helpers re-apply filters, image effects,
 * stickers and texts from the controller's tracks, build transition and volume-fade mediators from
 * video or audio segments, and keep engine-wide image effects in step (the high- and low-level
 * dummy effects and the picture-in-picture render). Data moves one way: controller segments are
 * wrapped in mediators, which are handed to the editor's apply, update or remove calls. Helpers
 * that create an engine-wide effect register it with the controller before applying it, so a later
 * call finds it and updates it instead of creating a second one.
 */
package com.iqiyi.muses.core.commands

import com.iqiyi.muses.base.MusesContext
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.data.template.InternalInfo
import com.iqiyi.muses.data.template.MuseTemplateBean
import com.iqiyi.muses.data.template.TimeRange
import com.iqiyi.muses.data.template.TrackItem
import com.iqiyi.muses.manager.OrderCoordinator
import com.iqiyi.muses.model.MusesAudioEffect
import com.iqiyi.muses.model.MusesImageEffect
import com.iqiyi.muses.model.RenderInfo
import com.iqiyi.muses.nle.NleProxy
import com.iqiyi.muses.utils.MuseUtil
import com.iqiyi.muses.utils.ext.withOffset20000000
import com.iqiyi.muses.utils.ext.withOffset30000000
import com.iqiyi.muses.utils.ext.getSegment
import template.mediator.Mediator.EffectMediator
import template.mediator.Mediator.StickerMediator
import template.mediator.Mediator.TextMediator
import template.mediator.Mediator.TransitionMediator

import java.util.UUID
import kotlin.math.min

/**
 * The controller and commandInfo fields can be reassigned by callers, but the editor wrapper is
 * built once from the proxy passed to the constructor, so every helper below talks to that one
 * proxy.
 */
abstract class EditorCommand(
    @JvmField var controller: CommonEditDataController,
    proxy: NleProxy,
    @JvmField var commandInfo: CommandInfo
) {

    /**
     * [editor] is associated with NLE.
     */
    @JvmField
    protected var editor: EditorWrapper = EditorWrapper(proxy)

    abstract fun doCommand()

    abstract fun undoCommand()

    /**
     * Returns 1 unless a subclass overrides it; nothing in this class reads the value.
     */
    open fun continueCount() = 1

    /**
     * Builds the input list for the low-level dummy effect from video track 0 only: every
     * transition input comes first, in segment order, passed through withOffset30000000, then one
     * input per segment passed through withOffset20000000. With no track 0 the list is empty.
     */
    private fun collectInputs(): List<Int> {
        val inputs = mutableListOf<Int>()
        controller.getVideoTrack(0)?.segments?.forEach { segment ->
            // 首先查找转场特效resRef
            val dissolveEffectRef =
                segment.extraResRefs.firstOrNull { controller.getTransitionResource(it) != null }

            // 如果有需要，再将该特效internalOrder作为输入
            if (dissolveEffectRef != null) {
                // When the transition has no internal info on the segment, that segment adds no
                // transition input, and the loop moves on to the next segment.
                val dissolveEffectInternalInfo =
                    segment.extraInternalInfo[dissolveEffectRef] ?: return@forEach
                inputs.add(
                    withOffset30000000(
                        dissolveEffectInternalInfo.internalOrder
                    )
                )
            }
        }
        // This is a second pass rather than part of the first loop so that all transition inputs
        // stay ahead of all segment inputs in the result.
        controller.getVideoTrack(0)?.segments?.forEach { segment ->
            // video segment作为输入
            inputs.add(
                withOffset20000000(
                    segment.internalOrder
                )
            )
        }
        return inputs
    }

    /**
     * Re-applies every segment on every filter track whose resource type is "filter" or
     * "effect_filter". Segments whose resource can't be found, or that have another type, are
     * skipped.
     */
    protected fun adjustSeparatedFilterTimeline() {
        controller.filterTracks?.flatMap { it.segments }?.forEach { segment ->
            val effectResource = controller.getEffectResource(segment.resId)
                ?: return@forEach
            if (effectResource.type == "effect_filter"
                || effectResource.type == "filter"
            ) {
                editor.applyFilter(
                    EffectMediator(
                        effectResource,
                        segment
                    ), false
                )
            }
        }
    }

    /**
     * Same re-apply as the single-kind helpers, but limited to segments whose outerId is in
     * whiteList, in the order filters, image effects, stickers, then texts. Filters and image
     * effects are also gated by resource type, while stickers and texts only need a resource. An
     * empty whiteList does nothing.
     */
    protected fun adjustSpecifiedEffectsAndOverlaysTimelineOrInputs(whiteList: List<Int>) {
        controller.filterTracks?.flatMap { it.segments }?.filter {
            whiteList.contains(it.outerId)
        }?.forEach { segment ->
            val effectResource = controller.getEffectResource(segment.resId)
                ?: return@forEach
            if (effectResource.type == "filter"
                || effectResource.type == "effect_filter"
            ) {
                editor.applyFilter(EffectMediator(effectResource, segment), false)
            }
        }
        controller.imageEffectTracks?.flatMap { it.segments }?.filter {
            whiteList.contains(it.outerId)
        }?.forEach { segment ->
            val effectResource = controller.getEffectResource(segment.resId)
                ?: return@forEach
            if (effectResource.type == "image_effect") {
                editor.updateImageEffect(EffectMediator(effectResource, segment), false)
            }
        }
        controller.stickerTracks?.flatMap { it.segments }?.filter {
            whiteList.contains(it.outerId)
        }?.forEach { segment ->
            val stickerResource = controller.getStickerResource(segment.resId)
                ?: return@forEach
            editor.applyOverlayEffect(
                StickerMediator(
                    stickerResource,
                    segment
                )
            )
        }
        controller.textTracks?.flatMap { it.segments }?.filter {
            whiteList.contains(it.outerId)
        }?.forEach { segment ->
            val textResource = controller.getTextResource(segment.resId)
                ?: return@forEach
            editor.applyStyleOverlay(TextMediator(textResource, segment))
        }
    }

    /**
     * Re-applies every text segment as a style overlay, skipping segments whose text resource is
     * missing.
     */
    protected fun adjustTextsTimeline() {
        controller.textTracks?.flatMap { it.segments }?.forEach { segment ->
            val textResource =
                controller.getTextResource(segment.resId) ?: return@forEach
            editor.applyStyleOverlay(TextMediator(textResource, segment))
        }
    }

    /**
     * Re-applies every sticker segment as an overlay effect, skipping segments whose sticker
     * resource is missing.
     */
    protected fun adjustStickersTimeline() {
        controller.stickerTracks?.flatMap { it.segments }?.forEach { segment ->
            val stickerResource =
                controller.getStickerResource(segment.resId) ?: return@forEach
            editor.applyOverlayEffect(
                StickerMediator(
                    stickerResource,
                    segment
                )
            )
        }
    }

    /**
     * Re-applies every image-effect segment whose resource type is "image_effect".
     */
    protected fun adjustImageEffectTimeline() {
        controller.imageEffectTracks?.flatMap { it.segments }?.forEach { segment ->
            val effectResource = controller.getEffectResource(segment.resId)
                ?: return@forEach
            if (effectResource.type == "image_effect") {
                editor.updateImageEffect(EffectMediator(effectResource, segment), false)
            }
        }
    }

    /**
     * Both mediators must carry a segment, since the !! assertions throw otherwise. When start or
     * end moved, every filter with a strictly higher internalOrder is re-applied in ascending
     * order, after its propertyInputs are refreshed. Example: a new order of 5 with filters at 3,
     * 7 and 6 re-applies 6, then 7.
     */
    protected fun adjustUpperSeparatedFiltersTimeLine(
        oldFilterMediator: EffectMediator,
        newFilterMediator: EffectMediator
    ) {
        // 先判断两个滤镜timerange有无变化
        if (oldFilterMediator.segment!!.trackStart == newFilterMediator.segment!!.trackStart
            && oldFilterMediator.segment!!.trackEnd == newFilterMediator.segment!!.trackEnd
        ) {
            return
        }
        // 有变化时,层级在其之上的所有滤镜都重新调整Timeline
        controller.filterTracks?.flatMap { it.segments }
            ?.filter {
                // The comparison is strict, so the filter that changed is itself never re-applied
                // here.
                it.internalOrder > newFilterMediator.segment!!.internalOrder
            }
            ?.sortedBy { it.internalOrder } // 从下往上调整
            ?.forEach { trackItem ->
                trackItem.propertyInputs = controller.getEffectInputs(trackItem.itemId)
                // Inputs are looked up by itemId here, the resource by resId.
                val effectResource = controller.getEffectResource(trackItem.resId)
                    ?: return@forEach
                if (effectResource.type == "effect_filter"
                    || effectResource.type == "filter"
                ) {
                    editor.applyFilter(EffectMediator(effectResource, trackItem), false)
                }
            }
    }

    /**
     * Works like the filter version, but returns quietly when the new mediator has no segment; the
     * old one is still asserted non-null. Only resources that are MusesImageEffect instances are
     * re-applied.
     */
    protected fun adjustUpperSeparatedImageEffectsTimeLine(
        oldImageEffectMediator: EffectMediator,
        newImageEffectMediator: EffectMediator
    ) {
        // 先判断两个特效timerange有无变化
        val newSegment = newImageEffectMediator.segment ?: return
        if (oldImageEffectMediator.segment!!.trackStart == newSegment.trackStart
            && oldImageEffectMediator.segment!!.trackEnd == newSegment.trackEnd
        ) {
            return
        }
        // 有变化时,层级在其之上的所有特效都重新调整Timeline
        controller.imageEffectTracks?.flatMap { it.segments }
            ?.filter {
                it.internalOrder > newImageEffectMediator.segment!!.internalOrder
            }
            ?.sortedBy { it.internalOrder } // 从下往上调整
            ?.forEach { trackItem ->
                trackItem.propertyInputs = controller.getEffectInputs(trackItem.itemId)
                val effectResource = controller.getEffectResource(trackItem.itemId)
                    ?: return@forEach
                // The gate here is a type check on the resource object, not the type string used
                // by the other image-effect helpers.
                if (effectResource is MusesImageEffect) {
                    editor.updateImageEffect(EffectMediator(effectResource, trackItem), false)
                }
            }
    }

    /**
     * 如果还没有高层级的dummy图像特效,则创建一个并应用到引擎侧.
     */
    fun checkAndAddHighLevelDummyEffect() {
        // Nothing happens when the controller already holds a high-level dummy, so repeated calls
        // create at most one.
        if (controller.getHighLevelDummyEffectMediator() == null) {
            val previewFile = MuseUtil.getDummyFile(MusesContext.getAppContext())
            val dummyEffect = MusesImageEffect.ImageEffectExternal()
            // Fresh random ids on every creation. The segment's resId points at the effect's id,
            // and both get the same fixed outerId.
            dummyEffect.id = "image_effect_${UUID.randomUUID()}"
            dummyEffect.outerId = 709999
            dummyEffect.path = previewFile.absolutePath
            val dummyEffectInTrack = TrackItem()
            dummyEffectInTrack.itemId = "segment_${UUID.randomUUID()}"
            dummyEffectInTrack.resId = dummyEffect.id
            dummyEffectInTrack.outerId = 709999
            // targetOrder -1 and a range starting at 0 with duration -1 match the PIP render and
            // low-level dummy segments built below.
            dummyEffectInTrack.targetOrder = -1
            val timeRange = TimeRange()
            dummyEffectInTrack.trackTimerange = timeRange
            timeRange.start = 0
            timeRange.duration = -1
            val mediator =
                EffectMediator(
                    dummyEffect,
                    dummyEffectInTrack
                )
            // Registered with the controller before it is applied, so the null check above sees it
            // on the next call.
            controller.addHighLevelDummyEffect(mediator)
            // 应用到引擎侧
            editor.applyImageEffect(mediator)
        }
    }

    /**
     * 创建分轨转场.
     *
     * @param transition 转场对应的资源.
     * @param videoSegment1 前置视频片段.
     * @param videoSegment2 后置视频片段.
     */
    protected fun generateTransitionMediator(
        transition: MuseTemplateBean.Transition,
        videoSegment1: TrackItem,
        videoSegment2: TrackItem
    ): TransitionMediator {
        // The transition segment starts from videoSegment1's fields, then gets its own itemId and
        // resId and a new time range, so it never shares the first clip's id.
        val transitionItem = TrackItem(videoSegment1)
        transitionItem.itemId = "segment_${UUID.randomUUID()}"
        transitionItem.resId = transition.id
        // Reuses the order and id stored on the first clip under the transition's id, so
        // rebuilding a known transition keeps its engine identity. Otherwise it draws a new order
        // from Order500kCounter, with internalId -1.
        transitionItem.internalOrder =
            videoSegment1.extraInternalInfo?.get(transitionItem.resId)?.internalOrder
                ?: OrderCoordinator.Order500kCounter.nextIndex()
        transitionItem.internalId =
            videoSegment1.extraInternalInfo?.get(transitionItem.resId)?.internalId
                ?: -1
        // The inputs are the two clips in order, first then second, each passed through
        // withOffset20000000.
        transitionItem.propertyInputs =
            intArrayOf(
                withOffset20000000(
                    videoSegment1.internalOrder
                ),
                withOffset20000000(
                    videoSegment2.internalOrder
                )
            )
        val timeRange = TimeRange()
        transitionItem.trackTimerange = timeRange
        // An overlap duration is capped by each clip separately, e.g. transition 800, clips 600
        // and 1000 gives 600. A non-overlap duration is capped by their sum, e.g. 800 with 300 +
        // 400 gives 700.
        timeRange.duration = if (transition.isOverlap)
            transition.duration.coerceAtMost(
                videoSegment1.trackTimerange.duration
            )
                .coerceAtMost(
                    videoSegment2.trackTimerange.duration
                ) else transition.duration.coerceAtMost(
            videoSegment1.trackTimerange.duration
                    + videoSegment2.trackTimerange.duration
        )
        // Overlap ends exactly at the first clip's end, e.g. end 5000 and duration 600 gives start
        // 4400. Non-overlap centres on the cut using the capped duration / 2, e.g. 5000 - 500 =
        // 4500.
        timeRange.start =
            if (transition.isOverlap) (videoSegment1.trackEnd - timeRange.duration) else videoSegment1.trackEnd - timeRange.duration / 2
        return TransitionMediator(transition, transitionItem)
    }

    /**
     * 为视频或者音频裁剪新增音效,坐标对应的音效会被分割为几段。[isVideoBgm] 标识是否为视频背景音乐.
     */
    protected fun generateClippedAudioEffectMediators(
        isVideoBgm: Boolean,
        order: Int,
        audioEffect: MusesAudioEffect,
        segment: TrackItem,
    ): MutableList<EffectMediator> {
        val mediators = mutableListOf<EffectMediator>()
        if (audioEffect is MusesAudioEffect.AudioEffectVolumeFade) {
            val internalOrder: Int
            var internalInfos : ArrayList<InternalInfo>? = null
            // An existing entry supplies the order, and its next links are walked to collect the
            // head plus each following InternalInfo. Without one, a new order comes from
            // Order300kSecondaryCounter and every part gets internalId -1.
            if (segment.extraInternalInfo[audioEffect.id] != null) {
                internalOrder = segment.extraInternalInfo[audioEffect.id]!!.internalOrder
                // get internalIds
                internalInfos = ArrayList<InternalInfo>().also {
                    it.add(InternalInfo(segment.extraInternalInfo[audioEffect.id]!!))
                    var nextInfo = segment.extraInternalInfo[audioEffect.id]!!.next
                    while (nextInfo != null) {
                        it.add(InternalInfo(nextInfo))
                        nextInfo = nextInfo.next
                    }
                }
            } else {
                internalOrder = OrderCoordinator.Order300kSecondaryCounter.nextIndex()
            }
            val fadeIn = audioEffect.copy()
            fadeIn.overriddenPropertyString = "{\"volume_from\":${fadeIn.startVolume},\"volume_to\":${fadeIn.middleVolume}}"
            // 入场
            val fadeInSegment = TrackItem(segment)
            fadeInSegment.itemId = "segment_${UUID.randomUUID()}"
            fadeInSegment.resId = audioEffect.id
            // For video background music the target is the track order passed in and the segment's
            // audioInternalId; otherwise it is the segment's own internalOrder and internalId. The
            // same choice is repeated for each part.
            fadeInSegment.targetOrder = if (isVideoBgm) {
                order
            } else {
                segment.internalOrder
            }
            fadeInSegment.targetMaterialId = if (isVideoBgm) {
                segment.audioInternalId
            } else {
                segment.internalId
            }
            fadeInSegment.internalOrder = internalOrder
            // Fade-in takes the first id of the chain.
            fadeInSegment.internalId = internalInfos?.get(0)?.internalId ?: -1
            val fadeInTimeRange = TimeRange().also {
                it.start = audioEffect.effectStartOffset
                // The fade-in is capped by the effect span, e.g. offsets 1000 to 5000 with
                // fadeInDuration 1500 give a range of 1000 to 2500.
                it.duration = min(fadeIn.fadeInDuration, audioEffect.effectEndOffset - audioEffect.effectStartOffset)
            }
            fadeInSegment.trackTimerange = fadeInTimeRange
            mediators.add(EffectMediator(
                fadeIn,
                fadeInSegment
            ))

            // 出场
            val fadeOut = audioEffect.copy()
            fadeOut.overriddenPropertyString = "{\"volume_from\":${fadeOut.middleVolume},\"volume_to\":${fadeOut.endVolume}}"
            val fadeOutSegment = TrackItem(segment)
            fadeOutSegment.itemId = "segment_${UUID.randomUUID()}"
            fadeOutSegment.resId = audioEffect.id
            fadeOutSegment.targetOrder = if (isVideoBgm) {
                order
            } else {
                segment.internalOrder
            }
            fadeOutSegment.targetMaterialId = if (isVideoBgm) {
                segment.audioInternalId
            } else {
                segment.internalId
            }
            fadeOutSegment.internalOrder = internalOrder
            // Fade-out takes the last id of the chain, whatever its length.
            fadeOutSegment.internalId = internalInfos?.lastOrNull()?.internalId ?: -1
            val fadeOutTimeRange = TimeRange().also {
                // The duration is set before start because start is derived from it, e.g. end 5000
                // with fadeOutDuration 2000 gives a start of 3000.
                it.duration = min(fadeOut.fadeOutDuration, audioEffect.effectEndOffset - audioEffect.effectStartOffset)
                it.start = audioEffect.effectEndOffset - it.duration
            }
            fadeOutSegment.trackTimerange = fadeOutTimeRange

            // 中场
            val midEffectDuration = (audioEffect.effectEndOffset - audioEffect.effectStartOffset) - fadeInSegment.trackTimerange.duration - fadeOutSegment.trackTimerange.duration
            if (midEffectDuration > 0) {
                val mid = audioEffect.copy()
                // The middle part holds the volume flat at middleVolume.
                mid.overriddenPropertyString = "{\"volume_from\":${mid.middleVolume},\"volume_to\":${mid.middleVolume}}"
                val midSegment = TrackItem(segment)
                midSegment.itemId = "segment_${UUID.randomUUID()}"
                midSegment.resId = audioEffect.id
                midSegment.targetOrder = if (isVideoBgm) {
                    order
                } else {
                    segment.internalOrder
                }
                midSegment.targetMaterialId = if (isVideoBgm) {
                    segment.audioInternalId
                } else {
                    segment.internalId
                }
                midSegment.internalOrder = internalOrder
                // The middle part takes the second id of the chain.
                midSegment.internalId = internalInfos?.get(1)?.internalId ?: -1
                val midTimeRange = TimeRange().also {
                    // It runs from the fade-in's end to the fade-out's start, which in the example
                    // is 2500 to 3000.
                    it.start = fadeInSegment.trackEnd
                    it.duration = fadeOutSegment.trackStart - it.start
                }
                midSegment.trackTimerange = midTimeRange
                mediators.add(EffectMediator(
                    mid,
                    midSegment
                ))
            }
            // Fade-out is added last so the list order follows the timeline, even though it was
            // built before the middle part.
            mediators.add(EffectMediator(
                fadeOut,
                fadeOutSegment
            ))
        }
        return mediators
    }

    /**
     * 获取对视频或者音频裁剪新增的音效,坐标对应的音效会被分割为几段。[isVideoBgm] 标识是否为视频背景音乐.
     */
    protected fun getClippedAudioEffectMediator(
        isVideoBgm: Boolean,
        order: Int,
        position: Int,
        outerId: Int
    ): List<EffectMediator> {
        // Picks the segment at position from the video track (background music) or the audio track
        // with the given order. A missing track or segment gives an empty list.
        val segment = (if (isVideoBgm) {
            controller.getVideoTrack(order)?.getSegment(position)
        } else controller.getAudioTrack(order)?.getSegment(position)) ?: return emptyList()
        // Takes the first extra resource on the segment whose type is "audio_effect" and whose
        // outerId matches. None gives an empty list, and a match that is not a volume fade also
        // ends as an empty list in the generator.
        val effectOuterId = segment.extraResRefs.mapNotNull { controller.getEffectResource(it) }.firstOrNull { it.type == "audio_effect" && it.outerId == outerId} ?: return emptyList()
        return generateClippedAudioEffectMediators(isVideoBgm, order, (effectOuterId as MusesAudioEffect), segment)
    }

    /**
     * 根据 controller 的数据更新或者移除 pip 特效.
     *
     * return 返回被移除的 pip 的 render index,如果没有则返回 -1.
     */
    protected fun modifyOrRemovePIPEffect(): Int {
        var removedTrackIndex = -1
        val pipEffectMediator = controller.getPIPRenderInfoEffect()
        // Only video tracks with order above 0 feed the PIP render.
        val videoTracks = controller.videoTracks?.filter { it.order > 0 }
        if (pipEffectMediator != null) {
            // With no PIP effect registered, nothing is done and -1 is returned.
            val allTrackItemCount = videoTracks?.flatMap { it.segments }?.size ?: 0
            if (allTrackItemCount > 0) {
                val pipRender =
                    pipEffectMediator.effect!! as MusesImageEffect.ImageEffectPicInPicRender
                // 找只存在于pipRender中的track item
                val trackItemIds = videoTracks?.flatMap { it.segments }?.map { it.itemId } ?: emptyList()
                // Reports the renderIndex of only the first render entry whose clip no longer
                // exists; other stale entries are dropped without being reported.
                removedTrackIndex = pipRender.clipRenderMap.filter { !trackItemIds.contains(it.key) }.toList().firstOrNull()?.second?.renderIndex ?: -1
                // update render
                pipRender.clipInputMap = pipRender.clipInputMap.filter {
                    trackItemIds.contains(it.key)
                }.toMutableMap()
                pipRender.clipRenderMap = pipRender.clipRenderMap.filter {
                    trackItemIds.contains(it.key)
                }.toMutableMap()
                videoTracks?.flatMap {
                    it.segments
                }?.forEach {
                    // Every current segment's input is rewritten with its present internalOrder,
                    // which also adds inputs for new segments. clipRenderMap gains no entries
                    // here; that is left to addOrModifyPIPEffect.
                    pipRender.clipInputMap[it.itemId] = withOffset20000000(it.internalOrder)
                }
                editor.updateImageEffect(pipEffectMediator, false)
            } else {
                // 没有轨道在画中画中存在，需要直接移除
                editor.removeImageEffect(pipEffectMediator)
                controller.removePIPRenderInfoEffect(pipEffectMediator)
            }
        }
        return removedTrackIndex
    }

    /**
     * Ensures the high-level dummy exists first, then creates or extends the PIP render for all
     * video tracks with order above 0. A non-negative specifiedRenderIndex is given to every
     * segment that receives a new render entry in this call.
     */
    protected fun addOrModifyPIPEffect(specifiedRenderIndex: Int = -1) {
        checkAndAddHighLevelDummyEffect()
        val pipEffectMediator = controller.getPIPRenderInfoEffect()
        val videoTracks = controller.videoTracks?.filter { it.order > 0 }
        if (pipEffectMediator == null) {
            // With duplicate itemIds, associateBy keeps the last segment. With no tracks, the
            // effect is still created, with empty maps.
            val videoInputMap = videoTracks?.flatMap { it.segments }?.associateBy({ it.itemId }, { withOffset20000000(it.internalOrder) })?.toMutableMap() ?: mutableMapOf()
            val videoRenderMap = videoTracks?.flatMap { it.segments }?.associateBy({ it.itemId }, {
                RenderInfo(
                    if (specifiedRenderIndex < 0) {
                        // A new render defaults each segment's renderIndex to its own
                        // internalOrder.
                        it.internalOrder
                    } else {
                        specifiedRenderIndex
                    }
                )
            })?.toMutableMap() ?: mutableMapOf()
            val pipRender = MusesImageEffect.ImageEffectPicInPicRender()
            pipRender.id = "image_effect_${UUID.randomUUID()}"
            pipRender.outerId = 710000
            pipRender.clipInputMap = videoInputMap
            pipRender.clipRenderMap = videoRenderMap
            val internalTrackItem = TrackItem()
            internalTrackItem.itemId = "segment_${UUID.randomUUID()}"
            internalTrackItem.resId = pipRender.id
            internalTrackItem.outerId = pipRender.outerId
            internalTrackItem.targetOrder = -1
            val internalRange = TimeRange()
            internalRange.start = 0
            internalRange.duration = -1
            internalTrackItem.trackTimerange = internalRange
            val internalMediator = EffectMediator(pipRender, internalTrackItem)
            // Registered before it is applied, so the next call takes the update branch.
            controller.addPIPRenderInfoEffect(internalMediator)
            editor.applyImageEffect(internalMediator)
        } else {
            val pipRender =
                pipEffectMediator.effect!! as MusesImageEffect.ImageEffectPicInPicRender
            val trackItems = videoTracks?.flatMap { it.segments }
            trackItems?.forEach {
                // Existing render entries keep their index; only new segments get one.
                if (!pipRender.clipRenderMap.keys.contains(it.itemId)) {
                    pipRender.clipRenderMap[it.itemId] = RenderInfo(
                        if (specifiedRenderIndex < 0) { it.internalOrder.coerceAtLeast(pipRender.clipRenderMap.values.maxByOrNull{ item -> item.renderIndex }?.renderIndex?:0) } else {
                            specifiedRenderIndex
                        }
                    )
                }
                // Inputs are rewritten for every segment, whether or not its render entry is new.
                pipRender.clipInputMap[it.itemId] = withOffset20000000(it.internalOrder)
            }
            editor.updateImageEffect(pipEffectMediator, false)
        }
    }

    protected fun updateDummyImageEffectInputs() {
        var lowLevelDummyEffectMediator = controller.getLowLevelDummyEffectMediator()
        // Inputs are collected before the branch, so both creation and update get the current list
        // from video track 0.
        val inputs = collectInputs()
        if (lowLevelDummyEffectMediator == null) {
            // 新建
            val previewFile = MuseUtil.getRgba2RgbFile(MusesContext.getAppContext())
            val dummyEffect = MusesImageEffect.ImageEffectExternal()
            dummyEffect.id = "image_effect_${UUID.randomUUID()}"
            // This effect gets its own fixed outerId and the RGBA-to-RGB file path, unlike the
            // high-level dummy.
            dummyEffect.outerId = 550000
            dummyEffect.path = previewFile.absolutePath
            val dummyEffectInTrack = TrackItem()
            dummyEffectInTrack.itemId = "segment_${UUID.randomUUID()}"
            dummyEffectInTrack.resId = dummyEffect.id
            dummyEffectInTrack.outerId = 550000
            dummyEffectInTrack.targetOrder = -1
            val timeRange = TimeRange()
            dummyEffectInTrack.trackTimerange = timeRange
            timeRange.start = 0
            timeRange.duration = -1
            dummyEffectInTrack.propertyInputs = inputs.toIntArray()
            lowLevelDummyEffectMediator = EffectMediator(dummyEffect, dummyEffectInTrack)
            // Registered before it is applied, so later calls go to the update branch.
            controller.addLowLevelDummyEffect(
                lowLevelDummyEffectMediator
            )

            // 应用到引擎侧
            editor.applyImageEffect(lowLevelDummyEffectMediator)
        } else {
            val dummyEffectInTrack = lowLevelDummyEffectMediator.segment!!
            // Only the inputs are replaced; the effect and its time range stay as they were
            // created.
            dummyEffectInTrack.propertyInputs = inputs.toIntArray()
            // 修改现有
            editor.updateImageEffect(lowLevelDummyEffectMediator, false)
        }
    }

    /**
     * Removes the low-level dummy from the engine only. No controller method is called here,
     * unlike the PIP removal, which also calls removePIPRenderInfoEffect.
     */
    protected fun removeDummyImageEffect() {
        val lowLevelDummyEffectMediator = controller.getLowLevelDummyEffectMediator()
        if (lowLevelDummyEffectMediator != null) {
            editor.removeImageEffect(lowLevelDummyEffectMediator)
        }
    }

    class CommandInfo(type: Int, name: String)

}
