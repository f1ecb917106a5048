/*
 * Adds a filter to the track chosen by order as an undoable editor command. doCommand records the
 * mediator in the controller and then applies it to the editor. undoCommand reverses this,
 * removing it from the editor first and then from the controller. When filter holds a FilterInfo,
 * both steps go through the editor's FilterInfo methods instead.
 */
package com.iqiyi.muses.core.commands.filter

import com.iqiyi.muses.core.commands.EditorCommand
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.model.FilterInfo
import com.iqiyi.muses.nle.NleProxy
import com.iqiyi.muses.statistics.MusesStats
import com.iqiyi.muses.statistics.data.ResType
import com.iqiyi.muses.utils.MuseUtil
import template.mediator.Mediator.EffectMediator

class AddSeparatedFilterCommand(
        controller: CommonEditDataController,
        proxy: NleProxy,
        commandInfo: EditorCommand.CommandInfo
) : EditorCommand(controller, proxy, commandInfo) {
    private var order = 0
    private var filterMediator: EffectMediator? = null
    private var filter: FilterInfo? = null

    /**
     * Must be called before doCommand or undoCommand, since both dereference filterMediator with
     * !!. The value stored is the result of MuseUtil.cloneEffectData.
     */
    fun config(order: Int, filterMediator: EffectMediator) {
        this.order = order
        this.filterMediator = filterMediator.let {
            MuseUtil.cloneEffectData(it)
        }
    }

    override fun doCommand() {
        filter?.let {
            editor.addFilterInfo(it)
        } ?: run {
            controller.addSeparatedFilter(order, filterMediator!!)
            editor.applyFilterEffect(filterMediator, false)
        }
        MusesStats.resStats.sendOnApply(ResType.FILTER,
                filterMediator?.effect?.path, filterMediator?.effect?.resId)
    }

    /**
     * Undo uses the same branch as doCommand, chosen by whether filter is set.
     */
    override fun undoCommand() {
        filter?.let {
            editor.removeFilterInfo(it)
        } ?: run {
            editor.removeEffectWithFlag(filterMediator, false)
            controller.removeSeparatedFilter(order, filterMediator!!)
        }
    }
}
