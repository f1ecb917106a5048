package com.velreren.qyui.style.render

/**
 * 视图渲染
 */
interface IViewStyleSetRender<V> {

    /**
     * 渲染
     */
    fun render(view: V, params: RenderParams)
}
