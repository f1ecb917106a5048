/*
 * Shows an image as a drawee view and reshapes it from three integer settings: aspect ratio, scale
 * type and corner shape. These settings come from XML attributes in the constructor or from
 * bindStyle, and applyStyle pushes them into the aspect ratio, the hierarchy's scale type and a
 * RoundCornerHelper. Drawing runs in a fixed order: the base image, then sibling CanvasDrawer
 * views, then the MarkContainer marks, then the corner helper. The corner helper also follows size
 * changes and window attach and detach. Touch events go to the MarkContainer through a
 * GestureDetector before the base view handles them. A nested listener passes image-loading
 * callbacks on to a weakly held outer listener.
 */
package com.velreren.qyui.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.drawable.Animatable
import android.net.Uri
import android.util.AttributeSet
import android.util.StateSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.FloatRange
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.facebook.drawee.controller.ControllerListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.imagepipeline.image.ImageInfo
import com.google.android.material.shape.AbsoluteCornerSize
import com.google.android.material.shape.CornerSize
import com.google.android.material.shape.RelativeCornerSize
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.shape.ShapeAppearanceModel
import com.velreren.qyui.component.attr.ComponentAttributes
import com.velreren.qyui.style.component.IQYControlImageView
import com.velreren.qyui.style.unit.Sizing
import com.velreren.qyui.utils.RoundCornerHelper
import com.velreren.qyui.view.CanvasDrawer
import com.velreren.qyui.widget.QYCBaseDraweeView
import com.velreren.qyui.widget.mark.MarkContainer
import com.velreren.qyui.widget.mark.QYCMark
import java.lang.ref.WeakReference

class QYControlImageView : QYCBaseDraweeView, LifecycleEventObserver,
    IQYControlImageView {
    /**
     * Created first in the constructor, so it exists before any other setup runs.
     */
    private val touchHandler: TouchGestureHandler

    /**
     * Only read in onStateChanged, where a resume starts the animation and any other event stops
     * it.
     */
    private var animatableRef: WeakReference<Animatable?>? = null
    /**
     * Created by applyStyle if it is still null, then passed to every two-argument setImageURI
     * call.
     */
    private var controllerListener: InternalControllerListener? = null

    // created lazily on first access
    private var imageShapeHelper: RoundCornerHelper? = null
        get() {
            // The getter creates the helper on first read, so later safe-call reads of this
            // property never skip.
            if (field == null) {
                field = RoundCornerHelper()
            }
            return field
        }

    // created lazily on first access
    private var markViewSet: MarkContainer? = null
        get() {
            // Created on first read and bound to this view, like imageShapeHelper above.
            if (field == null) {
                field = MarkContainer(this)
            }
            return field
        }

    /**
     * Lifecycle registration in onAttachedToWindow happens only when this flag is true.
     */
    private var lifecycleAware = false

    // 0: fit xy, 1: center inside, 2: center crop
    private var scaleType = 2

    // 0: square, 1: rounded corners, 2: circle
    private var shape = 1

    // 0: 1-1, 1: 2-1, 2: 3-4, 3: 4-3, 4: 9-16, 5: 16-9
    private var ratio = 2

    /**
     * A one-entry state set, used in drawableStateChanged to test whether the pressed state is
     * present.
     */
    private val pressedStateSet = intArrayOf(
        android.R.attr.state_pressed
    )

    @FloatRange(from = 0.0, to = 1.0)
    private var pressedAlpha = 1f
    /**
     * Holds the alpha from before the press, so it can be restored when the press ends.
     */
    private var normalAlpha = 1f

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        // Setup runs in this order: read the attributes, apply the style, then call the base init.
        // applyStyle checks hasHierarchy, so it does nothing to the scale type if no hierarchy
        // exists yet.
        touchHandler = TouchGestureHandler(context, this)
        readAttributes(context, attrs)
        applyStyle()
        super.init(context, attrs)
    }

    private fun toScaleType(scale: Int): ScalingUtils.ScaleType {
        // Only 0 and 1 have their own cases, and every other value gets the center-crop instance.
        return when (scale) {
            0 -> ScalingUtils.ScaleType.FIT_XY
            1 -> CenterInsideScaleType.instance
            else -> CenterCropScaleType.instance
        }
    }

    fun setScaleType(scaleValue: Int) {
        // Returns early when the value is unchanged, so repeated calls do not reset the hierarchy.
        if (scaleType == scaleValue) {
            return
        }
        scaleType = scaleValue
        // If no hierarchy exists yet, only the field is stored, and applyStyle applies it later.
        if (hasHierarchy() && hierarchy != null) {
            hierarchy.setActualImageScaleType(toScaleType(scaleValue))
        }
    }

    override fun setScaleType(scaleValue: ImageView.ScaleType) {
        // MATRIX maps to null and is ignored. Codes 11 to 15 have no case in toScaleType, so they
        // resolve to center crop. For example, FIT_CENTER stores 12, which gives
        // CenterCropScaleType.
        val v: Int? = when (scaleValue) {
            ImageView.ScaleType.MATRIX -> null
            ImageView.ScaleType.FIT_XY -> 0
            ImageView.ScaleType.FIT_START -> 11
            ImageView.ScaleType.FIT_CENTER -> 12
            ImageView.ScaleType.FIT_END -> 13
            ImageView.ScaleType.CENTER -> 14
            ImageView.ScaleType.CENTER_CROP -> 15
            ImageView.ScaleType.CENTER_INSIDE -> 1
        }
        if (v != null) {
            setScaleType(v)
        }
    }

    override fun setImageURI(uri: Uri?, callerContext: Any?) {
        // Sends every two-argument load through the internal listener, so image info is recorded
        // on final set.
        setImageURI(uri, callerContext, controllerListener)
    }

    private fun drawMarkDrawableList(canvas: Canvas) {
        try {
            (parent as? ViewGroup)?.let {
                val count = it.childCount
                for (i in 0 until count) {
                    val viewChild = it.getChildAt(i)
                    if (viewChild is CanvasDrawer) {
                        viewChild.drawOnCanvas(canvas)
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The mark gesture handler gets the event first. The base touch handling runs only if the
        // handler returns false.
        if (touchHandler.onTouch(this, event)) {
            return true
        }
        return super.onTouchEvent(event)
    }

    /**
     * Re-applies the shape after the aspect change, because the circle shape depends on whether
     * the ratio is 0 (1-1).
     */
    fun setRadio(ratio: Int) {
        if (this.ratio == ratio) return
        this.ratio = ratio
        val aspect: Float = ratioToAspect(ratio)
        setAspectRatio(aspect)
        setQYCImageShape(shape)
    }

    fun setShape(shape: Int) {
        // Ignores a value equal to the current one. Otherwise it rebuilds the shape model and
        // redraws.
        if (shape != this.shape) {
            this.shape = shape
            setQYCImageShape(shape)
            invalidate()
        }
    }

    fun setMark(
        luMark: QYCMark?,
        ldMark: QYCMark?,
        rtMark: QYCMark?,
        rdMark: QYCMark?
    ) {
        // Redraws only when the container reports that the marks changed.
        if (markViewSet?.updateMarks(
                this,
                luMark,
                ldMark,
                rtMark,
                rdMark
            ) == true
        ) {
            invalidate()
        }
    }

    override fun setLayoutParams(layoutParams: ViewGroup.LayoutParams?) {
        super.setLayoutParams(layoutParams)
        if ((layoutParams?.width ?: 0) > 0) {
            setRadio(ratio)
        }
    }

    override fun bindStyle(styles: ComponentAttributes?) {
        if (styles != null) {
            // Maps the style's strings to the same integer codes as the XML attributes. An unknown
            // or missing value falls back to the defaults: round (1), 3-4 (2) and aspectFill (2).
            shape = when (styles.shape?.qycAttribute) {
                "square" -> 0
                "circle" -> 2
                "round" -> 1
                else -> 1
            }

            ratio = when (styles.ratio?.qycAttribute) {
                "1-1" -> 0
                "2-1" -> 1
                "3-4" -> 2
                "4-3" -> 3
                "9-16" -> 4
                "16-9" -> 5
                else -> 2
            }

            scaleType = when (styles.scale?.qycAttribute) {
                "scaleToFill" -> 0
                "aspectFit" -> 1
                "aspectFill" -> 2
                else -> 2
            }
            // Applies all three settings together; the individual setters are bypassed here.
            applyStyle()
        }
    }

    private fun applyStyle() {
        // Creating the listener here means every path through the constructor or bindStyle leaves
        // it set before an image is loaded.
        if (null == controllerListener) {
            controllerListener = onCreateInternalControllerListener()
        }
        val aspect: Float = ratioToAspect(ratio)
        setAspectRatio(aspect)
        if (hasHierarchy() && hierarchy != null) {
            hierarchy.setActualImageScaleType(toScaleType(scaleType))
        }
        setQYCImageShape(shape)
    }

    private fun setQYCImageShape(imaShape: Int) {
        // Binds the helper to this view each time a shape is applied.
        imageShapeHelper?.attachView(this)
        val Zero = 0.0f

        // Square uses a corner size of zero and rounded uses the size from Sizing for "12px". Both
        // use rounded treatment on all four corners.
        if ((1 == imaShape) || (0 == imaShape)) {
            val cornerSize: CornerSize = AbsoluteCornerSize(
                if (0 == imaShape) Zero else Sizing.obtain("12px").size.toFloat()
            )
            imageShapeHelper?.setShapeModel(
                ShapeAppearanceModel.Builder()
                    .setTopLeftCorner(RoundedCornerTreatment())
                    .setTopLeftCornerSize(cornerSize)
                    .setTopRightCorner(RoundedCornerTreatment())
                    .setTopRightCornerSize(cornerSize)
                    .setBottomLeftCorner(RoundedCornerTreatment())
                    .setBottomLeftCornerSize(cornerSize)
                    .setBottomRightCorner(RoundedCornerTreatment())
                    .setBottomRightCornerSize(cornerSize)
                    .build()
            )
        } else if (2 == imaShape) {
            // A 1-1 ratio with a relative size of 0.5 on each corner makes the rounded corners
            // meet, which gives a circle.
            if (0 == ratio) {
                val cornerSize: CornerSize = RelativeCornerSize(0.5f)
                imageShapeHelper?.setShapeModel(
                    ShapeAppearanceModel.Builder()
                        .setTopLeftCorner(RoundedCornerTreatment())
                        .setTopLeftCornerSize(cornerSize)
                        .setTopRightCorner(RoundedCornerTreatment())
                        .setTopRightCornerSize(cornerSize)
                        .setBottomLeftCorner(RoundedCornerTreatment())
                        .setBottomLeftCornerSize(cornerSize)
                        .setBottomRightCorner(RoundedCornerTreatment())
                        .setBottomRightCornerSize(cornerSize)
                        .build()
                )
            } else {
                // If the ratio is not square, the circle shape falls back to the 12px rounded
                // corners, because imaShape is 2 here and not 0. A shape code outside 0 to 2
                // leaves the previous model in place.
                val cornerSize: CornerSize = AbsoluteCornerSize(
                    if (0 == imaShape) Zero else Sizing.obtain("12px").size.toFloat()
                )
                imageShapeHelper?.setShapeModel(
                    ShapeAppearanceModel.Builder()
                        .setTopLeftCorner(RoundedCornerTreatment())
                        .setTopLeftCornerSize(cornerSize)
                        .setTopRightCorner(RoundedCornerTreatment())
                        .setTopRightCornerSize(cornerSize)
                        .setBottomLeftCorner(RoundedCornerTreatment())
                        .setBottomLeftCornerSize(cornerSize)
                        .setBottomRightCorner(RoundedCornerTreatment())
                        .setBottomRightCornerSize(cornerSize)
                        .build()
                )
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registers for lifecycle events only when lifecycleAware is set and the context is a
        // LifecycleOwner.
        if (lifecycleAware && context is LifecycleOwner) {
            ((context as LifecycleOwner).lifecycle).addObserver(this)
        }
        imageShapeHelper?.enableHardwareLayer(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removal needs only a LifecycleOwner context, so it also runs for views that never
        // registered.
        if (context is LifecycleOwner) {
            ((context as LifecycleOwner).lifecycle).removeObserver(this)
        }
        imageShapeHelper?.disableHardwareLayer(this)
    }

    override fun onDraw(canvas: Canvas) {
        // Marks and then the corner helper are drawn after the image, so the helper's drawing
        // comes last.
        super.onDraw(canvas)
        drawMarkDrawableList(canvas)
        markViewSet?.draw(canvas)
        imageShapeHelper?.draw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Passes each new size to the helper, so the shape follows the current bounds.
        imageShapeHelper?.layout(w, h, oldw, oldh)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
		// A resume starts the animation. Every other lifecycle event, including pause and stop,
		// stops it.
		animatableRef?.get()?.takeIf { it != null }?.let { animatable ->
			if (event == Lifecycle.Event.ON_RESUME) animatable.start() else animatable.stop()
		}
        // On destroy the view removes itself from the source's lifecycle as well.
        if (event == Lifecycle.Event.ON_DESTROY) {
			source.lifecycle.removeObserver(this)
        }
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        val drawableState = drawableState
        // When pressed, the current alpha is saved as normalAlpha and then replaced by
        // pressedAlpha. Any other state puts the saved value back.
        if (StateSet.stateSetMatches(pressedStateSet, drawableState)) {
            normalAlpha = alpha
            alpha = pressedAlpha
        } else {
            alpha = normalAlpha
        }
    }

    /**
     * Keeps the last final ImageInfo through a weak reference and forwards every callback to an
     * outer listener that is also held weakly. If that listener has been collected or was never
     * set, each callback does nothing.
     */
    class InternalControllerListener : ControllerListener<ImageInfo> {
        private var imageInfo: ImageInfo? = null

        private var mControllerListener: WeakReference<ControllerListener<ImageInfo>>? = null

        fun setImageInfo(imageInfo: ImageInfo?) {
            this.imageInfo = imageInfo
        }

        fun setControllerListener(controllerListener: ControllerListener<ImageInfo>?) {
            // A null argument leaves any earlier listener in place instead of clearing it.
            controllerListener?.let {
				mControllerListener = WeakReference(it)
			}
        }

        private var mImageInfoWeakReference: WeakReference<ImageInfo?>? = null

        fun getImageInfo(): ImageInfo? {
            // Reads the weakly held info from onFinalImageSet and copies it into imageInfo,
            // replacing anything set through setImageInfo. It returns null once the info has been
            // collected.
            val info = mImageInfoWeakReference?.get()
            imageInfo = info
            return info
        }

        override fun onFailure(id: String?, throwable: Throwable?) {
            mControllerListener?.get()?.onFailure(id, throwable)
        }

        override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
            // Records the info before forwarding, so getImageInfo can return it while the
            // final-set callback is running.
            mImageInfoWeakReference = WeakReference(imageInfo)
            mControllerListener?.get()?.onFinalImageSet(id, imageInfo, animatable)
        }

        override fun onIntermediateImageFailed(id: String?, throwable: Throwable?) {
            mControllerListener?.get()
                ?.onIntermediateImageFailed(id, throwable)
        }

        override fun onIntermediateImageSet(id: String?, imageInfo: ImageInfo?) {
            mControllerListener?.get()?.onIntermediateImageSet(id, imageInfo)
        }

        override fun onRelease(id: String?) {
            mControllerListener?.get()?.onRelease(id)
        }

        override fun onSubmit(id: String, callerContext: Any?) {
            mControllerListener?.get()?.onSubmit(id, callerContext)
        }
    }

    private fun onCreateInternalControllerListener() = InternalControllerListener()

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        attrs?.also {
            // Attribute defaults match the field defaults. The typed array is recycled in finally,
            // even if reading fails.
            context.obtainStyledAttributes(attrs, R.styleable.QYControlImageView).apply {
                try {
                    ratio = getInt(R.styleable.QYControlImageView_qyRatio, 2)
                    scaleType = getInt(R.styleable.QYControlImageView_qyScaleType, 2)
                    shape = getInt(R.styleable.QYControlImageView_qyShape, 1)
                } finally {
                    recycle()
                }
            }
        }
    }

    /**
     * Returns width divided by height for each ratio code. For example, code 3 gives 4/3 ≈ 1.333
     * and code 4 gives 0.5625. Code 2 and any unknown code give 0.75.
     */
    private fun ratioToAspect(ratio: Int) = when (ratio) {
        0 -> 1f
        1 -> 2f
        3 -> 4f / 3f
        4 -> 9 / 16f
        5 -> 16 / 9f
        else -> 3f / 4f
    }

    class TouchGestureHandler(
        private val context: Context,
        private val parentView: QYControlImageView
    ) : View.OnTouchListener, GestureDetector.OnGestureListener {
        private val gestureDetector = GestureDetector(context, this)

        /**
         * The detector sees an event only if the mark container accepts it with the flag set to
         * true. Otherwise this returns false, so onTouchEvent falls back to the base handling.
         */
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
			return event?.let {
				if (parentView.markViewSet?.handleTouchEvent(it, true) == true) gestureDetector.onTouchEvent(it)
				else false
			} ?: false
        }

        override fun onShowPress(e: MotionEvent) {}

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // A tap counts as handled only if the mark container handles it.
            return parentView.markViewSet?.handleTouchEvent(e) == true
        }

        override fun onDown(e: MotionEvent): Boolean {
            // onDown must return true for the detector to report a later single tap, so marks that
            // accept the down event get their taps.
            return parentView.markViewSet?.handleTouchEvent(e, true) == true
        }

        override fun onScroll(
            e1: MotionEvent,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            // Scrolls and flings are not consumed.
            return false
        }

        override fun onFling(
            e1: MotionEvent,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            return false
        }

        override fun onLongPress(e: MotionEvent) {}
    }

    class CenterCropScaleType : ScalingUtils.ScaleType {

        override fun getTransform(
            outTransform: Matrix,
            parentRect: Rect,
            childWidth: Int,
            childHeight: Int,
            focusX: Float,
            focusY: Float
        ): Matrix {
            // The larger of the two axis scales covers the whole parent. For example, with a
            // 100x50 parent at (0,0) and a 200x200 child, the scales are 0.5 and 0.25, so 0.5 is
            // used. That gives dx = 0 and dy = (50 - 100) * 0.5 = -25.
            val scaleX = parentRect.width()
                .toFloat() / childWidth
            val scaleY = parentRect.height()
                .toFloat() / childHeight
            val scale = scaleX.coerceAtLeast(scaleY)
            val dx = parentRect.left + (parentRect.width() - childWidth * scale) * 0.5f
            val dy = parentRect.top + (parentRect.height() - childHeight * scale) * 0.5f
            outTransform.setScale(scale, scale)
            // Adding 0.5 and then truncating rounds positive offsets, but it truncates toward zero
            // for negative ones. For example, -25 + 0.5 = -24.5 becomes -24.
            outTransform.postTranslate(((dx + 0.5f).toInt()).toFloat(), ((dy + 0.5f).toInt()).toFloat())
            return outTransform
        }

        companion object {
            val instance: ScalingUtils.ScaleType = CenterCropScaleType()
        }
    }

    class CenterInsideScaleType : ScalingUtils.ScaleType {

        override fun getTransform(
            outTransform: Matrix,
            parentRect: Rect,
            childWidth: Int,
            childHeight: Int,
            focusX: Float,
            focusY: Float
        ): Matrix {
            // The smaller scale fits the whole child inside the parent. With the same 100x50
            // parent and 200x200 child, the scale is 0.25, which gives a 50x50 image. Then dx =
            // (100 - 50) * 0.5 = 25 and dy = 0, and the offsets round to (25, 0).
            val scaleX = parentRect.width()
                .toFloat() / childWidth
            val scaleY = parentRect.height()
                .toFloat() / childHeight
            val scale = scaleX.coerceAtMost(scaleY)
            val dx = parentRect.left + (parentRect.width() - childWidth * scale) * 0.5f
            val dy = parentRect.top + (parentRect.height() - childHeight * scale) * 0.5f
            outTransform.setScale(scale, scale)
            outTransform.postTranslate(((dx + 0.5f).toInt()).toFloat(), ((dy + 0.5f).toInt()).toFloat())
            return outTransform
        }

        companion object {
            val instance: ScalingUtils.ScaleType = CenterInsideScaleType()
        }
    }
}
