package com.velreren.qyui.component

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import com.velreren.qyui.component.token.ComponentToken
import com.velreren.qyui.component.token.DefaultQYToken
import com.velreren.qyui.style.component.ControlStyleable
import com.velreren.qyui.style.unit.Sizing

/**
 * A radio button that paints its own indicator. onDraw chooses a drawable from type and from its
 * own checked and disabled flags, then tints it with a color taken from the token or from an
 * explicit override. The indicator and the layout size are both fixed to a 36px square. While
 * disabled, touches are consumed and setChecked does nothing.
 */
class QYControlRadio : AppCompatRadioButton, ControlStyleable {


    //尺寸
    private var size = 1

    /**
     * Type 1 draws a check mark; type 0 draws a filled radio or a hollow circle.
     */
    private var type = 1

    //默认颜色
    private var color = -16711936

    private var disabled = false
    /**
     * Starts as true, and isChecked reports this field instead of the superclass state.
     */
    private var checked = true

    private var token: ComponentToken? = null
    /**
     * Falls back to DefaultQYToken until setToken is called. setToken does not invalidate, so a
     * new token shows on the next draw.
     */
    private val resolvedToken: ComponentToken
        get() = token ?: DefaultQYToken

    private var mode = 2


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setQyColor(color: Int) {
        this.color = color
        invalidate()
    }

    fun setQyDisabled(disabled: Boolean) {
        this.disabled = disabled
        invalidate()
    }

    override fun setQyMode(mode: Int) {
        super.setQyMode(mode)
        this.mode = mode
    }

    override fun setQyVersion(version: Int) {
        super.setQyVersion(version)
    }

    override fun setSizes(size: Int) {
        super.setSizes(size)
    }

    fun setQySize(size: Int) {
        this.size = size
        invalidate()
    }

    fun setQyType(type: Int) {
        this.type = type
        invalidate()
    }

    /**
     * 选中状态颜色
     */
    private val checkedStatusColor: Int
        get() = if (color == -16711936) {
            resolvedToken.checkedColorToken().value()
        } else color

    /**
     * 绘制颜色
     */
    private val paintColor: Int
        get() {
            var color = resolvedToken.normalColorToken().value()
            if (disabled) color = resolvedToken.disabledColorToken().value() else if (checked) {
                color = checkedStatusColor
            }
            return color
        }

    /**
     * 宽或高
     */
    private val widthOrHeight: Float
        get() = Sizing.of("36px").size

    /**
     * 获取背景图
     */
    private val showBitmap: Drawable?
        get() {
            var tagetBitmap: Drawable? = null
            if (type == 1 && (checked || disabled)) {
                tagetBitmap = ContextCompat.getDrawable(context, org.velreren.resource.qyresource.R.drawable.vector_base_check)
            }
            if (type == 0) {
                if (checked || disabled) tagetBitmap = ContextCompat.getDrawable(context, org.velreren.resource.qyresource.R.drawable.vector_base_radio)
                //空心圆
                if (!checked) tagetBitmap =
                    ContextCompat.getDrawable(context, org.velreren.resource.qyresource.R.drawable.vector_base_circle)
            }

            return tagetBitmap
        }

    override fun isChecked(): Boolean {
        return checked
    }

    override fun setToken(token: ComponentToken) {
        this.token = token
    }

    /**
     * A disabled button ignores the call completely, so neither its own flag nor the superclass
     * state changes.
     */
    override fun setChecked(checked: Boolean) {
        if (disabled) return
        this.checked = checked
        super.setChecked(checked)
        invalidate()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        val bitmap = showBitmap
        if (bitmap != null) {
            bitmap.bounds = Rect(0, 0, widthOrHeight.toInt(), widthOrHeight.toInt())
            bitmap.colorFilter = PorterDuffColorFilter(paintColor, PorterDuff.Mode.SRC_IN)
            bitmap.draw(canvas)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning true consumes the event, so a disabled button never toggles on touch.
        if (disabled) return true
        return super.onTouchEvent(event)
    }

    override fun setBackground(background: Drawable?) {
        // Any background passed in is dropped and null is set instead.
        super.setBackground(null)
    }

    /**
     * Width and height are forced to the 36px indicator size; null params are passed on unchanged.
     */
    public override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        val widthOrHeight = widthOrHeight
        params?.width = widthOrHeight.toInt()
        params?.height = widthOrHeight.toInt()
        super.setLayoutParams(params)
    }
}
