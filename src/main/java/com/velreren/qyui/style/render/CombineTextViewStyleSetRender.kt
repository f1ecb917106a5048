/*
 * Renders a CombinedTextView: its own layout styling comes from the LinearLayout renderer it
 * extends, and two public methods render its icon child and its text child through private child
 * renderers. Each method renders its child only when the combined view reports that child visible,
 * and returns whether it rendered anything. The icon goes through an ImageView renderer with an
 * AutoResizeImageView step. The text is bound to the MQYC style set for control text views and
 * buttons, or goes through a TextViewStyleSetRender otherwise.
 */
package com.velreren.qyui.style.render

import android.widget.ImageView
import android.widget.TextView
import com.iqiyi.monitor.LensSysTrace
import com.velreren.qyui.style.component.IQYControlButton
import com.velreren.qyui.style.component.IQYControlTextView
import com.velreren.qyui.view.AutoResizeImageView
import com.velreren.qyui.view.CombinedTextView

/**
 * [CombinedTextView]的渲染
 */
class CombineTextViewStyleSetRender<V : CombinedTextView> : LinearLayoutStyleSetRender<V>() {

    /**
     * Image renderer for the icon; after the normal image styling, an AutoResizeImageView whose
     * showDeed is not -1 gets showDeed recomputed from its layout params width and height.
     */
    private val mImageViewRender = object : ImageViewStyleSetRender<ImageView>() {
        override fun onRenderStyleSet(v: ImageView, params: RenderParams) {
            super.onRenderStyleSet(v, params)
            if (v is AutoResizeImageView) {
                if (v.showDeed != -1) {
                    // 自动判断默认的Deed
                    v.showDeed = AutoResizeImageView.getDefaultShowDeed(v,
                            v.layoutParams.width,
                            v.layoutParams.height)
                }
            }
        }
    }

    private val mTextViewRender = TextViewStyleSetRender<TextView>().apply {
        setRenderTextStyleSetOnly(true)
    }

    /**
     * 渲染IconView
     */
    @LensSysTrace
    fun renderIconView(iconTextView: V, params: RenderParams): Boolean {
        if (iconTextView.isIconViewVisible) {
            val iconView = iconTextView.iconView
            // clearUriString is called only after rendering, and only when the icon is an
            // AutoResizeImageView.
            mImageViewRender.render(iconView, params)
            (iconView as? AutoResizeImageView)?.clearUriString()
            return true
        }
        return false
    }

    /**
     * 渲染TextView
     */
    @LensSysTrace
    fun renderTextView(view: V, params: RenderParams): Boolean {
        if (view.isTextVisible) {
            val textView = view.textView
            // Control text views and buttons take the MQYC style set directly, which may be null
            // when params.styleSet is null, and skip mTextViewRender.
            if (textView is IQYControlTextView) {
                // MQYC支持
                textView.bindStyle(params.styleSet?.mQYCStyleSet)
            } else if (textView is IQYControlButton) {
                // MQYC支持
                textView.bindStyle(params.styleSet?.mQYCStyleSet)
            } else {
                mTextViewRender.render(textView, params)
            }
            return true
        }
        return false
    }

}
