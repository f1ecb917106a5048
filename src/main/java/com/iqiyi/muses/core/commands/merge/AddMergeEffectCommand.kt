/*
 * Splits the canvas evenly between video tracks 0 and 1 and adds one merge image effect built from
 * both. In fit mode with centering, it can shrink a half to the source's aspect ratio and push it
 * against the midline. config supplies orientation, mode, the captured-ahead flag and the three
 * width/height ratios, and should precede doCommand. doCommand removes keep-ratio effects, resets
 * clip transforms, assigns rectangles and registers the effect with the controller and the editor.
 * undoCommand removes only that effect.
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
import com.iqiyi.muses.model.VideoConfig.VideoSize
import com.iqiyi.muses.nle.NleProxy
import com.iqiyi.muses.utils.ext.getSegmentCount
import template.mediator.Mediator
import java.util.ArrayList
import java.util.UUID

/**
 * 添加多轨合一滤镜(上下/左右)
 */
class AddMergeEffectCommand(
    controller: CommonEditDataController,
    proxy: NleProxy,
    commandInfo: EditorCommand.CommandInfo
) : EditorCommand(controller, proxy, commandInfo) {

    /**
     * Set by doCommand; undoCommand relies on it, and its !! fails if do never ran.
     */
    private var mergeEffectMediator: Mediator.EffectMediator? = null

    private var orientation = 0

    private var clipMode = 2

    private var isCapturedAhead = true // 自录在前/在后

    private var isShiftCenter = false // 是否居中

    private var canvasRatio = 1.0f // 画布

    private var materialRatio = 1.0f // 默认素材

    private var capturedRatio = 1.0f // 自录素材

    /**
     * Gives each segment an identity clip transform and a rectangle, so the rectangle alone
     * decides where the segment appears.
     */
    private fun adjustRects(trackItem: TrackItem, trackIndex: Int) {
        val clipTransform = ClipTransform().apply {
            scale = Point2(1.0, 1.0)
            position = Point2(0.0, 0.0)
            rotation = 0.0
        }
        trackItem.clip = clipTransform

        val rect = Rect2()

        // Orientation 0 puts the halves side by side; any other value stacks them.
        rect.width = if (orientation == 0) 0.5f else 1f
        rect.height = if (orientation == 0) 1f else 0.5f

        // The captured track, track 0 when captured is ahead and otherwise track 1, takes the half
        // at offset 0.5; the other track takes offset 0.
        if ((trackIndex == 0 && isCapturedAhead) || (trackIndex == 1 && !isCapturedAhead)) {
            rect.x = if (orientation == 0) 0.5f else 0.0f
            rect.y = if (orientation == 0) 0.0f else 0.5f
        } else {
            rect.x = 0.0f
            rect.y = 0.0f
        }

        // 适配模式下居中: 按素材比例缩小区域并贴靠中线
        do {
            // do/while(false) lets break skip centering unless clipMode is 1 and isShiftCenter is
            // set; otherwise the plain halves stand.
            if (clipMode != 1 || !isShiftCenter) break

            // If no branch below matches, width and x become full-canvas values, but height 0.5
            // and y from above are kept.
            if (orientation == 1) {
                rect.width = 1f
                rect.x = 0f

                // Example: canvas 9:16 (0.5625), captured 16:9 (1.778); 1.125 < 1.778, so height =
                // 0.316 and y = 0.184, ending at the midline 0.5.
                if (trackIndex == 1 && isCapturedAhead && 2 * canvasRatio < capturedRatio) {
                    rect.height = canvasRatio / capturedRatio
                    rect.y = 0.5f - (canvasRatio / capturedRatio)
                } else if (trackIndex == 1 && !isCapturedAhead && 2 * canvasRatio < capturedRatio) {
                    rect.height = canvasRatio / capturedRatio
                    rect.y = 0.5f
                } else if (trackIndex == 0 && isCapturedAhead && 2 * canvasRatio < materialRatio) {
                    rect.height = canvasRatio / materialRatio
                    rect.y = 0.5f
                } else if (trackIndex == 0 && !isCapturedAhead && 2 * canvasRatio < materialRatio) {
                    rect.height = canvasRatio / materialRatio
                    rect.y = 0.5f - (canvasRatio / materialRatio)
                }
            } else {
                // Height and y are reset to the full canvas, while width and x keep the half
                // values unless a branch below replaces them.
                rect.height = 1f
                rect.y = 0f
                // Example: canvas 16:9 (1.778), captured 9:16 (0.5625); 0.889 > 0.5625, so width =
                // 0.316 and x = 0.184, ending at 0.5.
                if (trackIndex == 1 && isCapturedAhead && (canvasRatio / 2) > capturedRatio) {
                    rect.width = capturedRatio / canvasRatio
                    rect.x = 0.5f - (capturedRatio / canvasRatio)
                } else if (trackIndex == 1 && !isCapturedAhead && (canvasRatio / 2) > capturedRatio) {
                    rect.width = capturedRatio / canvasRatio
                    rect.x = 0.5f
                } else if (trackIndex == 0 && isCapturedAhead && (canvasRatio / 2) > materialRatio) {
                    rect.width = materialRatio / canvasRatio
                    rect.x = 0.5f
                } else if (trackIndex == 0 && !isCapturedAhead && (canvasRatio / 2) > materialRatio) {
                    rect.width = materialRatio / canvasRatio
                    rect.x = 0.5f - (materialRatio / canvasRatio)
                }
            }

        } while (false)

        trackItem.rect = rect
    }

    private fun removeKeepRatio(seg: TrackItem) {
        val keepRatioMediator = controller.getKeepRatioEffectMediator(seg)
        if (keepRatioMediator != null) {
            editor.removeImageEffect(keepRatioMediator)
            controller.removeKeepRatioEffect(keepRatioMediator)
        }
    }

    /**
     * 配置滤镜参数
     *
     * @param orientation 左右/上下
     * @param clipMode 裁减模式
     * @param isCapturedAhead 自录在前/在后
     */
    fun config(
        canvasSize: VideoSize,
        materialSize: VideoSize,
        capturedSize: VideoSize,
        orientation: Int,
        clipMode: Int,
        isCapturedAhead: Boolean,
        isShiftCenter: Boolean
    ) {
        this.orientation = orientation
        this.clipMode = clipMode
        this.isCapturedAhead = isCapturedAhead
        this.isShiftCenter = isShiftCenter

        // Float division; a zero height gives Infinity or NaN, which makes every centering
        // comparison behave unpredictably.
        canvasRatio = canvasSize.width.toFloat() / canvasSize.height
        materialRatio = materialSize.width.toFloat() / materialSize.height
        capturedRatio = capturedSize.width.toFloat() / capturedSize.height
    }

    override fun doCommand() {
        // Both tracks need at least one segment; a missing track throws on !!.
        if (controller.getVideoTrack(0)!!.getSegmentCount() <= 0 || controller.getVideoTrack(1)!!.getSegmentCount() <= 0) return
        controller.getVideoTrack(0)!!.segments.forEach { removeKeepRatio(it) }
        controller.getVideoTrack(1)!!.segments.forEach { removeKeepRatio(it) }

        val mergeRects: MutableList<Track> = ArrayList()
        val imageEffectMerge = MusesImageEffect.ImageEffectMerge()
        imageEffectMerge.id = "image_effect_" + UUID.randomUUID()
        imageEffectMerge.scaleMode = clipMode

        // Rectangles are assigned before updateMergeRects so the effect reads the new layout.
        controller.getVideoTrack(0)!!.segments.forEach { adjustRects(it, 0) }
        controller.getVideoTrack(1)!!.segments.forEach { adjustRects(it, 1) }

        mergeRects.add(controller.getVideoTrack(0)!!)
        mergeRects.add(controller.getVideoTrack(1)!!)
        imageEffectMerge.updateMergeRects(mergeRects)

        val trackItem = TrackItem()
        trackItem.resId = imageEffectMerge.id
        // Fixed internal order taken from OrderCoordinator's Order459999Holder.
        trackItem.internalOrder = OrderCoordinator.Order459999Holder.index
        mergeEffectMediator = Mediator.EffectMediator(imageEffectMerge, trackItem)
        controller.addMergeEffect(mergeEffectMediator!!)
        editor.addEffect(mergeEffectMediator)
    }

    override fun undoCommand() {
        // If either track became empty after doCommand, undo leaves the effect in place.
        if (controller.getVideoTrack(0)!!.getSegmentCount() <= 0 || controller.getVideoTrack(1)!!.getSegmentCount() <= 0) return

        editor.removeImageEffect(mergeEffectMediator)
        controller.removeMergeEffect(mergeEffectMediator!!)
    }
}
