/*
 * Reads and writes the RenderRecord that belongs to a view, stored under a dedicated keyed view
 * tag.
 */
package com.velreren.qyui.style.render

import android.view.View
import com.velreren.qyui.R
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic

object RenderRecordHelper {
    private val SINGLE_EXECUTOR_TASK_NUM = ThreadPoolExecutor(
        2, 2,
        0L, TimeUnit.MILLISECONDS,
        LinkedBlockingQueue()
    )
    private val VIEW_RENDER_TAG_ID = R.id.view_render

    @JvmStatic
    fun getRecord(v: View?): RenderRecord? {
        if (v == null) {
            return null
        }
        // Returns null when the view is null or the keyed tag holds anything other than a
        // RenderRecord.
        return when (val tag = v.getTag(VIEW_RENDER_TAG_ID)) {
            is RenderRecord -> {
                tag
            }
            else -> {
                null
            }
        }
    }

    /**
     * Writes the record to the keyed tag. When the debug switch allows it, attachTo also puts it
     * on the plain tag.
     */
    @JvmStatic
    fun setRecord(target: View, recoder: RenderRecord) {
        recoder.attachTo(target)
        target.setTag(VIEW_RENDER_TAG_ID, recoder)
    }
}
