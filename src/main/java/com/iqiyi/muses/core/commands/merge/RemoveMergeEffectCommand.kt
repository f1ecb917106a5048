/*
 * Removes the current merge effect from the controller and the editor and keeps it so undo can
 * re-add the same mediator. When there is none, both do and undo do nothing.
 */
package com.iqiyi.muses.core.commands.merge

import com.iqiyi.muses.core.commands.EditorCommand
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.nle.NleProxy
import template.mediator.Mediator

/**
 * Remove merge effect command
 */
class RemoveMergeEffectCommand(
    controller: CommonEditDataController,
    proxy: NleProxy,
    commandInfo: EditorCommand.CommandInfo
) : EditorCommand(controller, proxy, commandInfo) {

    /**
     * Null when no merge effect existed at the time doCommand ran.
     */
    private var removedMergeEffect: Mediator.EffectMediator? = null

    override fun doCommand() {
        removedMergeEffect = controller.getMergeEffect()
        removedMergeEffect?.let {
            controller.removeMergeEffect(it)
            editor.removeImageEffect(removedMergeEffect)
        }
    }

    /**
     * The elvis yields Unit when nothing was removed, so the expression body still returns Unit.
     */
    override fun undoCommand() = removedMergeEffect?.let {
        controller.addMergeEffect(it)
        editor.addEffect(removedMergeEffect)
    } ?: Unit
}
