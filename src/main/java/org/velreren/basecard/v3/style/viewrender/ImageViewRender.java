/*
 * Styles ImageViews from a StyleSet: after the base ViewRender styling it sets the scale type, and
 * for a QiyiDraweeView it replaces the base background step with rendering through the drawee
 * hierarchy. That path builds the hierarchy's RoundingParams for corner radius, circle and border.
 * It also builds an overlay image that carries the colour, an optional ripple and a pressed-colour
 * layer, and a shape background with outline clipping. Plain ImageViews keep the inherited
 * background rendering.
 */
package org.velreren.basecard.v3.style.viewrender;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.widget.ImageView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.attribute.BackgroundColor;
import org.velreren.basecard.v3.style.attribute.BackgroundPressedColor;
import org.velreren.basecard.v3.style.attribute.BackgroundPressedRippleColor;
import org.velreren.basecard.v3.style.attribute.BorderColor;
import org.velreren.basecard.v3.style.attribute.BorderRadius;
import org.velreren.basecard.v3.style.attribute.BorderWidth;
import org.velreren.basecard.v3.style.attribute.Color;
import org.velreren.basecard.v3.style.attribute.Height;
import org.velreren.basecard.v3.style.attribute.ImageScaleType;
import org.velreren.basecard.v3.style.attribute.Width;
import org.velreren.basecard.v3.style.unit.Cornering;
import org.velreren.basecard.v3.style.unit.Sizing;
import org.velreren.basecore.widget.QiyiDraweeView;

public class ImageViewRender extends ViewRender<ImageView> {

    @Override
    protected void onRenderStyleSet(ImageView imageView, StyleSet styleSet, int mPosition, int mPriority, StyleRenderRecord record) {
        super.onRenderStyleSet(imageView, styleSet, mPosition, mPriority, record);

        setImageScaleType(imageView, styleSet);
    }

    private void setImageScaleType(ImageView imageView, StyleSet styleSet) {
        ImageScaleType imageScaleType = styleSet.getImageScaleType();
        if (imageScaleType != null) {
            imageView.setScaleType(imageScaleType.getAttribute());
        }else{
            // Without an image-scale-type attribute the scale type falls back to CENTER_CROP, so a
            // scale type set by an earlier render is not kept.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    @Override
    protected void onRenderBackground(ImageView imageView, StyleSet styleSet, StyleRenderRecord record) {
        // A QiyiDraweeView draws its image through a drawee hierarchy, so rounding, border and
        // overlays are set on that hierarchy instead of by the base background rendering.
        if (imageView instanceof QiyiDraweeView) {
            renderImageViewBackground((QiyiDraweeView) imageView, styleSet);
        } else {
            super.onRenderBackground(imageView, styleSet, record);
        }
    }

    /**
     * 渲染QiyiDraweeView的backgroundcolor, bordercolor, borderwidth, borderradius,
     */
    private void renderImageViewBackground(QiyiDraweeView iv, StyleSet styleSet) {
        BackgroundColor backgroundColor = styleSet.getBackgroundColor();
        BackgroundPressedColor pressedColorOverlay = styleSet.getBackgroundPressedColor();
        BackgroundPressedRippleColor backgroundPressedRippleColor = styleSet.getBackgroundPressedRippleColor();
        Color color = styleSet.getColor();
        BorderColor borderColor = styleSet.getBorderColor();
        BorderWidth borderWidth = styleSet.getBorderWidth();
        BorderRadius borderRadius = styleSet.getBorderRadius();
        Width width = styleSet.getWidth();
        Height height = styleSet.getHeight();
        GenericDraweeHierarchy generichierarchy = iv.getHierarchy();
        if (generichierarchy != null) {
            RoundingParams roundingParams = generichierarchy.getRoundingParams();
            // New params are created only when a border width or radius is given; otherwise
            // roundingParams stays null, the blocks below that use it are skipped, and null is
            // passed to setRoundingParams.
            if (roundingParams == null) {
                if (borderWidth != null || borderRadius != null) {
                    roundingParams = new RoundingParams();
                }
            } else {
                // Existing params are reset so that circle, radius, overlay colour and padding
                // from an earlier style do not carry over into this one.
                roundingParams.setRoundAsCircle(false);
                roundingParams.setCornersRadius(0f);
                roundingParams.setOverlayColor(0);
                roundingParams.setPadding(0f);
                roundingParams.setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY);
            }

            if (borderRadius != null && borderRadius.getAttribute().isValid()) {
                Cornering cornering = borderRadius.getAttribute();
                // A circle is used only when all corners match, width and height are both given,
                // positive and equal, and width is exactly twice the corner radius. For example,
                // 80 by 80 with radius 40 gives 80 / 40 = 2 and a circle, while radius 30 gives
                // per-corner radii.
                if (cornering.isCornersIdentical() && width != null && height != null
                        && width.getAttribute().originalSize > 0
                        && Float.compare(width.getAttribute().originalSize, height.getAttribute().originalSize) == 0
                        && Float.compare(width.getAttribute().originalSize / cornering.topLeft.originalSize , 2) == 0) {
                    roundingParams.setRoundAsCircle(true);
                } else {
                    roundingParams.setCornersRadii(borderRadius.getRadii());
                }

                // The background colour becomes the rounding overlay colour only when a valid
                // radius is given; in Fresco, setOverlayColor also switches the rounding method
                // from the BITMAP_ONLY set above to painting that colour around the rounded
                // corners.
                if (backgroundColor != null) {
                    roundingParams.setOverlayColor(backgroundColor.getAttribute().intValue());
                }
            }

            if (borderWidth != null) {
                Sizing borderWidthSizing = borderWidth.getAttribute();
                // A missing border colour gives 0, which is fully transparent, so the border width
                // still takes effect.
                int borderColorInt = borderColor == null ? 0 : borderColor.getAttribute().intValue();
                // Only EXACT widths are applied, and the same width is used as padding so that the
                // image is drawn inside the border rather than under it.
                if (borderWidthSizing.unit == Sizing.SizeUnit.EXACT) {
                    roundingParams.setBorder(borderColorInt, borderWidthSizing.size);
                    roundingParams.setPadding(borderWidthSizing.size);
                }
            }

            Drawable pressedOverlay = null;
            if (pressedColorOverlay != null) {
                // The hierarchy takes a pressed-state overlay only when it is built, so the pressed
                // colour is laid over the overlay set below as a pressed-state layer.
                StateListDrawable pressedState = new StateListDrawable();
                pressedState.addState(new int[]{android.R.attr.state_pressed},
                        new ColorDrawable(pressedColorOverlay.getAttribute().intValue()));
                pressedOverlay = pressedState;
            }

            // The colour attribute goes into the overlay image laid over the picture, not into the
            // background.
            ColorDrawable colorDrawable = null;
            if (color != null) {
                colorDrawable = new ColorDrawable(color.getAttribute());
            }

            generichierarchy.setRoundingParams(roundingParams);
            Integer bgColAndOutline = null;
            if(backgroundColor != null){
                bgColAndOutline = backgroundColor.getAttribute();
            }
            // getShapeDrawable is inherited. When it yields a shape, that shape becomes the
            // background and the view is clipped to it; when it yields null, the plain background
            // colour is used if one is given.
            GradientDrawable oval = getShapeDrawable(null, null, null, borderRadius, bgColAndOutline);
            if (null != backgroundPressedRippleColor) {
                // 需要设置水波纹
                Drawable rippleDrawable = getRippleDrawable(borderColor,
                        borderWidth, null, borderRadius, backgroundPressedRippleColor.getAttribute(),
                        colorDrawable, false);
                // The colour drawable is passed to getRippleDrawable rather than set directly, and
                // any pressed-colour layer is stacked on top of the result.
                generichierarchy.setOverlayImage(withPressedState(rippleDrawable, pressedOverlay));
            } else {
                generichierarchy.setOverlayImage(withPressedState(colorDrawable, pressedOverlay));
            }
            iv.setHierarchy(generichierarchy);
            if (oval != null) {
                iv.setBackgroundDrawable(oval);
                // setClipToOutline exists only from API 21, so on older devices the shape
                // background is set without clipping the view to its outline.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    iv.setClipToOutline(true);
                }
            }else if(bgColAndOutline != null){
                setBackgroundColor(iv, bgColAndOutline);
            }
        }
    }


    /** The overlay with the pressed-state layer on top; either alone when the other is null. */
    private static Drawable withPressedState(Drawable overlay, Drawable pressedOverlay) {
        if (pressedOverlay == null) {
            return overlay;
        }
        // When both are present, the LayerDrawable draws the overlay first and the pressed layer
        // above it; the StateListDrawable has only a pressed entry, so it shows nothing while the
        // view is not pressed.
        return overlay == null ? pressedOverlay : new LayerDrawable(new Drawable[]{overlay, pressedOverlay});
    }
}
