/*
 * Adds one audio effect to a single segment and takes it back on undo; the segment is on a video
 * track or an audio track. config must run first, because it stores the track index, the segment
 * index and the mediator, and every later step dereferences that mediator with !!. doCommand finds
 * the segment, ties the effect to it, records it in the controller, applies it through the editor
 * and reports the use. undoCommand removes the effect from the editor before removing it from the
 * controller.
 */
package com.iqiyi.muses.core.commands.audioeffect

import com.iqiyi.muses.core.commands.ClipCommand
import com.iqiyi.muses.core.commands.EditorCommand
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.nle.NleProxy
import com.iqiyi.muses.statistics.MusesStats
import com.iqiyi.muses.statistics.data.ResType
import com.iqiyi.muses.utils.MuseUtil
import com.iqiyi.muses.utils.ext.getSegment
import template.mediator.Mediator

/**
 * 添加单片段音效
 */
class AddClippedAudioEffectCommand(
    controller: CommonEditDataController,
    proxy: NleProxy,
    commandInfo: EditorCommand.CommandInfo
) : ClipCommand(controller, proxy, commandInfo) {

    /**
     * Picks the video track when true and the audio track when false, in both doCommand and
     * undoCommand.
     */
    private var isVideoBgm = true

    private var order: Int = 0

    private var position: Int = 0

    private var audioEffectMediator: Mediator.EffectMediator? = null

    fun config(isBgm: Boolean, trackIndex: Int, postion: Int, effectMediator: Mediator.EffectMediator) {
        order = trackIndex
        position = postion
        isVideoBgm = isBgm
        // Keeps the mediator returned by cloneEffectData rather than the caller's argument;
        // doCommand later writes targetOrder into this stored one.
        this.audioEffectMediator = MuseUtil.cloneEffectData(effectMediator)
    }

    override fun doCommand() {
        val trackItem = if (isVideoBgm) controller.getVideoTrack(order)!!.getSegment(position)
        else controller.getAudioTrack(order)!!.getSegment(position)
        
        // Links the effect to its segment through the segment's internalOrder; a missing track or
        // segment has already thrown through !! by this point.
        audioEffectMediator!!.segment!!.targetOrder = trackItem!!.internalOrder

        controller.addClippedAudioEffect(isVideoBgm, order, position, audioEffectMediator!!)
        applyClippedAudioEffect(isVideoBgm, order, trackItem, audioEffectMediator!!.effect!!.id)
        MusesStats.resStats.sendOnApply(
            ResType.AUDIO_EFFECT, audioEffectMediator?.effect?.path, audioEffectMediator?.effect?.resId
        )
    }

    override fun undoCommand() {
        val trackItem = if (isVideoBgm) controller.getVideoTrack(order)!!.getSegment(position) else controller.getAudioTrack(order)!!.getSegment(position)
        removeClippedAudioEffect(isVideoBgm, order, trackItem!!, audioEffectMediator!!.effect!!.id)
        controller.removeClippedAudioEffect(isVideoBgm, order, position, audioEffectMediator!!)
    }
}
