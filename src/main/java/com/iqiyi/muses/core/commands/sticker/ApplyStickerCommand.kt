/*
 * Undoable editor command that adds one sticker overlay at a layer. Either applyOverlay, which
 * converts an ImageInfo2, or restoreSticker, which takes a clone of an existing mediator, must run
 * before doCommand or undoCommand, since both dereference sticker with !! and throw if it is still
 * null. doCommand records the mediator in the controller at its layer and then applies it in the
 * editor. undoCommand removes it from the editor first and then from the controller.
 */
package com.iqiyi.muses.core.commands.sticker

import com.iqiyi.muses.core.commands.EditorCommand
import com.iqiyi.muses.core.converter.DataConverter
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.model.ImageInfo2
import com.iqiyi.muses.nle.NleProxy
import com.iqiyi.muses.statistics.MusesStats
import com.iqiyi.muses.statistics.data.ResType
import template.mediator.Mediator.StickerMediator

class ApplyStickerCommand(controller: CommonEditDataController, proxy: NleProxy, commandInfo: EditorCommand.CommandInfo) : EditorCommand(controller, proxy, commandInfo) {
    private var layer: Int = 0
    private var sticker: StickerMediator? = null

    // 应用了才add
    fun applyOverlay(overlayInfo: ImageInfo2) {
        layer = overlayInfo.order
        sticker = DataConverter.overlayInfo2StickerMediator(overlayInfo)?.also {
            if (it.sticker?.path?.endsWith(".gif") == true) {
                // A path ending in .gif is preloaded with mode 0 and one ending in .zip with mode
                // 1; any other path is not preloaded.
                controller.preloadResourceSilently(it.sticker!!.path, 0)
            } else if (it.sticker?.path?.endsWith(".zip") == true) {
                controller.preloadResourceSilently(it.sticker!!.path, 1)
            }
        }
    }

    override fun doCommand() {
        sticker!!.also {
            controller.addStickerMediator(layer, it)
            editor.applyOverlayImage(it)

            // Statistics are sent on every doCommand call, using the sticker's path and resId.
            MusesStats.resStats.sendOnApply(ResType.STICKER, it.sticker?.path, it.sticker?.resId)
        }
    }

    override fun undoCommand() {
        editor.removeOverlay(sticker!!)
        controller.removeStickerMediator(layer, sticker!!)
    }

    fun restoreSticker(layer: Int, stickerMediator: StickerMediator) {
        this.layer = layer
        // The command keeps a clone, not the caller's mediator object, and preloads by the same
        // extension rule as applyOverlay.
        this.sticker = stickerMediator.cloneMediator()
        if (stickerMediator.sticker?.path?.endsWith(".gif") == true) {
            controller.preloadResourceSilently(stickerMediator.sticker?.path, 0)
        } else if (stickerMediator.sticker?.path?.endsWith(".zip") == true) {
            controller.preloadResourceSilently(stickerMediator.sticker?.path, 1)
        }
    }
}
