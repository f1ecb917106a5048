/*
 * Deletes a standalone image effect segment from a track and adds it back on undo, using the
 * mediator that config fetched by track index and effect id.
 */
package com.iqiyi.muses.core.commands.effect

import com.iqiyi.muses.core.commands.EditorCommand
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.nle.NleProxy
import template.mediator.Mediator

/**
 * 删除独立图片特效片段
 */
class RemoveSeparatedImageEffectCommand(
    controller: CommonEditDataController, proxy: NleProxy, commandInfo: EditorCommand.CommandInfo
) : EditorCommand(controller, proxy, commandInfo) {

    private var separatedMediator: Mediator.EffectMediator? = null

    private var order: Int = 0

    fun config(order: Int, effectId: Int) {
        this.order = order
        this.separatedMediator = controller.getSeparateImageEffectMediator(order, effectId)
    }

    override fun doCommand() {
        // Copying the mutable property into a local val lets Kotlin smart-cast it; nothing happens
        // unless the mediator has both an effect and a segment.
        val currMediator = separatedMediator
        if (currMediator?.effect != null && currMediator.segment != null) {
            editor.removeImageEffect(currMediator)
            controller.removeSeparatedImageEffect(order, currMediator)
        }
    }

    override fun undoCommand() {
        val currMediator = separatedMediator
        if (currMediator?.effect != null && currMediator.segment != null) {
            // Undo restores the controller data first, then re-adds the effect to the editor.
            controller.addSeparatedImageEffect(order, currMediator)
            editor.addEffect(currMediator)
        }
    }
}
