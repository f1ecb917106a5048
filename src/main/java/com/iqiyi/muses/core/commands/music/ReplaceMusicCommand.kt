/*
 * Swaps one audio clip on a track for another as an undoable command. replaceAudioClip must run
 * first: it copies the new clip and finds the current clip that has the same outer id. doCommand
 * and undoCommand then swap the two clips in the data controller and in the editor. When both
 * clips share a file path, the editor only gets a time update.
 */
package com.iqiyi.muses.core.commands.music

import android.text.TextUtils
import com.iqiyi.muses.core.commands.ClipCommand
import com.iqiyi.muses.core.commands.EditorCommand
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.nle.NleProxy
import com.iqiyi.muses.statistics.MusesStats
import com.iqiyi.muses.statistics.data.ResType
import template.mediator.Mediator.AudioMediator

class ReplaceMusicCommand(
    controller: CommonEditDataController,
    proxy: NleProxy,
    commandInfo: EditorCommand.CommandInfo,
) :
    ClipCommand(controller, proxy, commandInfo) {

    private var trackIndex = 0
    private var newClip: AudioMediator? = null
    private var oldClip: AudioMediator? = null

    fun replaceAudioClip(trackIndex: Int, audioMediator: AudioMediator) {
        this.trackIndex = trackIndex
        newClip = audioMediator.cloneMediator()
        // Throws if the given mediator has no segment, because its outer id is needed for the
        // lookup.
        oldClip = controller.getAudioClipByOuterId(trackIndex, audioMediator.segment!!.outerId)
        // the new clip takes over the internal info of the clip it replaces
        if (oldClip?.segment != null && newClip!!.segment != null) {
            newClip!!.segment!!.internalOrder =
                oldClip!!.segment!!.internalOrder
            newClip!!.segment!!.internalId = oldClip!!.segment!!.internalId
            newClip!!.segment!!.extraResRefs =
                oldClip!!.segment!!.extraResRefs
            newClip!!.segment!!.extraInternalInfo =
                oldClip!!.segment!!.extraInternalInfo
        }
    }

    override fun doCommand() {
        // If no old clip was found, or it lacks a segment or audio, the command does nothing in
        // either direction.
        if (oldClip?.segment == null || oldClip?.audio == null)
            return
        controller.removeAudioClip(trackIndex, oldClip!!)
        controller.appendAudioClip(trackIndex, newClip!!)
        //更新其他属性
        if (TextUtils.equals(oldClip!!.audio!!.path, newClip!!.audio!!.path)) {
            //裁剪，只设置时间
            editor.updateClipWithSpeed(newClip!!)
        } else {
            // Different paths mean a different source file, so the editor clip is removed and
            // added again, and the clipped audio effects are reapplied to the new segment.
            editor.removeClip(oldClip!!)
            editor.appendImageClip(newClip!!)
            applyClippedAudioEffects(false, trackIndex, newClip!!.segment)
        }
        MusesStats.resStats
            .sendOnApply(ResType.AUDIO, newClip?.audio?.path, newClip?.audio?.resId)
    }

    override fun undoCommand() {
        if (oldClip?.segment == null || oldClip?.audio == null)
            return
        // Mirrors doCommand with the two clips' roles swapped, but no stats report is sent on
        // undo.
        controller.removeAudioClip(trackIndex, newClip!!)
        controller.appendAudioClip(trackIndex, oldClip!!)
        //更新其他属性
        if (TextUtils.equals(oldClip!!.audio!!.path, newClip!!.audio!!.path)) {
            //裁剪，只设置时间
            editor.updateClipWithSpeed(oldClip!!)
        } else {
            editor.removeClip(newClip!!)
            editor.appendImageClip(oldClip!!)
            applyClippedAudioEffects(false, trackIndex, oldClip!!.segment)
        }
    }
}
