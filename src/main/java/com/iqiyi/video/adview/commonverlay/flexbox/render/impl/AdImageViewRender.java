/*
 * Renders an image element onto a Fresco drawee view. An empty URL returns early. Otherwise it
 * derives four corner radii from the radii array and loads the image, either directly by URI or,
 * when a tint color is set, through ImageLoader as a tinted controller overlay. It then sets
 * rounding, an optional border and a fixed CENTER_CROP scale on the view's hierarchy. Rounding and
 * scaling are applied right away, while the tinted overlay only arrives later in the load
 * callback.
 */
package com.iqiyi.video.adview.commonverlay.flexbox.render.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.iqiyi.video.adview.base.common.util.ColorParser;
import com.iqiyi.video.adview.base.common.util.StringHelper;
import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element.AdImage;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdImageView;
import com.iqiyi.video.adview.commonverlay.flexbox.render.AdBaseViewRender;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;

public class AdImageViewRender extends AdBaseViewRender<AdImage, AdImageView> {

    @Override
    public void render(@NonNull Context context, @NonNull AdImage data, @NonNull AdImageView view) {
        super.render(context, data, view);

        String imageUrl = data.getImageUrl();
        // An empty URL skips everything below, so the hierarchy keeps whatever rounding, border
        // and scale it already had.
        if (StringHelper.isEmpty(imageUrl)) {
            return;
        }

        //1、定义填充类型，目前只定义CENTER_CROP
        ScalingUtils.ScaleType scaleType = ScalingUtils.ScaleType.CENTER_CROP;

        //2、计算圆角，同时考虑0、1、4三种数组长度
        int topLeftRadius = 0;
        int topRightRadius = 0;
        int bottomRightRadius = 0;
        int bottomLeftRadius = 0;
        // Each radius string goes through ColorParser.parseColor; a null array or any length other
        // than 1 or 4 leaves all four corners at 0.
        String[] radiis = data.getRadii();
        if(radiis != null) {
            if(radiis.length == 1) {//仅设置一个圆角，其余3个复制
                topLeftRadius = ColorParser.parseColor(radiis[0]);
                topRightRadius = topLeftRadius;
                bottomRightRadius = topLeftRadius;
                bottomLeftRadius = topLeftRadius;
            } else if(radiis.length == 4){//依次设置4个圆角
                // Four values map clockwise starting top-left, the same order that
                // fromCornersRadii takes its arguments.
                topLeftRadius = ColorParser.parseColor(radiis[0]);
                topRightRadius = ColorParser.parseColor(radiis[1]);
                bottomRightRadius = ColorParser.parseColor(radiis[2]);
                bottomLeftRadius = ColorParser.parseColor(radiis[3]);
            }
        }

        //3、考虑边框线
        int borderWidth = data.getBorderWidth();
        int borderColor = data.getBorderColor();

        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        // A tint value of 0 means no tint. The tint path never calls setImageURI; the tinted
        // bitmap is drawn as a controller overlay instead.
        if(data.getTintColor() != 0) {//优先加载染色图片
            setTintColor(view, imageUrl, data.getTintColor());
        } else {
            //4、加载图片
            view.setImageURI(imageUrl);
        }

        //5、设置圆角与边框线
        RoundingParams roundingParams = RoundingParams.fromCornersRadii(
                topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius);
        // A zero color is treated like a zero width, so either one alone turns the border off.
        if(borderWidth != 0 && borderColor != 0) {
            roundingParams.setBorderWidth(borderWidth);
            roundingParams.setBorderColor(borderColor);
        }
        hierarchy.setRoundingParams(roundingParams);

        //6、设置填充类型
        hierarchy.setActualImageScaleType(scaleType);
    }

    private void setTintColor(final AdImageView imageView, String url, final int color) {
        ImageLoader.loadImage(imageView.getContext(), url, new AbstractImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(int errorCode) {
            }

            @Override
            public void onSuccessResponse(Bitmap bitmap, String s) {
                if(bitmap == null) {
                    return;
                }
                Drawable drawable = new BitmapDrawable(imageView.getResources(), bitmap);
                // Wrapped so DrawableCompat tinting works across API levels; a null bitmap or a
                // load error leaves the view unchanged.
                Drawable wrapDraw = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(wrapDraw, color);
                GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
                hierarchy.setControllerOverlay(wrapDraw);
            }
        });
    }
}
