package com.velreren.qyui.widget.mark

import android.view.Gravity
import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

/**
 * 角标样式
 * @param pos 角标相对父视图位置
 * @param bgColor 后背颜色
 * @param marginLeft 左边距
 * @param marginTop 上边距
 * @param marginRight 右边距
 * @param marginBottom 下边距
 * @param roundTopLeft 左上圆角
 * @param roundTopRight 右上圆角
 * @param roundBottomLeft 左下圆角
 * @param roundBottomRight 右下圆角
 */
class QYCMarkStyle(
    @MarkPos
    val pos: Int,
    val bgColor: Int? = null,
    val marginLeft: Int = 0,
    val marginTop: Int = 0,
    val marginRight: Int = 0,
    val marginBottom: Int = 0,
    val roundTopLeft: Float = 0F,
    val roundTopRight: Float = 0F,
    val roundBottomLeft: Float = 0F,
    val roundBottomRight: Float = 0F
) {
    /**
     * Limits pos to these five Gravity combinations as a lint check only. SOURCE retention leaves
     * no runtime check.
     */
    @IntDef(Gravity.NO_GRAVITY, Gravity.TOP or Gravity.START, Gravity.TOP or Gravity.END, Gravity.BOTTOM or Gravity.START, Gravity.BOTTOM or Gravity.END)
    @Retention(AnnotationRetention.SOURCE)
    annotation class MarkPos

    /**
     * These mirror the IntDef values, so callers can pass pos without combining Gravity flags
     * themselves.
     */
    companion object Defaults {
        const val NO_GRAVITY = Gravity.NO_GRAVITY
        const val TOP_START = Gravity.TOP or Gravity.START
        const val TOP_END = Gravity.TOP or Gravity.END
        const val BOTTOM_START = Gravity.BOTTOM or Gravity.START
        const val BOTTOM_END = Gravity.BOTTOM or Gravity.END
    }
}
