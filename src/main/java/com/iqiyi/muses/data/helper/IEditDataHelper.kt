/*
 * Defines a helper that owns one kind of edit data: init and destroy for its lifecycle, access to
 * the data, its type, draft id and initial JSON, restoring from JSON, and building the
 * effect-range heap.
 */
package com.iqiyi.muses.data.helper

import com.iqiyi.muses.data.base.BaseEditData

interface IEditDataHelper<T : BaseEditData> {
    fun init()

    fun destroy()

    /**
     * 获取数据
     */
    val data: T

    /**
     * 获取数据类型
     */
    val dataType: Int

    /**
     * 获取草稿 id
     */
    val draftId: String

    /**
     * 获取初始草稿数据
     */
    val inJson: String

    /**
     * 恢复数据
     */
    fun restoreFromJson(jstr: String)

    /**
     * 更新修改时间
     */
    fun updateModifyTime()

    /**
     * 构建效果作用范围关系堆
     */
    fun buildEffectRangeHeap()

}
