/*
 * Removes a subtitle's text mediator and can put it back. config looks the mediator up by order
 * and outer id, and undo reuses that same object.
 */
package com.iqiyi.muses.core.commands.subtitle

import com.iqiyi.muses.core.commands.EditorCommand
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.nle.NleProxy
import template.mediator.Mediator.TextMediator

internal class RemoveSubtitleCommand(
    controller: CommonEditDataController,
    proxy: NleProxy,
    commandInfo: EditorCommand.CommandInfo
) : EditorCommand(controller, proxy, commandInfo) {

    private var order = 0
    private var textMediator: TextMediator? = null

    fun config(order: Int, outerId: Int) {
        this.order = order
        textMediator = controller.getTextMediator(order, outerId)
    }

    override fun doCommand() {
        // A lookup that found nothing, or a mediator without text or segment, makes both doCommand
        // and undoCommand no-ops.
        if (textMediator?.text == null || textMediator?.segment == null) {
            return
        }
        editor.removeStyleOverlay(textMediator)
        controller.removeTextMediator(order, textMediator!!)
    }

    override fun undoCommand() {
        if (textMediator?.text == null || textMediator?.segment == null) {
            return
        }
        // Data is restored before the overlay is drawn, the reverse of doCommand.
        controller.addTextMediator(order, textMediator!!)
        editor.applyOverlayStyle(textMediator)
    }

}
