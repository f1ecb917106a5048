/*
 * Image view on top of QiyiDraweeView that loads images from URL strings and ignores empty ones.
 * Its setImageURI overloads take an optional ImageLoadListener and ImageHierarchyConfig and pass
 * control to one another depending on which are null. The listener variants wrap the listener in a
 * Fresco controller listener that reports size and URL on success and -1 on failure, and the
 * two-argument variant also restarts animated images when their last frame plays.
 */
package org.teldetix.video.adapter.sdk.image;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import org.teldetix.video.image.ImageHierarchyConfig;
import org.teldetix.video.image.ImageLoadListener;
import org.teldetix.video.image.ImageResult;
import org.velreren.basecore.widget.QiyiDraweeView;

public class PlayerDraweViewNew extends QiyiDraweeView {

    public PlayerDraweViewNew(Context context) {
        super(context);
    }

    public PlayerDraweViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerDraweViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void setHierarchy(ImageHierarchyConfig config) {
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
        builder.build();
        config.apply();
        throw new NullPointerException();
    }

    @Override
    public void setImageURI(String url) {
        // Null or empty URLs are ignored, and nothing is loaded or reset.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        super.setImageURI(Uri.parse(url), getContext());
    }

    /**
     * Overload with a listener; it also hooks animation frames so an animated image starts again
     * after its last frame.
     */
    public void setImageURI(String url, final ImageLoadListener imageLoadListener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A single-element array gives the anonymous listeners a mutable frame count, which stays
        // -1 until the final image set is an AnimatedDrawable2.
        final int[] frameCount = {-1};
        ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                if (imageLoadListener != null) {
                    imageLoadListener.onFailure(-1);
                }
            }

            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                if (imageLoadListener != null) {
                    ImageResult.Builder builder = new ImageResult.Builder();
                    // Width, height and URL are filled in only when imageInfo is present, but
                    // onSuccess is still called with whatever the builder holds.
                    if (imageInfo != null) {
                        builder.setHeight(imageInfo.getHeight());
                        builder.setWidth(imageInfo.getWidth());
                        builder.setUrl(url);
                    }
                    imageLoadListener.onSuccess(builder.build());
                }
                if (animatable instanceof AnimatedDrawable2) {
                    frameCount[0] = ((AnimatedDrawable2) animatable).getFrameCount();
                }
                if (animatable instanceof AnimatedDrawable2) {
                    ((AnimatedDrawable2) animatable).setAnimationListener(new AnimationListener() {
                        @Override
                        public void onAnimationStart(AnimatedDrawable2 animatedDrawable2) {

                        }

                        @Override
                        public void onAnimationStop(AnimatedDrawable2 animatedDrawable2) {

                        }

                        @Override
                        public void onAnimationReset(AnimatedDrawable2 animatedDrawable2) {

                        }

                        @Override
                        public void onAnimationRepeat(AnimatedDrawable2 animatedDrawable2) {

                        }

                        @Override
                        public void onAnimationFrame(AnimatedDrawable2 animatedDrawable2, int index) {
                            PlayerLog.logInfo(
                                    "PlayerDraw",
                                    "onAnimationFrame current " + index + " get " + frameCount[0]);
                            // When the last frame plays (index + 1 equals frameCount, e.g. index 9
                            // of 10 frames) start() is called again; index 0 is excluded, so a
                            // single-frame image never triggers it.
                            if (index > 0) {
                                if (index + 1 == frameCount[0]) {
                                    animatedDrawable2.start();
                                }
                            }

                        }
                    });
                }
            }
        };
        super.setImageURI(Uri.parse(url), controllerListener);
    }

    /**
     * Picks a path by which arguments are null: no config goes to the listener overload, a config
     * without a listener to the config overload, and with both present an auto-playing controller
     * is set before the listener load.
     */
    public void setImageURI(String url, final ImageLoadListener imageLoadListener, ImageHierarchyConfig config) {
        if (config == null) {
            this.setImageURI(url, imageLoadListener);
        } else {
            if (imageLoadListener == null) {
                this.setImageURI(url, config);
            } else {
                setHierarchy(config);
                DraweeController controller
                        = Fresco.newDraweeControllerBuilder()
                        .setAutoPlayAnimations(true)
                        .setUri(url)
                        .build();
                setController(controller);
                // This listener only reports results; unlike the two-argument overload it attaches
                // no animation listener.
                ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        if (imageLoadListener != null) {
                            imageLoadListener.onFailure(-1);
                        }
                    }

                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        if (imageLoadListener != null) {
                            ImageResult.Builder builder = new ImageResult.Builder();
                            if (imageInfo != null) {
                                builder.setHeight(imageInfo.getHeight());
                                builder.setWidth(imageInfo.getWidth());
                                builder.setUrl(url);
                            }
                            imageLoadListener.onSuccess(builder.build());
                        }
                    }
                };
                super.setImageURI(Uri.parse(url), this.getContext(), controllerListener);
            }
        }
    }

    public void setImageURI(String url, ImageHierarchyConfig config) {
        // A null config falls back to the plain URL overload, which skips empty URLs; with a
        // config the URL is parsed here without that check.
        if (config == null) {
            this.setImageURI(url);
        } else {
            setHierarchy(config);
            super.setImageURI(Uri.parse(url), getContext());
        }
    }
}
