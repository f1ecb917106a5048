/*
 * Adds one audio clip to a track as an undoable command. One of the two setters must run first to
 * fill the track index and mediator. doCommand appends the clip to the data controller and then
 * the editor, and reports the resource. undoCommand removes it from both sides in the reverse
 * order.
 */
package com.iqiyi.muses.core.commands.music

import com.iqiyi.muses.core.commands.ClipCommand
import com.iqiyi.muses.core.commands.EditorCommand
import com.iqiyi.muses.core.converter.DataConverter
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.model.AudioInfo
import com.iqiyi.muses.nle.NleProxy
import com.iqiyi.muses.statistics.MusesStats
import com.iqiyi.muses.statistics.data.ResType
import template.mediator.Mediator.AudioMediator

class AddMusicCommand(controller: CommonEditDataController, proxy: NleProxy, commandInfo: EditorCommand.CommandInfo) :
    ClipCommand(controller, proxy, commandInfo) {

    private var trackIndex = 0
    private var audioMediator: AudioMediator? = null

    fun setMusicInfo(musicInfo: AudioInfo) {
        trackIndex = musicInfo.order
        audioMediator = DataConverter.musicInfo2AudioMediator(musicInfo)
    }

    override fun doCommand() {
        // If neither setter has run, the mediator is null and the non-null assertion throws.
        audioMediator!!.also {
            controller.appendAudioClip(trackIndex, it)
            this.editor.appendImageClip(it)
            MusesStats.resStats.sendOnApply(
                ResType.AUDIO,
                audioMediator?.audio?.path,
                audioMediator?.audio?.resId
            )
        }
    }

    override fun undoCommand() {
        this.editor.removeClip(audioMediator)
        controller.removeAudioClip(trackIndex, audioMediator!!)
    }

    /**
     * The mediator is cloned, so later changes the caller makes to its own object do not alter
     * what this command appends or removes.
     */
    fun setAudioClip(trackIndex: Int, audioMediator: AudioMediator) {
        this.trackIndex = trackIndex
        this.audioMediator = audioMediator.cloneMediator()
    }
}
