/*
 * Applies flexbox styling to an AbsYogaLayout by copying flex attributes from a StyleSet onto the
 * view's Yoga node. The parent renderer's flexbox step runs first. The seven Yoga properties are
 * then set in a fixed order.
 */
package com.velreren.qyui.style.render

import com.iqiyi.monitor.LensSysTrace
import com.velreren.qyui.flexbox.yoga.AbsYogaLayout
import com.velreren.qyui.style.StyleSet

/**
 * [com.velreren.qyui.flexbox.yoga.AbsYogaLayout]的渲染
 */
open class FlexBoxViewStyleSetRender<V : AbsYogaLayout> : ViewGroupStyleSetRender<V>() {

    /**
     * 布局渲染
     */
    @LensSysTrace
    override fun onRenderFlexBox(view: V, styleSet: StyleSet) {
        super.onRenderFlexBox(view, styleSet)

        // With no Yoga node, nothing beyond the parent step is applied.
        val yogaNode = view.getYogaNode()
        if (yogaNode != null) {
            // Each property is set only when both the style entry and its attribute are non-null;
            // otherwise the node keeps its current value for that property.
            styleSet.flexDirectionStyle?.let {
                it.attribute?.let {
                    yogaNode.setFlexDirection(it)
                }
            }
            styleSet.flexAlignContent?.let {
                it.attribute?.let {
                    yogaNode.setAlignContent(it)
                }
            }

            styleSet.flexAlignItem?.let {
                it.attribute?.let {
                    yogaNode.setAlignItems(it)
                }
            }

            styleSet.flexDisplayStyle?.let {
                it.attribute?.let {
                    yogaNode.setDisplay(it)
                }
            }

            styleSet.flexJustifyContentStyle?.let {
                it.attribute?.let {
                    yogaNode.setJustifyContent(it)
                }
            }

            styleSet.flexWrapStyle?.let {
                it.attribute?.let {
                    yogaNode.setWrap(it)
                }
            }

            styleSet.flexOverFlowStyle?.let {
                it.attribute?.let {
                    yogaNode.setOverflow(it)
                }
            }
        }
    }
}
