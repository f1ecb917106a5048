/*
 * Configures a QYControlButton as an icon-only control, using the attribute names of the older
 * QYControlIcon styleable. Settings come either from XML attributes in applyAttributes or from a
 * ControlStateListener in applyTokenStyle. Both paths fix mType to 2, turn attributes into integer
 * variant, size and mode codes, and then call refresh. applyTokenSize turns a size code into an
 * icon size and a minimum height.
 */
package com.velreren.qyui.component

import android.content.Context
import android.util.AttributeSet
import attribute.ControlStateListener
import com.velreren.qyui.component.token.IconSizeTokens
import com.velreren.qyui.style.unit.Sizing

/**
 * 描述：基于原qyIcon属性解析
 */

@Deprecated(message = "@see QYControlIcon")
open class QYControlIconOld : QYControlButton {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Each branch sets text size, horizontal padding, radius and minimum width to zero, so only
     * the icon and its height remain. Code 6 ("xsmall") shares the 24px branch with code 0. Code
     * 5, which applyTokenStyle produces for "xxxlarge", has no branch of its own, so it falls to
     * else and gets the default icon size with a 40px height.
     */
    override fun applyTokenSize(tokenSize: Int, tokenVariation: Int) {
        //icon
        mIconPadding = 0f
        iconPosition = 0
        when (tokenSize) {
            0, 6 -> {
                mIconSize = IconSizeTokens.iconSize24()
                mBtnMinHeight = Sizing.of("24px").size
                mBtnTextSize = 0f
                mBtnPaddingLR = 0f
                mBtnRadius = 0f
                mBtnMinW = 0f
            }
            1 -> {
                mIconSize = IconSizeTokens.iconSize40()
                mBtnMinHeight = Sizing.of("40px").size
                mBtnTextSize = 0f
                mBtnPaddingLR = 0f
                mBtnRadius = 0f
                mBtnMinW = 0f
            }
            2 -> {
                mIconSize = IconSizeTokens.iconSize44()
                mBtnMinHeight = Sizing.of("44px").size
                mBtnTextSize = 0f
                mBtnPaddingLR = 0f
                mBtnRadius = 0f
                mBtnMinW = 0f
            }
            3 -> {
                mIconSize = IconSizeTokens.iconSize52()
                mBtnMinHeight = Sizing.of("52px").size
                mBtnTextSize = 0f
                mBtnPaddingLR = 0f
                mBtnRadius = 0f
                mBtnMinW = 0f
            }
            4 -> {
                mIconSize = IconSizeTokens.iconSize72()
                mBtnMinHeight = Sizing.of("72px").size
                mBtnTextSize = 0f
                mBtnPaddingLR = 0f
                mBtnRadius = 0f
                mBtnMinW = 0f
            }
            else -> {
                mIconSize = IconSizeTokens.defaultIconSize()
                mBtnMinHeight = Sizing.of("40px").size
                mBtnTextSize = 0f
                mBtnPaddingLR = 0f
                mBtnRadius = 0f
                mBtnMinW = 0f
            }
        }
    }

    override fun applyAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs == null) return
        //获取属性配置
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.QYControlIcon)
        try {
            // mType is fixed at 2 whatever the XML says. mVariant falls back to 0, while the other
            // fields fall back to their current values.
            mType = 2
            mVariant = typedArray.getInt(R.styleable.QYControlIcon_qyIconColor, 0)
            mSizes = typedArray.getInt(R.styleable.QYControlIcon_qyBtnSize, mSizes)
            mQyBtnIconRes = typedArray.getDrawable(R.styleable.QYControlIcon_qyBtnIconRes)
            mQyBtnIconUrl = typedArray.getString(R.styleable.QYControlIcon_qyBtnIconUrl)
            mStatic = typedArray.getBoolean(R.styleable.QYControlIcon_qyBtnStatic, mStatic)
            mMode = typedArray.getInt(R.styleable.QYControlIcon_qyMode, mMode)
            // refresh runs inside the try, so the typed array is recycled even if refresh throws.
            refresh()
        } finally {
            typedArray.recycle()
        }
    }

    override fun applyTokenStyle(stateListener: ControlStateListener?) {
        if (stateListener == null) return
        mType = 2
        // toBoolean gives true only for "true" in any letter case, so a missing or null attribute
        // makes the control non-static.
        mStatic = stateListener.staticValue()?.qycAttribute.toBoolean()
        mVariant = when (stateListener.variant()?.qycAttribute) {
            "primary" -> { 0 }
            "secondary" -> { 1 }
            "tertiary" -> { 2 }
            "gradient-brand" -> { 3 }
            else -> 0
        }
        // A missing or unknown size string falls back to code 1, the same code that "medium"
        // gives.
        mSizes = when (stateListener.size()?.qycAttribute) {
            "xsmall" -> { 6 }
            "small" -> { 0 }
            "medium" -> { 1 }
            "large" -> { 2 }
            "xlarge" -> { 3 }
            "xxlarge" -> { 4 }
            "xxxlarge" -> { 5 }
            else -> 1
        }
        // Mode is derived from the static flag: 3 when static, otherwise 2.
        mMode = if (mStatic)
            3
        else
            2
        refresh()
    }

}
