/*
 * Splits the canvas between video tracks 0 and 1 using caller-supplied rectangles, then adds one
 * merge image effect built from both tracks. config must run before doCommand, because adjustRects
 * dereferences mergeRects with !! and reads indices 0 and 1. doCommand strips each segment's
 * keep-ratio effect, resets its clip transform and gives it half of one supplied rectangle. It
 * then registers the merge effect with the controller and the editor, and undoCommand removes only
 * that effect.
 */
package com.iqiyi.muses.core.commands.merge

import com.iqiyi.muses.core.commands.EditorCommand
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.data.template.ClipTransform
import com.iqiyi.muses.data.template.Point2
import com.iqiyi.muses.data.template.Rect2
import com.iqiyi.muses.data.template.Track
import com.iqiyi.muses.data.template.TrackItem
import com.iqiyi.muses.manager.OrderCoordinator
import com.iqiyi.muses.model.MusesImageEffect
import com.iqiyi.muses.model.NormalRect
import com.iqiyi.muses.model.VideoConfig.VideoSize
import com.iqiyi.muses.nle.NleProxy
import com.iqiyi.muses.utils.ext.getSegmentCount
import template.mediator.Mediator
import java.util.ArrayList
import java.util.UUID

/**
 * 添加多轨合一滤镜(上下或者左右模式, 自定义矩形)
 */
class AddCustomMergeEffectCommand(
    controller: CommonEditDataController,
    proxy: NleProxy,
    commandInfo: EditorCommand.CommandInfo
) : EditorCommand(controller, proxy, commandInfo) {

    /**
     * Created by doCommand and read by undoCommand, so undo before do passes null to the editor
     * and then fails on the !! for the controller.
     */
    private var mergeEffectMediator: Mediator.EffectMediator? = null

    /**
     * 0 halves widths and x offsets, so the tracks sit side by side; any other value halves
     * heights and y offsets instead.
     */
    private var orientation = 0

    private var clipMode = 2

    private var isCapturedAhead = true

    /**
     * Needs at least two entries: index 1 is placed for the captured track and index 0 for the
     * other track.
     */
    private var mergeRects: List<Rect2>? = null

    private var canvasRatio = 1.0f // 画布
    private var materialRatio = 1.0f // 默认素材
    private var capturedRatio = 1.0f // 自录素材

    /**
     * The captured track is track 0 when isCapturedAhead is true, otherwise track 1; the clip
     * transform is reset to identity so the rectangle alone sets placement.
     */
    private fun adjustRects(trackItem: TrackItem, trackIndex: Int) {
        val clipTransform = ClipTransform().apply {
            scale = Point2(1.0, 1.0)
            position = Point2(0.0, 0.0)
            rotation = 0.0
        }
        trackItem.clip = clipTransform

        val rect = Rect2()

        if (orientation == 0) {
            if ((trackIndex == 0 && isCapturedAhead) || (trackIndex == 1 && !isCapturedAhead)) {
                rect.width = mergeRects!![1].width / 2
                rect.height = mergeRects!![1].height
                // x / 2 + 0.5 maps a full-canvas rectangle into the second half; e.g. x 0.2, width
                // 0.6 becomes x 0.6, width 0.3.
                rect.x = mergeRects!![1].x / 2 + 0.5f
                rect.y = mergeRects!![1].y
            } else {
                rect.width = mergeRects!![0].width / 2
                rect.height = mergeRects!![0].height
                // Without the 0.5 shift, rectangle 0 is squeezed into the first half; e.g. x 0.4,
                // width 0.4 becomes x 0.2, width 0.2.
                rect.x = mergeRects!![0].x / 2
                rect.y = mergeRects!![0].y
            }
        } else {
            if ((trackIndex == 0 && isCapturedAhead) || (trackIndex == 1 && !isCapturedAhead)) {
                rect.width = mergeRects!![1].width
                rect.height = mergeRects!![1].height / 2
                rect.x = mergeRects!![1].x
                // Same mapping along y: y 0.2, height 0.6 becomes y 0.6, height 0.3.
                rect.y = mergeRects!![1].y / 2 + 0.5f
            } else {
                rect.width = mergeRects!![0].width
                rect.height = mergeRects!![0].height / 2
                rect.x = mergeRects!![0].x
                rect.y = mergeRects!![0].y / 2
            }
        }


        trackItem.rect = rect
    }

    /**
     * Acts only when the segment has a keep-ratio effect, removing it from the editor first and
     * then from the controller.
     */
    private fun removeKeepRatio(seg: TrackItem) {
        val keepRatioMediator = controller.getKeepRatioEffectMediator(seg)
        if (keepRatioMediator != null) {
            editor.removeImageEffect(keepRatioMediator)
            controller.removeKeepRatioEffect(keepRatioMediator)
        }
    }

    /**
     * 配置滤镜参数(自定义矩形)
     *
     * @param orientation 左右/上下
     * @param clipMode 裁减模式
     * @param isCapturedAhead 自录在前/在后
     * @param rects 矩形区域
     */
    fun config(
        canvasSize: VideoSize,
        materialSize: VideoSize,
        capturedSize: VideoSize,
        orientation: Int,
        clipMode: Int,
        isCapturedAhead: Boolean,
        rects: List<NormalRect>
    ) {
        this.orientation = orientation
        this.clipMode = clipMode
        this.isCapturedAhead = isCapturedAhead
        // NormalRect posX/posY become the Rect2 x/y; width and height are copied unchanged.
        this.mergeRects = rects.map {
            Rect2().apply {
                width = it.width
                height = it.height
                x = it.posX
                y = it.posY
            }
        }
        // Float division, so a zero height yields Infinity or NaN rather than an exception.
        canvasRatio = canvasSize.width.toFloat() / canvasSize.height
        materialRatio = materialSize.width.toFloat() / materialSize.height
        capturedRatio = capturedSize.width.toFloat() / capturedSize.height
    }

    /**
     * 配置滤镜参数(自定义矩形)
     *
     * @param orientation 左右/上下
     * @param clipMode 裁减模式
     * @param isCapturedAhead 自录在前/在后
     * @param rects 矩形区域
     */
    fun config(
        rects: List<Rect2>,
        canvasSize: VideoSize,
        materialSize: VideoSize,
        capturedSize: VideoSize,
        orientation: Int,
        clipMode: Int,
        isCapturedAhead: Boolean
    ) {
        this.orientation = orientation
        this.clipMode = clipMode
        this.isCapturedAhead = isCapturedAhead
        // Copies the list, so later changes to the caller's list do not alter the stored
        // rectangles.
        this.mergeRects = rects.toMutableList()
        canvasRatio = canvasSize.width.toFloat() / canvasSize.height
        materialRatio = materialSize.width.toFloat() / materialSize.height
        capturedRatio = capturedSize.width.toFloat() / capturedSize.height
    }

    override fun doCommand() {
        // Both tracks need at least one segment or the command does nothing; a missing track
        // throws on !!.
        if (controller.getVideoTrack(0)!!.getSegmentCount() <= 0 || controller.getVideoTrack(1)!!.getSegmentCount() <= 0) return
        controller.getVideoTrack(0)!!.segments.forEach { removeKeepRatio(it) }
        controller.getVideoTrack(1)!!.segments.forEach { removeKeepRatio(it) }

        // This local list of tracks hides the mergeRects field inside doCommand.
        val mergeRects: MutableList<Track> = ArrayList()
        val imageEffectMerge = MusesImageEffect.ImageEffectMerge()
        imageEffectMerge.id = "image_effect_" + UUID.randomUUID()
        imageEffectMerge.scaleMode = clipMode

        // Runs before updateMergeRects so the effect is built from the rectangles just assigned.
        controller.getVideoTrack(0)!!.segments.forEach { adjustRects(it, 0) }
        controller.getVideoTrack(1)!!.segments.forEach { adjustRects(it, 1) }

        mergeRects.add(controller.getVideoTrack(0)!!)
        mergeRects.add(controller.getVideoTrack(1)!!)
        imageEffectMerge.updateMergeRects(mergeRects)

        val trackItem = TrackItem()
        trackItem.internalOrder = OrderCoordinator.Order459999Holder.index
        trackItem.resId = imageEffectMerge.id
        mergeEffectMediator = Mediator.EffectMediator(imageEffectMerge, trackItem)
        // Registered in the controller before the editor, the reverse of the order undoCommand
        // removes it in.
        controller.addMergeEffect(mergeEffectMediator!!)
        editor.addEffect(mergeEffectMediator)
    }

    override fun undoCommand() {
        // Same guard as doCommand: if either track has no segments at undo time, the effect stays
        // in place.
        if (controller.getVideoTrack(0)!!.getSegmentCount() <= 0 || controller.getVideoTrack(1)!!.getSegmentCount() <= 0) return

        editor.removeImageEffect(mergeEffectMediator)
        controller.removeMergeEffect(mergeEffectMediator!!)
    }
}
