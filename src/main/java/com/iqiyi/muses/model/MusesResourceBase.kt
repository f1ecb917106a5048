/*
 * Base for timeline resources with order and position, and an empty default resId.
 */
package com.iqiyi.muses.model

/**
 * 资源基类
 */
abstract class MusesResourceBase : TimelineItem(), ResourceIdProvider {
    /**
     * 顺序
     */
    var order: Int = 0

    /**
     * 开始位置
     */
    var position: Int = 0

    override val resId: String = ""
}
