/*
 * Deletes one audio clip from a track as an undoable command. A setter looks up the clip by its
 * outer id and keeps that object. doCommand removes it from the editor and the data controller,
 * and undoCommand appends the same object back to both.
 */
package com.iqiyi.muses.core.commands.music

import com.iqiyi.muses.core.commands.EditorCommand
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.model.AudioInfo
import com.iqiyi.muses.nle.NleProxy
import template.mediator.Mediator.AudioMediator

class DeleteMusicCommand(
    controller: CommonEditDataController,
    proxy: NleProxy,
    commandInfo: EditorCommand.CommandInfo
) :
    EditorCommand(controller, proxy, commandInfo) {

    private var trackIndex = 0
    private var audioClip: AudioMediator? = null

    fun setMusicInfo(musicInfo: AudioInfo) {
        this.trackIndex = musicInfo.order
        // The lookup happens at configuration time, so the command deletes the clip that existed
        // then, not whatever is on the track later.
        audioClip = controller.getAudioClipByOuterId(trackIndex, musicInfo.audioId)
    }

    fun config(trackIndex: Int, audioId: Int) {
        this.trackIndex = trackIndex
        audioClip =
            controller.getAudioClipByOuterId(trackIndex, audioId)
    }

    override fun doCommand() {
        // A clip that was not found, or that lacks a segment or audio, makes both do and undo
        // return without any effect.
        if (audioClip?.segment == null || audioClip?.audio == null) {
            return
        }
        editor.removeClip(audioClip!!)
        controller.removeAudioClip(trackIndex, audioClip!!)
    }

    override fun undoCommand() {
        if (audioClip?.segment == null || audioClip?.audio == null) {
            return
        }
        controller.appendAudioClip(trackIndex, audioClip!!)
        editor.appendImageClip(audioClip!!)
    }
}
