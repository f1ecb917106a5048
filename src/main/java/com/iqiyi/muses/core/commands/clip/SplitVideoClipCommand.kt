/*
 * Splits one video clip at the given division points as an undoable command. doCommand removes the
 * original clip and its background music from the editor, splits it in the controller's data, and
 * then re-adds every resulting piece with its music, keep-ratio effect and clipped filters and
 * effects. undoCommand removes all the pieces, merges them back in the data and re-adds the single
 * clip the same way. Both directions end by relaying the transitions and adjusting the separated
 * and picture-in-picture effects.
 */
package com.iqiyi.muses.core.commands.clip

import com.iqiyi.muses.core.commands.ClipCommand
import com.iqiyi.muses.core.commands.EditorCommand
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.nle.NleProxy

class SplitVideoClipCommand(controller: CommonEditDataController, nleProxy: NleProxy,
        commandInfo: EditorCommand.CommandInfo) : ClipCommand(controller, nleProxy, commandInfo) {

    private var trackIndex = 0
    private var segmentIndex = 0
    /**
     * Set only by prepare, so calling either direction without prepare throws.
     */
    private lateinit var divisions: IntArray

    fun prepare(trackIndex: Int, segmentIndex: Int, divisions: IntArray) {
        this.trackIndex = trackIndex
        this.segmentIndex = segmentIndex
        this.divisions = divisions
    }

    override fun doCommand() {
        val videoMediator = controller.getVideoMediator(trackIndex, segmentIndex) ?: return

        // Transitions are cleared while the segment is still whole, before the split changes the
        // indexes.
        removeClippedTransitions(videoMediator.segment!!)

        // Fetched before splitting, while segmentIndex still refers to the original clip.
        val bgmAudioMediator = controller.getBgmAudioMediator(trackIndex, segmentIndex)
        // 先删除原来的视频片段
        editor.removeVideoClip(videoMediator.segment)
        if (videoMediator.video!!.hasBgMusic) {
            // 同步删除绑定的背景音乐片段
            editor.removeClip(bgmAudioMediator)
        }

        // 在数据层拆分
        controller.splitVideoClip(trackIndex, segmentIndex, divisions)
        // 为拆分出的每个片段重新执行添加逻辑
        for (i in 0..divisions.size) {
            // n division points give n + 1 pieces: two points yield pieces at segmentIndex,
            // segmentIndex + 1 and segmentIndex + 2, hence the inclusive range.
            val mediator = controller.getVideoMediator(trackIndex, segmentIndex + i)

            editor.appendVideoClip(mediator)
            if (mediator!!.video!!.hasBgMusic) {
                val bgm = controller.getBgmAudioMediator(trackIndex, segmentIndex + i)
                if (controller.settings?.videoMute == true || controller.isVideoTrackMute(
                                trackIndex)
                        || controller.settings?.allMute == true) {
                    bgm?.segment?.volume = 0
                    // Each muted piece remembers the original clip's volume as its last nonzero
                    // volume.
                    mediator.segment?.lastNonzeroVolume = videoMediator.segment?.volume
                    mediator.segment?.volume = 0
                }
                editor.appendImageClip(bgm)
                // Set to -1 when no background-music segment was found.
                mediator.segment!!.audioInternalId = bgm?.segment?.internalId ?: -1
            }

            if (controller.isEnableAutoKeepRatio) {
                if (!controller.hasKeepRatioEffect(mediator.segment!!)) {
                    editor.addEffect(controller.addKeepRatioEffect(mediator.segment!!))
                }
            }
            // Filters, image effects, voice effects and audio effects are applied again to each
            // piece's segment.
            applyClippedFilters(mediator.segment!!)
            applyClippedImageEffects(mediator.segment!!)
            applyClippedVoiceEffects(trackIndex, mediator.segment!!)
            applyClippedAudioEffects(true, trackIndex, mediator.segment!!)
        }

        relayoutTransitions(trackIndex)
        updateDummyImageEffectInputs()
        controller.adjustSeparatedEffectAttachInfoDueToVideoClipSplit()

        if (controller.callingEditDataType == 1 && trackIndex > 0) {
            addOrModifyPIPEffect()
        }
    }

    override fun undoCommand() {
        val count = divisions.size + 1
        // The index segmentIndex + divisions.size is the last piece; with two points, that is
        // segmentIndex + 2.
        removeClippedTransitions(controller.getVideoTrack(trackIndex)!!.segments!![segmentIndex + divisions.size])
        for (i in 0 until count) {
            val mediator = controller.getVideoMediator(trackIndex, segmentIndex + i)!!

            // Each piece's keep-ratio effect is removed from the editor and the data before the
            // piece itself goes.
            val keepRatioEffectMediator = controller.getKeepRatioEffectMediator(
                    mediator.segment!!)
            if (keepRatioEffectMediator != null) {
                editor.removeImageEffect(keepRatioEffectMediator)
                controller.removeKeepRatioEffect(keepRatioEffectMediator)
            }

            editor.removeVideoClip(mediator.segment)
            if (mediator.video?.hasBgMusic == true) {
                val bgm = controller.getBgmAudioMediator(trackIndex, segmentIndex + i)
                editor.removeClip(bgm)
            }
        }
        // Merges the same number of pieces that doCommand produced.
        controller.undoSplitVideoClip(trackIndex, segmentIndex, divisions.size + 1)
        val mediator = controller.getVideoMediator(trackIndex, segmentIndex)
        editor.appendVideoClip(mediator)
        if (mediator!!.video!!.hasBgMusic) {
            val bgm = controller.getBgmAudioMediator(trackIndex, segmentIndex)
            // Unlike doCommand, muting here zeroes only the background music, not the video
            // segment.
            if (controller.isVideoTrackMute(trackIndex) || controller.settings?.videoMute == true
                    || controller.settings?.allMute == true) {
                bgm?.segment?.volume = 0
            }
            editor.appendImageClip(bgm)
            mediator.segment?.audioInternalId = bgm?.segment?.internalId
        }

        // The merged segment gets the same reapplication of effects as each piece did.
        applyClippedFilters(mediator.segment!!)
        applyClippedImageEffects(mediator.segment!!)
        applyClippedVoiceEffects(trackIndex, mediator.segment!!)
        applyClippedAudioEffects(true, trackIndex, mediator.segment!!)
        if (controller.isEnableAutoKeepRatio) {
            if (!controller.hasKeepRatioEffect(mediator.segment!!)) {
                editor.addEffect(controller.addKeepRatioEffect(mediator.segment!!))
            }
        }

        // The whole track is relaid, not only the segments near the split.
        relayoutTransitions(trackIndex)
        updateDummyImageEffectInputs()
        controller.adjustSeparatedEffectAttachInfoDueToVideoClipSplit()

        if (controller.callingEditDataType == 1 && trackIndex > 0) {
            modifyOrRemovePIPEffect()
        }
    }

}
