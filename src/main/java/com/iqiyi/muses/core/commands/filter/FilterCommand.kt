/*
 * Applies a filter effect to a layer, either as a separated filter registered with the controller
 * or as a mix between a previous filter and the new one; undo reverts the separated case.
 * applyFilter must run first: it clones the input, finds the layer's existing separated filter or
 * builds a placeholder, and records the mode. doCommand then edits through the editor and the
 * controller. A companion-level savedFilter is shared by all instances, so consecutive mixed
 * applications reuse one placeholder's order and id.
 */
package com.iqiyi.muses.core.commands.filter

import com.iqiyi.muses.base.MusesContext
import com.iqiyi.muses.core.commands.EditorCommand
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.data.template.MuseTemplateBean
import com.iqiyi.muses.data.template.TrackItem
import com.iqiyi.muses.manager.OrderCoordinator
import com.iqiyi.muses.nle.NleProxy
import com.iqiyi.muses.statistics.MusesStats
import com.iqiyi.muses.statistics.data.ResType
import com.iqiyi.muses.utils.MuseUtil
import template.mediator.Mediator

class FilterCommand : EditorCommand {
    companion object {
        /**
         * Shared across every instance. It is set when a placeholder is first applied for mixing
         * and cleared when a separated filter is applied, or undone with no predecessor.
         */
        private var savedFilter: Mediator.EffectMediator? = null
    }

    private var layerIndex: Int = 0

    private var filter: Mediator.EffectMediator? = null
    // 需要缓存上一次的值，用于undo的时候恢复
    private var previousFilter: Mediator.EffectMediator? = null
    private var separated: Boolean = false
    /**
     * Stays true unless applyFilter finds no usable separated filter for the layer; doCommand and
     * undo use it to decide whether one must be removed or restored.
     */
    private var hasSeparatedEffect: Boolean = true

    private var position = 0
    /**
     * Zero puts the previous filter first in the mix; any other value swaps the two.
     */
    private var reverse = 0

    constructor(controller: CommonEditDataController, proxy: NleProxy, commandInfo: EditorCommand.CommandInfo)
            : super(controller, proxy, commandInfo)

    fun applyFilter(
        index: Int,
        filterMediator: Mediator.EffectMediator,
        position: Int,
        reverse: Int,
        separated: Boolean
    ) {
        layerIndex = index
        filter = MuseUtil.cloneEffectData(filterMediator)
        filter!!.effect!!.applyTargetType = 2
        previousFilter = controller.getSeparateFilterEffectMediator(index, filter!!.segment!!.outerId)
        // No separated filter exists, so previous becomes a placeholder: a clone of the shared
        // savedFilter, or a fresh dummy built from the new filter.
        if (previousFilter?.effect == null || previousFilter?.segment == null) {
            hasSeparatedEffect = false
            if (savedFilter == null) {
                val cloneEffect: MuseTemplateBean.Effect = filter!!.effect!!.copy()!!
                // Effects of type "filter" get a dummy LUT path; every other type gets a generic
                // dummy file.
                val dummyPath = if (filter!!.effect!!.type == "filter") {
                    MuseUtil.getDummyLutFile(MusesContext.getAppContext()!!).absolutePath
                } else {
                    MuseUtil.getDummyFile(MusesContext.getAppContext()!!).absolutePath
                }
                cloneEffect.path = dummyPath
                val dummySegment = TrackItem(filter!!.segment)
                // The segment is copied from the new filter, but it takes a fresh index from the
                // counter instead of the copied order.
                dummySegment.internalOrder = OrderCoordinator.Order600kCounter.nextIndex()
                previousFilter = Mediator.EffectMediator(cloneEffect, dummySegment)
            } else {
                previousFilter = MuseUtil.cloneEffectData(savedFilter!!)
            }
        } else {
            // 保证当前滤镜的序号、id和时间范围与前一个滤镜保持一致
            filter!!.segment!!.internalOrder = previousFilter!!.segment!!.internalOrder
            filter!!.segment!!.internalId = previousFilter!!.segment!!.internalId
            filter!!.segment!!.trackTimerange.start = previousFilter!!.segment!!.trackTimerange.start
            filter!!.segment!!.trackTimerange.duration = previousFilter!!.segment!!.trackTimerange.duration
        }
        this.separated = separated
        this.position = position
        this.reverse = reverse
    }

    override fun doCommand() {
        // Returns without changes while previousFilter lacks an effect or segment, as before
        // applyFilter has run.
        if (previousFilter?.effect == null || previousFilter?.segment == null) {
        } else {
            if (separated) {
                // 首先删除前一次修改的效果
                editor.removeEffectWithFlag(previousFilter!!, false);
                // 删除原有效果
                if (hasSeparatedEffect) {
                    controller.removeSeparatedFilter(layerIndex, previousFilter!!)
                }
                // 添加分离效果
                controller.addSeparatedFilter(layerIndex, filter!!)
                // 添加对应的新效果
                editor.applyFilterEffect(filter!!, false)
                // Once a separated filter is in place, the shared placeholder is dropped, so the
                // next mixed command builds a new one.
                savedFilter = null
                checkAndAddHighLevelDummyEffect()
                MusesStats.resStats.sendOnApply(ResType.FILTER, filter?.effect?.path, filter?.effect?.resId)
            } else {
                // With a real separated filter, applyFilter has already aligned order and id, so
                // only the placeholder cases need this step.
                if(!hasSeparatedEffect) {
                    // First mixed command: the placeholder is applied once and cached, so later
                    // commands mix against that same effect.
                    if (savedFilter == null) {
                        // 记录下原先的值
                        editor.applyFilterEffect(previousFilter!!, false)
                        filter!!.segment!!.internalOrder = previousFilter!!.segment!!.internalOrder
                        filter!!.segment!!.internalId = previousFilter!!.segment!!.internalId
                        savedFilter = previousFilter!!.cloneMediator()
                    } else {
                        // Later commands copy the cached placeholder's order and id, so the mix
                        // targets the effect already applied.
                        filter!!.segment!!.internalOrder = savedFilter!!.segment!!.internalOrder
                        filter!!.segment!!.internalId = savedFilter!!.segment!!.internalId
                    }
                }
                // 修改全局效果
                if (reverse == 0) {
                    editor.applyFilterMix(previousFilter, filter, position)
                } else {
                    editor.applyFilterMix(filter, previousFilter, position)
                }
            }
        }
    }

    override fun undoCommand() {
        // Only separated applications are reverted, and the steps run in the reverse order of
        // doCommand.
        if (separated) {
            // 删除自身
            editor.removeEffectWithFlag(filter, false)
            // 删除自己的分离效果
            controller.removeSeparatedFilter(layerIndex, filter!!)
            // 如果之前有保存过分离滤镜
            if (hasSeparatedEffect) {
                // 恢复之前的分离效果
                controller.addSeparatedFilter(layerIndex, previousFilter!!)
                // 恢复之前的分离滤镜
                editor.applyFilterEffect(previousFilter!!, false)
            } else {
                // No predecessor existed, so the shared placeholder is cleared, as doCommand did.
                savedFilter = null
            }
        }
    }
}
