/*
 * Renders an image element on a Fresco drawee view. After the base sizing and background, a
 * non-empty URL is loaded in one of two ways: straight into the view, or through ImageLoader when
 * a tint color is set so the bitmap can be tinted. The drawee hierarchy then gets rounded corners,
 * an optional border and center-crop scaling.
 */
package org.teldetix.video.ivos.template.render.impl;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;

import org.teldetix.video.ivos.core.IVOSContext;
import org.teldetix.video.ivos.core.section.ISection;
import org.teldetix.video.ivos.template.data.ui.element.ImageData;
import org.teldetix.video.ivos.template.impl.view.TemplateImageView;
import org.teldetix.video.ivos.template.render.BaseViewRender;
import org.teldetix.video.ivos.template.utils.StringUtils2;
import org.teldetix.video.ivos.template.utils.ValueParser;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;

public class ImageViewRender extends BaseViewRender<ImageData, TemplateImageView> {

    @Override
    public void render(@NonNull IVOSContext ivosContext, @NonNull ISection<?, ?> section, @NonNull ImageData viewData, @NonNull TemplateImageView v) {
        super.render(ivosContext, section, viewData, v);
        String url = viewData.imageUrl();
        // An empty URL returns right after the base render, so no rounding, border or scale type
        // is set on the hierarchy.
        if (StringUtils2.isEmpty(url)) {
            return;
        }
        int topLeftRadius = 0;
        int topRightRadius = 0;
        int bottomRightRadius = 0;
        int bottomLeftRadius = 0;
        ScalingUtils.ScaleType scaleType = ScalingUtils.ScaleType.CENTER_CROP;
        String[] cornerRadii = viewData.cornerRadii();
        // One value rounds all four corners alike. Four values go clockwise from top-left:
        // top-left, top-right, bottom-right, bottom-left. Any other count, or a null array, leaves
        // every corner at radius 0.
        if (cornerRadii != null) {
            if (cornerRadii.length == 1) {
                topLeftRadius = topRightRadius = bottomRightRadius = bottomLeftRadius = ValueParser.parse(cornerRadii[0]);
            } else if (cornerRadii.length == 4) {
                topLeftRadius = ValueParser.parse(cornerRadii[0]);
                topRightRadius = ValueParser.parse(cornerRadii[1]);
                bottomRightRadius = ValueParser.parse(cornerRadii[2]);
                bottomLeftRadius = ValueParser.parse(cornerRadii[3]);
            }
        }
        int borderWidth = viewData.borderWidth();
        int borderColor = viewData.borderColor();
        GenericDraweeHierarchy hierarchy = v.getHierarchy();
        // With a tint the URI is never set on the drawee; the tinted bitmap appears only as the
        // controller overlay, once the separate load succeeds.
        if (viewData.tintColor() != 0) {
            setTintColor(v, url, viewData.tintColor());
        } else {
            v.setImageURI(url);
        }
        RoundingParams roundingParams = RoundingParams.fromCornersRadii(topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius);
        // The border needs both values nonzero, so a width with a zero color draws no border.
        if (borderWidth != 0 && borderColor != 0) {
            roundingParams.setBorderWidth(borderWidth);
            roundingParams.setBorderColor(borderColor);
        }
        hierarchy.setRoundingParams(roundingParams);
        hierarchy.setActualImageScaleType(scaleType);
    }

    private void setTintColor(final TemplateImageView imageView, String url, final int color) {
        ImageLoader.loadImage(imageView.getContext(), url, new AbstractImageLoader.ImageListener() {
            @Override
            public void onSuccessResponse(final Bitmap bitmap, String s) {
                if (bitmap == null) {
                    return;
                }
                // The bitmap is wrapped by DrawableCompat so setTint goes through the compat API.
                // The result is laid over the drawee as its controller overlay; a null bitmap
                // leaves the view without it.
                Drawable tintDrawable = DrawableCompat.wrap(new BitmapDrawable(imageView.getResources(), bitmap));
                DrawableCompat.setTint(tintDrawable, color);
                GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
                hierarchy.setControllerOverlay(tintDrawable);
            }

            @Override
            public void onErrorResponse(int i) {

            }
        });
    }
}
