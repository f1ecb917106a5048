/*
 * Undoable command that swaps the sticker mediator at a layer for a new one. applyOverlay builds
 * the new mediator from an ImageInfo2, and replaceSticker clones a given mediator. Both fetch the
 * current mediator as oldSticker and copy its segment's internalOrder and internalId into the new
 * segment. doCommand and undoCommand mirror each other. When both stickers share a path, the
 * controller entry is modified and only the overlay effect is re-applied. Otherwise the outgoing
 * overlay is removed from the editor, the controller entry is swapped, and the incoming image is
 * applied. Only doCommand preloads the new resource and sends statistics.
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

class ReplaceStickerCommand(controller: CommonEditDataController, proxy: NleProxy, commandInfo: EditorCommand.CommandInfo) : EditorCommand(controller, proxy, commandInfo) {
    private var layer: Int = 0
    private var oldSticker: StickerMediator? = null
    private var newSticker: StickerMediator? = null

    fun applyOverlay(overlayInfo: ImageInfo2) {
        layer = overlayInfo.order
        newSticker = DataConverter.overlayInfo2StickerMediator(overlayInfo)
        oldSticker = controller.getStickerMediator(layer, overlayInfo.imageId)?.also {
            if (it.segment != null && it.sticker != null) {
                // The new mediator and its segment must be non-null here, or the !! throws.
                newSticker!!.segment!!.internalOrder = it.segment!!.internalOrder
                newSticker!!.segment!!.internalId = it.segment!!.internalId
            }
        }
    }

    override fun doCommand() {
        // Returns without any change when no old mediator was found.
        if (oldSticker?.segment == null || oldSticker?.segment == null) return
        oldSticker!!.also { old ->
            newSticker!!.let { new ->
                if (old.sticker!!.path == new.sticker!!.path) {
                    // With the same resource path, the overlay stays in the editor and only its
                    // effect is re-applied.
                    controller.modifyStickerMediator(layer, new, old)
                    editor.applyOverlayEffect(new)
                } else {
                    // Only a changed path is preloaded, with mode 0 for .gif and mode 1 for .zip.
                    if (new.sticker?.path?.endsWith(".gif") == true) {
                        controller.preloadResourceSilently(new.sticker!!.path, 0)
                    } else if (new.sticker?.path?.endsWith(".zip") == true) {
                        controller.preloadResourceSilently(new.sticker!!.path, 1)
                    }
                    // The old overlay is removed from the editor before the controller entry
                    // changes, then the new image is added.
                    editor.removeOverlay(old)
                    controller.modifyStickerMediator(layer, new, old)
                    editor.applyOverlayImage(new)
                }
                // Statistics are sent in both branches, for the new sticker only.
                MusesStats.resStats.sendOnApply(ResType.STICKER, new.sticker?.path, new.sticker?.resId)
            }
        }
    }

    override fun undoCommand() {
        if (oldSticker?.segment == null || oldSticker?.sticker == null) return
        oldSticker!!.also { old ->
            newSticker!!.let { new ->
                if (old.sticker!!.path == new.sticker!!.path) {
                    // This mirrors doCommand with old and new swapped, so the old mediator returns
                    // to the controller and the editor.
                    controller.modifyStickerMediator(layer, old, new)
                    editor.applyOverlayEffect(old)
                } else {
                    editor.removeOverlay(new)
                    controller.modifyStickerMediator(layer, old, new)
                    editor.applyOverlayImage(old)
                }
            }
        }
    }

    fun replaceSticker(layer: Int, stickerMediator: StickerMediator) {
        this.layer = layer
        this.newSticker = stickerMediator.cloneMediator()
        // The old mediator is looked up by the segment's outerId, so the given mediator must have
        // a segment or this throws.
        oldSticker = controller.getStickerMediator(layer, stickerMediator.segment!!.outerId)?.also {
            if (it.segment != null && it.sticker != null) {
                newSticker!!.segment!!.internalOrder = it.segment!!.internalOrder
                newSticker!!.segment!!.internalId = it.segment!!.internalId
            }
        }
    }
}
