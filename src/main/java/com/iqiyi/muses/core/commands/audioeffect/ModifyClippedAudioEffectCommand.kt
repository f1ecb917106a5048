/*
 * Replaces the audio effect on one segment of a video or audio track with a new one, and restores
 * the previous effect on undo. config builds the new mediator, either from a resource through
 * DataConverter or from a mediator through cloneEffectData. It also captures the effects already
 * attached at that moment as old, so later changes to the segment don't alter what undo restores.
 * Both doCommand and undoCommand do nothing when the track or segment can't be found.
 */
package com.iqiyi.muses.core.commands.audioeffect

import com.iqiyi.muses.core.commands.ClipCommand
import com.iqiyi.muses.core.commands.EditorCommand
import com.iqiyi.muses.core.converter.DataConverter
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.model.MusesResourceBase
import com.iqiyi.muses.nle.NleProxy
import com.iqiyi.muses.statistics.MusesStats
import com.iqiyi.muses.statistics.data.ResType
import com.iqiyi.muses.utils.MuseUtil
import com.iqiyi.muses.utils.ext.getSegment
import template.mediator.Mediator

/**
 * 替换单片段音效
 */
class ModifyClippedAudioEffectCommand(
    controller: CommonEditDataController,
    proxy: NleProxy,
    commandInfo: EditorCommand.CommandInfo
) : ClipCommand(controller, proxy, commandInfo) {

    private var isVideoBgm = true

    private var order: Int = 0

    private var position: Int = 0

    private var newMediator: Mediator.EffectMediator? = null
    /**
     * Holds the effects found on the segment when config ran; null means there was nothing to
     * replace, so doCommand only adds and undoCommand only removes.
     */
    private var old: List<Mediator.EffectMediator>? = null

    override fun doCommand() {
        val trackItem = if (isVideoBgm) controller.getVideoTrack(order)
            ?.getSegment(position) else controller.getAudioTrack(order)?.getSegment(position)
        if (trackItem != null) {
            if (old != null) {
                old!!.forEach {
                    // Every matching old effect goes through applyEffectTiming, but only the first
                    // one is removed from the controller and later restored.
                    editor.applyEffectTiming(it)
                }
                controller.removeClippedAudioEffect(isVideoBgm, order, position, old!![0])
            }
            // 添加新音效
            controller.addClippedAudioEffect(isVideoBgm, order, position, newMediator!!)
            applyClippedAudioEffect(isVideoBgm, order, trackItem, newMediator!!.effect!!.id)
            MusesStats.resStats.sendOnApply(
                ResType.AUDIO_EFFECT, newMediator?.effect?.path, newMediator?.effect?.resId
            )
        }
    }

    override fun undoCommand() {
        val segment = if (isVideoBgm) controller.getVideoTrack(order)
            ?.getSegment(position) else controller.getAudioTrack(order)?.getSegment(position)
        if (segment != null) {
            // 移除新添加的音效
            getClippedAudioEffectMediator(isVideoBgm, order, position, newMediator!!.effect!!.outerId).forEach {
                editor.applyEffectTiming(it)
            }
            controller.removeClippedAudioEffect(isVideoBgm, order, position, newMediator!!)
    
            // 重新设置回旧的音效
            if (old != null) {
                // Only old[0] is re-added and reapplied, matching the single removal in doCommand.
                controller.addClippedAudioEffect(isVideoBgm, order, position, old!![0])
                applyClippedAudioEffect(isVideoBgm, order, segment, old!![0].effect!!.id)
            }
        }
    }

    /**
     * @param isVideoBgm 是否BGM
     * @param order      轨道下标
     * @param position   片段下标
     * @param effect     音效信息
     */
    fun config(
        isVideoBgm: Boolean,
        order: Int,
        position: Int,
        effect: MusesResourceBase
    ) {
        this.isVideoBgm = isVideoBgm
        this.order = order
        this.position = position
        newMediator = DataConverter.audioEffectInfo2EffectMediator(effect)
        // This overload looks up the existing effects by the resource's position value.
        old = getClippedAudioEffectMediator(isVideoBgm, order, position, effect.position)
    }

    /**
     * @param isVideoBgm     是否BGM
     * @param order          轨道下标
     * @param position       片段下标
     * @param effectMediator 特效数据
     */
    fun config(isVideoBgm: Boolean, order: Int, position: Int, effectMediator: Mediator.EffectMediator) {
        this.isVideoBgm = isVideoBgm
        this.order = order
        this.position = position
        newMediator = MuseUtil.cloneEffectData(effectMediator)
        
        // This overload keys the lookup on the given mediator's outerId instead.
        old = getClippedAudioEffectMediator(isVideoBgm, order, position, effectMediator.effect!!.outerId)
    }
}
