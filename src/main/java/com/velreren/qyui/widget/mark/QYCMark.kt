package com.velreren.qyui.widget.mark

import kotlin.annotation.AnnotationRetention

/**
 * 角标数据结构
 * @param type 角标类型
 * @param data 角标数据源
 * @param style 角标样式
 * @param onClickEventCall 点击回调
 */
class QYCMark(
    @MarkType
    val type: Int = TYPE_TEXT,
    val data: String?,
    var style: QYCMarkStyle? = null,
    val onClickEventCall: ((QYCMark) -> Unit)? = null
) {
    @Retention(AnnotationRetention.SOURCE)
    annotation class MarkType

    /**
     * Allowed type values. RoundedMarkRenderer matches TYPE_TEXT by its literal value 1.
     */
    companion object Defaults {
        const val TYPE_TEXT = 1
        const val TYPE_BITMAP = 4
    }
}
