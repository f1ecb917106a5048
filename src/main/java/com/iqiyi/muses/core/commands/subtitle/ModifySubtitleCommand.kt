/*
 * Replaces a subtitle's text mediator with an edited one and can restore the original. config must
 * run first: it clones the edited mediator and looks up the current one in the controller by order
 * and outer id. doCommand and undoCommand run the same steps with the two mediators' roles
 * swapped. Both do nothing when the original was not found or lacks a segment or text.
 */
package com.iqiyi.muses.core.commands.subtitle

import com.iqiyi.muses.core.commands.EditorCommand
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.nle.NleProxy
import com.iqiyi.muses.statistics.MusesStats
import com.iqiyi.muses.statistics.data.ResType
import template.mediator.Mediator.TextMediator

internal class ModifySubtitleCommand(
    controller: CommonEditDataController,
    proxy: NleProxy,
    commandInfo: EditorCommand.CommandInfo
) : EditorCommand(controller, proxy, commandInfo) {

    private var order = 0
    private var modifiedMediator: TextMediator? = null
    private var originalMediator: TextMediator? = null

    fun config(order: Int, textMediator: TextMediator) {
        this.order = order
        modifiedMediator = textMediator.cloneMediator()
        // Fetched at config time, so this is the mediator held before the command runs; a null
        // segment on the passed mediator throws here.
        originalMediator = controller.getTextMediator(order, textMediator.segment!!.outerId)
        // 沿用原字幕片段的 internalId 和 internalOrder
        if (originalMediator?.segment != null && originalMediator?.text != null) {
            modifiedMediator!!.segment!!.internalId = originalMediator!!.segment!!.internalId
            modifiedMediator!!.segment!!.internalOrder = originalMediator!!.segment!!.internalOrder
        }
    }

    override fun doCommand() {
        if (originalMediator?.segment == null || originalMediator?.text == null) {
            return
        }
        // Equal image paths let the editor restyle the existing overlay in place. Otherwise the
        // old overlay is removed before the data change and a new one is created after it.
        if (originalMediator!!.text!!.imagePath == modifiedMediator!!.text!!.imagePath) {
            // 字幕贴纸的图片没变，直接更新字幕
            editor.applyStyleOverlay(modifiedMediator)
            controller.modifyTextMediator(order, modifiedMediator!!, originalMediator!!)
        } else {
            // 字幕贴纸的图片变了，删除原来的，再创建字幕
            editor.removeStyleOverlay(originalMediator)
            controller.modifyTextMediator(order, modifiedMediator!!, originalMediator!!)
            editor.applyOverlayStyle(modifiedMediator)
        }

        // Reported from fontPath and resId of the edited text, which may be null.
        MusesStats.resStats.sendOnApply(
            ResType.FONT,
            modifiedMediator?.text?.fontPath,
            modifiedMediator?.text?.resId
        )
    }

    override fun undoCommand() {
        if (originalMediator?.segment == null || originalMediator?.text == null) {
            return
        }
        if (originalMediator!!.text!!.imagePath == modifiedMediator!!.text!!.imagePath) {
            editor.applyStyleOverlay(originalMediator)
            controller.modifyTextMediator(order, originalMediator!!, modifiedMediator!!)
        } else {
            editor.removeStyleOverlay(modifiedMediator)
            controller.modifyTextMediator(order, originalMediator!!, modifiedMediator!!)
            editor.applyOverlayStyle(originalMediator)
        }
    }

}
