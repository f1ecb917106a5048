/*
 * Turns global mute on or off as an undoable command. config stores the requested state and the
 * current allMute setting, which defaults to false when there are no settings. Muting sets the
 * flag, mutes the audio segments in the data, and sends level 0 through setSpeedPercent for each
 * video track order and each audio segment's internalOrder. Unmuting restores the saved volumes,
 * pushes each video segment back through updateClipWithSpeed with a temporary audio mediator, and
 * sends each audio segment its own volume. undoCommand runs the same steps toward the old state.
 */
package com.iqiyi.muses.core.commands.volume

import com.iqiyi.muses.core.commands.EditorCommand
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.data.template.MuseTemplateBean
import com.iqiyi.muses.data.template.TrackItem
import com.iqiyi.muses.nle.NleProxy
import template.mediator.Mediator

class SetMuteCommand(
    controller: CommonEditDataController,
    proxy: NleProxy,
    commandInfo: EditorCommand.CommandInfo
) : EditorCommand(controller, proxy, commandInfo) {
    private var oldMute = false
    private var newMute = false

    fun config(isMute: Boolean) {
        newMute = isMute
        // The old state is snapshotted at config time, so undo returns to the setting from before
        // the command.
        oldMute = controller.getSettings()?.allMute ?: false
    }

    override fun doCommand() {
        // When the requested and old states match, both doCommand and undoCommand change nothing.
        if (newMute != oldMute) {
            controller.setAllMute(newMute)
            if (newMute) {
                // The data is muted before the editor calls. For video tracks the track order is
                // passed; for audio segments the internalOrder is passed.
                controller.muteAllAudioSegments()
                controller.getVideoTracks()?.forEach {
                    editor.setSpeedPercent(it.order, 0)
                }
                controller.getAudioTracks()?.flatMap { it.segments }?.forEach {
                    editor.setSpeedPercent(it.internalOrder, 0)
                }
            } else {
                // The data volumes are restored first, because the audio loop below reads each
                // segment's volume after this call.
                controller.restoreAllAudioSegmentsVolume()
                controller.getVideoTracks()?.forEach { t ->
                    t.segments?.forEach { s ->
                        val audio = MuseTemplateBean.Audio()
                        val track = TrackItem(s)
                        Mediator.AudioMediator(audio, track).apply {
                            segment!!.internalOrder = t.order
                            segment!!.internalId = s.audioInternalId
                            editor.updateClipWithSpeed(this)
                        }
                    }
                }
                controller.getAudioTracks()?.flatMap { it.segments }?.forEach {
                    editor.setSpeedPercent(it.internalOrder, it.volume)
                }
            }
        }
    }

    /**
     * Mirrors doCommand with oldMute as the target state.
     */
    override fun undoCommand() {
        if (newMute != oldMute) {
            controller.setAllMute(oldMute)
            if (oldMute) {
                controller.muteAllAudioSegments()
                controller.getVideoTracks()?.forEach {
                    editor.setSpeedPercent(it.order, 0)
                }
                controller.getAudioTracks()?.flatMap { it.segments }?.forEach {
                    editor.setSpeedPercent(it.internalOrder, 0)
                }
            } else {
                controller.restoreAllAudioSegmentsVolume()
                controller.getVideoTracks()?.forEach { t ->
                    t.segments?.forEach { s ->
                        val audio = MuseTemplateBean.Audio()
                        val track = TrackItem(s)
                        Mediator.AudioMediator(audio, track).apply {
                            segment!!.internalOrder = t.order
                            segment!!.internalId = s.audioInternalId
                            editor.updateClipWithSpeed(this)
                        }
                    }
                }
                controller.getAudioTracks()?.flatMap { it.segments }?.forEach {
                    editor.setSpeedPercent(it.internalOrder, it.volume)
                }
            }
        }
    }
}
