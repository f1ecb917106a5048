/*
 * Sets or clears a voice-change effect on one clip of a video track, or on every clip of that
 * track, as an undoable editor command. Either config overload records the track, the clip and the
 * isAll flag, builds the new effect, snapshots the effects already on the target clips, and copies
 * the time range of the clip at the given position onto the new effect. doCommand takes the old
 * effects out of the editor, then either records and applies the new effect or strips the clip
 * effects when the new change type is 0. undoCommand puts the snapshot back, so config must run
 * first.
 */
package com.iqiyi.muses.core.commands.voice

import com.iqiyi.muses.core.commands.ClipCommand
import com.iqiyi.muses.core.commands.EditorCommand
import com.iqiyi.muses.core.converter.DataConverter
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.model.ChangeInfo
import com.iqiyi.muses.nle.NleProxy
import com.iqiyi.muses.utils.MuseUtil
import com.iqiyi.muses.utils.ext.getSegment
import com.iqiyi.muses.utils.ext.getSegmentCount
import template.mediator.Mediator

class AddClippedVoiceEffectCommand(
    controller: CommonEditDataController,
    proxy: NleProxy,
    commandInfo: EditorCommand.CommandInfo
) : ClipCommand(controller, proxy, commandInfo) {
    // 正在编辑的clip所在的轨道
    private var order = 0

    // 正在编辑的clip的序号
    private var position = 0

    // 是否将变声应用于轨道上所有clip
    private var isAll = false

    /**
     * A changeType of 0 on this effect means removal: doCommand strips clip effects instead of
     * applying it.
     */
    private var newEffect: Mediator.EffectMediator? = null
    /**
     * Previous effect of the single target clip, used only when isAll is false; null when the clip
     * had none.
     */
    private var oldEffect: Mediator.EffectMediator? = null
    /**
     * Effects present before the command, keyed by clip itemId and filled only in isAll mode;
     * clips without an effect get no entry.
     */
    private val oldMap = mutableMapOf<String, Mediator.EffectMediator>()

    fun config(order: Int, position: Int, effect: ChangeInfo, isAll: Boolean) {
        this.order = order
        this.position = position
        this.isAll = isAll
        // Built from the ChangeInfo, while the other overload clones an existing mediator.
        newEffect = DataConverter.voiceEffectInfo2EffectMediator(effect)
        if (isAll) {
            // The snapshot is taken at config time, so undo restores the effects from before
            // doCommand ran.
            for (pair in controller.getVideoTrack(order)!!.segments!!.withIndex()) {
                val (idx, item) = pair
                controller.getClippedVoiceEffectMediator(order, idx)?.let {
                    oldMap[item.itemId] = it
                }
            }
        } else {
            oldEffect = controller.getClippedVoiceEffectMediator(order, position)
        }

        // The effect takes the range of the clip at position, even in isAll mode. For example, a
        // clip starting at 3000 with duration 2000 gives the effect start 3000 and duration 2000.
        val curSegment = controller.getVideoTrack(order)!!.getSegment(position)!!
        newEffect!!.segment!!.trackTimerange.start = curSegment.trackTimerange.start
        newEffect!!.segment!!.trackTimerange.duration = curSegment.trackTimerange.duration
    }

    /**
     * In isAll mode the step count is the track's segment count, or 0 when the track is missing;
     * otherwise it is 1.
     */
    override fun continueCount(): Int {
        return if (isAll) {
            controller.getVideoTrack(order)?.getSegmentCount() ?: 0
        } else {
            1
        }
    }

    override fun doCommand() {
        if (isAll) {
            for (pair in controller.getVideoTrack(order)!!.segments!!.withIndex()) {
                val (idx, item) = pair
                // Only old effects with a non-zero change type are taken out of the editor,
                // matching the rule that a zero type is never applied.
                oldMap[item.itemId]?.takeIf { it.effect!!.changeType != 0 }?.let {
                    editor.removeEffectTail(it)
                }
                // A non-zero type is recorded in the data controller, with the clip's old effect
                // as the replaced one, and then applied to that clip. A zero type removes the
                // editor effects before clearing the data record.
                if (newEffect!!.effect!!.changeType != 0) {
                    controller.applyClippedVoiceEffect(order, idx, newEffect, oldMap[item.itemId])
                    applyClippedVoiceEffects(order, item)
                } else {
                    removeClippedVoiceEffects(order, item)
                    controller.removeClippedVoiceEffect(order, idx)
                }
            }
        } else {
            // The effect data is checked for null before changeType is read, so a mediator without
            // effect data is skipped.
            if (oldEffect?.effect != null && oldEffect!!.effect!!.changeType != 0) {
                editor.removeEffectTail(oldEffect)
            }
            if (newEffect!!.effect!!.changeType != 0) {
                controller.applyClippedVoiceEffect(order, position, newEffect!!, oldEffect)
                applyClippedVoiceEffects(order, controller.getVideoTrack(order)?.getSegment(position))
            } else {
                removeClippedVoiceEffects(order, controller.getVideoTrack(order)!!.getSegment(position)!!)
                controller.removeClippedVoiceEffect(order, position)
            }
        }
    }

    override fun undoCommand() {
        if (isAll) {
            for (pair in controller.getVideoTrack(order)!!.segments!!.withIndex()) {
                val (idx, item) = pair
                // Each clip's current effects are cleared first. The snapshot, or null, is then
                // written back with newEffect as the replaced effect and applied again.
                removeClippedVoiceEffects(order, item)
                // oldMap[item.itemId] is null for clips that had no effect.
                controller.applyClippedVoiceEffect(order, idx, oldMap[item.itemId], newEffect)
                applyClippedVoiceEffects(order, item)
            }
        } else {
            // The new effect is removed from the editor and the old one is restored in the data.
            // The old effect is re-applied only if it carried effect data.
            editor.removeEffectTail(newEffect)
            controller.applyClippedVoiceEffect(order, position, oldEffect, newEffect!!)
            if (oldEffect?.effect != null) {
                applyClippedVoiceEffects(order, controller.getVideoTrack(order)?.getSegment(position))
            }
        }
    }

    fun config(order: Int, position: Int, voiceEffectMediator: Mediator.EffectMediator, isAll: Boolean) {
        this.order = order
        this.position = position
        this.isAll = isAll
        newEffect = MuseUtil.cloneEffectData(voiceEffectMediator)
        if (isAll) {
            for (pair in controller.getVideoTrack(order)!!.segments!!.withIndex()) {
                val (idx, item) = pair
                controller.getClippedVoiceEffectMediator(order, idx)?.let {
                    oldMap[item.itemId] = it
                }
            }
        } else {
            oldEffect = controller.getClippedVoiceEffectMediator(order, position)
        }

        val curSegment = controller.getVideoTrack(order)!!.getSegment(position)!!
        newEffect!!.segment!!.trackTimerange.start = curSegment.trackTimerange.start
        newEffect!!.segment!!.trackTimerange.duration = curSegment.trackTimerange.duration
    }
}
