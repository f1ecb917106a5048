/*
 * Draws its own fixed-size circular check indicator, tinted from a component token, in place of
 * the platform checkbox drawable. The checked state is mirrored in a local field. onDraw picks the
 * plain or checked circle vector, sizes it with getWidthOrHeight and tints it with SRC_IN using
 * getPaintColor. The size, static-mode and disabled setters each invalidate to force a redraw, and
 * disabled also swallows touches.
 */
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
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import com.velreren.qyui.component.token.ComponentToken
import com.velreren.qyui.component.token.DefaultQYToken
import com.velreren.qyui.style.component.IQYControlView
import com.velreren.qyui.style.unit.Sizing

class QYControlCheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : AppCompatCheckBox(context, attrs), IQYControlView {
    /**
     * Null until applyToken is called; getToken then falls back to DefaultQYToken.
     */
    private var token: ComponentToken? = null
    private var disabled = false
    private var staticMode = false
    private var checked = super.isChecked()
    /**
     * 0 selects 24px; any other value selects 36px.
     */
    private var sizeLevel = 1

    private fun getToken(): ComponentToken = token ?: DefaultQYToken
    override fun applyToken(componentToken: ComponentToken) {
        token = componentToken
    }
    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        // Both layout dimensions are forced to the same square edge, whatever width or height the
        // caller requested.
        val widthHeight = getWidthOrHeight()
        val width = widthHeight
        val height = widthHeight
        params?.width = width.toInt()
        params?.height = height.toInt()
        super.setLayoutParams(params)
    }
    override fun setChecked(checked: Boolean) {
        // The field is stored before super.setChecked, so listeners triggered by the super call
        // already read the new value through isChecked.
        this.checked = checked
        super.setChecked(checked)
    }
    override fun isChecked(): Boolean = checked
    override fun setBackground(background: Drawable?) {
        // Null is always passed, so any background supplied is discarded and only the indicator
        // from onDraw is visible.
        super.setBackground(null)
    }
    private fun getShowDrawable(): Drawable? {
        val drawable = ContextCompat.getDrawable(
            context,
            org.velreren.resource.qyresource.R.drawable.vector_base_circle
        )
        return if (checked) {
            ContextCompat.getDrawable(
                context,
                org.velreren.resource.qyresource.R.drawable.vector_base_check_circle
            )
        } else {
            drawable
        }
    }

    private fun getWidthOrHeight(): Float {
        return Sizing.parse(
            if (sizeLevel == 0) {
                "24px"
            } else {
                "36px"
            }
        ).size
    }

    /**
     * Disabled wins over everything and yields quaternary. Otherwise checked uses checkedColor and
     * unchecked uses secondary. Static mode reads the staticColor() variants, which may be null,
     * in which case nothing is drawn.
     */
    private fun getPaintColor(): Int? {
        return when {
            staticMode -> {
                when {
                    checked -> getToken().checkedColor().staticColor()
                    else -> {
                        getToken().qy_ali_color_icon_secondary().staticColor()
                    }
                }.also {
                    // This return leaves the function directly, so the outer when's value is never
                    // used.
                    return if (disabled) {
                        getToken().qy_ali_color_icon_quaternary().staticColor()
                    } else {
                        it
                    }
                }
            }
            else -> {
                when {
                    checked -> getToken().checkedColor().defaultColor()
                    else -> getToken().qy_ali_color_icon_secondary().defaultColor()
                }.also {
                    return when {
                        disabled -> getToken().qy_ali_color_icon_quaternary().defaultColor()
                        else -> it
                    }
                }
            }
        }
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        val drawable = getShowDrawable()
        val color = getPaintColor()
        if (drawable != null && color != null) {
            // The size is re-derived from sizeLevel on every draw, so setQySize takes effect at
            // the next invalidate.
            val width = getWidthOrHeight().toInt()
            val height = getWidthOrHeight().toInt()
            // Bounds start at the origin, so the indicator sits in the top-left corner of the
            // view.
            drawable.bounds = Rect(0, 0, width, height)
            // SRC_IN keeps the vector's shape and alpha but replaces its colors with the token
            // color.
            val filter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
            drawable.colorFilter = filter
            drawable.draw(canvas)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (disabled) {
            // Consuming the event means no press or toggle happens while the box is disabled.
            return true
        }
        return super.onTouchEvent(event)
    }
    fun setQyStaticModel(static: Boolean) {
        this.staticMode = static
        invalidate()
    }
    fun setQySize(size: Int) {
        // Only the drawing is refreshed; the layout params keep their old size until
        // setLayoutParams runs again.
        this.sizeLevel = size
        invalidate()
    }
    fun setQyDisabled(disabled: Boolean) {
        this.disabled = disabled
        invalidate()
    }

}
