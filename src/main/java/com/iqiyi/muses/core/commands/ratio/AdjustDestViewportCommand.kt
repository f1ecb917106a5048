/*
 * Sets the canvas size and refits clipped image effects to it, pushing each image-effect mediator
 * the controller returns to the editor.
 */
package com.iqiyi.muses.core.commands.ratio

import com.iqiyi.muses.core.commands.ClipCommand
import com.iqiyi.muses.core.commands.EditorCommand
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.nle.NleProxy

internal class AdjustDestViewportCommand(
    controller: CommonEditDataController,
    proxy: NleProxy,
    commandInfo: EditorCommand.CommandInfo
) : ClipCommand(controller, proxy, commandInfo) {

    /**
     * Defaults to 720 by 1280 when config is not called before doCommand.
     */
    private var width: Int = 720
    private var height: Int = 1280

    fun config(w: Int, h: Int) {
        width = w
        height = h
    }

    override fun doCommand() {
        // The canvas size is set before the viewports are adjusted, and both calls use the same
        // width and height.
        controller.setCanvasSize(width, height)
        val destViewportMediators = controller.adjustClippedImageEffectDestViewport(width, height)
        for (destViewportMediator in destViewportMediators) {
            editor.updateImageEffect(destViewportMediator, true)
        }
    }

    override fun undoCommand() {
    }

}
