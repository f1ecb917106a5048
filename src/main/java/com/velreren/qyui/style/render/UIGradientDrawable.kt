/*
 * Extends GradientDrawable to paint design tokens, either a UIGradient or a single ColorValue.
 * Colours resolve to ints through a(), or through b(mode) when a QYCTextMode is given. The token
 * constructors first record the semicircle flag, then pass control to the matching setGradient
 * overload. A single colour is drawn as a left-to-right gradient with two identical stops. When
 * the semicircle flag is on, draw works out the corner radius from the current bounds on every
 * frame.
 */
package com.velreren.qyui.style.render

import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.os.Build

import com.velreren.qyui.component.attr.QYCTextMode
import com.velreren.qyui.component.token.ColorValue
import com.velreren.qyui.component.token.UIGradient

/**
 * 功能描述：基于 GradientDrawable 扩展，支持将Token转换为 Drawable。
 */
class UIGradientDrawable : GradientDrawable {
    /**
     * Read only in draw; when it is true, it overrides any corner radius set earlier.
     */
    private var mIsSemiCircle = false

    constructor() : super()

    /**
     * @param gradient 渐变
     * @param isSemiCircle 是否为半圆 true: 圆半径为变化视图高度的一半
     */
    constructor(gradient: UIGradient, isSemiCircle: Boolean = false, mode: QYCTextMode? = null) : super() {
        setIsSemicircle(isSemiCircle)
        // A null mode selects the overload that resolves colours with a(); any other mode resolves
        // them with b(mode).
        if (mode == null)  {
            setGradient(gradient)
        } else {
            setGradient(gradient, mode)
        }

    }

    constructor(gradient: ColorValue, isSemiCircle: Boolean = false, mode: QYCTextMode? = null) : super() {
        setIsSemicircle(isSemiCircle)
        if (mode == null)  {
            setGradient(gradient)
        } else {
            setGradient(gradient, mode)
        }
    }

    override fun draw(canvas: Canvas) {
        if (mIsSemiCircle) {
            // Recomputed on each draw so it follows resizing: a height of 40 gives a radius of 20,
            // which rounds both ends fully.
            cornerRadius = bounds.height() * 0.5f
        }
        super.draw(canvas)
    }

    fun setIsSemicircle(isSemicircle: Boolean) {
        mIsSemiCircle = isSemicircle
    }

    /**
     * 按主题模式设置渐变
     * @param gradient 渐变
     * @param mode 主题模式
     */
    fun setGradient(gradient: UIGradient, mode: QYCTextMode) {
        //步骤  1. 设置渐变方向
        gradient.angle.let { orientation = it }
        //步骤  2. 设置渐变色
        val colors  = gradient.colors.map { it.b(mode) }.toIntArray()
        // Stop positions from gradient.location need the API 29 setColors(int[], float[]); on
        // older devices the colours are spaced evenly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setColors(colors, gradient.location)
        } else {
            setColors(colors)
        }
    }

    /**
     * 渐变设置
     * @param gradient 渐变
     */
    fun setGradient(gradient: UIGradient) {
        //步骤  1. 设置渐变方向
        gradient.angle.let { orientation = it }
        //步骤  2. 设置渐变色
        val colors  = gradient.colors.map { it.a() }.toIntArray()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setColors(colors, gradient.location)
        } else {
            setColors(colors)
        }
    }

    /**
     * 非渐变单色填充
     * @param color 非渐变单色
     * @param mode 主题模式
     */
    fun setGradient(color: ColorValue, mode: QYCTextMode) {
        //步骤  1. 颜色渐变为左右
        orientation = GradientDrawable.Orientation.LEFT_RIGHT
        //步骤  2. 渐变颜色设定保持一致
        color.b(mode).let {
            // Two equal stops give a flat fill, so the orientation has no visible effect.
            setColors(intArrayOf(it, it))
        }
    }

    /**
     *  非渐变单色填充
     * @param color 非渐变单色
     */
    fun setGradient(color: ColorValue) {
        //步骤  1. 颜色渐变为左右
        orientation = GradientDrawable.Orientation.LEFT_RIGHT
        //步骤  2. 渐变颜色设定保持一致
        color.a().let {
            setColors(intArrayOf(it, it))
        }
    }
}
