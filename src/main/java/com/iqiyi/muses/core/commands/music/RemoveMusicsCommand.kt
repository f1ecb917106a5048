/*
 * Removes all audio clips on one track in a single undoable step. config sets the track order, and
 * doCommand asks the controller to remove the clips and keeps the returned list. undoCommand
 * re-appends each kept clip in list order.
 */
package com.iqiyi.muses.core.commands.music

import com.iqiyi.muses.core.commands.EditorCommand
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.nle.NleProxy
import template.mediator.Mediator.AudioMediator

class RemoveMusicsCommand(controller: CommonEditDataController, proxy: NleProxy, commandInfo: EditorCommand.CommandInfo) :
    EditorCommand(controller, proxy, commandInfo) {

    private var audioMediators: List<AudioMediator>? = null
    private var order = 0

    fun config(order: Int) {
        this.order = order
    }

    override fun doCommand() {
        // a null result keeps the previously removed clips for undo
        controller.removeAudioClips(order)?.let { list ->
            audioMediators = list
            list.forEach { this.editor.removeClip(it) }
        }
    }

    override fun undoCommand() {
        // Nothing happens if doCommand has not yet stored a list.
        audioMediators?.forEach {
            controller.appendAudioClip(order, it)
            this.editor.appendImageClip(it)
        }
    }
}
