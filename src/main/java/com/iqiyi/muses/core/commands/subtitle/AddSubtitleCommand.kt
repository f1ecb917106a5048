/*
 * Adds a subtitle as a text mediator and reports its font resources. One of the config overloads
 * fills order and mediator first. doCommand then registers the mediator with the controller before
 * the editor draws its overlay, and undoCommand takes the overlay down before removing the
 * mediator from the controller.
 */
package com.iqiyi.muses.core.commands.subtitle

import com.iqiyi.muses.core.commands.EditorCommand
import com.iqiyi.muses.core.converter.DataConverter
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.model.TextSticker
import com.iqiyi.muses.nle.NleProxy
import com.iqiyi.muses.statistics.MusesStats
import com.iqiyi.muses.statistics.data.ResType
import template.mediator.Mediator.TextMediator

internal class AddSubtitleCommand(
    controller: CommonEditDataController,
    proxy: NleProxy,
    commandInfo: EditorCommand.CommandInfo
) : EditorCommand(controller, proxy, commandInfo) {

    private var order = 0
    private var textMediator: TextMediator? = null

    fun config(order: Int, textMediator: TextMediator) {
        this.order = order
        // Keeps the cloneMediator result rather than the caller's object, so do and undo act on
        // the instance held here.
        this.textMediator = textMediator.cloneMediator()
    }

    fun config(subtitle: TextSticker) {
        order = subtitle.order
        textMediator = DataConverter.subtitleInfo2TextMediator(subtitle)
    }

    override fun doCommand() {
        // Throws if neither config overload ran, since textMediator is still null.
        controller.addTextMediator(order, textMediator!!)
        editor.applyOverlayStyle(textMediator)

        var fontEffectPath: String? = null
        var fontEffectId: String? = null
        // Font effect and font are each reported as a FONT resource, only when their path is
        // non-empty, so a sticker with both sends two reports.
        textMediator?.text?.let {
            if (!it.musesResFontEffectPath.isNullOrEmpty()) {
                fontEffectPath = it.musesResFontEffectPath
                fontEffectId = it.musesResFontEffectId
                MusesStats.resStats.sendOnApply(ResType.FONT, fontEffectPath, fontEffectId)
            }
        }
        var fontPath: String? = null
        var resId: String? = null
        textMediator?.text?.let {
            if (!it.musesResFontPath.isNullOrEmpty()) {
                fontPath = it.musesResFontPath
                resId = it.musesResFontId
                MusesStats.resStats.sendOnApply(ResType.FONT, fontPath, resId)
            }
        }
    }

    override fun undoCommand() {
        editor.removeStyleOverlay(textMediator)
        controller.removeTextMediator(order, textMediator!!)
    }

}
