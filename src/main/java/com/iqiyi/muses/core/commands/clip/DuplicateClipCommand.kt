/*
 * Duplicates the clip at a given track and position, mirrors the copy in the editor, and undoes
 * that duplication. doCommand asks the controller for the copy and records where it landed. It
 * then adds the copy's background music, carries over filters and image, voice and audio effects,
 * and adds a keep-ratio effect. On the main track (0) it also shifts the following music, lays out
 * transitions again and refreshes dummy inputs, while higher tracks update picture-in-picture for
 * calling type 1. undoCommand uses the recorded track and position to remove the copy and repeat
 * the same layout steps.
 */
package com.iqiyi.muses.core.commands.clip

import com.iqiyi.muses.core.commands.ClipCommand
import com.iqiyi.muses.core.commands.EditorCommand.CommandInfo
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.nle.NleProxy

/**
 * 复制片段
 */
class DuplicateClipCommand(
    controller: CommonEditDataController,
    proxy: NleProxy,
    commandInfo: CommandInfo
) : ClipCommand(controller, proxy, commandInfo) {

    /**
     * Track and index of the source clip, set by config.
     */
    private var order: Int = 0
    private var position: Int = 0

    /**
     * Where the controller placed the copy; undo finds the copy through these.
     */
    private var newOrder: Int = 0
    private var newPosition: Int = 0
    /**
     * False when the controller returned no pair, in which case undo does nothing.
     */
    private var copied: Boolean = false

    fun config(trackIndex: Int, index: Int) {
        order = trackIndex
        position = index
    }

    override fun doCommand() {
        // The pair holds the (track, index) of the new clip. Null means nothing was copied and
        // every later step is skipped.
        val pair = controller.copyVideoClip(order, position)
        copied = pair != null
        if (pair != null) {
            newOrder = pair.first
            newPosition = pair.second
            val videoMediator = controller.getVideoMediator(newOrder, newPosition)
            editor.appendVideoClip(videoMediator)

            // The music mediator is built for every copy but is used only when the video has
            // background music.
            val bgmAudioMediator = controller.generateAudioMediator(newOrder, videoMediator)
            val video = videoMediator!!.video!!
            if (video.hasBgMusic) {
                // 添加背景音乐
                if (controller.settings?.videoMute == true || controller.isVideoTrackMute(newOrder) || controller.settings?.allMute == true) {
                    // 视频静音/音轨静音/所有静音
                    bgmAudioMediator!!.segment!!.volume = 0
                    // Unlike appending, this keeps the segment's current nonzero volume as the value to
                    // restore on unmute.
                    if (videoMediator.segment!!.volume != 0) videoMediator.segment!!.lastNonzeroVolume = videoMediator.segment!!.volume
                    // For example, a copy at volume 80 stores 80 to restore and then plays at 0,
                    // while a copy already at 0 keeps its old restore value.
                    videoMediator.segment!!.volume = 0
                    editor.appendImageClip(bgmAudioMediator)
                } else {
                    editor.appendImageClip(bgmAudioMediator)
                }
                videoMediator.segment!!.audioInternalId = bgmAudioMediator!!.segment!!.internalId
            }

            // Clips after the insert on the main track move, so their music is shifted to match.
            if (newOrder == 0) adjustFollowingClipsWithBgm(newOrder, newPosition)    // 其他轨道不影响背景音乐轨

            applyClippedFilters(videoMediator.segment!!)     // 赋值滤镜
            applyClippedImageEffects(videoMediator.segment!!)
            applyClippedVoiceEffects(newOrder, videoMediator.segment!!)
            applyClippedAudioEffects(true, newOrder, videoMediator.segment!!)

            if (controller.isEnableAutoKeepRatio) {
                if (!controller.hasKeepRatioEffect(videoMediator.segment!!)) {
                    // 添加等比适配特效
                    editor.applyImageEffect(controller.addKeepRatioEffect(videoMediator.segment!!))
                }
            }

            if (newOrder == 0) {
                relayoutTransitions(newOrder)
                updateDummyImageEffectInputs()
            }
            // When auto-adjust is on, effects and overlays that depend on the main video are
            // retimed from the controller's result.
            if (controller.isEnableAttachedEffectAutoAdjust) adjustSpecifiedEffectsAndOverlaysTimelineOrInputs(controller.adjustSeparatedEffectTimelineDueToMainVideoClipChange())
            if (controller.callingEditDataType == 1 && newOrder > 0) {
                addOrModifyPIPEffect()   // 相应画中画也需要更新
            }
        }
    }

    override fun undoCommand() {
        if (!copied) return
        val videoMediator = controller.getVideoMediator(newOrder, newPosition)
        // The music mediator is fetched before the clip is removed, while newOrder and newPosition
        // still address the copy.
        val bgmSegment = controller.getBgmAudioMediator(newOrder, newPosition)
        if (videoMediator == null) return
        controller.getKeepRatioEffectMediator(videoMediator.segment!!)?.let {
            editor.removeImageEffect(it)   // 移除附带于老Video Segment上的特效
            controller.removeKeepRatioEffect(it)
        }
        editor.removeVideoClip(videoMediator.segment)
        controller.removeVideoClip(newOrder, newPosition)

        // Music is removed only when the video has it, matching doCommand.
        if (videoMediator.video!!.hasBgMusic) editor.removeClip(bgmSegment)
        if (newOrder == 0) adjustFollowingClipsWithBgm(newOrder, position)    // 其他轨道不影响背景音乐轨

        // Main-track transitions and dummy inputs are laid out again for the shorter track, as in
        // doCommand.
        if (newOrder == 0) {
            relayoutTransitions(newOrder)
            updateDummyImageEffectInputs()
        }
        if (controller.isEnableAttachedEffectAutoAdjust) adjustSpecifiedEffectsAndOverlaysTimelineOrInputs(controller.adjustSeparatedEffectTimelineDueToMainVideoClipChange())
        if (controller.callingEditDataType == 1 && newOrder > 0) {
            modifyOrRemovePIPEffect()   // 相应画中画也需要更新
        }
    }
}
