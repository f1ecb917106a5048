/*
 * Appends one video clip to the edit data and the editor, and undoes that append. config either
 * keeps a copy of a selected clip, whose mediator is built only in doCommand, or builds the
 * mediator at once and sets its video to the given frame size; configFromMediator instead stores a
 * clone of a ready mediator. On the unselected path doCommand also adds the clip's background
 * music, applies a keep-ratio effect and refreshes dummy and picture-in-picture effects.
 * undoCommand reads the fields that config and doCommand wrote, so config must run first.
 */
package com.iqiyi.muses.core.commands.clip

import com.iqiyi.muses.core.commands.ClipCommand
import com.iqiyi.muses.core.commands.EditorCommand.CommandInfo
import com.iqiyi.muses.core.converter.DataConverter
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.model.VideoClip
import com.iqiyi.muses.model.VideoConfig
import com.iqiyi.muses.nle.NleProxy
import template.mediator.Mediator.AudioMediator
import template.mediator.Mediator.VideoMediator

/**
 * 添加片段。
 */
class AppendClipCommand(
    controller: CommonEditDataController,
    proxy: NleProxy,
    commandInfo: CommandInfo
) : ClipCommand(controller, proxy, commandInfo) {

    /**
     * Track index of the clip, taken from the clip or from configFromMediator. Values above 0 mark
     * a track that gets picture-in-picture updates.
     */
    private var order: Int = 0
    private var videoMediator: VideoMediator? = null
    private var audioMediator: AudioMediator? = null
    /**
     * Non-null only for a selected clip, and it then picks doCommand's first branch, which
     * converts it again on each run.
     */
    private var clipInfo: VideoClip? = null
    /**
     * Taken from the clip's locked flag. When true, the keep-ratio and dummy or PIP steps are
     * skipped on the unselected doCommand path and in undoCommand.
     */
    private var isSilent: Boolean = false
    private var dummyEffectEnabled: Boolean = true

    fun config(clip: VideoClip, videoSize: VideoConfig.VideoSize, dummyEnable: Boolean) {
        isSilent = clip.locked
        dummyEffectEnabled = dummyEnable

        when (clip.selected) {
            // On the selected path, conversion waits for doCommand and the video is not resized to
            // the given frame size.
            true -> clipInfo = clip.copy()
            else -> {
                order = clip.order

                videoMediator = DataConverter.videoClipInfo2VideoMediator(clip)
                // The double-bang calls expect the converter to always fill in video for an
                // unselected clip.
                videoMediator!!.video!!.width = videoSize.width
                videoMediator!!.video!!.height = videoSize.height
            }
        }
    }

    override fun doCommand() {
        if (clipInfo != null) {
            val videoMediator = DataConverter.videoClipInfo2VideoMediator(clipInfo!!)
            this.videoMediator = videoMediator
            order = clipInfo!!.order
            controller.appendVideoClip(clipInfo!!.order, videoMediator)
            editor.appendVideoClip(videoMediator)
        } else {
            // Without a segment or video nothing is appended, and audioMediator stays unset.
            if (videoMediator!!.segment == null || videoMediator!!.video == null) return

            controller.appendVideoClip(order, videoMediator!!)   // 添加视频
            editor.appendVideoClip(videoMediator)
            // 获取BgmSegment
            audioMediator = controller.generateAudioMediator(order, videoMediator)
            // Music is added only when the video has it and the controller produced a segment. A
            // missing segment skips both muting and the audio link.
            if (videoMediator!!.video!!.hasBgMusic && audioMediator?.segment != null) {
                // 添加背景音乐
                if (controller.settings?.videoMute == true || controller.isVideoTrackMute(order) || controller.settings?.allMute == true) {
                    // 视频静音/音轨静音/所有静音
                    audioMediator!!.segment!!.volume = 0
                    // When any mute applies, both the music and the video go to volume 0, and the
                    // video stores 100 as the volume to restore on unmute.
                    videoMediator!!.segment!!.lastNonzeroVolume = 100
                    videoMediator!!.segment!!.volume = 0
                    editor.appendImageClip(audioMediator)
                } else {
                    editor.appendImageClip(audioMediator)
                }
                // The video segment keeps the music's internal id, which links the two segments.
                videoMediator!!.segment!!.audioInternalId = audioMediator!!.segment!!.internalId
            }

            if (!isSilent) {
                if (controller.isEnableAutoKeepRatio) {
                    // Checking first keeps a second keep-ratio effect off the same segment.
                    if (!controller.hasKeepRatioEffect(videoMediator!!.segment!!)) {
                        // 添加等比适配特效
                        editor.applyImageEffect(controller.addKeepRatioEffect(videoMediator!!.segment!!))
                    }
                }

                if (dummyEffectEnabled) {
                    updateDummyImageEffectInputs()
                    // Picture-in-picture updates run only for calling type 1 and for tracks above
                    // the main one (order 0).
                    if (controller.callingEditDataType == 1 && order > 0) {
                        addOrModifyPIPEffect()   // 相应画中画也需要更新
                    }
                } else {
                    removeDummyImageEffect()
                }
            }
        }
    }

    override fun undoCommand() {
        // Undo reverses either path: the keep-ratio effect, the video clip, then its background
        // music.
        if (videoMediator!!.segment == null || videoMediator!!.video == null) return
        // The keep-ratio effect is found from the segment and dropped from both the editor and the
        // controller before the clip itself is removed.
        controller.getKeepRatioEffectMediator(videoMediator!!.segment!!)?.let {
            editor.removeImageEffect(it)   // 移除附带于老Video Segment上的特效
            controller.removeKeepRatioEffect(it)
        }
        editor.removeVideoClip(videoMediator!!.segment)
        controller.removeVideoClip(order, videoMediator!!)
        // audioMediator is set only on the unselected path, so undoing a selected clip removes no
        // music here.
        if (audioMediator != null) {
            editor.removeClip(audioMediator!!)
        }

        // With dummy effects off, undo leaves the dummy effect as it is.
        if (!isSilent && dummyEffectEnabled) {
            updateDummyImageEffectInputs()
            if (controller.callingEditDataType == 1 && order > 0) {
                modifyOrRemovePIPEffect()
            }
        }
    }

    /**
     * clipInfo stays null, so doCommand takes the unselected path with the stored clone; isSilent
     * keeps its previous value.
     */
    fun configFromMediator(trackIndex: Int, videoMediator: VideoMediator, dummyEnable: Boolean) {
        order = trackIndex
        this.videoMediator = videoMediator.cloneMediator()
        dummyEffectEnabled = dummyEnable
    }
}
