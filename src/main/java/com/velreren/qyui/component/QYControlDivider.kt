/*
 * Draws a single 1px line through the center of the view: horizontal for orientation 0 and
 * vertical for 1. Any other value draws nothing. The line color comes from the token's divider
 * color for the QYCTextMode matching colorMode, or from its static color when the static flag is
 * set. The paint color is computed once at construction and recomputed only in setQyMode.
 */
package com.velreren.qyui.component

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import com.velreren.qyui.component.attr.QYCTextMode
import com.velreren.qyui.component.token.ComponentToken
import com.velreren.qyui.component.token.DefaultQYToken
import com.velreren.qyui.style.component.IQYControlDivider
import com.velreren.qyui.style.unit.Sizing

class QYControlDivider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
)  : View(context, attrs), IQYControlDivider {
    private var token: ComponentToken? = null
    private var colorMode: Int = 2
    private var orientation: Int = 0
    private var staticColor: Boolean = false
    /**
     * The paint is built in a field initializer while token is still null, so its first color
     * always comes from DefaultQYToken.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = getPaintColor()
        style = Paint.Style.FILL
        strokeWidth = Sizing.parse("1px").size
        isAntiAlias = true
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
    }
    private fun getToken(): ComponentToken = token ?: DefaultQYToken
    override fun applyToken(componentToken: ComponentToken) {
        token = componentToken
    }
    init {
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.QYControlDivider)
            // The attribute is read after the paint exists; its default of 0 means horizontal.
            orientation = array.getInt(R.styleable.QYControlDivider_qyOrientation, 0)
            array.recycle()
        }
    }
    private fun getPaintColor(): Int {
        var color = getToken().dividerColor().colorFor(QYCTextMode.fromValue(colorMode))
        if (staticColor) {
            // The !! throws if the token has no static divider color.
            color = getToken().dividerColor().staticColor()!!
        }
        return color
    }
    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        if (orientation == 0) {
            // Integer division: a height of 5 puts the line at y = 2.
            canvas.drawLine(0f, (height/2).toFloat(), width.toFloat(), (height/2).toFloat(), paint)
        }
        if (orientation == 1) {
            canvas.drawLine((width / 2).toFloat(), 0f, (width / 2).toFloat(), height.toFloat(), paint)
        }
    }
    override fun setQyMode(mode: Int) {
        colorMode = mode
        paint.color = getPaintColor()
        // postInvalidate also allows the call from a non-UI thread.
        postInvalidate()
    }
    fun setQyStatic(static: Boolean) {
        staticColor = static
    }
    override fun setQyOrientation(orientation: Int) {
        this.orientation = orientation
    }
}
