/*
 * Moves one picture-in-picture clip next to a reference clip in render order by rewriting the
 * render index of every clip in the picture-in-picture render effect. config must run first: it
 * snapshots the current indices and computes new ones. doCommand then applies the new map and
 * undoCommand restores the snapshot, each passing the controller's returned effects to the editor.
 */
package com.iqiyi.muses.core.commands.pip

import com.iqiyi.muses.core.commands.ClipCommand
import com.iqiyi.muses.core.commands.EditorCommand
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.model.ClipLocation
import com.iqiyi.muses.model.MusesImageEffect
import com.iqiyi.muses.nle.NleProxy

class AdjustClipRenderIndexCommand(
    controller: CommonEditDataController,
    nleProxy: NleProxy,
    commandInfo: EditorCommand.CommandInfo
) : ClipCommand(controller, nleProxy, commandInfo) {

    private var oldClipRenderIndices: MutableMap<String, Int>? = null
    private var newClipRenderIndices: MutableMap<String, Int>? = null

    fun config(
        toMove: ClipLocation,
        sourceUpTarget: Boolean,
        ref: ClipLocation
    ) {
        val pipRenderEffectInfo = controller.getPIPRenderInfoEffect()
        val effect = pipRenderEffectInfo?.effect
        // Without a picture-in-picture render effect, both maps stay null, so doCommand and
        // undoCommand do nothing.
        if (effect !is MusesImageEffect.ImageEffectPicInPicRender) {
            return
        }
        oldClipRenderIndices = effect.clipRenderMap
            .mapValues { it.value.renderIndex }
            .toMutableMap()
        newClipRenderIndices = mutableMapOf()

        // Keys each segment id by (track order, position in track) and skips tracks with order 0
        // or below, so ClipLocation values can be resolved; an unknown source location throws.
        val clipSegmentIdMap = controller.getVideoTracks()!!.filter { it.order > 0 }
            .flatMap { videoTrack ->
                videoTrack.segments.mapIndexed { clipIndex, videoSegment ->
                    Pair(videoTrack.order, clipIndex) to videoSegment.itemId
                }
            }.associate { it.first to it.second }
        val sourceSegmentId = clipSegmentIdMap[Pair(toMove.order, toMove.position)]!!
        val targetSegmentId = clipSegmentIdMap[Pair(ref.order, ref.position)]

        val sourceRenderInfoList = oldClipRenderIndices!!.map { SegmentIdRenderIndex(it.key, it.value) }
            .run {
                if (sourceUpTarget) sortedBy { it.index }
                else sortedByDescending { it.index }
            }.toMutableList()

        // 获得插入位置后的重新排序
        sourceRenderInfoList.removeAll { it.id == sourceSegmentId }
        val targetIndex = sourceRenderInfoList.indexOfFirst { it.id == targetSegmentId }
        // The source is removed first so it is not listed twice. A missing target gives -1, so the
        // clip goes into slot 1. For example, ascending A=1, B=2, C=3 with A moved to C gives
        // [B,C] and then [B,C,A].
        sourceRenderInfoList.add(kotlin.math.max(targetIndex, 0) + 1, SegmentIdRenderIndex(sourceSegmentId, 0))

        sourceRenderInfoList.forEachIndexed { index, info ->
            newClipRenderIndices!![info.id] = if (sourceUpTarget) index + 1 else 10001 - index
        }
    }

    override fun doCommand() {
        newClipRenderIndices ?: return
        val renderEffectInfoList = controller.reorderPIPRenderIndices(newClipRenderIndices!!)
        renderEffectInfoList?.run { editor.updateImageEffect(this, false) }
    }

    override fun undoCommand() {
        oldClipRenderIndices ?: return
        val renderEffectInfoList = controller.reorderPIPRenderIndices(oldClipRenderIndices!!)
        renderEffectInfoList?.run { editor.updateImageEffect(this, false) }
    }

    data class SegmentIdRenderIndex(
        val id: String,
        val index: Int
    )
}
