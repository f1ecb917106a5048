/*
 * Image view that loads a URI through Fresco with the decode size limited to the view's layout
 * size or the screen, and reports load start and finish to ImageLoader.sImageLoaderTracker. Unless
 * auto-play is turned on, animated images are built with auto-play off and run only through
 * starPlay and stopPlay, which act on the controller's Animatable. When the final image arrives,
 * the view's width or height may be replaced by the image's own pixel size, as decided by
 * notSupportParams. With auto-play on, setImageURI hands the whole call to the parent class.
 */
package org.velreren.basecard.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.controller.ForwardingControllerListener;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.lang.ref.WeakReference;

import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;

public class StaticDraweeView extends QiyiDraweeView {
    /**
     * Screen metrics shared by all instances; getResizeOption fills a zero width or height from
     * the view's own resources, writing into this shared object.
     */
    private static DisplayMetrics sDm = Resources.getSystem().getDisplayMetrics();
    private boolean isAutoPlayGif = false;

    public StaticDraweeView(final Context context) {
        super(context);
    }

    private ResizeOptions getResizeOption() {
        ViewGroup.LayoutParams param = getLayoutParams();
        if (sDm.widthPixels == 0 || sDm.heightPixels == 0) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            sDm.widthPixels = dm.widthPixels;
            sDm.heightPixels = dm.heightPixels;
        }
        int width, height;
        // Only a positive layout size is used as is, since MATCH_PARENT and WRAP_CONTENT are
        // negative; for example, a MATCH_PARENT width with a max width of 2000 on a
        // 1080-pixel-wide screen gives a resize width of 1080.
        if (param != null && param.width > 0) {
            width = param.width;
        } else {
            width = Math.min(getMaxWidth(), sDm.widthPixels);
        }
        if (param != null && param.height > 0) {
            height = param.height;
        } else {
            height = getMaxHeight() > sDm.heightPixels ? sDm.heightPixels : getMaxHeight();
        }
        return new ResizeOptions(width, height);
    }

    public boolean isPlaying() {
        if (getController() != null) {
            Animatable animatable = getController().getAnimatable();
            if (animatable != null && animatable.isRunning()) {
                return true;
            }
        }
        return false;
    }

    public void setAutoPlayGif(boolean autoPlayGif) {
        this.isAutoPlayGif = autoPlayGif;
    }


    @Override
    public void setImageURI(Uri uri, Object callerContext, ControllerListener<ImageInfo> listener, boolean draweeRendEnable) {
        // Auto-play mode skips the tracker calls, the resize options and the listener built below.
        if (isAutoPlayGif) {
            super.setImageURI(uri, callerContext, listener, draweeRendEnable);
            return;
        }
        final WeakReference<ImageView> reference = new WeakReference<ImageView>(this);
        // String.valueOf gives "null" for a null uri, so the tracker still gets a key.
        final String url = String.valueOf(uri);
        ForwardingControllerListener<ImageInfo> listener2 = new ForwardingControllerListener<ImageInfo>() {
            // Reads the view through the weak reference and does nothing once it is cleared; for
            // each flag of the pair that is true, the matching layout dimension becomes the
            // decoded image's pixel size, and the params are set again so the view lays out anew.
            private void updateViewSize(ImageInfo imageInfo, WeakReference<ImageView> refImageViewWeakReference) {
                ImageView view = refImageViewWeakReference.get();
                if (view != null) {
                    Pair<Boolean, Boolean> pair = notSupportParams(getLayoutParams());
                    if (pair.first || pair.second) {
                        ViewGroup.LayoutParams params = view.getLayoutParams();
                        if (pair.first) params.width = imageInfo.getWidth();
                        if (pair.second) params.height = imageInfo.getHeight();
                        view.setLayoutParams(params);
                    }
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                ImageLoader.sImageLoaderTracker.onLoadComplete(url, false, 512);
                super.onFailure(id, throwable);
            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                // The tracker is told first, then the size is updated, then the forwarded
                // listeners get the callback, and onImageBeenSet runs last.
                ImageLoader.sImageLoaderTracker.onLoadComplete(url, true, 512);
                updateViewSize(imageInfo, reference);
                super.onFinalImageSet(id, imageInfo, animatable);
                onImageBeenSet();
            }
        };
        if (listener != null) {
            // The caller's listener is attached to the forwarding listener, so it gets the same
            // callbacks after this class's own handling.
            listener2.addListener(listener);
        }
        // With a null uri the request stays null, and the controller is built with no image to
        // load.
        ImageRequest request = null;
        if (uri != null) {
            // Decoding the preview frame gives animated images a still first frame while playback
            // is off.
            request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setCallerViewContext(getCallerViewContext())
                    .setResizeOptions(getResizeOption())
                    .setProgressiveRenderingEnabled(draweeRendEnable)
                    .setImageDecodeOptions(ImageDecodeOptions.newBuilder().setDecodePreviewFrame(true).build())
                    .build();
        }
        // Animations never start on their own here; setOldController lets Fresco reuse the current
        // controller where it can.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(false)
                .setCallerContext(callerContext)
                .setControllerListener(listener2)
                .setOldController(getController())
                .build();
        // Load start is recorded before setController starts the request.
        ImageLoader.sImageLoaderTracker.onLoadStart(url, 512);
        setController(controller);
    }


    public void starPlay() {
        if (getController() != null) {
            Animatable animatable = getController().getAnimatable();
            // Start is skipped while the animation is already running, so a running animation is
            // not restarted.
            if (animatable != null && !animatable.isRunning()) {
                animatable.start();
            }
        }
    }

    public void stopPlay() {
        if (getController() != null) {
            Animatable animatable = getController().getAnimatable();
            if (animatable != null && animatable.isRunning()) {
                animatable.stop();
            }
        }
    }

    public StaticDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StaticDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
