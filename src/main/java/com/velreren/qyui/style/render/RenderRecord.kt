/*
 * Keeps per-view render state so a view is styled again only when its styles change. bindStyleSet
 * stores the bound style set, its changeId and the global style stamp. isUpToDate compares those
 * saved values with the current ones. A string-keyed tag map lets callers hang sub-records or
 * other objects on the same record. attachTo can also put the record on the view's plain tag when
 * the debug switch allows it.
 */
package com.velreren.qyui.style.render

import android.view.View
import com.iqiyi.monitor.LensSysTrace
import com.velreren.qyui.util.DebugSwitch
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.render.manager.ViewRender
import java.util.concurrent.ConcurrentHashMap

/**
 * One record belongs to one view. The viewRender field links the view back to its renderer.
 */
class RenderRecord {
    private var changeId: Long = 0
    private var styleStamp: Long = 0
    private var styleSet: StyleSet? = null
    private var lastStyleSet: StyleSet? = null
    private var debugStyles: ConcurrentHashMap<String, String>? = null
    private var tags: ConcurrentHashMap<String, Any>? = null
    var viewRender: ViewRender<*>? = null

    fun removeTag(tagKey: String) {
        if (tags?.get(tagKey) != null) {
            tags?.remove(tagKey)
        }
    }

    override fun toString(): String {
        return "StyleRenderRecord{" +
                ", mStyleSet='" + styleSet + '\''.toString() +
                ", debugStyles=" + debugStyles +
                '}'.toString()
    }

    /**
     * Entries are keyed by CSS name, so a second style with the same CSS name replaces the first.
     */
    fun addDebugStyle(className: String, style: AbsStyle<*>?): RenderRecord {
        if (style == null) {
            return this
        }
        if (debugStyles == null) {
            debugStyles = ConcurrentHashMap()
        }
        debugStyles?.put(style.getCssName(), className + " : " + style)
        return this
    }

    /**
     * The cast is unchecked, and the caller chooses T. A stored value of another type fails only
     * where the caller uses it.
     */
    fun <T> getTag(tagKey: String): T? {
        return tags?.get(tagKey) as T?
    }


    /**
     * The map is created on first use. The previous value for the key, or null, is returned.
     */
    fun putTag(tagKey: String, tag: Any): Any? {
        if (tags == null) {
            tags = ConcurrentHashMap(8)
        }
        return tags?.put(tagKey, tag)
    }

    /**
     * 绑定样式表对象
     *
     * @param styleSet
     */
    @LensSysTrace
    fun bindStyleSet(styleSet: StyleSet): RenderRecord {
        this.lastStyleSet = this.styleSet
        this.styleSet = styleSet
        this.changeId = styleSet.changeId
        this.styleStamp = DebugSwitch.getStyleStamp()

        return this
    }

    /**
     * 判断是否最新的
     *
     * @param styleSet
     * @return
     */
    fun isUpToDate(styleSet: StyleSet): Boolean {
        // Debug switches can force a re-render no matter what the stored state says.
        if (DebugSwitch.isRenderCacheDisabled() || DebugSwitch.isAlwaysRender() || forceRefresh) {
            return false
        }
        // The record is stale if it has no bound set, or if it is given a different set. It is
        // also stale if the set's changeId moved on since binding, for example bound at 3 and now
        // 4, or if the global style stamp changed.
        return if (this.styleSet == null
                || styleSet != this.styleSet
                || changeId != styleSet.changeId
                || styleStamp != DebugSwitch.getStyleStamp()
        ) {
            false
        } else {
            true
        }
    }

    fun attachTo(view: View) {
        if (!DebugSwitch.isRecordTagEnabled()) {
            return
        }
        // An unrelated object already in the view's plain tag is never overwritten.
        if (view.tag == null || view.tag is RenderRecord) {
            view.tag = this
        }
    }

    companion object {
        @Volatile
        private var forceRefresh = false
    }
}
