/*
 * Moves one video clip within a track from one index to another, and moves it back on undo. config
 * must be called first, because both doCommand and undoCommand read the three fields it sets.
 * After the move, each direction re-times the following clips and their background audio, lays out
 * the track's transitions again and refreshes dummy image effect inputs. When attached-effect auto
 * adjust is enabled, separated effects are re-timed with the main-track routine for track 0 and
 * with the picture-in-picture routine for any other track.
 */
package com.iqiyi.muses.core.commands.clip

import com.iqiyi.muses.core.commands.ClipCommand
import com.iqiyi.muses.core.commands.EditorCommand
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.nle.NleProxy

/**
 * 轨道片段移动
 */
internal class MoveClipCommand(
        controller: CommonEditDataController,
        proxy: NleProxy,
        commandInfo: EditorCommand.CommandInfo)
    : ClipCommand(controller, proxy, commandInfo) {
    private var order: Int = 0  // 第几轨道
    private var fromPos: Int = 0
    private var toPos: Int = 0

    fun config(order: Int, from: Int, to: Int) {
        this.order = order
        this.fromPos = from
        this.toPos = to
    }

    override fun doCommand() {
        // When both positions are equal the command does nothing, so no re-layout runs.
        if (fromPos == toPos) {
            return
        }

        // NOTE: 不移动音频轨道
        controller.moveVideoClip(order, fromPos, toPos)
        // Re-timing starts at the lower index, because every clip from there onward may have
        // shifted; for example, moving 5 to 2 re-times from index 2.
        adjustFollowingClipsWithBgm(order, fromPos.coerceAtMost(toPos))
        relayoutTransitions(order)
        updateDummyImageEffectInputs()

        if (controller.isEnableAttachedEffectAutoAdjust()) {
            if (order == 0) {
                adjustSpecifiedEffectsAndOverlaysTimelineOrInputs(controller.adjustSeparatedEffectTimelineDueToMainVideoClipChange())
            } else {
                adjustSpecifiedEffectsAndOverlaysTimelineOrInputs(controller.adjustSeparatedEffectTimelineDueToPicInPicVideoClipChange())
            }
        }
    }

    override fun undoCommand() {
        if (fromPos == toPos) {
            return
        }

        // NOTE: 不移动音频轨道
        controller.moveVideoClip(order, toPos, fromPos)
        adjustFollowingClipsWithBgm(order, fromPos.coerceAtMost(toPos))
        relayoutTransitions(order)
        updateDummyImageEffectInputs()

        if (controller.isEnableAttachedEffectAutoAdjust()) {
            if (order == 0) {
                adjustSpecifiedEffectsAndOverlaysTimelineOrInputs(controller.adjustSeparatedEffectTimelineDueToMainVideoClipChange())
            } else {
                adjustSpecifiedEffectsAndOverlaysTimelineOrInputs(controller.adjustSeparatedEffectTimelineDueToPicInPicVideoClipChange())
            }
        }
    }
}
