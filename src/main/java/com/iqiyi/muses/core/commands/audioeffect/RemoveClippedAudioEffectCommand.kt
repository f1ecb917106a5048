/*
 * Deletes an audio effect from one segment of a video or audio track and puts it back on undo.
 * config resolves the attached effects once and keeps the list, so config must run before
 * doCommand or undoCommand. Removal passes each listed effect to applyEffectTiming and drops only
 * the first one from the controller. Undo re-adds and reapplies that first one.
 */
package com.iqiyi.muses.core.commands.audioeffect

import com.iqiyi.muses.core.commands.ClipCommand
import com.iqiyi.muses.core.commands.EditorCommand
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.model.MusesResourceBase
import com.iqiyi.muses.nle.NleProxy
import com.iqiyi.muses.utils.ext.getSegment
import template.mediator.Mediator

/**
 * 删除单片段音效
 */
class RemoveClippedAudioEffectCommand(
    controller: CommonEditDataController,
    proxy: NleProxy,
    commandInfo: EditorCommand.CommandInfo
) : ClipCommand(controller, proxy, commandInfo) {

    /**
     * Defaults to the audio-track branch, unlike the add and modify commands, whose default is
     * true.
     */
    private var isVideoBgm = false

    private var order: Int = 0

    private var position: Int = 0
    
    private var audioEffectMediatorList: List<Mediator.EffectMediator>? = null

    /**
     * @param isVideoBgm      是否BGM
     * @param order           轨道下标
     * @param position        片段下标
     * @param audioEffectInfo 音效信息
     */
    fun config(isVideoBgm: Boolean, order: Int, position: Int, audioEffectInfo: MusesResourceBase) {
        this.isVideoBgm = isVideoBgm
        this.order = order
        this.position = position
        // Looks up the attached effects by the resource's position value.
        this.audioEffectMediatorList = getClippedAudioEffectMediator(isVideoBgm, order, position, audioEffectInfo.position)
    }

    /**
     * @param isVideoBgm          是否BGM
     * @param order               轨道下标
     * @param position            片段下标
     * @param audioEffectMediator 特效数据
     */
    fun config(isVideoBgm: Boolean, order: Int, position: Int, audioEffectMediator: Mediator.EffectMediator) {
        this.isVideoBgm = isVideoBgm
        this.order = order
        this.position = position
        
        // This overload keys the lookup on the effect's outerId, while the other overload uses
        // the resource's outerId.
        val id = audioEffectMediator.effect!!.outerId
        this.audioEffectMediatorList = getClippedAudioEffectMediator(isVideoBgm, order, position, id)
    }
    
    override fun doCommand() {
        // doCommand does not look up the segment, so it runs even when the track or segment is
        // gone, while undoCommand skips its work in that case.
        audioEffectMediatorList!!.forEach {
            editor.applyEffectTiming(it)
        }
        
        controller.removeClippedAudioEffect(isVideoBgm, order, position, audioEffectMediatorList!![0])
    }

    override fun undoCommand() {
        val trackItem = if (isVideoBgm) controller.getVideoTrack(order) ?.getSegment(position)
            else controller.getAudioTrack(order)?.getSegment(position)
        if (trackItem != null) {
            controller.addClippedAudioEffect(isVideoBgm, order, position, audioEffectMediatorList!![0])
            applyClippedAudioEffect(isVideoBgm, order, trackItem, audioEffectMediatorList!![0].effect!!.id)
        }
    }
}
