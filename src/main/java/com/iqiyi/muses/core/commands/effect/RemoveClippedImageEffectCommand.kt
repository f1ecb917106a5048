/*
 * Deletes an image effect from one video track segment and re-adds it on undo. config fetches the
 * effect by id from the controller; if none is found, both doCommand and undoCommand do nothing.
 */
package com.iqiyi.muses.core.commands.effect

import com.iqiyi.muses.core.commands.ClipCommand
import com.iqiyi.muses.core.commands.EditorCommand
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.data.template.MuseTemplateBean
import com.iqiyi.muses.nle.NleProxy
import com.iqiyi.muses.utils.ext.getSegment

/**
 * 删除单片段图片特效
 */
class RemoveClippedImageEffectCommand(
    controller: CommonEditDataController, proxy: NleProxy, commandInfo: EditorCommand.CommandInfo
) : ClipCommand(controller, proxy, commandInfo) {

    private var imageEffect: MuseTemplateBean.Effect? = null
    private var order: Int = 0
    private var position: Int = 0

    fun config(order: Int, position: Int, effectId: Int) {
        this.order = order
        this.position = position
        imageEffect = controller.getClippedImageEffect(effectId)
    }

    override fun doCommand() {
        if (imageEffect != null) {
            val track = controller.getVideoTrack(order)
            // A missing track gives a null item, which is still passed to removeClippedImageEffect
            // along with the id.
            val item = if (track == null) null else track.getSegment(position)
            val imageEffectId = imageEffect!!.id
            removeClippedImageEffect(item, imageEffectId)
            controller.removeClippedImageEffect(order, position, imageEffect!!)
        }
    }

    override fun undoCommand() {
        if (imageEffect != null) {
            // Undo runs in the reverse order of doCommand: the controller gets the effect back
            // before the editor applies it to the segment.
            controller.addClippedImageEffect(order, position, imageEffect!!)
            val track = controller.getVideoTrack(order)
            val item = if (track == null) null else track.getSegment(position)
            val imageEffectId = imageEffect!!.id
            applyClippedImageEffect(item, imageEffectId)
        }
    }
}
