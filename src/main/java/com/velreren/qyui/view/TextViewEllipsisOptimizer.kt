/*
 * Recovers a cleaner truncated text for a TextView. It remembers the view's full text, and once
 * the laid-out text fills maxLines and contains '…', it cuts that full text at the ellipsis index
 * and passes the prefix to the view if the view implements EllipsisListener. The fields keep their
 * values between calls, so each call compares against the result of the previous one.
 */
package com.velreren.qyui.view

import android.text.TextUtils
import android.widget.TextView
import com.norvabex.unionsdk.util.LogUtils2

/**
 * Text View ellipsis 显示优化
 */
class TextViewEllipsisOptimizer {
    private var sourceText: CharSequence = ""
    private var ellipsisText: CharSequence? = null
    private var ellipsisIndex = 0

    fun optimize(v: TextView?, text: CharSequence?, lineNum: Int) {
        if (v == null) {
            return
        }
        val layout = v.layout
        val viewText = v.text
        // The full text is captured again unless the view still shows the last prefix handed out,
        // so a view already showing the prefix does not replace the longer text stored earlier.
        if ((ellipsisText != null && ellipsisText != viewText) || TextUtils.isEmpty(sourceText) || ellipsisText == null) {
            sourceText = viewText ?: ""
        }
        if (layout == null) {
            return
        }
        val layoutText = layout.text
        if (layout.lineCount < v.maxLines) {
            //正常未达到最大显示行数
            return
        }
        if (TextUtils.isEmpty(layoutText)) {
            //无数据
            return
        }
        // Example: layout text "Hello wor…" gives index 9, so the prefix is the first 9 characters
        // of sourceText; an index of 0 or -1 stops here.
        val ellipsisIdx = layoutText.toString().lastIndexOf('…')
        if (ellipsisIdx <= 0) {
            //未超长
            return
        }
        // If sourceText is shorter than the index, subSequence throws; the exception is logged and
        // the stored state stays unchanged.
        try {
            //忽略 ellipsis 一致的情况
            if (ellipsisIdx != ellipsisIndex || layoutText != ellipsisText) {
                //优化 ellipsis：直接取用 ellipsis 索引位置的原字符串
                val temp = sourceText.subSequence(0, ellipsisIdx)
                ellipsisText = temp
                ellipsisIndex = ellipsisIdx
               if(v is EllipsisListener) (v as EllipsisListener).setOptimizedEllipsisText(temp)
            }
        } catch (e: Exception) {
            LogUtils2.error("TextViewEllipsisOptimizer", e)
        }
    }

    interface EllipsisListener {
        fun setOptimizedEllipsisText(ellipsisText: CharSequence?)
    }
}
