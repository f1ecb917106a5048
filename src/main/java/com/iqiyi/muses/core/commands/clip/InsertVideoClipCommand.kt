/*
 * Inserts a video clip at a track and segment position as an undoable command. prepare stores the
 * position and the result of cloneMediator. doCommand writes the clip into the controller's data
 * and then appends it to the editor. undoCommand looks the clip up at the same indexes and removes
 * it from both. When the video has background music, a separate audio clip is generated, muted
 * under the mute settings and linked to the video segment by internal id. Both directions then
 * shift the following clips, redo the transitions and re-adjust the attached, keep-ratio and
 * picture-in-picture effects.
 */
package com.iqiyi.muses.core.commands.clip

import com.iqiyi.muses.core.commands.ClipCommand
import com.iqiyi.muses.core.commands.EditorCommand
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.nle.NleProxy
import com.iqiyi.muses.utils.ext.getSegmentCount
import template.mediator.Mediator.AudioMediator
import template.mediator.Mediator.VideoMediator

internal class InsertVideoClipCommand(controller: CommonEditDataController, nleProxy: NleProxy,
        commandInfo: EditorCommand.CommandInfo) : ClipCommand(controller, nleProxy, commandInfo) {

    private var trackIndex = 0
    private var segmentIndex = 0
    /**
     * Both doCommand and undoCommand dereference this with !!, so prepare must be called before
     * either of them.
     */
    private var videoMediator: VideoMediator? = null
    private var bgmMediator: AudioMediator? = null
    private var skipLayout = false

    fun prepare(trackIndex: Int, segmentIndex: Int, videoMediator: VideoMediator) {
        this.trackIndex = trackIndex
        this.segmentIndex = segmentIndex
        this.videoMediator = videoMediator.cloneMediator()
    }

    override fun doCommand() {
        // A mediator without a segment or a video makes both directions return before touching the
        // data or the editor.
        val videoMediator = videoMediator!!
        videoMediator.segment ?: return
        videoMediator.video ?: return

        controller.insertVideoClip(trackIndex, segmentIndex, videoMediator)
        val videoTrack = controller.getVideoTrack(trackIndex)!!
        // Read after the insert, so the count includes the new clip.
        val segmentCount = videoTrack.getSegmentCount()

        editor.appendVideoClip(videoMediator)

        bgmMediator = controller.generateAudioMediator(trackIndex, videoMediator)
        val video = videoMediator.video!!
        if (video.hasBgMusic) {
            if (controller.settings?.videoMute == true || controller.isVideoTrackMute(trackIndex)
                    || controller.settings?.allMute == true) {
                // Muting zeroes both the background music and the video segment, and records 100
                // as the last nonzero volume.
                bgmMediator!!.segment!!.volume = 0
                videoMediator.segment!!.lastNonzeroVolume = 100
                videoMediator.segment!!.volume = 0
            }
            editor.appendImageClip(bgmMediator)
            videoMediator.segment!!.audioInternalId = bgmMediator!!.segment!!.internalId
        }
        // Following clips are adjusted only when the new clip is not last: for example, inserting
        // at index 1 into three clips gives a count of 4, and 1 < 3, whereas inserting at index 3
        // gives 3 < 3 and skips this.
        if (segmentIndex < segmentCount - 1) {
            adjustFollowingClipsWithBgm(trackIndex, segmentIndex)
        }

        if (!skipLayout) {
            // Starts one segment before the insert point, because the previous clip's transition
            // now meets the new clip; index 0 is clamped to 0.
            relayoutTransitionsFrom(trackIndex, (segmentIndex - 1).coerceAtLeast(0))
            updateDummyImageEffectInputs()
        }

        if (controller.isEnableAttachedEffectAutoAdjust) {
            adjustSpecifiedEffectsAndOverlaysTimelineOrInputs(controller.adjustSeparatedEffectTimelineDueToMainVideoClipChange())
        }

        if (!skipLayout) {
            if (controller.isEnableAutoKeepRatio) {
                if (!controller.hasKeepRatioEffect(videoMediator.segment!!)) {
                    editor.addEffect(controller.addKeepRatioEffect(videoMediator.segment!!))
                }
            }
            if (controller.callingEditDataType == 1 && trackIndex > 0) {
                addOrModifyPIPEffect()
            }
        }
    }

    override fun undoCommand() {
        val videoMediator = videoMediator!!
        videoMediator.segment ?: return
        videoMediator.video ?: return

        // The keep-ratio effect is looked up by segment, so it is removed while that segment still
        // exists.
        videoMediator.segment?.let { segment ->
            val keepRatioEffectMediator = controller.getKeepRatioEffectMediator(segment)
            if (keepRatioEffectMediator != null) {
                editor.removeImageEffect(keepRatioEffectMediator)
                controller.removeKeepRatioEffect(keepRatioEffectMediator)
            }
        }

        if (videoMediator.video!!.hasBgMusic) {
            // The background music is looked up by index before removeSegment, while the inserted
            // clip still occupies that index.
            editor.removeClip(controller.getBgmAudioMediator(trackIndex, segmentIndex))
        }
        editor.removeVideoClip(controller.removeSegment(trackIndex, segmentIndex, true))
        adjustFollowingClipsWithBgm(trackIndex, segmentIndex)

        if (!skipLayout) {
            relayoutTransitionsFrom(trackIndex, (segmentIndex - 1).coerceAtLeast(0))
            updateDummyImageEffectInputs()
        }

        if (controller.isEnableAttachedEffectAutoAdjust) {
            adjustSpecifiedEffectsAndOverlaysTimelineOrInputs(controller.adjustSeparatedEffectTimelineDueToMainVideoClipChange())
        }

        if (!skipLayout) {
            if (controller.callingEditDataType == 1 && trackIndex > 0) {
                modifyOrRemovePIPEffect()
            }
        }
    }
}
