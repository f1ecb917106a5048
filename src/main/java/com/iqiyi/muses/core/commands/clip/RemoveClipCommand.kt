/*
 * Removes the video clip at one index of a track and restores it on undo; config sets the track
 * and index and must be called before either direction runs. doCommand drops the clip's
 * transition, takes the clip out of the data controller, then removes its keep-ratio effect, its
 * background audio clip and the engine clip, and re-times the clips after it. It keeps the removed
 * mediator, the separated effects and overlays deleted with the clip, and a picture-in-picture
 * render index in fields, and undoCommand uses them to rebuild the same state. If doCommand
 * returned early without a complete mediator, undoCommand does nothing.
 */
package com.iqiyi.muses.core.commands.clip

import com.iqiyi.muses.core.commands.ClipCommand
import com.iqiyi.muses.core.commands.EditorCommand
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.data.template.MuseTemplateBean.Effect
import com.iqiyi.muses.data.template.MuseTemplateBean.Sticker
import com.iqiyi.muses.data.template.MuseTemplateBean.Text
import com.iqiyi.muses.nle.NleProxy
import com.iqiyi.muses.utils.ext.getSegmentCount
import template.mediator.Mediator.EffectMediator
import template.mediator.Mediator.ArcaneMediator
import template.mediator.Mediator.StickerMediator
import template.mediator.Mediator.TextMediator
import template.mediator.Mediator.VideoMediator

/**
 * 轨道片段删除
 */
internal class RemoveClipCommand(
        editorController: CommonEditDataController,
        proxy: NleProxy,
        commandInfo: EditorCommand.CommandInfo)
    : ClipCommand(editorController, proxy, commandInfo) {

    private var order: Int = 0  // 第几轨道
    private var position: Int = 0
    /**
     * Holds the removed clip; when it is null or lacks its video or segment, undo is skipped.
     */
    private var videoMediator: VideoMediator? = null
    /**
     * Stays null unless auto adjust ran in doCommand; undo re-applies exactly these objects.
     */
    private var resourceMediatorsDeleted: List<ArcaneMediator>? = null
    /**
     * Stays -1 until doCommand records a picture-in-picture render index.
     */
    private var pipRenderIndexBeforeRemoved = -1

    fun config(order: Int, position: Int) {
        this.order = order
        this.position = position
    }

    override fun doCommand() {
        // The transition is removed while the clip is still in the track, so the !! lookup of its
        // mediator expects a clip at this index.
        var transition = controller.getTransition(order, position)
        if (transition != null) {
            var vm = controller.getVideoMediator(order, position)!!
            removeClippedTransitions(vm.segment!!)
            controller.removeTransition(order, position, transition)
            relayoutTransitionsFrom(order, position)
        }

        videoMediator = controller.removeVideoClip(order, position)
        // An incomplete removal stops here, before any engine-side cleanup.
        if (videoMediator?.video == null || videoMediator?.segment == null) {
            return
        }

        // 移除占比效果
        var krem = controller.getKeepRatioEffectMediator(videoMediator!!.segment!!)
        if (krem != null) {
            editor.removeImageEffect(krem)
            controller.removeKeepRatioEffect(krem)
        }
        // 移除视频自带的背景音频
        var video = videoMediator!!.video!!
        if (video.hasBgMusic) {
            // The audio mediator is rebuilt from the removed video mediator so the engine can find
            // the matching background audio clip.
            var audioMediator = controller.generateAudioMediator(order, videoMediator)
            editor.removeClip(audioMediator)
        }
        editor.removeVideoClip(videoMediator!!.segment)
        // After removal, position points at the former next clip, so clips are adjusted only if
        // one exists; with 4 clips, removing index 3 leaves 3 and skips the adjustment.
        if (position < controller.getVideoTrack(order)!!.getSegmentCount()) {
            adjustFollowingClipsWithBgm(order, position)
        }
        // Transitions and dummy inputs are refreshed only for track 0.
        if (order == 0) {
            relayoutTransitions(order)
            updateDummyImageEffectInputs()
        }

        if (controller.isEnableAttachedEffectAutoAdjust()) {
            resourceMediatorsDeleted = controller.getPendingDeleteSeparatedEffectDueToVideoClipChange()
            resourceMediatorsDeleted?.forEach { resourceMediator ->
                if (resourceMediator.resource is Effect){
                    // Filter types go through removeEffectWithFlag with false; any other Effect is
                    // removed as an image effect.
                    if (resourceMediator.resource!!.type == "effect_filter" || resourceMediator.resource!!.type == "filter") {
                        editor.removeEffectWithFlag(EffectMediator(resourceMediator.resource as Effect, resourceMediator.segment), false)
                    } else {
                        editor.removeImageEffect(EffectMediator(resourceMediator.resource as Effect, resourceMediator.segment))
                    }
                } else if (resourceMediator.resource is Sticker){
                    editor.removeOverlay(StickerMediator(resourceMediator.resource as Sticker, resourceMediator.segment))
                } else if (resourceMediator.resource is Text){
                    editor.removeStyleOverlay(TextMediator(resourceMediator.resource as Text, resourceMediator.segment))
                }
            }
            // The main-video routine is used here whatever the track order.
            adjustSpecifiedEffectsAndOverlaysTimelineOrInputs(controller.adjustSeparatedEffectTimelineDueToMainVideoClipChange())
        }
        if (controller.getCallingEditDataType() == 1 && order > 0) {
            pipRenderIndexBeforeRemoved = modifyOrRemovePIPEffect()
        }
    }

    override fun undoCommand() {
        if (videoMediator?.segment == null || videoMediator?.video == null) {
            return
        }

        controller.insertVideoClip(order, position, videoMediator!!)
        // The count now includes the restored clip; with 3 clips and index 3 restored, the count
        // is 4, and 3 < 3 is false, so nothing is adjusted.
        var segmentCount = controller.getVideoTrack(order)!!.getSegmentCount()
        editor.appendVideoClip(videoMediator)
        val audioMediator = controller.generateAudioMediator(order, videoMediator)
        if (videoMediator!!.video!!.hasBgMusic) {
            // When the video, the track or everything is muted, the audio clip and the video
            // segment are both set to zero volume.
            if (controller.getSettings()?.videoMute == true
                    || controller.isVideoTrackMute(order)
                    || controller.getSettings()?.allMute == true) {
                audioMediator!!.segment!!.volume = 0
                // The current volume is saved as lastNonzeroVolume before it is zeroed, so it can
                // be restored later.
                videoMediator!!.segment!!.lastNonzeroVolume = videoMediator!!.segment!!.volume
                videoMediator!!.segment!!.volume = 0
            }
            editor.appendImageClip(audioMediator)
            // Links the video segment to the audio clip's id, read after the clip has been
            // appended.
            videoMediator!!.segment!!.audioInternalId = audioMediator!!.segment!!.internalId
        }
        if (position < segmentCount - 1) {
            adjustFollowingClipsWithBgm(order, position)
        }
        applyClippedFilters(videoMediator!!.segment!!)
        applyClippedImageEffects(videoMediator!!.segment!!)
        applyClippedVoiceEffects(order, videoMediator!!.segment!!)
        applyClippedAudioEffects(true, order, videoMediator!!.segment!!)

        // The keep-ratio effect is added only if it is missing, so it is never applied twice.
        if (controller.isEnableAutoKeepRatio() && !controller.hasKeepRatioEffect(videoMediator!!.segment!!)) {
            var krem = controller.addKeepRatioEffect(videoMediator!!.segment!!)
            editor.applyImageEffect(krem)
        }
        if (order == 0) {
            relayoutTransitions(order)
            updateDummyImageEffectInputs()
        }

        if (controller.isEnableAttachedEffectAutoAdjust()) {
            if (resourceMediatorsDeleted != null) {
                for (resourceMediator in resourceMediatorsDeleted!!) {
                    if (resourceMediator.resource is Effect){
                        if (resourceMediator.resource!!.type == "effect_filter" || resourceMediator.resource!!.type == "filter") {
                            editor.applyFilterEffect(EffectMediator(resourceMediator.resource as Effect, resourceMediator.segment), false)
                        } else {
                            editor.applyImageEffect(EffectMediator(resourceMediator.resource as Effect, resourceMediator.segment))
                        }
                    } else if (resourceMediator.resource is Sticker){
                        editor.applyOverlayImage(StickerMediator(resourceMediator.resource as Sticker, resourceMediator.segment))
                    } else if (resourceMediator.resource is Text){
                        editor.applyOverlayStyle(TextMediator(resourceMediator.resource as Text, resourceMediator.segment))
                    }
                }
            }
            // This re-times the same way as doCommand, after the deleted resources have been
            // re-applied.
            adjustSpecifiedEffectsAndOverlaysTimelineOrInputs(controller.adjustSeparatedEffectTimelineDueToMainVideoClipChange())
        }
        if (controller.getCallingEditDataType() == 1 && order > 0) {
            // Passes the index recorded by doCommand, or -1 if doCommand never recorded one.
            addOrModifyPIPEffect(pipRenderIndexBeforeRemoved)
        }
    }
}
