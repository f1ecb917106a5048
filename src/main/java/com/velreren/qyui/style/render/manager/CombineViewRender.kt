/*
 * Extends ViewRender for CombinedTextView and tracks its text part and its icon part apart. Each
 * part has its own child RenderRecord, stored on the main record under tag "T" or "I". Each part
 * is re-rendered only when its own style set is stale. The icon style set is found by adding
 * "_icon" to the main style set's name.
 */
package com.velreren.qyui.style.render.manager

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.render.CombineTextViewStyleSetRender
import com.velreren.qyui.style.render.RenderParams
import com.velreren.qyui.style.render.RenderRecord
import com.velreren.qyui.style.render.RenderRecordHelper
import com.velreren.qyui.view.CombinedTextView

class CombineViewRender<V : CombinedTextView>(recoder: RenderRecord) :
    ViewRender<V>(recoder) {

    companion object {
        private val iconViewRenderTag = "I"
        private val textViewRenderTag = "T"
    }

    /**
     * When true, onRender also renders the icon from the theme's "<name>_icon" style set.
     */
    var hasIconClass = false

    /**
     * Dropping the icon sub-record makes the next renderIcon call render the icon again.
     */
    fun clearRecordIconTag() {
        recoder.removeTag(iconViewRenderTag)
    }

    override fun hasRendered(view: V, recoder: RenderRecord, styleSet: StyleSet): Boolean {
        // When the text is hidden, this always reports not rendered, so every call renders again.
        return if (super.hasRendered(view, recoder, styleSet) && view.isTextVisible) {
            val d = recoder.getTag<RenderRecord>(textViewRenderTag)
            d?.isUpToDate(styleSet) ?: false
        } else {
            false
        }
    }

    override fun onRender(v: V, params: RenderParams) {
        super.onRender(v, params)
        val viewRender = mViewRender
        if (viewRender is CombineTextViewStyleSetRender<*>) {
            // The text sub-record is stored only when renderTextView reports success, so a failed
            // render is tried again next time.
            if((viewRender as CombineTextViewStyleSetRender<in V>).renderTextView(v, params)){
                val r = RenderRecord()
                r.bindStyleSet(params.styleSet)
                recoder.putTag(textViewRenderTag, r)
            }
        }
        if(hasIconClass) {
            // mTheme must be non-null when hasIconClass is set. A style set named "title" looks up
            // "title_icon", and nothing happens if the theme has no such set.
            mTheme!!.getStyleSet(params.styleSet.name + "_icon")?.let { iconStyleSet ->
                renderIcon(iconStyleSet, params.parentWidth, params.parentHeight)
            }
        }
    }

    fun renderIcon(iconStyleSet: StyleSet, parentWidth: Int, parentHeight: Int) {
        val recoderIcon = recoder.getTag<RenderRecord>(iconViewRenderTag)
        val iconViewTypeChanged = (mView as CombinedTextView?)?.isIconViewTypeChanged ?: false
        // The icon renders again if it was never rendered, if its style set is stale, or if the
        // icon view type changed.
        if (recoderIcon == null || !recoderIcon.isUpToDate(iconStyleSet) || iconViewTypeChanged) {
            // The type-change flag is cleared before rendering, so a failed render does not retry
            // because of the flag alone.
            mView?.apply { isIconViewTypeChanged = false }
            val viewRender = mViewRender
            if (viewRender is CombineTextViewStyleSetRender<*>) {
                // Only the style set and parent size are passed through. The policy falls back to
                // RenderPolicy.DEFAULT.
                val c = RenderParams(iconStyleSet, parentWidth = parentWidth, parentHeight = parentHeight)
                if ((viewRender as CombineTextViewStyleSetRender<in V>).renderIconView(mView!!, c)) {
                    RenderRecordHelper.setRecord(mView!!, recoder)
                    val r = RenderRecord()
                    r.bindStyleSet(iconStyleSet)
                    recoder.putTag(iconViewRenderTag, r)

                }
            }
        }
    }

    /**
     * Works like the other overload but takes the caller's params as they are and ignores the icon
     * view type-change flag.
     */
    fun renderIcon(params: RenderParams) {
        val recoderIcon = recoder.getTag<RenderRecord>(iconViewRenderTag)
        if (recoderIcon == null || !recoderIcon.isUpToDate(params.styleSet)) {
            val viewRender = mViewRender
            if (viewRender is CombineTextViewStyleSetRender<*>) {
                if ((viewRender as CombineTextViewStyleSetRender<in V>).renderIconView(mView!!, params)) {
                    RenderRecordHelper.setRecord(mView!!, recoder)
                    val r = RenderRecord()
                    r.bindStyleSet(params.styleSet)
                    recoder.putTag(iconViewRenderTag, r)
                }
            }
        }
    }
}
