/*
 * Square avatar image view sized from a size code or a custom width. It draws the image as a
 * circle or with rounded corners, with a one-pixel themed border and a default placeholder. An
 * optional tag badge is drawn as an overlay in the bottom-right corner. XML attributes are read in
 * init before initView applies size, placeholder, rounding and border and clears any tag. The mode
 * picks the border color token, and the small size never shows a tag.
 */
package com.velreren.qyui.component

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.InsetDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ViewGroup
import com.facebook.drawee.generic.RoundingParams
import com.velreren.qyui.component.attr.ComponentAttributes
import com.velreren.qyui.component.token.UIToken
import com.velreren.qyui.style.component.IQYControlBase
import com.velreren.qyui.style.unit.Sizing
import com.velreren.qyui.widget.QYCBaseDraweeView
import org.velreren.basecore.imageloader.AbstractImageLoader
import org.velreren.basecore.imageloader.ImageLoader

class QYControlAvatar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : QYCBaseDraweeView(context, attrs, defStyleAttr), IQYControlBase {

    // Mode: 2 default, 3 static
    private var qyMode: Int = 2
    // Size: 0 small 36, 1 normal 48, 2 large 72, 3 xlarge 88
    private var sizes: Int = 1
    // Shape: 0 circle, 1 rounded
    private var shape: Int = 0

    /**
     * When set above zero, replaces the size table for both the view size and the tag offset.
     */
    private var customWidth: Float? = null

    init {
        // Attributes must be read first so the XML size and shape are in place when initView
        // applies them.
        initAttributes(context, attrs)
        initView()
    }

    fun initView() {
        applySize()
        applyDefaults()
        // Null clears any overlay.
        loadTagImage(null)
    }

    override fun setAvatarUrl(uri: String?) {
        setImageURI(uri)
    }

    fun setAvatarImage(id: Int) {
        setActualImageResource(id)
    }

    override fun setTagUrl(url: String?) {
        loadTagImage(url)
    }

    fun setTagImage(id: Int) {
        // Id 0 or the small size clears the badge instead of decoding the resource.
        if (id == 0 || sizes == 0) {
            clearOverlay()
            return
        }

        val tagBitmap = BitmapFactory.decodeResource(resources, id)
        if (tagBitmap != null) {
            setOverlay(tagBitmap)
        } else {
            clearOverlay()
        }
    }

    /**
     * Only resizes existing layout params; if none exist yet, setLayoutParams applies the size
     * when they arrive.
     */
    override fun setSizes(size: Int) {
        sizes = size
        applySize()
    }

    /**
     * Null or unknown names fall back to normal size 1.
     */
    private fun setSizes(size: String?) {
        val sizeType = when (size) {
            "small" -> 0
            "large" -> 2
            "xlarge" -> 3
            else -> 1
        }
        setSizes(sizeType)
    }

    /**
     * Width and height passed by the caller are overridden, so the view stays square; for example,
     * size 2 uses the size parsed from "72px".
     */
    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        val sizePx = getDefaultSize(sizes).toInt()
        params?.width = sizePx
        params?.height = sizePx
        super.setLayoutParams(params)
    }

    override fun setQyMode(mode: Int) {
        // Setting the same mode again does nothing.
        if (qyMode != mode) {
            qyMode = mode
            applyBorderColor()
            applyPlaceholder()
        }
    }

    fun setCustomWidth(width: Float) {
        customWidth = width
        applySize()
    }

    override fun bindStyle(attributes: ComponentAttributes?) {
        attributes?.floatValue?.let { setCustomWidth(it.toFloat()) }
        // Only a "true" string (case-insensitive) switches to static mode 3; nothing here switches
        // back.
        attributes?.staticFlag?.qycAttribute?.let { if (!it.isNullOrEmpty() && it.toBoolean()) setQyMode(3) }

        // Size is applied after the custom width, so it recomputes from customWidth when that is
        // above zero.
        attributes?.sizes?.let { setSizes(it.qycAttribute) }
    }

    // Internal helpers
    fun initAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs == null) return
        // ui_static can set mode 3 before size and shape are read; defaults are normal size 1 and
        // circle shape 0.
        val array = context.obtainStyledAttributes(attrs, R.styleable.QYControlAvatar)
        // static mode
        if (array.getBoolean(R.styleable.QYControlAvatar_ui_static, false)) {
            setQyMode(3)
        }
        sizes = array.getInt(R.styleable.QYControlAvatar_ui_sizes, 1)
        shape = array.getInt(R.styleable.QYControlAvatar_ui_shape, 0)
        array.recycle()
    }

    private fun applyDefaults() {
        applyPlaceholder()
        applyRounding()
        applyBorder()
    }

    private fun applyBorder() {
        // applyDefaults calls applyRounding first, so these settings go onto the params it just
        // created.
        hierarchy?.roundingParams?.setScaleDownInsideBorders(true)
        val borderWidth = toPixels("1px")
        hierarchy.roundingParams?.setBorderWidth(borderWidth)
        applyBorderColor()
    }

    private fun applyBorderColor() {
        val borderPrimary = resolveToken(UIToken.borderPrimary, qyMode)
        hierarchy?.roundingParams?.setBorderColor(borderPrimary)
    }

    private fun applyPlaceholder() {
        hierarchy?.setPlaceholderImage(R.drawable.avatar_default_normal)
    }

    private fun applyRounding() {
        if (shape == 1) {
            // rounded corners
            hierarchy?.roundingParams = RoundingParams.fromCornersRadius(toPixels("12px"))
        } else {
            hierarchy?.roundingParams = RoundingParams.asCircle()
        }
    }

    private fun applySize() {
        val sizePx = getDefaultSize(sizes).toInt()
        layoutParams?.let { lp ->
            lp.width = sizePx
            lp.height = sizePx
        }
    }

    private fun getTagSizes(): Int {
        // The badge is 32px for xlarge and 26px for every other size.
        val px = if (sizes == 3) "32px" else "26px"
        return Sizing.parse(px).size.toInt()
    }

    private fun getDefaultSize(sizes: Int): Float {
        // A zero or negative custom width falls back to the size table.
        customWidth?.takeIf { it > 0f }?.let { return it }
        val px: String = when (sizes) {
            0 -> "36px"
            2 -> "72px"
            3 -> "88px"
            else -> "48px"
        }
        return Sizing.parse(px).size
    }

    private fun toPixels(value: String): Float {
        return Sizing.parse(value).size
    }

    private fun loadTagImage(url: String?) {
        // A null or empty URL, or the small size, clears the badge. Otherwise the image loads
        // asynchronously, and an error or null bitmap also clears it.
        if (TextUtils.isEmpty(url) || sizes == 0) {
            clearOverlay()
            return
        }
        ImageLoader.loadImage(context, url, object : AbstractImageLoader.ImageListener {
            override fun onErrorResponse(errorCode: Int) {
                clearOverlay()
            }

            override fun onSuccessResponse(bitmap: Bitmap?, url: String?) {
                if (bitmap != null) {
                    setOverlay(bitmap)
                } else {
                    clearOverlay()
                }
            }
        })
    }

    private fun setOverlay(tagBitmap: Bitmap) {
        val drawable = BitmapDrawable(resources, tagBitmap)
        // For normal size, the left and top insets are the parsed "48px" minus the parsed "26px",
        // pushing the badge to the bottom-right corner.
        val offset = getDefaultSize(sizes).toInt() - getTagSizes()
        val insetDrawable = InsetDrawable(drawable, offset, offset, 0, 0)
        hierarchy?.setOverlayImage(insetDrawable)
    }

    private fun clearOverlay() {
        hierarchy?.setOverlayImage(null)
    }
}
