/*
 * Draws and drives a fixed-size toggle switch: a pill-shaped track with a round thumb that sits
 * left when unchecked and right when checked. The size code picks every dimension through the
 * Sizing getters. Style, disabled and checked choose colors from a ComponentToken, which falls
 * back to DefaultQYToken.DEFAULT until applyToken supplies one. onDraw clips to the pill, paints
 * the thumb's shadow in its own layer, then paints the track and the thumb over it. Touch, toggle
 * and setChecked all end by updating the private checked field and invalidating, so the next draw
 * shows the new state.
 */
package com.velreren.qyui.component

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import com.velreren.qyui.component.token.ComponentToken
import com.velreren.qyui.component.token.DefaultQYToken
import com.velreren.qyui.style.component.IQYControlView
import com.velreren.qyui.style.unit.Sizing

/**
 * Only the two-argument constructor exists, so the view is built from XML or with an explicit
 * nullable AttributeSet.
 */
class QYControlSwitch(
    context: Context, attrs: AttributeSet?
) : CompoundButton(
    context,
    attrs
), IQYControlView {

    private val tag = "QYControlSwitch"

    /**
     * Null until applyToken is called; it is read only through getToken.
     */
    private var token: ComponentToken? = null

    /**
     * Checked state read by isChecked and by every drawing step; setChecked keeps it and the
     * superclass state in step.
     */
    private var checked = super.isChecked()

    /**
     * 0 and 1 select the two smaller dimension sets; any other value, including the default 2,
     * selects the largest.
     */
    private var size = 2
    /**
     * Two values change behavior: 0 passes false to resolveColor, and 3 replaces resolved token
     * colors with fixed ones.
     */
    private var style = 0
    /**
     * When true, toggle does nothing and the disabled colors are drawn.
     */
    private var disabled = false

    init {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.QYControlSwitch)
            // If the attribute is missing, the largest size, 2, is kept.
            size = typedArray.getInt(R.styleable.QYControlSwitch_qySwitchSize, 2)
            typedArray.recycle()
        }
        // Shadow layers on shapes other than text are not drawn under hardware acceleration on
        // older API levels, so the view renders in software to keep the thumb shadow.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    override fun isChecked(): Boolean {
        return checked
    }

    /**
     * Clipping to the rounded track first keeps the shadow blur inside the pill. The shadow is
     * drawn before the track, so the track and thumb are painted over it.
     */
    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        val clipPath = Path().apply {
            reset()
            addRoundRect(0f, 0f, getSwitchWidth(), getSwitchHeight(), getSwitchHeight() / 2, getSwitchHeight() / 2, Path.Direction.CW)
        }
        canvas.clipPath(clipPath)
        drawThumb(canvas)
        drawTrack(canvas)
    }

    /**
     * The height, width, margin and shadow getters all switch on size in the same way, so a size
     * set stays consistent only if every getter is edited together.
     */
    private fun getSwitchHeight(): Float {
        val height = when(size) {
            0 -> Sizing.obtain("36px").size
            1 -> Sizing.obtain("48px").size
            else -> Sizing.obtain("62px").size
        }
        return height
    }

    private fun getSwitchWidth(): Float {
        val width = when(size) {
            0 -> Sizing.obtain("60px").size
            1 -> Sizing.obtain("78px").size
            else -> Sizing.obtain("102px").size
        }
        return width
    }

    /**
     * The diameter fits the height with one margin above and one below. If Sizing returns the px
     * numbers unchanged, size 2 gives 62 − 2 × 4 = 54.
     */
    private fun getThumbSize(): Float {
        return getSwitchHeight() - getThumbMargin() * 2
    }
    private fun getThumbMargin(): Float {
        val margin = when(size) {
            0 -> Sizing.obtain("2px").size
            1 -> Sizing.obtain("3px").size
            else -> Sizing.obtain("4px").size
        }
        return margin
    }
    private fun getThumbShadowDetY(): Float {
        val det = when(size) {
            0 -> Sizing.obtain("3px").size
            1 -> Sizing.obtain("5px").size
            else -> Sizing.obtain("6px").size
        }
        return det
    }
    private fun getThumbShadowRadius(): Float {
        val radius = when(size) {
            0 -> Sizing.obtain("9px").size
            1 -> Sizing.obtain("12px").size
            else -> Sizing.obtain("16px").size
        }
        return radius
    }
    private fun getThumbShadowColor(): Int {
        return 0x26000000.toInt()
    }
    private fun getThumbColor(): Int {
        var thumbColor = Color.WHITE
        // Only style 3 while disabled takes the token's fixed thumb color; every other case keeps
        // white.
        if (this.style == 3 && this.disabled) {
            thumbColor = getToken().disabledThumbColor().getFixedColor()!!
        }
        return thumbColor
    }

    /**
     * Picks one of four states: checked or not, and disabled or not. For example, checked, enabled
     * and style 0 yields checkedTrackColor resolved with false.
     */
    private fun getTrackColor(): Int {
        return if (!checked) {
            if (this.disabled) {
                val disabledTrack = getToken().disabledTrackColor()
                var transparent = disabledTrack.resolveColor(this.style != 0)
                if (this.style == 3) {
                    // In the disabled-unchecked state, style 3 uses this literal instead of the
                    // token's fixed color, unlike the other three branches.
                    transparent = 0x14FFFFFF
                }
                transparent
            } else {
                val uncheckedTrack = getToken().uncheckedTrackColor()
                var transparent = uncheckedTrack.resolveColor(this.style != 0)
                if (this.style == 3) {
                    transparent = getToken().uncheckedTrackColor().getFixedColor()!!
                }
                transparent
            }
        } else {
            if (this.disabled) {
                val disabledTrack = getToken().disabledTrackColor()
                var transparent = disabledTrack.resolveColor(this.style != 0)
                if (this.style == 3) {
                    transparent = getToken().disabledTrackColor().getFixedColor()!!
                }
                transparent
            } else {
                val checkedTrack = getToken().checkedTrackColor()
                var transparent = checkedTrack.resolveColor(this.style != 0)
                if (this.style == 3) {
                    transparent = getToken().checkedTrackColor().getFixedColor()!!
                }
                transparent
            }
        }
    }

    /**
     * The separate layer keeps the CLEAR pass local, so it erases only this layer's pixels and not
     * anything drawn earlier on the canvas.
     */
    private fun drawThumb(canvas: Canvas) {
        canvas.saveLayer(0f, 0f, getSwitchWidth(), getSwitchHeight(), null)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = getThumbShadowColor()
            style = Paint.Style.FILL
            isAntiAlias = true
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
            // The shadow is offset straight down by getThumbShadowDetY, with no horizontal shift.
            setShadowLayer(getThumbShadowRadius(), 0f, getThumbShadowDetY(), getThumbShadowColor())
        }
        // 先画带阴影的圆，再清除圆本身，只留下阴影
        if (!checked) {
            canvas.drawCircle(
                getThumbMargin() + getThumbSize() / 2, getThumbMargin() + getThumbSize() / 2,
                getThumbSize() / 2, paint
            )
            // Erasing the same circle removes the filled disc and leaves only the blurred shadow
            // around it.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            canvas.drawCircle(
                getThumbMargin() + getThumbSize() / 2, getThumbMargin() + getThumbSize() / 2,
                getThumbSize() / 2, paint
            )
        } else {
            // Checked centers mirror the unchecked ones from the right edge. With size 2 and
            // Sizing returning the px numbers, x is 102 − (4 + 27) = 71 instead of 31.
            canvas.drawCircle(
                getSwitchWidth() - (getThumbMargin() + getThumbSize() / 2),
                getThumbMargin() + getThumbSize() / 2, getThumbSize() / 2, paint
            )
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            canvas.drawCircle(
                getSwitchWidth() - (getThumbMargin() + getThumbSize() / 2),
                getThumbMargin() + getThumbSize() / 2, getThumbSize() / 2, paint
            )
        }
        canvas.restore()
    }

    private fun drawTrack(canvas: Canvas) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = getTrackColor()
            style = Paint.Style.FILL
            isAntiAlias = true
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
        }
        // A corner radius of half the height makes both ends fully round.
        canvas.drawRoundRect(0f, 0f, getSwitchWidth(), getSwitchHeight(), getSwitchHeight() / 2,
            getSwitchHeight() / 2, paint
        )
        val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = getThumbColor()
            style = Paint.Style.FILL
            isAntiAlias = true
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
        }
        // The stroke is drawn after the fill, so the outline sits on top of the thumb's edge.
        val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0x0A000000
            style = Paint.Style.STROKE
            isAntiAlias = true
            strokeWidth = Sizing.obtain("1px").size
        }
        if (!checked) {
            canvas.drawCircle(
                getThumbMargin() + getThumbSize() / 2, getThumbMargin() + getThumbSize() / 2,
                getThumbSize() / 2, thumbPaint
            )
            canvas.drawCircle(
                getThumbMargin() + getThumbSize() / 2, getThumbMargin() + getThumbSize() / 2,
                getThumbSize() / 2, borderPaint
            )
        } else {
            canvas.drawCircle(
                getSwitchWidth() - (getThumbMargin() + getThumbSize() / 2),
                getThumbMargin() + getThumbSize() / 2, getThumbSize() / 2, thumbPaint
            )
            canvas.drawCircle(
                getSwitchWidth() - (getThumbMargin() + getThumbSize() / 2),
                getThumbMargin() + getThumbSize() / 2, getThumbSize() / 2, borderPaint
            )
        }
    }

    /**
     * Returns the applied token or the default one, so the color getters never see null.
     */
    private fun getToken(): ComponentToken {
        return token ?: DefaultQYToken.DEFAULT
    }

    override fun applyToken(token: ComponentToken) {
        this.token = token
    }

    /**
     * super runs to satisfy the measure contract, then the parent's specs are replaced by the
     * fixed switch size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(getSwitchWidth().toInt(), getSwitchHeight().toInt())
    }

    /**
     * The field is set before calling super, so any listener fired from super.setChecked already
     * sees the new value through isChecked.
     */
    override fun setChecked(checked: Boolean) {
        this.checked = checked
        super.setChecked(checked)
        invalidate()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // State flips on press rather than release. Returning true claims the gesture, and its
        // remaining events fall through to super.
        if (event?.action == MotionEvent.ACTION_DOWN) {
            toggle()
            invalidate()
            return true
        }
        return super.onTouchEvent(event)
    }

    override fun toggle() {
        if (this.disabled) {
            return
        }
        // Assigning isChecked routes through setChecked, which updates the field and redraws.
        isChecked = !isChecked
    }

    /**
     * Only a redraw is requested, since style affects colors alone.
     */
    fun setQySwitchStyle(style: Int) {
        this.style = style
        this.invalidate()
    }

    fun setQySwitchSize(size: Int) {
        this.size = size
        this.invalidate()
    }

    fun setQySwitchDisabled(disabled: Boolean) {
        this.disabled = disabled
        this.invalidate()
    }

    /**
     * The caller's width and height are overwritten with the switch size, so layout code cannot
     * stretch the view. A null params passes through unchanged.
     */
    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        val width = getSwitchWidth()
        val height = getSwitchHeight()
        params?.width = width.toInt()
        params?.height = height.toInt()
        super.setLayoutParams(params)
    }
}
