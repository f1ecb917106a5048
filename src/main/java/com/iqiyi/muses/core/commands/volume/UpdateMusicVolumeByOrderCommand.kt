/*
 * Sets every segment of one audio track to a single volume as an undoable command. doCommand
 * records each segment's current volume keyed by internalOrder, sends the new volume to the editor
 * for each segment, and then updates the data for the whole track. undoCommand writes the recorded
 * values back by segment index into both the data and the editor.
 */
package com.iqiyi.muses.core.commands.volume

import android.util.SparseArray
import com.iqiyi.muses.core.commands.EditorCommand
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.nle.NleProxy

class UpdateMusicVolumeByOrderCommand(
    controller: CommonEditDataController,
    proxy: NleProxy,
    commandInfo: EditorCommand.CommandInfo
) : EditorCommand(controller, proxy, commandInfo) {
    private var order = 0
    private var newVolume = 0
    /**
     * Old volumes keyed by segment internalOrder. The map is cleared at the start of each
     * doCommand, so a redo takes a fresh snapshot.
     */
    private val oldVolumeMap = SparseArray<Int>()

    fun config(
        order: Int,
        volume: Int
    ) {
        this.order = order
        this.newVolume = volume
    }

    override fun doCommand() {
        oldVolumeMap.clear()
        // The old volume is read before the data update below, so the snapshot holds the volume
        // from before the change.
        controller.getAudioTrack(order)?.segments?.forEach {
            oldVolumeMap.put(it.internalOrder, it.volume)
            editor.setSpeedPercent(it.internalOrder, newVolume)
        }
        controller.updateAudioVolumeByOrder(order, newVolume)
    }

    override fun undoCommand() {
        controller.getAudioTrack(order)?.segments?.forEachIndexed { index, it ->
            val v = oldVolumeMap.get(it.internalOrder, 100)
            controller.updateAudioVolumeAt(order, index, v)
            editor.setSpeedPercent(it.internalOrder, v)
        }
    }
}
