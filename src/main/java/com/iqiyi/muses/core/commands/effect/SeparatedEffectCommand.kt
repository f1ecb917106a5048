/*
 * Adds a separated image effect to a track and removes it on undo, taking one of three routes
 * chosen by the command's state. With effectInfo set, only the editor is given the info object.
 * Otherwise fromNewTemplate picks which controller method stores the mediator, and the editor then
 * applies it. prepare must run first on the mediator routes, as they use effectMediator with !!.
 */
package com.iqiyi.muses.core.commands.effect

import com.iqiyi.muses.core.commands.EditorCommand
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.model.MuseImageEffect
import com.iqiyi.muses.nle.NleProxy
import com.iqiyi.muses.statistics.MusesStats
import com.iqiyi.muses.statistics.data.ResType
import com.iqiyi.muses.utils.MuseUtil
import template.mediator.Mediator

class SeparatedEffectCommand(controller: CommonEditDataController, proxy: NleProxy, commandInfo: EditorCommand.CommandInfo) : EditorCommand(controller, proxy, commandInfo) {

    private var trackIndex: Int = 0
    private var effectMediator: Mediator.EffectMediator? = null
    private var effectInfo: MuseImageEffect.ImageEffectInfo? = null
    private var fromNewTemplate: Boolean = false

    fun prepare(trackIndex: Int, effectMediator: Mediator.EffectMediator) {
        this.trackIndex = trackIndex
        this.effectMediator = MuseUtil.cloneEffectData(effectMediator)
        controller.preloadResourceSilently(this.effectMediator?.effect?.path, 2)
    }

    override fun doCommand() {
        if (effectInfo != null) {
            editor.addImageEffectInfo(effectInfo!!)
        } else if (fromNewTemplate) {
            controller.addSeparateImageEffectFromNewTemplate(trackIndex, effectMediator!!)
            editor.applyImageEffect(effectMediator)
        } else {
            controller.addSeparatedImageEffect(trackIndex, effectMediator!!)
            editor.applyImageEffect(effectMediator)
        }
        // The stats event is sent as EFFECT on every route, after the add.
        MusesStats.resStats.apply {
            sendOnApply(ResType.EFFECT, effectMediator?.effect?.path, effectMediator?.effect?.resId)
        }
    }

    override fun undoCommand() {
        if (effectInfo != null) {
            editor.removeImageEffectInfo(effectInfo!!, false)
        } else {
            editor.removeImageEffect(effectMediator)
            controller.removeSeparatedImageEffect(trackIndex, effectMediator!!)
        }
    }
}
