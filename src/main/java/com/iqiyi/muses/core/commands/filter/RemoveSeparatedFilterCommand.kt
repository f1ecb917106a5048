/*
 * Removes one separated filter as an undoable command. config must run first to capture the filter
 * at filterIndex and position. doCommand takes it off the editor and then out of the controller.
 * undoCommand adds it back to the controller and then reapplies it.
 */
package com.iqiyi.muses.core.commands.filter

import com.iqiyi.muses.core.commands.EditorCommand
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.nle.NleProxy
import template.mediator.Mediator.EffectMediator

class RemoveSeparatedFilterCommand(
    controller: CommonEditDataController,
    proxy: NleProxy,
    commandInfo: EditorCommand.CommandInfo
) : EditorCommand(controller, proxy, commandInfo) {
    private var filterIndex: Int = 0
    private var mediator: EffectMediator? = null
    fun config(filterIndex: Int, position: Int) {
        this.filterIndex = filterIndex
        mediator = controller.getSeparateFilterEffectMediator(filterIndex, position)
    }

    override fun doCommand() {
        // If config found no filter, or it lacks an effect or segment, both methods do nothing.
        if (mediator?.effect != null && mediator?.segment != null) {
            editor.removeEffectWithFlag(mediator!!, false)
            controller.removeSeparatedFilter(filterIndex, mediator!!)
        }
    }

    override fun undoCommand() {
        if (mediator?.effect != null && mediator?.segment != null) {
            controller.addSeparatedFilter(filterIndex, mediator!!)
            editor.applyFilterEffect(mediator!!, false)
        }
    }
}
