/*
 * Undoable command that removes one sticker overlay, found in the controller by layer and image id
 * through bindOverlay or config. doCommand takes it out of the editor and then the controller, and
 * undoCommand adds it back to the controller before reapplying it. Both do nothing when the lookup
 * found no mediator or the mediator lacks its sticker or segment.
 */
package com.iqiyi.muses.core.commands.sticker

import com.iqiyi.muses.core.commands.EditorCommand
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.model.ImageInfo2
import com.iqiyi.muses.nle.NleProxy
import template.mediator.Mediator.StickerMediator

class RemoveStickerCommand(controller: CommonEditDataController, proxy: NleProxy, commandInfo: EditorCommand.CommandInfo) : EditorCommand(controller, proxy, commandInfo) {
    private var layer: Int = 0
    private var sticker: StickerMediator? = null

    fun bindOverlay(overlayInfo: ImageInfo2) {
        layer = overlayInfo.order
        // The layer comes from the overlay's order, and the mediator is looked up by that layer
        // and imageId.
        sticker = controller.getStickerMediator(layer, overlayInfo.imageId)
    }

    fun config(layer: Int, imageId:Int) {
        this.layer = layer
        this.sticker = controller.getStickerMediator(layer,imageId)
    }

    override fun doCommand() {
        if (sticker?.sticker == null || sticker?.segment == null) return
        editor.removeOverlay(sticker!!)
        controller.removeStickerMediator(layer, sticker!!)
    }

    override fun undoCommand() {
        if (sticker?.sticker == null || sticker?.segment == null) return
        sticker!!.also {
            controller.addStickerMediator(layer, it)
            editor.applyOverlayImage(it)
        }
    }
}
