/*
 * Replaces the clip at a given track and position with a reversed version built from a file path.
 * doCommand removes the old segment's keep-ratio effect and has the controller build the reversed
 * mediator. It then swaps that mediator into the editor, reapplies keep-ratio, filters and
 * effects, and lays out transitions and dummy inputs again for the track. undoCommand runs these
 * same steps again.
 */
package com.iqiyi.muses.core.commands.clip

import com.iqiyi.muses.core.commands.ClipCommand
import com.iqiyi.muses.core.commands.EditorCommand.CommandInfo
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.nle.NleProxy

/**
 * 反转视频。
 */
class ReverseClipCommand(
    controller: CommonEditDataController,
    proxy: NleProxy,
    commandInfo: CommandInfo
) : ClipCommand(controller, proxy, commandInfo) {

    private var order: Int = 0
    private var position: Int = 0
    private var filePath: String? = null

    fun config(order: Int, position: Int, path: String) {
        this.position = position
        filePath = path
        this.order = order
    }

    override fun doCommand() {
        // A null or empty path makes the command do nothing, and that includes undo.
        if (filePath.isNullOrEmpty()) return

        val videoMediator = controller.getVideoMediator(order, position)!!
        val segment = videoMediator.segment!!

        // The old segment's keep-ratio effect goes first, because the reversed segment gets its
        // own below.
        controller.getKeepRatioEffectMediator(segment)?.let {
            // 移除老segment附带的特效
            editor.removeImageEffect(it)
            controller.removeKeepRatioEffect(it)
        }

        val reversedMediator = controller.reverseVideoClip(
            order,
            position,
            filePath!!
        )
        // Both video and segment are required before the editor is changed.
        if (reversedMediator?.video == null || reversedMediator.segment == null) return

        editor.removeVideoClip(reversedMediator.segment)
        editor.appendVideoClip(reversedMediator)

        if (controller.isEnableAutoKeepRatio) {
            if (!controller.hasKeepRatioEffect(reversedMediator.segment!!)) {
                // 添加等比适配特效
                editor.applyImageEffect(controller.addKeepRatioEffect(reversedMediator.segment!!))
            }
        }

        applyClippedFilters(reversedMediator.segment!!)
        applyClippedImageEffects(reversedMediator.segment!!)
        applyClippedVoiceEffects(order, reversedMediator.segment!!)
        applyClippedAudioEffects(true, order, reversedMediator.segment!!)

        relayoutTransitions(order)
        updateDummyImageEffectInputs()
    }

    override fun undoCommand() {
        // Undo runs the reversal again with the stored order, position and path, so its result
        // depends on what controller.reverseVideoClip does to a clip that is already reversed.
        doCommand()
    }
}
