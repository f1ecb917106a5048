/*
 * A horizontal LinearLayout that puts a QYControlTextView and a QYControlIcon side by side, both
 * built from the same AttributeSet. The init block reads the icon position, margin and text, adds
 * the text view, then inserts the icon before or after it. Most setters pass straight through to
 * the text view or the icon child. Token styling is applied to the text first, and the text color
 * is copied to the icon before the icon gets its own styling.
 */
package com.velreren.qyui.component

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import attribute.ControlStateListener
import com.velreren.qyui.component.token.ComponentToken
import com.velreren.qyui.style.component.IQYControlIcon
import com.velreren.qyui.style.component.IQYControlTextView

/**
 * QyControlIconTextView
 * 文本自带Icon
 */
class QYControlIconTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : LinearLayout(context, attrs), IQYControlTextView, IQYControlIcon {
    /**
     * get textView
     */
    var textView: QYControlTextView?
        private set

    /**
     * These initializers run before the init block only because they are declared above it.
     * readAttributes then overwrites them, so moving init higher would reset the values it read.
     */
    private var iconView: QYControlIcon? = null
    private var iconOrientation = 0
    private var iconMargin: Int = 0
    private var text: String? = null
    /**
     * With null attrs all defaults are kept, and text stays null when qytext is absent.
     */
    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs == null) return
        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.QYControlIconTextView)
        iconOrientation = styledAttributes.getInt(R.styleable.QYControlIconTextView_qyIconPosition, iconOrientation)
        iconMargin = styledAttributes.getDimensionPixelSize(R.styleable.QYControlIconTextView_qyIconMargin, iconMargin)
        text = styledAttributes.getString(R.styleable.QYControlIconTextView_qytext)
        styledAttributes.recycle()
    }

    private fun applyIconMargin() {
        setIconMargin(iconMargin)
    }

    /**
     * Orientation 0 puts the icon before the text, so the gap is its rightMargin; orientation 1
     * uses leftMargin. Any other orientation sets no margin. The cast relies on the LinearLayout
     * params that addView attaches.
     */
    private fun setIconMargin(iconMargin: Int) {
        this.iconMargin = iconMargin
        if (iconView != null) {
            val layoutParams = iconView!!.layoutParams
            if (layoutParams != null) {
                when (iconOrientation) {
                    0 -> {
                        (layoutParams as LayoutParams).rightMargin = this.iconMargin
                    }
                    1 -> {
                        (layoutParams as LayoutParams).leftMargin = this.iconMargin
                    }
                }
            }
        }
    }

    /**
     * The text view is styled first, so its qyColor already reflects the token when it is copied
     * to the icon; the icon's own token styling runs after that.
     */
    override fun applyTokenStyle(stateListener: ControlStateListener?) {
        textView!!.applyTokenStyle(stateListener)
        if (iconView != null) {
            iconView!!.setIconColor(textView!!.qyColor)
        }
        if (iconView != null) {
            iconView!!.applyTokenStyle(stateListener)
        }
    }

    /**
     * Explicitly uses the IQYControlTextView implementation of this member.
     */
    override fun setQyMode(mode: Int) {
        super<IQYControlTextView>.setQyMode(mode)
    }

    override fun setQyVersion(version: Int) {
        super<IQYControlTextView>.setQyVersion(version)
    }

    override fun setQyTheme(theme: Int) {
        super<IQYControlTextView>.setQyTheme(theme)
    }

    override fun setSizes(size: Int) {
        super<IQYControlTextView>.setSizes(size)
    }

    override fun setToken(token: ComponentToken) {
        super<IQYControlTextView>.setToken(token)
    }

    fun setIconColor(color: Int) {
        if (iconView != null) {
            iconView!!.setIconColor(color)
        }
    }

    /**
     * Orientation 0 puts the icon at index 0, to the left of the text; any other value gives index
     * 1. The icon is added if it is detached, or removed and re-added if it sits at the wrong
     * index. Both margins are cleared before applyIconMargin runs, so a margin left from the
     * previous side does not stay.
     */
    fun setIconOrientation(orientation: Int) {
        iconOrientation = orientation
        val position = if (orientation == 0) 0 else 1
        if (iconView?.parent == null) {
            addView(iconView, position)
        } else if (indexOfChild(iconView) != position) {
            removeView(iconView)
            addView(iconView, position)
        }
        (iconView?.layoutParams as? LayoutParams)?.let {
            it.leftMargin = 0
            it.rightMargin = 0
        }
        applyIconMargin()
    }

    fun setIconRes(@DrawableRes resId: Int) {
        if (iconView != null) {
            iconView!!.setQyIconRes(resId)
        }
    }

    fun setIconRes(drawable: Drawable?) {
        if (iconView != null) {
            iconView!!.setQyIconRes(drawable)
        }
    }

    /**
     * Only the icon's size changes; the text view keeps its own size.
     */
    override fun setIconSizes(size: Int) {
        if (iconView != null) {
            iconView!!.setSizes(size)
        }
    }

    fun setIconUrl(url: String) {
        if (iconView != null) {
            iconView!!.setQyIconUrl(url)
        }
    }

    override fun setQyAllowScale(allowScale: Boolean) {
        if (textView != null) {
            textView!!.qyStatic = allowScale
        }
    }

    override fun setQyEldersMode(eldersMode: Boolean) {
        if (textView != null) {
            textView!!.qyEldersMode = eldersMode
        }
    }

    override fun setQyFont(font: Int) {
        if (textView != null) {
            textView!!.qyFont = font
        }
    }

    override fun setQyIconColor(color: Int) {
        if (iconView != null) {
            iconView!!.setQyIconColor(color)
        }
    }

    override fun setQyIconRes(drawable: Drawable?) {
        if (iconView != null) {
            iconView!!.setQyIconRes(drawable)
        }
    }

    override fun setQyIconRes(@DrawableRes resId: Int) {
        if (iconView != null) {
            iconView!!.setQyIconRes(resId)
        }
    }

    override fun setQyIconUrl(url: String?) {
        if (iconView != null) {
            iconView!!.setQyIconUrl(url)
        }
    }

    override fun setQyLineBreakMode(lineBreakMode: Int) {
        if (textView != null) {
            textView!!.qyLineBreakMode = lineBreakMode
        }
    }

    override fun setQyLineSpacing(lineSpacing: Int) {
        if (textView != null) {
            textView!!.qyLineSpacing = lineSpacing
        }
    }

    override fun setQyNumberOfLines(numberOfLines: Int) {
        if (textView != null) {
            textView!!.qyNumberOfLines = numberOfLines
        }
    }

    override fun setQyScale(scale: Int) {
        if (textView != null) {
            textView!!.qyScale = scale
        }
    }

    override fun setQyStatic(isStatic: Boolean) {
        if (textView != null) {
            textView!!.qyStatic = isStatic
        }
    }

    override fun setQyTextAlign(textAlign: Int) {
        if (textView != null) {
            textView!!.qyTextAlign = textAlign
        }
    }

    override fun setQyType(type: Int) {
        if (textView != null) {
            textView!!.qyType = type
        }
    }

    override fun setQyVariant(variant: Int) {
        if (textView != null) {
            textView!!.qyVariant = variant
        }
    }

    override fun setSpans(spans: MutableList<Any>) {
        if (textView != null) {
            textView!!.spans = spans
        }
    }

    override fun setSuffix(suffix: View?) {
        if (textView != null) {
            textView!!.suffix = suffix
        }
    }

    /**
     * The text is also kept in the field, next to the text view's own copy.
     */
    fun setText(text: String?) {
        this.text = text
        if (textView != null) {
            textView!!.text = text
        }
    }

    /**
     * Order matters. Attributes are read first so that orientation, margin and text are known. The
     * text view is added before the icon, so index 0 or 1 places the icon relative to it.
     */
    init {
        readAttributes(context, attrs)
        gravity = Gravity.CENTER_VERTICAL

        textView = QYControlTextView(context, attrs)
        addView(textView)

        iconView = QYControlIcon(context, attrs)
        iconView!!.setIconColor(textView!!.qyColor)
        //保证顺序正确
        setIconOrientation(iconOrientation)

        textView!!.text = text
        applyIconMargin()
    }
}
