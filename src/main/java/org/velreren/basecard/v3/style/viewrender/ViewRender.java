/*
 * Applies a parsed style set to an Android view: margins, padding, minimum width, background
 * drawables, width and height, and alignment inside a RelativeLayout or LinearLayout parent.
 * render is the entry point. It skips a view whose render record already reports this style set.
 * Otherwise it runs onRenderStyleSet and stores the updated record on the view. onRenderStyleSet
 * edits one MarginLayoutParams object in place and calls setLayoutParams only when margins,
 * alignment or size changed. getShapeDrawable and getRippleDrawable build the GradientDrawable and
 * RippleDrawable pieces that onRenderBackground combines, and the protected hooks can be
 * overridden per view type.
 */
package org.velreren.basecard.v3.style.viewrender;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import androidx.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.DrawableUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.attribute.Align;
import org.velreren.basecard.v3.style.attribute.BackgroundColor;
import org.velreren.basecard.v3.style.attribute.BackgroundPressedColor;
import org.velreren.basecard.v3.style.attribute.BackgroundPressedRippleColor;
import org.velreren.basecard.v3.style.attribute.BackgroundSelectedColor;
import org.velreren.basecard.v3.style.attribute.BorderColor;
import org.velreren.basecard.v3.style.attribute.BorderLine;
import org.velreren.basecard.v3.style.attribute.BorderRadius;
import org.velreren.basecard.v3.style.attribute.BorderWidth;
import org.velreren.basecard.v3.style.attribute.Height;
import org.velreren.basecard.v3.style.attribute.Margin;
import org.velreren.basecard.v3.style.attribute.MinWidth;
import org.velreren.basecard.v3.style.attribute.Padding;
import org.velreren.basecard.v3.style.attribute.PressBorderColor;
import org.velreren.basecard.v3.style.attribute.PressBorderRadius;
import org.velreren.basecard.v3.style.attribute.PressBorderWidth;
import org.velreren.basecard.v3.style.attribute.Width;
import org.velreren.basecard.v3.style.unit.Aligning;
import org.velreren.basecard.v3.style.unit.Line;
import org.velreren.basecard.v3.style.unit.Sizing;
import org.velreren.basecard.v3.style.unit.Spacing;

/**
 * Generic over the view type so overriding hooks can take a narrower V; the code here uses only
 * View and ViewGroup APIs.
 */
public class ViewRender<V extends View> implements IViewRender<V> {

    private static final String TAG = "ViewRender";

    public ViewRender() {
    }

    /**
     * Final, so subclasses cannot replace the skip check or the record update. A second call with
     * the same style set does nothing, so style changes made to the view by other code are not
     * reapplied.
     */
    @Override
    public final void render(@NonNull V view, @NonNull StyleSet styleSet, int parentPaddingWidth, int parentPaddingHeight) {
        StyleRenderRecord renderRecord = StyleRenderUtils.getRenderRecord(view);
        //renderRecord 为空或者没有渲染过样式表
        if (renderRecord == null || !renderRecord.hasRendered(styleSet)) {
            if (renderRecord == null) {
                // A fresh record is created when the view carries none yet.
                renderRecord = new StyleRenderRecord();
            }
            onRenderStyleSet(view, styleSet, parentPaddingWidth, parentPaddingHeight, renderRecord);
            // Reached only after onRenderStyleSet returns; if rendering throws, the record is
            // neither updated nor stored.
            renderRecord.onRender(styleSet);
            StyleRenderUtils.onViewRender(view, renderRecord);
        }
    }

    /**
     * 该接口主要针对 view 的基本布局
     * 将所有基本布局的渲染放到子方法中，对应特殊布局调用相应的接口
     * {@link #onRenderMargins(View, ViewGroup.MarginLayoutParams, Margin)}
     * {@link #onRenderViewAlign(View, Align)}
     * @param view 需要渲染的view
     * @param styleSet 样式表
     * @param parentPaddingWidth 父布局可利用的宽度（需要减去自身的padding和margin）
     * @param parentPaddingHeight 父布局可利用的高度
     * @param renderRecord 用于记录渲染情况
     */
    protected void onRenderStyleSet(V view, StyleSet styleSet, int parentPaddingWidth, int parentPaddingHeight, StyleRenderRecord renderRecord) {
        // The cast needs the view's layout params to be MarginLayoutParams or null; any other type
        // throws ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (params == null) {
            // A new WRAP_CONTENT object is used when the view has none. It reaches the view only
            // through setLayoutParams below, and only when something changed.
            params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Size is captured before any hook runs, so the comparison below can detect changes made
        // by onRenderWidthAndHeight.
        int oldWidth = params.width;
        int oldHigh = params.height;
        // Margins must come before sizing because the percent calculations in
        // onRenderWidthAndHeight subtract the margins held in params.
        boolean hasChanged = onRenderMargins(view, params, styleSet.getMargin());
        onRenderPadding(view, styleSet.getPadding());
        onRenderMinWidth(view, styleSet.getMinWidth());
        onRenderBackground(view, styleSet, renderRecord);
        onRenderWidthAndHeight(view, params, styleSet.getWidth(), styleSet.getHeight(), renderRecord, parentPaddingWidth, parentPaddingHeight);
        // Alignment runs after sizing. It reads view.getLayoutParams(), which is this same params
        // object when the view already had params, so it sees a MATCH_PARENT width set in this
        // pass.
        hasChanged |= onRenderViewAlign(view, styleSet.getAlign());
        //这里还需要判断width和height的改变，因为ViewGroup 对于 params 的width 和height更改之后需要调用requestLayout()
        hasChanged |= (oldWidth != params.width || oldHigh != params.height);
        onRenderViewInnerAlign(view, styleSet.getInnerAlign());
        if (hasChanged) {
            // At most one setLayoutParams per render, and none when nothing changed, which avoids
            // an extra layout request.
            view.setLayoutParams(params);
        }
        // In debug mode each layout attribute is recorded under the style set's css name;
        // background attributes are recorded inside onRenderBackground.
        if (CardContext.isDebug()) {
            renderRecord.onDebugRender(styleSet.getCssName(), styleSet.getWidth());
            renderRecord.onDebugRender(styleSet.getCssName(), styleSet.getHeight());
            renderRecord.onDebugRender(styleSet.getCssName(), styleSet.getMargin());
            renderRecord.onDebugRender(styleSet.getCssName(), styleSet.getAlign());
            renderRecord.onDebugRender(styleSet.getCssName(), styleSet.getInnerAlign());
            renderRecord.onDebugRender(styleSet.getCssName(), styleSet.getIncludeFontPadding());
            renderRecord.onDebugRender(styleSet.getCssName(), styleSet.getMinWidth());
        }
    }

    protected void onRenderMinWidth(V view, MinWidth minWidth) {
        if (minWidth != null) {
            Sizing sizing = minWidth.getAttribute();
            // Only an EXACT size is applied and it is truncated to int, so 48.7 becomes 48; other
            // units leave the minimum width untouched.
            if (Sizing.SizeUnit.EXACT.equals(sizing.unit)) {
                view.setMinimumWidth((int) sizing.size);
            }
        }
    }

    /**
     * Hook with no effect here; the inner align value is received but not applied.
     */
    protected void onRenderViewInnerAlign(V view, Align innerAlign) {
        //暂不支持
    }

    /**
     * Returns true whenever align is present, even if the parent params match neither layout type
     * or no branch matches the value. Returns false when align is null or the MATCH_PARENT or
     * weight check skips it.
     */
    protected boolean onRenderViewAlign(V view, Align align) {
        boolean hasChanged = false;
        if (align != null) {
            hasChanged = true;
            Aligning aligning = align.getAttribute();
            //只处理父类的LayoutParams是RelativeLayout和LinearLayout的情况
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) params;
                //width 为fill_parent时跳过align属性
                if (relativeLayoutParams.width == RelativeLayout.LayoutParams.MATCH_PARENT) {
                    return false;
                }
                // Each value adds one parent-alignment rule to the existing RelativeLayout params;
                // CENTER centres horizontally only.
                if (aligning == Aligning.CENTER) {
                    relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                } else if (aligning == Aligning.LEFT) {
                    relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                } else if (aligning == Aligning.RIGHT) {
                    relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                } else if (aligning == Aligning.TOP) {
                    relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                } else if (aligning == Aligning.BOTTOM) {
                    relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
            } else if (params instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) params;
                //有weight或width 为fill_parent时跳过align属性
                if (linearLayoutParams.weight > 0 || params.width == LinearLayout.LayoutParams.MATCH_PARENT) {
                    return false;
                }
                // For LinearLayout children the value becomes layout gravity; CENTER centres on
                // both axes.
                if (aligning == Aligning.CENTER) {
                    linearLayoutParams.gravity = Gravity.CENTER;
                } else if (aligning == Aligning.LEFT) {
                    linearLayoutParams.gravity = Gravity.LEFT;
                } else if (aligning == Aligning.RIGHT) {
                    linearLayoutParams.gravity = Gravity.RIGHT;
                } else if (aligning == Aligning.TOP) {
                    linearLayoutParams.gravity = Gravity.TOP;
                } else if (aligning == Aligning.BOTTOM) {
                    linearLayoutParams.gravity = Gravity.BOTTOM;
                }
            }
        }
        return hasChanged;
    }

    /**
     * Builds a shape or state-list background when border, ripple, pressed or selected colours
     * exist. Otherwise only a plain background colour is set. With none of these
     * attributes, the existing background is kept.
     */
    protected void onRenderBackground(V view, StyleSet styleSet, StyleRenderRecord renderRecord) {
        // Every attribute may be null when the style set does not define it.
        BackgroundColor backgroundColor = styleSet.getBackgroundColor();
        BackgroundPressedColor backgroundPressedColor = styleSet.getBackgroundPressedColor();
        BackgroundPressedRippleColor backgroundPressedRippleColor = styleSet.getBackgroundPressedRippleColor();
        BackgroundSelectedColor backgroundSelectedColor = styleSet.getBackgroundSelectedColor();
        BorderColor borderColor = styleSet.getBorderColor();
        BorderWidth borderWidth = styleSet.getBorderWidth();
        BorderLine borderLine = styleSet.getBorderLine();
        BorderRadius borderRadius = styleSet.getBorderRadius();
        PressBorderColor pressBorderColor = styleSet.getPressBorderColor();
        PressBorderWidth pressBorderWidth = styleSet.getPressBorderWidth();
        PressBorderRadius pressBorderRadius = styleSet.getPressBorderRadius();
        //按压边框颜色由两部分构成：背景按压相关的属性（释放后的边框颜色可以使用它们），按压时的属性（color，width，radius）
        if ((backgroundPressedColor != null || backgroundSelectedColor != null || backgroundPressedRippleColor != null)
                || (borderColor != null || borderWidth != null || borderLine != null || borderRadius != null)) {
            // This branch is reached only if any border attribute, or a pressed, selected or
            // ripple colour, is set.
            GradientDrawable shapeNormal;
            if (backgroundColor != null) {
                // The normal shape carries the border plus the plain background colour.
                shapeNormal = getShapeDrawable(borderColor, borderWidth, borderLine, borderRadius, backgroundColor.getAttribute());
            } else {
                // Without a background colour the shape can be null, for example when only
                // borderColor is set, because getShapeDrawable needs a width, radius or fill
                // colour.
                shapeNormal = getShapeDrawable(borderColor, borderWidth, borderLine, borderRadius, null);
            }

            GradientDrawable shapeButtonRelease = null;
            // The release shape needs a press radius, or both press colour and press width; it has
            // no fill and shows only the press border.
            if (pressBorderRadius != null || (pressBorderColor != null && pressBorderWidth != null)) {
                shapeButtonRelease = getShapeDrawable(pressBorderColor, pressBorderWidth, borderLine, pressBorderRadius, null);
            }
            GradientDrawable shapePressed = null;
            if (backgroundPressedColor != null) {
                // The pressed shape keeps the normal border and swaps in the pressed fill colour.
                shapePressed = getShapeDrawable(borderColor, borderWidth, borderLine, borderRadius, backgroundPressedColor.getAttribute());
            }
            GradientDrawable shapeSelected = null;
            Drawable rippleDrawable = null;
            // First ripple: the content is shapeNormal and the mask is a white ColorDrawable.
            if (backgroundPressedRippleColor != null) {
                //注意按压的样式是由ContentDrawable决定的，上面的属性只有短暂的闪烁效果（作为mask）
                rippleDrawable = getRippleDrawable(
                        borderColor,
                        borderWidth,
                        borderLine,
                        borderRadius,
                        backgroundPressedRippleColor.getAttribute(),
                        shapeNormal, false);
            }
            // When press border attributes are also set, this replaces the ripple built above and
            // uses the press border shape as the mask.
            if (backgroundPressedRippleColor != null
                    && (pressBorderRadius != null || (pressBorderColor != null && pressBorderWidth != null))) {
                rippleDrawable = getRippleDrawable(pressBorderColor, pressBorderWidth, borderLine, pressBorderRadius, backgroundPressedRippleColor.getAttribute(), shapeNormal, true);
            }
            if (backgroundSelectedColor != null) {
                shapeSelected = getShapeDrawable(borderColor, borderWidth, borderLine, borderRadius, backgroundSelectedColor.getAttribute());
            }
            Drawable resultDrawable = shapeNormal;
            // A state list is built when any state drawable exists, and also when shapeNormal is
            // null, so a null normal shape is never set directly. A lone normal shape is used as
            // is.
            if (shapeNormal == null || shapePressed != null || shapeSelected != null || rippleDrawable != null || shapeButtonRelease != null) {
                resultDrawable = DrawableUtils.createDrawableStateList(shapeNormal, shapePressed, shapeSelected, shapeButtonRelease, rippleDrawable);
            }
            // Replaces whatever background the view had before.
            view.setBackgroundDrawable(resultDrawable);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and above the view is clipped to its outline, which by default follows
                // the background, so content follows rounded corners.
                view.setClipToOutline(true);
            }
        } else if (backgroundColor != null) {
            // Reached only when no border, pressed, selected or ripple attribute exists but a
            // background colour does.
            setBackgroundColor(view, backgroundColor.getAttribute());
        }
        if (CardContext.isDebug()) {
            renderRecord.onDebugRender(styleSet.getCssName(), backgroundColor);
            renderRecord.onDebugRender(styleSet.getCssName(), backgroundPressedColor);
            renderRecord.onDebugRender(styleSet.getCssName(), borderColor);
            renderRecord.onDebugRender(styleSet.getCssName(), backgroundSelectedColor);
            renderRecord.onDebugRender(styleSet.getCssName(), borderWidth);
            renderRecord.onDebugRender(styleSet.getCssName(), borderRadius);
            renderRecord.onDebugRender(styleSet.getCssName(), borderLine);
        }
    }

    /**
     * Overridable hook for plain colour backgrounds; here it delegates to ViewUtils.
     */
    protected void setBackgroundColor(V view, int color) {
        ViewUtils.setBackgroundColor(view, color);
    }

    /**
     * Returns null unless a border width, fill colour or radius is given; a border colour alone is
     * not enough. Static and package-private, so it needs no renderer instance.
     */
    static GradientDrawable getShapeDrawable(BorderColor borderColor, BorderWidth borderWidth, BorderLine borderLine, BorderRadius borderRadius, Integer backgroundColor) {
        GradientDrawable shape = null;
        if (borderWidth != null || backgroundColor != null || borderRadius != null) {
            shape = new GradientDrawable();
            //强制设置成矩形
            shape.setShape(GradientDrawable.RECTANGLE);
            // Missing width and colour default to 0, so a shape built only for fill or radius gets
            // a zero-width, transparent stroke.
            int width = 0;
            if (borderWidth != null) {
                width = (int) borderWidth.getAttribute().size;
            }
            Integer color = 0;
            if (borderColor != null) {
                color = borderColor.getAttribute();
            }
            // Any non-solid line is dashed. DASHED draws 20 px on and 5 px off, and every other
            // non-solid value draws 5 on and 5 off.
            if (borderLine != null && borderLine.getAttribute() != Line.SOLID) {
                int invalidLen = 5;
                int validLen = 5;
                if (borderLine.getAttribute() == Line.DASHED) {
                    validLen = 20;
                }
                shape.setStroke(width, color, validLen, invalidLen);
            } else {
                shape.setStroke(width, color);
            }
            if (borderRadius != null) {
                // A positive uniform radius wins. Otherwise the eight-value per-corner radii are
                // used, so radii {8,8,8,8,0,0,0,0} round only the top two corners.
                if (borderRadius.getRadius() > 0) {
                    shape.setCornerRadius(borderRadius.getRadius());
                } else {
                    shape.setCornerRadii(borderRadius.getRadii());
                }
            }else {
                // An explicit zero radius keeps the corners square.
                shape.setCornerRadius(0);
            }
            // A colour of 0 counts as no fill and leaves the shape unfilled; getRippleDrawable
            // passes 0 to get a border-only mask.
            if (backgroundColor != null && backgroundColor != 0) {
                shape.setColor(backgroundColor);
            }
        }
        return shape;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Drawable getRippleDrawable(BorderColor borderColor, BorderWidth borderWidth, BorderLine borderLine, BorderRadius borderRadius, Integer backgroundPressedRippleColor, Drawable contentDrawable, boolean isMask) {
        Drawable rippleDrawable;
        // On API 21 and above, a RippleDrawable in the ripple colour wraps contentDrawable. Older
        // versions get a plain shape filled with the ripple colour, and contentDrawable is
        // ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Drawable maskDrawable = null;
            // With isMask, the mask is the border shape from the passed attributes. If they lack
            // both a radius and a colour-and-width pair, the mask stays null.
            if (isMask && (borderRadius != null || (borderColor != null && borderWidth != null))) {
                maskDrawable = getShapeDrawable(borderColor, borderWidth, borderLine, borderRadius, 0);
            } else if (!isMask){
                //背景ripple，默认颜色白色
                maskDrawable = new ColorDrawable(Color.WHITE);
            }
            // Only the mask's opacity matters to RippleDrawable, so the white ColorDrawable
            // confines the ripple to the view's bounds.
            rippleDrawable = new RippleDrawable(
                    ColorStateList.valueOf(backgroundPressedRippleColor), contentDrawable /* content */, maskDrawable /* mask */);
        } else {
            rippleDrawable = getShapeDrawable(borderColor, borderWidth, borderLine, borderRadius, backgroundPressedRippleColor);
        }
        return rippleDrawable;
    }

    /**
     * 针对 Margin（外边距）的渲染
     *
     * @param view   渲染的view
     * @param params MarginLayoutParams view的布局
     * @param margin 外边距
     */
    protected boolean onRenderMargins(V view, ViewGroup.MarginLayoutParams params, Margin margin) {
        boolean hasChanged = false;
        if (margin != null) {
            Spacing spacing = margin.getAttribute();
            // Comparing first means an unchanged margin returns false and does not force
            // setLayoutParams.
            if ((params.leftMargin != spacing.getLeft())
                    || params.rightMargin != spacing.getRight()
                    || params.bottomMargin != spacing.getBottom()
                    || params.topMargin != spacing.getTop()) {
                params.setMargins(spacing.getLeft(), spacing.getTop(), spacing.getRight(), spacing.getBottom());
                hasChanged = true;
            }
        }
        return hasChanged;
    }

    /**
     * 针对 Padding（内边距，内容与边框之间的距离）渲染
     *
     * @param view    渲染的view
     * @param padding 内边距
     */
    protected void onRenderPadding(V view, Padding padding) {
        if (padding != null) {
            Spacing spacing = padding.getAttribute();
            view.setPadding(spacing.getLeft(), spacing.getTop(), spacing.getRight(), spacing.getBottom());
        } else {
            // A null padding resets all four sides to 0, clearing padding from XML or from an
            // earlier style.
            view.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * 这里的width 和height只影响view的宽度和高度，
     *
     * @param view               渲染的view
     * @param params             MarginLayoutParams view的布局
     * @param width              view 宽度
     * @param height             view 高度
     * @param renderRecord       渲染所需记录数据
     * @param parentPaddingWidth 可利用的父布局有效宽度
     * @param parentPaddingHeight 可利用的父布局有效高度
     */
    protected void onRenderWidthAndHeight(V view, ViewGroup.MarginLayoutParams params, Width width, Height height, StyleRenderRecord renderRecord, int parentPaddingWidth, int parentPaddingHeight) {
        //先解析height，因为如果Height为百分比，可能需要width来计算高度
        if (height != null) {
            // PERCENT sizes are fractions, so 0.5 is half. RELATIVE sizes below are percentages
            // multiplied by 0.01.
            Sizing heightSizing = height.getAttribute();
            if (heightSizing.unit == Sizing.SizeUnit.EXACT) {
                params.height = (int) heightSizing.size;
            } else if (heightSizing.unit == Sizing.SizeUnit.AUTO) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (heightSizing.unit == Sizing.SizeUnit.PERCENT) {
                // A percent height uses the parent height only when a width is given and it is not
                // RELATIVE; otherwise the parent width is used.
                if (width != null && width.getAttribute().unit != Sizing.SizeUnit.RELATIVE) {
                    // If parentPaddingHeight is 0 or less, only sizes of at least 1 become
                    // MATCH_PARENT; smaller fractions leave the height unchanged.
                    if (parentPaddingHeight > 0) {
                        float height2BuildOnSelf = params.topMargin + params.bottomMargin;
                        ViewParent parent = view.getParent();
                        if (parent instanceof ViewGroup) {
                            height2BuildOnSelf += ((ViewGroup) parent).getPaddingTop() + ((ViewGroup) parent).getPaddingBottom();
                        }
                        // Example: parentPaddingHeight 800, margins 10+10 and parent padding 0+20
                        // leave 760, and size 0.5 gives ceil(380) = 380.
                        float realHeight = parentPaddingHeight - height2BuildOnSelf;
                        params.height = (int) Math.ceil(heightSizing.size * realHeight);
                    } else if (heightSizing.size >= 1) {
                        //如果存在height大于100%，可以理解将height由parent控制
                        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                } else if (parentPaddingWidth > 0) {
                    //如果width不存在或者width为比例，这时按父布局有效宽度计算
                    float width2BuildOnSelf = params.leftMargin + params.rightMargin;
                    ViewParent parent = view.getParent();
                    if (parent instanceof ViewGroup) {
                        width2BuildOnSelf += ((ViewGroup) parent).getPaddingLeft() + ((ViewGroup) parent).getPaddingRight();
                    }
                    // Example: no width, parentPaddingWidth 1000, no margins and parent padding
                    // 20+20 leave 960, and height 0.25 gives 240.
                    float realWidth = parentPaddingWidth - width2BuildOnSelf;
                    params.height = (int) Math.ceil(heightSizing.size * realWidth);
                }
            }
        }
        if (width != null) {
            Sizing widthSizing = width.getAttribute();
            if (widthSizing.unit == Sizing.SizeUnit.EXACT) {
                params.width = (int) widthSizing.size;
            } else if (widthSizing.unit == Sizing.SizeUnit.AUTO) {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (widthSizing.unit == Sizing.SizeUnit.PERCENT) {
                // Example: 1000 wide, margins 10+10 and parent padding 20+20 leave 940, and size
                // 0.5 gives 470. With no parent width, sizes below 1 leave the width unchanged.
                if (parentPaddingWidth > 0) {
                    float width2BuildOnSelf = params.leftMargin + params.rightMargin;
                    float realWidth = parentPaddingWidth;
                    ViewParent parent = view.getParent();
                    if (parent instanceof ViewGroup) {
                        width2BuildOnSelf += ((ViewGroup) parent).getPaddingLeft() + ((ViewGroup) parent).getPaddingRight();
                    }
                    realWidth = realWidth - width2BuildOnSelf;
                    params.width = (int) Math.ceil(widthSizing.size * realWidth);
                } else if (widthSizing.size >= 1) {
                    //如果存在width大于100%，直接将width处理成fill_parent
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            }
        }
        //判断height为比例，依赖宽度时的处理（要放在width逻辑之后，因为需要width）
        if (height != null) {
            Sizing heightSizing = height.getAttribute();
            if (heightSizing.unit == Sizing.SizeUnit.RELATIVE) {
                // Uses the width just set: width 300 and size 50 give ceil(150) = 150. A negative
                // WRAP_CONTENT or MATCH_PARENT width falls back to parentPaddingWidth.
                if (params.width > 0) {
                    params.height = (int) Math.ceil(heightSizing.size * params.width * 0.01);
                } else {
                    //TODO？ 如果 width <= 0,此时的height 需要依赖父布局吗？
                    params.height = (int) Math.ceil(heightSizing.size * parentPaddingWidth * 0.01);
                }
            }
        }
        //判断width为比例，依赖高度时的处理（要放在最后，因为需要height）
        if (width != null) {
            Sizing widthSizing = width.getAttribute();
            if (widthSizing.unit == Sizing.SizeUnit.RELATIVE) {
                // Mirrors the RELATIVE height using the final height. If both are RELATIVE, the
                // height was computed from the width held before this step.
                if (params.height > 0) {
                    params.width = (int) Math.ceil(widthSizing.size * (float) params.height * 0.01);
                } else {
                    //如果 height <=0, 此时需要依赖父布局吗？
                    params.width = (int) Math.ceil(widthSizing.size * parentPaddingHeight * 0.01);
                }
            }
        }
    }
}
