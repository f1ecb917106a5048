package org.teldetix.video.adapter.sdk.image;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.image.ImageInfo;

import org.teldetix.video.image.BaseImageLoaderStrategy;
import org.teldetix.video.image.ImageLoaderListener;
import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.image.PlayerImageConfig;
import org.teldetix.video.image.PlayerImageInfo;

/**
 * The player's image loading strategy (AdapterRegistry hands it to ImageLoaderUtil): the view
 * loads the url through Fresco, rounded as the config asks, and the listener gets the image's
 * size or the failure (-1: Fresco gives no code). An empty url loads nothing.
 */
public class FrescoImageLoaderStrategy extends BaseImageLoaderStrategy {

    @Override
    public void setImageURI(PlayerDraweView view, String uri) {
        setImageURI(view, uri, null, null);
    }

    @Override
    public void setImageURI(PlayerDraweView view, String uri, ImageLoaderListener listener) {
        setImageURI(view, uri, listener, null);
    }

    @Override
    public void setImageURI(PlayerDraweView view, String uri, PlayerImageConfig config) {
        setImageURI(view, uri, null, config);
    }

    @Override
    public void setImageURI(PlayerDraweView view, String uri, final ImageLoaderListener listener,
                            PlayerImageConfig config) {
        if (view == null || TextUtils.isEmpty(uri)) {
            return;
        }
        if (config != null) {
            RoundingParams rounding = null;
            if (config.isRound()) {
                rounding = RoundingParams.asCircle();
            } else if (config.getCornersRadius() > 0) {
                rounding = RoundingParams.fromCornersRadius(config.getCornersRadius());
            }
            if (rounding != null && config.getBorderWidth() > 0) {
                rounding.setBorder(config.getBorderColor(), config.getBorderWidth());
            }
            view.getHierarchy().setRoundingParams(rounding);
        }
        view.setImageURI(Uri.parse(uri), new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                if (listener != null) {
                    PlayerImageInfo.Builder builder = new PlayerImageInfo.Builder();
                    if (imageInfo != null) {
                        builder.width(imageInfo.getWidth()).height(imageInfo.getHeight());
                    }
                    listener.onSuccess(builder.build());
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                if (listener != null) {
                    listener.onFail(-1);
                }
            }
        });
    }
}
