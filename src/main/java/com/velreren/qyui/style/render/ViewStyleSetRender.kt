/*
 * Applies a parsed StyleSet to an Android View. The style set covers layout size, margins,
 * padding, minimum width, alignment, Yoga flexbox properties, background drawables and the QYC
 * control attributes. render is the entry point: it runs onRenderStyleSet, which builds or reuses
 * the view's layout params and records their original width and height. It then hands each step to
 * params.policy, passing this renderer along. The internal render* methods forward to protected
 * open on* hooks, so subclasses change behaviour by overriding the hooks. Views that provide a
 * Yoga node take a separate path, whose steps depend on whether their parent is an AbsYogaLayout.
 */
package com.velreren.qyui.style.render

import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.facebook.yoga.YogaEdge
import com.iqiyi.monitor.LensSysTrace
import com.velreren.qyui.util.DebugSwitch
import com.velreren.qyui.clinic.ClinicLogger
import com.velreren.qyui.flexbox.yoga.AbsYogaLayout
import com.velreren.qyui.flexbox.yoga.YogaNodeProvider
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.component.IQYControlView
import com.velreren.qyui.style.css.Align
import com.velreren.qyui.style.css.Color
import com.velreren.qyui.style.css.Height
import com.velreren.qyui.style.css.Margin
import com.velreren.qyui.style.css.MinWidth
import com.velreren.qyui.style.css.Padding
import com.velreren.qyui.style.css.Width
import com.velreren.qyui.style.unit.Aligning
import com.velreren.qyui.style.unit.Gradient
import com.velreren.qyui.style.unit.Sizing
import com.velreren.qyui.utils.ColorUtils3
import com.velreren.qyui.utils.ViewBackgroundHelper

/**
 * Generic over the view type so subclasses can narrow V and use view-specific APIs in their
 * overridden hooks; apart from drawableRender the class holds no state.
 */
open class ViewStyleSetRender<V: View>: IViewStyleSetRender<V> {

    /**
     * Runs on every background pass, before the hasBackground check, so subclasses see both the
     * styled and the unstyled case; the default does nothing.
     */
    internal open fun onPreRenderBackground(view: V, hasBackground: Boolean) {}

    @LensSysTrace
    protected open fun onRenderBackground(view: V, styleSet: StyleSet) {
        // When the style set reports no background, the method returns right after the pre-render
        // hook and leaves the view's current drawable as it is.
        val hasBackground = styleSet.hasBackground
        onPreRenderBackground(view, hasBackground)
        if (!hasBackground) return

        val color = styleSet.color
        val backgroundColor = styleSet.backgroundColor
        val backgroundPressedColor = styleSet.backgroundPressedColor
        val backgroundPressedRippleColor = styleSet.backgroundPressedRippleColor
        val backgroundSelectedColor = styleSet.backgroundSelectedColor
        val backgroundShadow = styleSet.backgroundShadow
        val borderColor = styleSet.borderColor
        val borderWidth = styleSet.borderWidth
        val cssBorderRadius = styleSet.borderRadius
        val pressBorderColor = styleSet.pressBorderColor
        val pressBorderWidth = styleSet.pressBorderWidth
        val cssPressBorderRadius = styleSet.pressBorderRadius
        val startColor = styleSet.startColor
        val endColor = styleSet.endColor
        val gradientAngle = styleSet.gradientAngle
        val borderStartColor = styleSet.borderStartColor
        val borderEndColor = styleSet.borderEndColor
        val borderGradientAngle = styleSet.borderGradientAngle
        val gradientCss = styleSet.backgroundGradient
        // Writes the shadow padding into the shadow object itself before it is passed to
        // drawableRender, so that same instance carries the padding.
        backgroundShadow?.padding = styleSet.shadowPadding

        // Each CSS value is unwrapped to its raw attribute; a missing property stays null and is
        // passed on as null.
        val textColor = color?.attribute
        val bgColor = backgroundColor?.attribute
        val bgPressedColor = backgroundPressedColor?.attribute
        val bgPressedRippleColor = backgroundPressedRippleColor?.attribute
        val bgBorderColor = borderColor?.attribute
        val bgSelectedColor = backgroundSelectedColor?.attribute

        val bgPressBorderColor = pressBorderColor?.attribute

        // sizeInt gives the border widths as whole pixels; radius is the single corner value and
        // radii the per-corner list, and both are forwarded.
        val borderPixel = borderWidth?.sizeInt
        val pressBorderPixel = pressBorderWidth?.sizeInt
        val borderRadius = cssBorderRadius?.radius
        val borderRadiusList = cssBorderRadius?.radii

        val pressBorderRadiusList = cssPressBorderRadius?.radii
        val pressBorderRadius = cssPressBorderRadius?.radius

        // An explicit backgroundGradient wins. Otherwise a gradient is built only when both
        // startColor and endColor are present, with a null angle when gradientAngle is absent; one
        // colour alone gives no gradient.
        val gradient = gradientCss?.attribute ?: if (startColor != null && endColor != null) {
            Gradient(gradientAngle?.attribute, startColor.attribute.toInt(), endColor = endColor.attribute.toInt())
        } else null
        // The border gradient follows the same rule: both the border start colour and the border
        // end colour are needed.
        val borderGradient = if (borderStartColor != null && borderEndColor != null) {
            Gradient(borderGradientAngle?.attribute, borderStartColor.attribute.toInt(), endColor = borderEndColor.attribute.toInt())
        } else null

         // All resolved values go to one setCssDrawable call on the renderer's drawable render,
         // which builds the view's background from them.
         drawableRender.setCssDrawable(view, textColor, bgColor, bgSelectedColor, bgBorderColor, borderPixel, borderRadiusList, borderRadius,
             bgPressedRippleColor, bgPressedColor, bgPressBorderColor, pressBorderPixel,
             pressBorderRadiusList, pressBorderRadius, gradient, borderGradient, backgroundShadow)

        //Debug Module
        if (DebugSwitch.isEnabled()) {
            // getRecord may return null, and then nothing is recorded; each addDebugStyle call
            // tags one background property with the style set's CSS name.
            val record = RenderRecordHelper.getRecord(view)
            record?.addDebugStyle(styleSet.getCssName(), backgroundColor)
            record?.addDebugStyle(styleSet.getCssName(), backgroundPressedColor)
            record?.addDebugStyle(styleSet.getCssName(), borderColor)
            record?.addDebugStyle(styleSet.getCssName(), backgroundSelectedColor)
            record?.addDebugStyle(styleSet.getCssName(), borderWidth)
            record?.addDebugStyle(styleSet.getCssName(), cssBorderRadius)
            record?.addDebugStyle(styleSet.getCssName(), pressBorderColor)
            record?.addDebugStyle(styleSet.getCssName(), pressBorderWidth)
            record?.addDebugStyle(styleSet.getCssName(), cssPressBorderRadius)
        }
    }

    @LensSysTrace
    protected open fun onRenderFlexBox(view: V, styleSet: StyleSet) {
        // Only views that expose a Yoga node are touched, and a null node ends the method. Each
        // property below is written only when present, so an absent property keeps whatever the
        // node already holds.
        if (view is YogaNodeProvider) {
            val yogaNode = view.getYogaNode() ?: return
            val alignSelf = styleSet.flexAlignSelf
            val alignSelfValue = alignSelf?.attribute
            if (alignSelfValue != null) {
                yogaNode.alignSelf = alignSelfValue
            }

            val flexGrow = styleSet.flexGrowStyle
            val flexGrowValue = flexGrow?.attribute
            if (flexGrowValue != null) {
                yogaNode.flexGrow = flexGrowValue
            }

            val flexShrink = styleSet.flexShrinkStyle
            val flexShrinkValue = flexShrink?.attribute
            if (flexShrinkValue != null) {
                yogaNode.flexShrink = flexShrinkValue
            }

            val flexDisplay = styleSet.flexDisplayStyle
            val flexDisplayValue = flexDisplay?.attribute
            if (flexDisplayValue != null) {
                yogaNode.display = flexDisplayValue
            }

            val aspectRatio = styleSet.flexAspectRatioStyle
            val aspectRatioValue = aspectRatio?.attribute
            if (aspectRatioValue != null) {
                yogaNode.setAspectRatio(aspectRatioValue)
            }

            val margin = styleSet.margin
            val marginValue = margin?.attribute
            if (marginValue != null) {
                // Margin and padding are copied edge by edge as floats; only TOP, LEFT, RIGHT and
                // BOTTOM are set.
                yogaNode.setMargin(YogaEdge.TOP, marginValue.top.toFloat())
                yogaNode.setMargin(YogaEdge.LEFT, marginValue.left.toFloat())
                yogaNode.setMargin(YogaEdge.RIGHT, marginValue.right.toFloat())
                yogaNode.setMargin(YogaEdge.BOTTOM, marginValue.bottom.toFloat())
            }

            val padding = styleSet.padding
            val paddingValue = padding?.attribute
            if (paddingValue != null) {
                yogaNode.setPadding(YogaEdge.TOP, paddingValue.top.toFloat())
                yogaNode.setPadding(YogaEdge.LEFT, paddingValue.left.toFloat())
                yogaNode.setPadding(YogaEdge.RIGHT, paddingValue.right.toFloat())
                yogaNode.setPadding(YogaEdge.BOTTOM, paddingValue.bottom.toFloat())
            }

            // Position offsets are applied only when a position type is set at all, so top, left,
            // right or bottom values without a type are ignored.
            if (styleSet.flexPositionType != null) {
                val positionType = styleSet.flexPositionType?.attribute
                if (positionType != null) {
                    yogaNode.positionType = positionType
                }
                val top = styleSet.flexPositionTop?.attribute
                if (top != null) {
                    yogaNode.setPosition(YogaEdge.TOP, top.size)
                }

                val left = styleSet.flexPositionLeft?.attribute
                if (left != null) {
                    yogaNode.setPosition(YogaEdge.LEFT, left.size)
                }

                val right = styleSet.flexPositionRight?.attribute
                if (right != null) {
                    yogaNode.setPosition(YogaEdge.RIGHT, right.size)
                }

                val bottom = styleSet.flexPositionBottom?.attribute
                if (bottom != null) {
                    yogaNode.setPosition(YogaEdge.BOTTOM, bottom.size)
                }
            }

            // Min and max sizes use originalSize for percent units and size for exact units; any
            // other unit, such as AUTO, sets nothing.
            val minWidth = styleSet.minWidth?.attribute
            if (minWidth != null) {
                when (minWidth.unit) {
                    Sizing.SizeUnit.PERCENT -> yogaNode.setMinWidthPercent(minWidth.originalSize)
                    Sizing.SizeUnit.EXACT -> yogaNode.setMinWidth(minWidth.size)
                    else -> {}
                }
            }
            val minHeight = styleSet.flexMinHeight?.attribute
            if (minHeight != null) {
                when (minHeight.unit) {
                    Sizing.SizeUnit.PERCENT -> yogaNode.setMinHeightPercent(minHeight.originalSize)
                    Sizing.SizeUnit.EXACT -> yogaNode.setMinHeight(minHeight.size)
                    else -> {}
                }
            }
            val maxHeight = styleSet.flexMaxHeight?.attribute
            if (maxHeight != null) {
                when (maxHeight.unit) {
                    Sizing.SizeUnit.PERCENT -> yogaNode.setMaxHeightPercent(maxHeight.originalSize)
                    Sizing.SizeUnit.EXACT -> yogaNode.setMaxHeight(maxHeight.size)
                    else -> {}
                }
            }

            val maxWidth = styleSet.maxWidth?.attribute
            if (maxWidth != null) {
                when (maxWidth.unit) {
                    Sizing.SizeUnit.PERCENT -> yogaNode.setMaxWidthPercent(maxWidth.originalSize)
                    Sizing.SizeUnit.EXACT -> yogaNode.setMaxWidth(maxWidth.size)
                    else -> {}
                }
            }

            val height = styleSet.height?.attribute
            if (height != null) {
                when (height.unit) {
                    Sizing.SizeUnit.PERCENT -> yogaNode.setHeightPercent(height.originalSize)
                    Sizing.SizeUnit.EXACT -> yogaNode.setHeight(height.size)
                    // A relative height is a percentage of the width and becomes a Yoga aspect
                    // ratio (width divided by height): a height of 50 gives 1 / (50 / 100) = 2.
                    Sizing.SizeUnit.RELATIVE -> {
                        yogaNode.setAspectRatio(1 / (height.size / 100))
                    }
                    else -> yogaNode.setHeightAuto()
                }
            }

            val width = styleSet.width?.attribute
            if (width != null) {
                when (width.unit) {
                    Sizing.SizeUnit.PERCENT -> yogaNode.setWidthPercent(width.originalSize)
                    Sizing.SizeUnit.EXACT -> yogaNode.setWidth(width.size)
                    Sizing.SizeUnit.RELATIVE -> {
                        // A relative width is a percentage of the height, so 200 gives a ratio of
                        // 200 / 100 = 2. This runs last, so it replaces any aspect ratio set from
                        // the relative height or from flexAspectRatioStyle.
                        yogaNode.setAspectRatio(width.size/100)
                    }
                    else -> yogaNode.setWidthAuto()
                }
            }

            val flexBasis = styleSet.flexBasisStyle?.attribute
            if (flexBasis != null) {
                when (flexBasis.unit) {
                    // Only percent and AUTO are mapped explicitly; every other unit, RELATIVE
                    // included, goes to setFlexBasis with the size value.
                    Sizing.SizeUnit.PERCENT -> yogaNode.setFlexBasisPercent(flexBasis.originalSize)
                    Sizing.SizeUnit.AUTO -> yogaNode.setFlexBasisAuto()
                    else -> yogaNode.setFlexBasis(flexBasis.size)
                }
            }
        }
    }

    @LensSysTrace
    protected open fun onRenderMargins(view: V, viewParams: ViewGroup.LayoutParams, cssMargin: Margin?): Boolean {
        // Returns true only when the margins were actually changed, which tells onRenderStyleSet
        // the params need reapplying. A null margin, or params without margin support, gives
        // false.
        if (cssMargin == null) return false
        if (viewParams is ViewGroup.MarginLayoutParams) {
            val margin = cssMargin.attribute
            val layoutParams = viewParams
            // Comparing first means a style that repeats the current margins does not mark the
            // params as changed.
            if (layoutParams.leftMargin != margin.left
                    || layoutParams.rightMargin != margin.right
                    || layoutParams.bottomMargin != margin.bottom
                    || layoutParams.topMargin != margin.top){
                layoutParams.setMargins(
                        margin.left,
                        margin.top,
                        margin.right,
                        margin.bottom
                )
                return true
            }
        }
        return false
    }

    /**
     * The default does nothing; subclasses that can align their own content override it.
     */
    protected open fun onRenderViewInnerAlign(view: V, cssInnerAlign: Align?) {}

    @LensSysTrace
    protected open fun onRenderMinWidth(view: V, cssMinWidth: MinWidth?) {
        // Only EXACT minimum widths are applied here, truncated to an Int; other units are ignored
        // by this hook.
        if (cssMinWidth == null) return
        val unitSize = cssMinWidth.attribute
        val minWidth = unitSize.size.toInt()
        if (Sizing.SizeUnit.EXACT == unitSize.unit) {
            // Writes only on change, so a repeated style leaves the view alone.
            if (view.minimumWidth != minWidth) {
                view.minimumWidth = minWidth
            }
        }
    }

    @LensSysTrace
    protected open fun onRenderPadding(view: V, cssPadding: Padding?) {
        // With a padding style, all four edges are copied, and the call is skipped when they
        // already match.
        if (cssPadding != null) {
            val paddingSpacing = cssPadding.attribute
            if (view.paddingLeft != paddingSpacing.left
                    || view.paddingTop != paddingSpacing.top
                    || view.paddingRight != paddingSpacing.right
                    || view.paddingBottom != paddingSpacing.bottom) {
                view.setPadding(
                        paddingSpacing.left,
                        paddingSpacing.top,
                        paddingSpacing.right,
                        paddingSpacing.bottom
                )
            }
        } else {
            // Without a padding style, the padding is reset to zero, except on IQYControlView
            // views, which keep their existing padding.
            if ((view.paddingLeft != 0
                            || view.paddingTop != 0
                            || view.paddingRight != 0
                            || view.paddingBottom != 0)
                    && view !is IQYControlView
            ) {
                view.setPadding(0, 0, 0, 0)
            }
        }
    }

    @LensSysTrace
    internal open fun onRenderViewAlign(view: V, cssAlign: Align?): Boolean {
        // Returns true when the params should be reapplied and false when there is no align style
        // or alignment is skipped.
        if (cssAlign == null) return false
        val align = cssAlign.attribute
        val viewParams = view.layoutParams
        // In a RelativeLayout, a MATCH_PARENT-width view is skipped; otherwise the matching parent
        // rule is added. addRule sets only the named rule, so rules added on earlier passes stay
        // on the params.
        if (viewParams is RelativeLayout.LayoutParams) {
            if (viewParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                return false
            }
            if (align == Aligning.CENTER) {
                (viewParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL)
            } else if (align == Aligning.LEFT) {
                (viewParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            } else if (align == Aligning.RIGHT) {
                (viewParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            } else if (align == Aligning.TOP) {
                (viewParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_TOP)
            } else if (align == Aligning.BOTTOM) {
                (viewParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }
        } else if (viewParams is LinearLayout.LayoutParams) {
            // In a LinearLayout, weighted or MATCH_PARENT-width children are skipped; otherwise
            // the child's layout gravity is set. Align values outside the five listed leave the
            // gravity unchanged.
            val params = viewParams as LinearLayout.LayoutParams
            if (params.weight > 0 || viewParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                return false
            }
            if (align == Aligning.CENTER) {
                params.gravity = Gravity.CENTER
            } else if (align == Aligning.LEFT) {
                params.gravity = Gravity.LEFT
            } else if (align == Aligning.RIGHT) {
                params.gravity = Gravity.RIGHT
            } else if (align == Aligning.TOP) {
                params.gravity = Gravity.TOP
            } else if (align == Aligning.BOTTOM) {
                params.gravity = Gravity.BOTTOM
            }
        }
        // Params of any other type also reach this line unchanged and still return true.
        return true
    }


    /**
     * 使用QYUI风格扩展，对QYC视图应用样式
     */
    protected open fun onRenderViewQYCAttr(view: V, styleSet: StyleSet?) {
        // A null style set ends the call, and only IQYControlView views are bound.
        styleSet ?: return

        if(view is IQYControlView) {
            val attrs = styleSet.mQYCStyleSet
            if (attrs != null) {
                // The width style's size is copied into the QYC attribute set before binding.
                // bindStyle runs even when mQYCStyleSet is null.
                val width = styleSet.width
                attrs.floatValue = width?.size
            }
            view.bindStyle(styleSet.mQYCStyleSet)
        }
    }

    @LensSysTrace
    protected open fun onRenderStyleSet(v:V, params: RenderParams) {
        // A view that has no params yet gets default wrap-content MarginLayoutParams, which only
        // reach the view through setLayoutParams below.
        var viewParams = v.layoutParams
        if (viewParams == null) {
            viewParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // The original width and height are kept so the method can tell whether sizing changed
        // them and the params need reapplying.
        val oriW = viewParams.width
        val oriH = viewParams.height

        var shouldSetLayoutParams: Boolean
        // For Yoga-backed views outside an AbsYogaLayout, margins, flexbox, padding, minimum width
        // and size are all applied. Inside one, only flexbox values are set, plus padding for
        // views that are not ViewGroups.
        if (v is YogaNodeProvider) {
            shouldSetLayoutParams = false
            val parent = v.parent
            if (parent !is AbsYogaLayout) {
                shouldSetLayoutParams = params.policy.renderMargins(this, v, viewParams, params)
                params.policy.renderFlexBox(this, v, viewParams, params)
                params.policy.renderPadding(this, v, viewParams, params)
                params.policy.renderMinWidth(this, v, viewParams, params)
                params.policy.renderWidthAndHeight(this, v, viewParams, params)
            } else {
                if(v !is ViewGroup) {
                    params.policy.renderPadding(this, v, viewParams, params)
                }
                params.policy.renderFlexBox(this, v, viewParams, params)
            }

            // Both branches below run viewAlign and then recompute the flag from the size
            // comparison alone, replacing the value from renderMargins. This path never calls
            // renderViewQYCAttr.
            params.policy.renderBackground(this, v, viewParams, params)
            if (shouldSetLayoutParams) {
                params.policy.renderViewAlign(this, v, viewParams, params)
                shouldSetLayoutParams = oriW != viewParams.width || oriH != viewParams.height
            } else {
                params.policy.renderViewAlign(this, v, viewParams, params)
                shouldSetLayoutParams = oriW != viewParams.width || oriH != viewParams.height
            }

            params.policy.renderViewInnerAlign(this, v, viewParams, params)
            // The Yoga path always reapplies the params, whatever the flag says.
            v.setLayoutParams(viewParams)
       } else {
            // For ordinary views, any of three things marks the params for reapplying: changed
            // margins, handled alignment, or a size different from the originals. For example, an
            // original width of WRAP_CONTENT and an exact width of 200 differ, so setLayoutParams
            // runs.
            shouldSetLayoutParams = params.policy.renderMargins(this, v, viewParams, params)
            params.policy.renderPadding(this, v, viewParams, params)
            params.policy.renderMinWidth(this, v, viewParams, params)
            // Sizing runs after margins, so percent sizes, which subtract the params' margins, see
            // the new margin values.
            params.policy.renderWidthAndHeight(this, v, viewParams, params)
            params.policy.renderBackground(this, v, viewParams, params)
            params.policy.renderViewQYCAttr(this, v, viewParams,  params)
            shouldSetLayoutParams = shouldSetLayoutParams or params.policy.renderViewAlign(this, v, viewParams, params)
            shouldSetLayoutParams = shouldSetLayoutParams or (oriW != viewParams.width || oriH != viewParams.height)
            params.policy.renderViewInnerAlign(this, v, viewParams, params)

            // Skipping setLayoutParams when nothing changed avoids an extra layout request.
            if (shouldSetLayoutParams) {
                v.setLayoutParams(viewParams)
            }
        }

        //Debug Module
        if (DebugSwitch.isEnabled()) {
            // The debug record lists the sizing and alignment properties; background properties
            // are recorded in onRenderBackground.
            val set = params.styleSet
            val record = RenderRecordHelper.getRecord(v)
            record?.addDebugStyle(set.getCssName(), set.width)
            record?.addDebugStyle(set.getCssName(), set.height)
            record?.addDebugStyle(set.getCssName(), set.margin)
            record?.addDebugStyle(set.getCssName(), set.align)
            record?.addDebugStyle(set.getCssName(), set.innerAlign)
            record?.addDebugStyle(set.getCssName(), set.includeFontPadding)
            record?.addDebugStyle(set.getCssName(), set.minWidth)
        }
    }


    @LensSysTrace
    protected fun onRenderWidthAndHeight(view: V, viewParams: ViewGroup.LayoutParams, cssWidth: Width?, cssHeight: Height?, parentW: Int, parentH: Int) {
        // Absolute units are resolved first, height before width. Relative units are resolved
        // afterwards, so they can use the other dimension already written to the params.
        if (cssHeight != null) {
            val height = cssHeight.attribute
            if (height.unit == Sizing.SizeUnit.EXACT) {
                viewParams.height = height.size.toInt()
            } else if (height.unit == Sizing.SizeUnit.AUTO) {
                viewParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            } else if (height.unit == Sizing.SizeUnit.PERCENT) {
                // A percent height is measured against the parent's width when there is no width
                // style or the width is relative, and against the parent's height otherwise. The
                // usable space is the parent size minus this view's margins and the parent's
                // padding on that axis.
                if (cssWidth == null || cssWidth.attribute.unit == Sizing.SizeUnit.RELATIVE) {
                    if (parentW > 0) {
                        val margin = if (viewParams is ViewGroup.MarginLayoutParams) {
                            val params = viewParams
                            params.leftMargin + params.rightMargin
                        } else 0
                        val parent = view.parent
                        val pW = if (parent is ViewGroup) {
                            val parentViewGroup = parent
                            parentViewGroup.paddingLeft + parentViewGroup.paddingRight
                        } else 0
                        // Percent sizes are fractions, rounded half up. For example, parentW 1080,
                        // margins 20+20, parent padding 16+16 and size 0.5 give (1080 - 72) * 0.5
                        // + 0.5 = 504.5, so 504.
                        viewParams.height = (height.size * (parentW - (margin + pW)) + 0.5f).toInt()
                    }
                } else {
                    if (parentH > 0) {
                        val margin = if (viewParams is ViewGroup.MarginLayoutParams) {
                            val params = viewParams
                            params.topMargin + params.bottomMargin
                        } else 0
                        val parent = view.parent
                        val pH = if (parent is ViewGroup) {
                            val parentViewGroup = parent
                            parentViewGroup.paddingTop + parentViewGroup.paddingBottom
                        } else 0
                        viewParams.height = (height.size * (parentH - (margin + pH)) + 0.5f).toInt()
                    } else if (height.size >= 1.0f) {
                        // With no known parent height, a percent of 1.0 or more falls back to
                        // MATCH_PARENT; smaller percents leave the height unchanged.
                        viewParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    }
                }
            }
        }
        if (cssWidth != null) {
            val width = cssWidth.attribute
            if (width.unit == Sizing.SizeUnit.EXACT) {
                viewParams.width = width.size.toInt()
            } else if (width.unit == Sizing.SizeUnit.AUTO) {
                viewParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            } else if (width.unit == Sizing.SizeUnit.PERCENT) {
                // Same rule as for height: the parent width minus horizontal margins and parent
                // padding, then scaled. With no known parent width, 1.0 or more becomes
                // MATCH_PARENT.
                if (parentW > 0) {
                    val margin = if (viewParams is ViewGroup.MarginLayoutParams) {
                        val params = viewParams
                        params.leftMargin + params.rightMargin
                    } else 0
                    val parent = view.parent
                    val pW = if (parent is ViewGroup) {
                        val parentViewGroup = parent
                        parentViewGroup.paddingLeft + parentViewGroup.paddingRight
                    } else 0

                    viewParams.width = ((parentW - (margin + pW)) * width.size + 0.5f).toInt()
                } else if (width.size >= 1.0f) {
                    viewParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                }
            }
        }
        if (cssHeight != null) {
            val height = cssHeight.attribute
            if (height.unit == Sizing.SizeUnit.RELATIVE) {
                // Relative sizes are percentages of the other dimension: width 300 and height 50
                // give 300 * 50 * 0.01 + 0.5 = 150.5, so 150. If the width is not a positive pixel
                // value, such as WRAP_CONTENT, the parent width is used instead.
                if (viewParams.width > 0) {
                    viewParams.height = (viewParams.width.toDouble() * height.size * 0.01 + 0.5f).toInt()
                } else {
                    viewParams.height = (parentW.toDouble() * height.size * 0.01 + 0.5f).toInt()
                }
            }
        }

        if (cssWidth != null) {
            val width = cssWidth.attribute
            if (width.unit == Sizing.SizeUnit.RELATIVE) {
                // Runs after the relative height, so when both are relative, the width is computed
                // from the height just derived.
                if (viewParams.height > 0) {
                    viewParams.width = (viewParams.height.toDouble() * width.size * 0.01 + 0.5f).toInt()
                } else {
                    viewParams.width = (parentH.toDouble() * width.size * 0.01 + 0.5f).toInt()
                }
            }
        }
    }

    /**
     * Each internal render* method forwards to its protected on* hook, giving the policy a fixed
     * entry point while subclasses override the hooks.
     */
    @LensSysTrace
    internal fun renderBackground(view: V, styleSet: StyleSet) {
        onRenderBackground(view, styleSet)
    }

    @LensSysTrace
    internal fun renderFlexBox(view: V, styleSet: StyleSet) {
        onRenderFlexBox(view, styleSet)
    }

    @LensSysTrace
    internal fun renderMargins(view: V, viewParams: ViewGroup.LayoutParams, cssMargin: Margin?): Boolean {
        return onRenderMargins(view, viewParams, cssMargin)
    }

    @LensSysTrace
    internal fun renderMinWidth(view: V, cssMinWidth: MinWidth?) {
        onRenderMinWidth(view, cssMinWidth)
    }

    internal fun renderPadding(view: V, cssPadding: Padding?) {
        onRenderPadding(view, cssPadding)
    }

    @LensSysTrace
    internal fun renderViewAlign(view: V, cssAlign: Align?): Boolean {
        return onRenderViewAlign(view, cssAlign)
    }

    @LensSysTrace
    internal fun renderViewInnerAlign(view: V, cssInnerAlign: Align?) {
        onRenderViewInnerAlign(view, cssInnerAlign)
    }

    internal fun renderViewQYCAttr(view: V, styleSet: StyleSet?) {
        onRenderViewQYCAttr(view, styleSet)
    }

    internal fun renderWidthAndHeight(view: V, viewParams: ViewGroup.LayoutParams, cssWidth: Width?, cssHeight: Height?, parentW: Int, parentH: Int) {
        onRenderWidthAndHeight(view, viewParams, cssWidth, cssHeight, parentW, parentH)
    }

    @LensSysTrace
    protected fun setBackgroundColor(view: V, backgroundColor: Int) {
        // Sets a plain colour background through the helper, without going through drawableRender.
        ViewBackgroundHelper.setBackgroundColor(view, backgroundColor)
    }

    @LensSysTrace
    override fun render(v: V, params: RenderParams) {
        // Any failure while styling is caught here, so it does not reach the caller. Exceptions
        // are logged as errors and other Throwables as info. Steps that ran before the failure
        // stay applied.
        try {
            onRenderStyleSet(v, params)
        } catch (err: Throwable) {
            if (err is Exception) {
                ClinicLogger.instance.logError(TAG, err)
            } else {
                ClinicLogger.instance.logInfo(TAG, err)
            }
        }
    }

    /**
     * One drawable render per renderer instance, used for every view this renderer styles.
     */
    internal val drawableRender = ForeAndBackgroundDrawableRender()

    companion object {
        private val TAG = "ViewStyleSetRender"

        @LensSysTrace
        fun createColorStateList(color: Color?, pressedColor: Color?,selectedColor: Color?): ColorStateList? {
            // Builds a state list from up to three colours. With no colours, or with a pressed or
            // selected colour but no base colour, the result is null. When one of pressed or
            // selected is missing, the other fills both of the last two arguments, and a lone base
            // colour gives a single-colour list.
            return if (color == null
                    && pressedColor == null
                    && selectedColor == null) {
                null
            } else if (color != null && pressedColor != null && selectedColor != null) {
                ColorUtils3.buildColorStateList(
                        color.attribute.toInt(),
                        pressedColor.attribute.toInt(),
                        selectedColor.attribute.toInt()
                )
            } else if (color != null && pressedColor != null) {
                ColorUtils3.buildColorStateList(color.attribute.toInt(),
                        pressedColor.attribute.toInt(),
                        pressedColor.attribute.toInt())
            } else if (color != null && selectedColor != null) {
                ColorUtils3.buildColorStateList(color.attribute.toInt(),
                        selectedColor.attribute.toInt(),
                        selectedColor.attribute.toInt())
            } else if (color != null) {
                ColorStateList.valueOf(color.attribute.toInt())
            } else null
        }
    }
}
