package com.velreren.qyui.view

import android.graphics.Canvas

/**
 * 画图接口。用来自定义画图。
 */
interface CanvasDrawer {
    /**
     * 重写此方法进行画图。
     * @param canvas 画布对象
     */
    fun draw(canvas: Canvas)
}
