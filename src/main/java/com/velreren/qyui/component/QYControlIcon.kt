/*
 * Shows an icon from a drawable or a URL, tinted from a component token and sized by an integer
 * size level. State arrives from XML attributes, from setters, or from a ControlStateListener that
 * maps string variants and sizes to integer codes. refresh applies the size, then the color, then
 * the icon. The tint is the explicit override when it is non-zero, otherwise the token color for
 * the current text mode. onMeasure always reports an iconSize square.
 */
package com.velreren.qyui.component

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import attribute.ControlStateListener
import com.velreren.qyui.component.attr.QYCTextMode
import com.velreren.qyui.component.token.ColorValue
import com.velreren.qyui.component.token.ComponentToken
import com.velreren.qyui.component.token.DefaultQYToken
import com.velreren.qyui.style.component.IQYControlIcon
import org.velreren.basecore.imageloader.ImageLoader

open class QYControlIcon @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : AppCompatImageView(context, attrs), IQYControlIcon {
    /**
     * The edge length in pixels chosen by resolveSize; onMeasure uses it for both width and
     * height.
     */
    private var iconSize: Float
    private var sizeLevel: Int
    private var colorMode: Int
    /**
     * Passed to QYCTextMode.fromMode when not static: 2 normally and 3 after a static listener
     * state.
     */
    private var mode = 2
    private var iconUrl: String? = null
    private var iconDrawable: Drawable? = null
    private var currentDrawable: Drawable? = null

    private var colorToken: ColorValue
    private var staticMode = false
    /**
     * 0 means no override, so a fully transparent color can never be used as an override.
     */
    private var iconColorOverride = 0
    private var token: ComponentToken? = null
    override fun applyControlState(stateListener: ControlStateListener?) {
        if (stateListener == null) return
        val token = stateListener.componentToken()
        if (token != null) {
            e(token)
        }
        val static = stateListener.staticAttr()
        // Only the string "true", in any case, enables static mode; a missing attribute gives
        // false.
        staticMode = static?.qycAttribute?.toBoolean() ?: false
        mode = if (staticMode) 3 else 2
        val colorMode = stateListener.variantAttr()
        // A missing or unmatched variant leaves colorMode as it was. "gradient-brand" sets 3,
        // which applyColorToken does not match, so the previous color token is kept.
        when (colorMode?.qycAttribute) {
            "primary" -> {
                this.colorMode = 0
            }

            "secondary" -> {
                this.colorMode = 1
            }

            "tertiary" -> {
                this.colorMode = 2
            }

            "gradient-brand" -> {
                this.colorMode = 3
            }
        }
        val sizeMode = stateListener.sizeAttr()
        // A missing or unmatched size leaves sizeLevel unchanged. The codes mirror those read by
        // resolveSize.
        when (sizeMode?.qycAttribute) {
            "xsmall" -> {
                sizeLevel = 6
            }

            "small" -> {
                sizeLevel = 0

            }

            "medium" -> {
                sizeLevel = 1

            }

            "large" -> {
                sizeLevel = 2
            }

            "xlarge" -> {
                sizeLevel = 3

            }

            "xxlarge" -> {
                sizeLevel = 4

            }

            "xxxlarge" -> {
                sizeLevel = 5

            }
        }
        refresh()
    }
    override fun applyToken(componentToken: ComponentToken) {
        token = componentToken
    }
    private fun getToken(): ComponentToken = token ?: DefaultQYToken

    init {
        // The token is still null here, so these defaults come from DefaultQYToken. The anti color
        // token is replaced in refresh whenever colorMode matches a code in applyColorToken.
        iconSize = getToken().iconSizeMedium()
        sizeLevel = 1
        colorMode = 0
        colorToken = getToken().qy_ali_color_icon_anti()
        readAttributes(context, attrs)
        refresh()
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.QYControlIcon)
            try {
                sizeLevel = array.getInt(R.styleable.QYControlIcon_qyIconSize, sizeLevel)
                colorMode = array.getInt(R.styleable.QYControlIcon_qyIconColor, 0)
                iconDrawable = array.getDrawable(R.styleable.QYControlIcon_qyBtnIconRes)
                iconUrl = array.getString(R.styleable.QYControlIcon_qyBtnIconUrl)
                // XML static mode later overrides qyMode in applyMode, whatever qyMode's value is.
                staticMode = array.getBoolean(R.styleable.QYControlIcon_qyBtnStatic, staticMode)
                mode = array.getInt(R.styleable.QYControlIcon_qyMode, mode)
            } finally {
                // recycle runs in finally, so the typed array is released even if reading an
                // attribute throws.
                array.recycle()
            }
        }
    }

    private fun refresh() {
        applySize(sizeLevel)
        applyMode()
        applyIcon()
    }

    private fun applyMode() {
        val textMode = if (staticMode) QYCTextMode.STATIC else QYCTextMode.fromMode(mode)
        applyColorToken(colorMode)
        applyColorFilter(textMode)
    }

    private fun applyColorFilter(textMode: QYCTextMode) {
        setColorFilter(resolveColor(textMode), PorterDuff.Mode.SRC_IN)
    }

    private fun resolveColor(textMode: QYCTextMode): Int {
        return if (iconColorOverride == 0) {
            colorToken.colorFor(textMode)
        } else {
            iconColorOverride
        }
    }

    private fun applyColorToken(option: Int) {
        when (option) {
            // Codes 0, 1 and 2 select primary, secondary and tertiary; unmatched codes keep the
            // current token.
            0 -> colorToken = getToken().qy_ali_color_icon_primary()
            1 -> colorToken = getToken().qy_ali_color_icon_secondary()
            2 -> colorToken = getToken().qy_ali_color_icon_tertiary()
            0xc -> colorToken = getToken().qy_ali_color_icon_quaternary()
            else -> {}
        }
    }

    private fun applyIcon() {
        when {
            // A drawable takes priority over a URL. If neither is set, the current image is left
            // untouched.
            iconDrawable != null -> setIcon(iconDrawable as Drawable)
            iconUrl != null -> loadUrlIcon(iconUrl)
        }
    }

    private fun loadUrlIcon(url: String?) {
        url?.let {
            var path = url
            when {
                // startsWith("http") also covers https. Other strings become a res-scheme URI; for
                // example "icons/a" becomes "res:icons/a".
                !path.startsWith("http") -> {
                    val builder = Uri.Builder()
                    builder.scheme("res").path(url)
                    path = builder.build().toString()
                }
            }
            // The resolved path is stored in the view's tag before the view itself is handed to
            // ImageLoader, overwriting any earlier tag.
            tag = path
            ImageLoader.loadImage(this)
        }
    }

    private fun setIcon(drawable: Drawable) {
        currentDrawable = drawable
        setImageDrawable(drawable)
    }

    private fun applySize(size: Int) {
        resolveSize(size)
        val width = iconSize.toInt()
        val height = iconSize.toInt()
        // If the view has no layout params yet, this does nothing and only onMeasure applies the
        // size.
        layoutParams?.width = width
        layoutParams?.height = height
    }

    private fun resolveSize(size: Int) {
        // Code 6 is xsmall. Any code outside 0-4 and 6, including 5, falls back to medium.
        iconSize = when (size) {
            0 -> getToken().iconSizeSmall()
            1 -> getToken().iconSizeMedium()
            2 -> getToken().iconSizeLarge()
            3 -> getToken().iconSizeXLarge()
            4 -> getToken().iconSizeXXLarge()
            6 -> getToken().iconSizeXSmall()
            else -> getToken().iconSizeMedium()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = iconSize
        val height = iconSize
        // The parent's measure specs are ignored, so the view always asks for its token size.
        setMeasuredDimension(
            View.MeasureSpec.makeMeasureSpec(width.toInt(), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height.toInt(), View.MeasureSpec.EXACTLY)
        )
    }

    override fun setSizes(sizes: Int) {
        setIconSizes(sizes)
    }

    override fun setQyIconUrl(url: String?) {
        iconUrl = url
        applyIcon()
    }

    override fun setQyIconRes(id: Int) {
        iconDrawable = ContextCompat.getDrawable(context, id)
        applyIcon()
    }

    override fun setIconSizes(sizes: Int) {
        sizeLevel = sizes
        applySize(sizes)
    }

    override fun setQyIconRes(res: Drawable?) {
        iconDrawable = res
        applyIcon()
    }

    fun setIconColor(color: Int) {
        // Passing 0 clears the override and restores the token color.
        iconColorOverride = color
        applyColorFilter(if (staticMode) QYCTextMode.STATIC else QYCTextMode.fromMode(mode))
    }

    override fun setQyIconColor(color: Int) {
        // This takes a color code interpreted by applyColorToken, not an ARGB value.
        colorMode = color
        applyMode()
    }
}
