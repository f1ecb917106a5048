/*
 * Loads images into Fresco drawee views and builds theme gradient backgrounds. The adjust-width,
 * adjust-height and fade-in loaders attach a controller listener that resizes the view from the
 * decoded image's aspect ratio once the final image is set. Failures are ignored, so the view
 * keeps its size. loadImage and loadAnimatedImageOnce share the view tag: both store the URL
 * there, and loadAnimatedImageOnce skips any view whose tag already equals the requested URL.
 */
package com.iqiyi.danmaku.contract.view.inputpanel.theme;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.backend.AnimationBackendDelegate;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.danmaku.danmaku.model.ThemeOfTv;
import com.velreren.baselib.utils.color.ColorUtils2;

import org.velreren.basecore.widget.QiyiDraweeView;

public class DanmakuImageUtil {
    public static void loadImageAdjustWidth(final QiyiDraweeView view, String url, boolean play) {
        ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(final String id, @Nullable final ImageInfo imageInfo, @Nullable Animatable anim) {
                // Only runs for an image with positive sizes, and falls back to the layout height
                // while the view has not been measured. For example, a height of 60 and a 200x100
                // image give a width of 60*200/100 = 120, rounded down by integer division.
                if (imageInfo != null && imageInfo.getHeight() > 0 && imageInfo.getWidth() > 0 && view != null) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    int height = view.getHeight() <= 0 ? layoutParams.height : view.getHeight();
                    layoutParams.width = height * imageInfo.getWidth() / imageInfo.getHeight();
                    view.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
            }
        };
        // play decides whether animated images start on their own.
        view.setController(Fresco.newDraweeControllerBuilder().setControllerListener(controllerListener)
                .setAutoPlayAnimations(play).setUri(url)
                .build());
    }

    public static void loadImageAdjustHeight(final QiyiDraweeView view, String url, boolean play) {
        ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(final String id, @Nullable final ImageInfo imageInfo, @Nullable Animatable anim) {
                if (imageInfo != null && imageInfo.getHeight() > 0 && imageInfo.getWidth() > 0 && view != null) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    // Mirrors loadImageAdjustWidth with the width held fixed: a width of 300 and a
                    // 600x200 image give a height of 300*200/600 = 100.
                    int width = view.getWidth() <= 0 ? layoutParams.width : view.getWidth();
                    layoutParams.height = width * imageInfo.getHeight() / imageInfo.getWidth();
                    view.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
            }
        };
        view.setController(Fresco.newDraweeControllerBuilder().setControllerListener(controllerListener)
                .setAutoPlayAnimations(play).setUri(url)
                .build());
    }


    public static GradientDrawable createGradientDrawable(@NonNull ThemeOfTv.MetaBean.ThemeListBean themeBean, GradientDrawable.Orientation orientation) {
        // Both layer colors come from the theme's strings. The gradient runs from opaque color A,
        // to color B at 20% alpha, to fully transparent color B, so it fades out toward the end
        // side of the given orientation.
        int colorA = ColorUtils2.parseColor(themeBean.getLayerColorA());
        int colorB = ColorUtils2.parseColor(themeBean.getLayerColorB());
        int start = ColorUtils2.withAlpha(1f, colorA);
        int middle = ColorUtils2.withAlpha(0.2f, colorB);
        int end = ColorUtils2.withAlpha(0f, colorB);
        GradientDrawable gradientDrawable = new GradientDrawable(orientation,
                new int[]{start, middle, end});
        gradientDrawable.setGradientCenter(0.7f, 0.7f);
        return gradientDrawable;
    }

    public static void loadImageWithFadeIn(final QiyiDraweeView view, View leftView, View rightView, String url) {
        // All three views start invisible and are shown together only after a valid image arrives;
        // on failure or a zero-size image they stay at alpha 0.
        view.setAlpha(0);
        leftView.setAlpha(0);
        rightView.setAlpha(0);
        ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(final String id, @Nullable final ImageInfo imageInfo, @Nullable Animatable anim) {
                if (imageInfo != null && imageInfo.getHeight() > 0 && imageInfo.getWidth() > 0) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    int height = view.getHeight() <= 0 ? layoutParams.height : view.getHeight();
                    // Uses the same width rule as loadImageAdjustWidth, applied before the 250 ms
                    // fade so the view appears at its final size.
                    layoutParams.width = height * imageInfo.getWidth() / imageInfo.getHeight();
                    view.setLayoutParams(layoutParams);
                    view.animate().alpha(1).setDuration(250).start();
                    leftView.animate().alpha(1).setDuration(250).start();
                    rightView.animate().alpha(1).setDuration(250).start();
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
            }
        };
        view.setController(Fresco.newDraweeControllerBuilder().setControllerListener(controllerListener)
                .setAutoPlayAnimations(true).setUri(url)
                .build());
    }

    public static void loadImage(SimpleDraweeView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The tag records the URL so that loadAnimatedImageOnce will skip a later call with the
        // same URL. An empty URL leaves the view and its tag untouched.
        imageView.setTag(url);
        // Passing the current controller lets Fresco reuse it instead of allocating a new one.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(url))
                .setOldController(imageView.getController())
                .setAutoPlayAnimations(true)
                .build();
        imageView.setController(controller);
    }

    public static void loadAnimatedImageOnce(QiyiDraweeView draweeView, final String iconUrl) {
        if (TextUtils.isEmpty(iconUrl)) {
            return;
        }
        // A view already tagged with this URL is left alone so that the one-shot animation is not
        // replayed.
        Object tag = draweeView.getTag();
        if (tag instanceof String && TextUtils.equals((String) tag, iconUrl)) {
            return;
        }
        ControllerListener listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id,
                                        @Nullable ImageInfo imageInfo,
                                        @Nullable Animatable animatable) {
                // Autoplay is off, so the animation starts here only after its backend is wrapped
                // to report a loop count of 1, which makes it play once. Non-animated images are
                // simply shown.
                if (animatable instanceof AnimatedDrawable2) {
                    AnimatedDrawable2 animatedDrawable2 = (AnimatedDrawable2) animatable;
                    AnimationBackend backend = animatedDrawable2.getAnimationBackend();
                    if (backend != null) {
                        animatedDrawable2.setAnimationBackend(new AnimationBackendDelegate<AnimationBackend>(backend) {
                            @Override
                            public int getLoopCount() {
                                return 1;
                            }
                        });
                    }
                    animatable.start();
                }
                // The tag is set only on success, so a failed URL can be retried. Calls made
                // before the image arrives rebuild the controller.
                draweeView.setTag(iconUrl);
            }
        };
        draweeView.setController(Fresco.newDraweeControllerBuilder()
                .setUri(iconUrl)
                .setControllerListener(listener)
                .setAutoPlayAnimations(false)
                .build());
    }
}
