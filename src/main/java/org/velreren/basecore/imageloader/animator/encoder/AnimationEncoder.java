/*
 * Re-encodes the animated image at a path or URI into GIF or animated WebP data, with optional
 * downscaling and frame dropping. The public entry point picks an encoder by the config's output
 * format. Each encoder fetches the image through the Fresco pipeline with both caches disabled and
 * gets the decoded AnimatedImage through a private callback on a small shared executor. Every
 * frame is drawn onto one canvas-backed bitmap of the target size, either by letting the frame
 * render itself scaled or by rendering it at native size and mapping it with a matrix. The result
 * goes to the caller's callback as a byte array or as the path of a file in the external cache
 * directory, and errors go to onFail.
 */
package org.velreren.basecore.imageloader.animator.encoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.logging.FLog;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imagepipeline.animated.base.AnimatedImage;
import com.facebook.imagepipeline.animated.base.AnimatedImageFrame;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.PriorityThreadFactory;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.nativecode.StaticWebpNativeLoader;
import com.facebook.imagepipeline.nativecode.WebpEncoder;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.velreren.basecore.imageloader.animator.encoder.gif.AnimatedGifEncoder;

public class AnimationEncoder {

    private static String TAG = "AnimationEncoder";

    /**
     * Pipeline results are delivered on this executor, so all decoding and encoding runs on its
     * threads. It has no core threads, at most two threads, idle threads end after 10 seconds, and
     * its SynchronousQueue holds no backlog. With the default rejection policy, a third delivery
     * submitted while two are still running is rejected with RejectedExecutionException.
     */
    private static Executor sExecutor = new ThreadPoolExecutor(0, 2, 10, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new PriorityThreadFactory(android.os.Process.THREAD_PRIORITY_DEFAULT, "AnimationEncoder", true));

    /**
     * Shared default used when the caller passes no config: GIF output, quality level 10, sampling
     * 1 and no target size.
     */
    private static AnimationEncoderConfig sDefaultAnimationEncoderConfig = new AnimationEncoderConfig();

    /**
     * Static synchronized, so it shares the class lock with prepareTempBitmapForThisSize.
     */
    private static synchronized void clearTempBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * Entry point. Only GIF and animated WebP are handled; for any other output format nothing is
     * encoded and no callback method is called.
     */
    public static void encodeAnimatedImage(String gifPath,
                                           AnimationEncoderConfig config, IAnimatedImageEncoderCallBack animatedImageEncoderCallBack) {

        AnimationEncoderConfig out = config == null ? sDefaultAnimationEncoderConfig : config;

        if (out.getOutImageFormat() == DefaultImageFormats.GIF) {
            gifEncoder(gifPath, out, animatedImageEncoderCallBack);
        } else if (out.getOutImageFormat() == DefaultImageFormats.WEBP_ANIMATED) {
            webpEncoder(gifPath, out, animatedImageEncoderCallBack);
        }
    }

    /**
     * Delivers the decoded AnimatedImage, or null, to the callback. Null is passed for an empty
     * path, for a failed fetch and for a result that is not an animated image, such as a still
     * picture. The config argument is not read here.
     */
    private static void getAnimatedImage(String sourcePath, AnimationEncoderConfig config, final IAnimatedImageCallBack animatedImageCallBack) {
        if (!TextUtils.isEmpty(sourcePath)) {
            // Both caches are disabled, so each call decodes the source again, and the decoded
            // image is not kept in or shared through the memory cache.
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(sourcePath))
                    .setProgressiveRenderingEnabled(false)
                    .setCacheChoice(ImageRequest.CacheChoice.DEFAULT)
                    .disableDiskCache()
                    .disableMemoryCache()
                    .build();

            DataSource<CloseableReference<CloseableImage>> imageDataSource;
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            imageDataSource = imagePipeline.fetchDecodedImage(imageRequest, null);
            BaseDataSubscriber<CloseableReference<CloseableImage>> baseDataSubscriber = new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                @Override
                protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    CloseableReference<CloseableImage> result = dataSource != null ? dataSource.getResult() : null;
                    try {
                        if (result != null) {
                            CloseableImage closeableImage = result.get();
                            // A static image arrives as some other CloseableImage and is reported
                            // as null, just as a missing result is.
                            if (closeableImage != null && closeableImage instanceof CloseableAnimatedImage) {
                                AnimatedImage animatedImage = ((CloseableAnimatedImage) closeableImage).getImage();
                                if (animatedImageCallBack != null) {
                                    animatedImageCallBack.onBack(animatedImage);
                                }
                            } else if (animatedImageCallBack != null) {
                                animatedImageCallBack.onBack(null);
                            }
                        } else if (animatedImageCallBack != null) {
                            animatedImageCallBack.onBack(null);
                        }
                    } finally {
                        // The reference is closed only after onBack returns. Encoders must
                        // therefore finish their work with the AnimatedImage inside the callback
                        // and must not keep it for later.
                        CloseableReference.closeSafely(result);
                    }
                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    if (animatedImageCallBack != null) {
                        animatedImageCallBack.onBack(null);
                    }
                }
            };
            imageDataSource.subscribe(baseDataSubscriber, sExecutor);
        } else if (animatedImageCallBack != null) {
            animatedImageCallBack.onBack(null);
        }
    }

    /**
     * Clips the bounds to the image size and anchors them at the origin. For example, bounds of
     * 500x300 on a 400x400 image give (0,0,400,300), and null bounds give the full image.
     */
    private static Rect getBoundsToUse(AnimatedImage image, Rect mBounds) {
        if (mBounds == null) {
            return new Rect(0, 0, image.getWidth(), image.getHeight());
        } else {
            // Don't draw outside the bitmap area
            return new Rect(
                    0, 0,
                    Math.min(mBounds.width(), image.getWidth()), Math.min(mBounds.height(), image.getHeight()));
        }
    }

    /**
     * Fetches the image and encodes it to GIF inside the fetch callback, so this work runs on an
     * executor thread. If no image arrives, onBack is called with null data.
     */
    private static void gifEncoder(String gifPath, final AnimationEncoderConfig config, final IAnimatedImageEncoderCallBack animatedImageEncoderCallBack) {
        getAnimatedImage(gifPath, config, new IAnimatedImageCallBack() {
            @Override
            public void onBack(AnimatedImage animatedImage) {
                if (animatedImage == null) {
                    if (animatedImageEncoderCallBack != null) {
                        animatedImageEncoderCallBack.onBack(null, config.getOutImageFormat());
                    }
                    return;
                }

                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                try {
                    AnimatedGifEncoder localAnimatedGifEncoder = new AnimatedGifEncoder();
                    localAnimatedGifEncoder.setQuality(config.getQuality());
                    // The GIF encoder is given one delay, the first frame's duration, so per-frame
                    // timing is not carried over.
                    localAnimatedGifEncoder.setDelay(animatedImage.getFrameDurations()[0]);
                    localAnimatedGifEncoder.setRepeat(animatedImage.getLoopCount());
                    localAnimatedGifEncoder.start(byteArrayOutputStream);

                    Rect targetRect;
                    float scale = 1.0f;
                    // Scales down or up to fit inside the requested box and keeps the aspect
                    // ratio. For example, a 400x400 source with a 200x300 config gives scale
                    // min(0.5, 0.75) = 0.5 and a 200x200 target. If either size is zero or less,
                    // the native size and scale 1 are used.
                    if (config.getWidth() > 0 && config.getHeight() > 0) {
                        int dstWidth = config.getWidth() > 0 ? config.getWidth() : animatedImage.getWidth();
                        int dstHeight = config.getWidth() > 0 ? config.getHeight() : animatedImage.getHeight();

                        scale = Math.min((float) dstWidth / animatedImage.getWidth(), (float) dstHeight / animatedImage.getHeight());

                        targetRect = new Rect(0, 0, (int) (animatedImage.getWidth() * scale), (int) (animatedImage.getHeight() * scale));
                    } else {
                        targetRect = new Rect(0, 0, animatedImage.getWidth(), animatedImage.getHeight());
                    }

                    int sampling = config.getSampling() > 1 ? config.getSampling() : 1;

                    int frameNumToRender = animatedImage.getFrameCount();

                    Bitmap tempBitmapResult;
                    Canvas canvas;
                    Rect tempClipRect = new Rect();
                    Rect tempDestRect = new Rect();
                    RectF tempDest = new RectF();
                    RectF tempSrc = new RectF();

                    // One ARGB_8888 bitmap holds the composite frame. It is never erased between
                    // frames, so each frame is drawn over what earlier frames left, which builds
                    // up the frames that only cover part of the image.
                    tempBitmapResult = Bitmap.createBitmap(targetRect.width(), targetRect.height(), Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(tempBitmapResult);

                    for (int i = 0; i < frameNumToRender; i++) {
                        AnimatedImageFrame animatedImageFrame = animatedImage.getFrame(i);
                        if (animatedImage.doesRenderSupportScaling()) {
                            renderImageSupportsScaling(canvas, animatedImageFrame, null, tempClipRect, tempDestRect, scale);
                        } else {
                            renderCommoneImage(canvas, targetRect, animatedImageFrame, null, tempDest, tempSrc, scale);
                        }
                        animatedImageFrame.dispose();
                        // Drops every sampling-th frame and keeps the rest. With sampling 3 and 9
                        // frames, indices 2, 5 and 8 are skipped and 6 frames are added. The
                        // skipped frames are still drawn, so later frames composite on top of
                        // them.
                        if (sampling <= 1 || ((i + 1) % sampling != 0)) {
                            localAnimatedGifEncoder.addFrame(tempBitmapResult);
                        }
                    }
                    localAnimatedGifEncoder.finish();

                    // Output goes by callback type: raw bytes, or a file written and reported by
                    // path. If the callback is of neither kind, or its context is null, the data
                    // is dropped and no callback method is called.
                    if (animatedImageEncoderCallBack instanceof IByteArrayAnimatedImageEncoderCallBack) {
                        animatedImageEncoderCallBack.onBack(byteArrayOutputStream.toByteArray(), config.getOutImageFormat());
                    } else if (animatedImageEncoderCallBack instanceof IFilePathAnimatedImageEncoderCallBack && ((IFilePathAnimatedImageEncoderCallBack) animatedImageEncoderCallBack).getContext() != null) {
                        // Every GIF call writes the same file name, so a later encode replaces an
                        // earlier result.
                        File targetFile = new File(((IFilePathAnimatedImageEncoderCallBack) animatedImageEncoderCallBack).getContext().getExternalCacheDir(), "compress_temp.gif");
                        if (targetFile.exists()) {
                            targetFile.delete();
                        }

                        FileOutputStream fileOutputStream = null;
                        try {
                            fileOutputStream = new FileOutputStream(targetFile);
                            fileOutputStream.write(byteArrayOutputStream.toByteArray());
                        } catch (FileNotFoundException fileNotFoundException) {
                            FLog.e(TAG, fileNotFoundException, "write gif to file error");
                            if (animatedImageEncoderCallBack != null) {
                                animatedImageEncoderCallBack.onFail(fileNotFoundException.getMessage());
                            }
                            return;
                        } finally {
                            if (fileOutputStream != null) {
                                fileOutputStream.close();
                            }
                        }
                        animatedImageEncoderCallBack.onBack(targetFile.getAbsoluteFile().getPath(), config.getOutImageFormat());
                    }

                } catch (Throwable throwable) {
                    // Catches everything from encoding and from writing the file, including an
                    // IOException from write or close, and reports its message through onFail.
                    FLog.e(TAG, throwable, "encode gif error");
                    if (animatedImageEncoderCallBack != null) {
                        animatedImageEncoderCallBack.onFail(throwable.getMessage());
                    }
                } finally {
                    try {
                        byteArrayOutputStream.close();
                    } catch (IOException ioException) {
                        FLog.e(TAG, ioException, "close gif ByteArrayOutputStream error");
                    }
                }
            }
        });
    }

    /**
     * Returns a bitmap cleared to transparent that is at least width by height. Both callers pass
     * null, so a new bitmap is created for every frame.
     */
    private static synchronized Bitmap prepareTempBitmapForThisSize(Bitmap bitmap, int width, int height) {
        if (bitmap != null) {
            if (bitmap.getWidth() < width || bitmap.getHeight() < height) {
                clearTempBitmap(bitmap);
            }
        }

        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        bitmap.eraseColor(Color.TRANSPARENT);
        return bitmap;
    }

    /**
     * Used when the frame cannot render itself scaled. The frame is rendered at native size, then
     * a matrix maps it onto the frame's scaled offset rectangle in the output area.
     */
    private static void renderCommoneImage(Canvas canvas, Rect bounds, AnimatedImageFrame frame, Bitmap tempBitmap, RectF tempDest, RectF tempSrc, float scale) {
        // The frame's offset is scaled and truncated toward zero, so it lines up with the scaled
        // output area.
        int offsetX = (int) (frame.getXOffset() * (double) scale);
        int offsetY = (int) (frame.getYOffset() * (double) scale);

        int w = bounds.width();
        int h = bounds.height();

        // The frame renders at its own native size, and scaling happens only through the matrix
        // below.
        tempBitmap = prepareTempBitmapForThisSize(tempBitmap, frame.getWidth(), frame.getHeight());

        if (tempBitmap != null) {
            frame.renderFrame(frame.getWidth(), frame.getHeight(), tempBitmap);
        }
        tempSrc.set(0, 0, frame.getWidth(), frame.getHeight());

        // Example: a 100x50 frame at offset (20,10) with scale 0.5 maps to dest (10,5,60,30). FILL
        // stretches the whole source rectangle onto it.
        tempDest.set(offsetX, offsetY, offsetX + frame.getWidth() * scale, offsetY + frame.getHeight() * scale);

        Matrix transform = new Matrix();
        transform.setRectToRect(tempSrc, tempDest, Matrix.ScaleToFit.FILL);
        if (tempBitmap != null) {
            canvas.drawBitmap(tempBitmap, transform, null);
        }
    }

    private static void renderImageSupportsScaling(Canvas canvas, AnimatedImageFrame frame, Bitmap tempBitmap, Rect tempDest, Rect tempSrc, float scale) {
        // The frame renders directly at its scaled size. Sizes are rounded and offsets truncated;
        // for example, a 101x51 frame at scale 0.5 becomes 51x26.
        int destFrameWidth = (int) Math.round(frame.getWidth() * (double) scale);
        int destFrameHeight = (int) Math.round(frame.getHeight() * (double) scale);
        int xOffset = (int) (frame.getXOffset() * (double) scale);
        int yOffset = (int) (frame.getYOffset() * (double) scale);

        tempBitmap = prepareTempBitmapForThisSize(tempBitmap, destFrameWidth, destFrameHeight);

        try {
            if (tempBitmap != null) {
                frame.renderFrame(destFrameWidth, destFrameHeight, tempBitmap);
            }
            // The first rect is the region of the rendered bitmap that is read, and the second is
            // where it lands on the canvas, shifted by the scaled offset.
            tempDest.set(0, 0, destFrameWidth, destFrameHeight);
            tempSrc.set(xOffset, yOffset, destFrameWidth + xOffset, destFrameHeight + yOffset);
            if (tempBitmap != null) {
                canvas.drawBitmap(tempBitmap, tempDest, tempSrc, null);
            }
        } catch (IllegalStateException illegalStateException) {
            // A frame that fails to decode is logged and skipped. The composite then keeps the
            // previous content and the frame loop goes on.
            FLog.e("AnimatedDrawableBackendImpl", "Failed to decode frame", illegalStateException);
        }
    }

    /**
     * Fetches the image and hands it to webpEncoderInternal on the delivering thread, within the
     * window before the reference is closed.
     */
    private static void webpEncoder(String webpPath, final AnimationEncoderConfig config, final IAnimatedImageEncoderCallBack animatedImageEncoderCallBack) {
        getAnimatedImage(webpPath, config, new IAnimatedImageCallBack() {
            @Override
            public void onBack(AnimatedImage animatedImage) {
                webpEncoderInternal(animatedImage, config, animatedImageEncoderCallBack);
            }
        });
    }

    /**
     * Builds a scaled composite for each frame the same way the GIF path does. It then encodes the
     * kept frames natively to animated WebP and delivers the bytes or a file path. If the image is
     * null, onBack is called with null data.
     */
    private static void webpEncoderInternal(AnimatedImage animatedImage, AnimationEncoderConfig config, IAnimatedImageEncoderCallBack animatedImageEncoderCallBack) {
        if (animatedImage == null) {
            if (animatedImageEncoderCallBack != null) {
                animatedImageEncoderCallBack.onBack(null, config.getOutImageFormat());
            }
            return;
        }

        try {
            Rect targetRect;
            float scale = 1.0f;
            if (config.getWidth() > 0 && config.getHeight() > 0) {
                int dstWidth = config.getWidth() > 0 ? config.getWidth() : animatedImage.getWidth();
                int dstHeight = config.getWidth() > 0 ? config.getHeight() : animatedImage.getHeight();

                scale = Math.min((float) dstWidth / animatedImage.getWidth(), (float) dstHeight / animatedImage.getHeight());

                targetRect = new Rect(0, 0, (int) (animatedImage.getWidth() * scale), (int) (animatedImage.getHeight() * scale));
            } else {
                targetRect = new Rect(0, 0, animatedImage.getWidth(), animatedImage.getHeight());
            }

            int sampling = config.getSampling() > 1 ? config.getSampling() : 1;

            int frameNumToRender = animatedImage.getFrameCount();

            Bitmap tempBitmapResult;
            Canvas canvas;
            Rect tempClipRect = new Rect();
            Rect tempDestRect = new Rect();
            RectF tempDest = new RectF();
            RectF tempSrc = new RectF();

            tempBitmapResult = Bitmap.createBitmap(targetRect.width(), targetRect.height(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(tempBitmapResult);

            // Arrays are sized for all frames and filled up to keptCount. Arrays.copyOf trims them
            // so the native encoder sees only the kept frames.
            Bitmap[] bitmaps = new Bitmap[frameNumToRender];
            int[] frameDurations = animatedImage.getFrameDurations();
            int[] durations = new int[frameNumToRender];
            int keptCount = 0;
            for (int i = 0; i < frameNumToRender; i++) {
                AnimatedImageFrame animatedImageFrame = animatedImage.getFrame(i);
                if (animatedImage.doesRenderSupportScaling()) {
                    renderImageSupportsScaling(canvas, animatedImageFrame, null, tempClipRect, tempDestRect, scale);
                } else {
                    renderCommoneImage(canvas, targetRect, animatedImageFrame, null, tempDest, tempSrc, scale);
                }
                animatedImageFrame.dispose();
                if (sampling <= 1 || ((i + 1) % sampling != 0)) {
                    // A snapshot copy is needed because the composite bitmap keeps being drawn
                    // over by later frames.
                    bitmaps[keptCount] = Bitmap.createBitmap(tempBitmapResult);
                    durations[keptCount] = frameDurations[i];
                    keptCount++;
                }
            }
            // Loads the native WebP library before the native encode call.
            StaticWebpNativeLoader.ensure();
            // Unlike GIF, each kept frame's own duration is passed on, along with the loop count and
            // the WebP-mapped quality.
            byte[] webpEncoderData = WebpEncoder.nativeEncodeWebPAnimation(Arrays.copyOf(bitmaps, keptCount), targetRect.width(), targetRect.height(), animatedImage.getLoopCount(), Arrays.copyOf(durations, keptCount), config.getQuality());
            // Output is dispatched the same way as for GIF, but the file is named
            // compress_temp.webp.
            if (animatedImageEncoderCallBack instanceof IByteArrayAnimatedImageEncoderCallBack) {
                animatedImageEncoderCallBack.onBack(webpEncoderData, config.getOutImageFormat());
            } else if (animatedImageEncoderCallBack instanceof IFilePathAnimatedImageEncoderCallBack && ((IFilePathAnimatedImageEncoderCallBack) animatedImageEncoderCallBack).getContext() != null) {
                File targetFile = new File(((IFilePathAnimatedImageEncoderCallBack) animatedImageEncoderCallBack).getContext().getExternalCacheDir(), "compress_temp.webp");
                if (targetFile.exists()) {
                    targetFile.delete();
                }

                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(targetFile);
                    fileOutputStream.write(webpEncoderData);
                } catch (FileNotFoundException fileNotFoundException) {
                    FLog.e(TAG, fileNotFoundException, "write gif to file error");
                    if (animatedImageEncoderCallBack != null) {
                        animatedImageEncoderCallBack.onFail(fileNotFoundException.getMessage());
                    }
                    return;
                } finally {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                }
                animatedImageEncoderCallBack.onBack(targetFile.getAbsoluteFile().getPath(), config.getOutImageFormat());
            }
        } catch (Throwable throwable) {
            FLog.e(TAG, throwable, "encode gif error");
            if (animatedImageEncoderCallBack != null) {
                animatedImageEncoderCallBack.onFail(throwable.getMessage());
            }
        }
    }

    /**
     * Result callback. The encoders check for one of the two subinterfaces below to decide whether
     * to send bytes or a file path.
     */
    public interface IAnimatedImageEncoderCallBack<T> {

        void onBack(T t, ImageFormat imageFormat);

        void onFail(String error);
    }

    /**
     * Internal hand-off from the pipeline fetch to an encoder. Null means there is no animated
     * image to encode.
     */
    private interface IAnimatedImageCallBack {

        void onBack(AnimatedImage animatedImage);
    }

    /**
     * Asks for a file result. getContext supplies the external cache directory, and a null context
     * means no result is delivered.
     */
    public interface IFilePathAnimatedImageEncoderCallBack extends IAnimatedImageEncoderCallBack<String> {

        Context getContext();

        @Override
        void onBack(String filePath, ImageFormat imageFormat);
    }

    /**
     * Asks for the encoded bytes in memory, with no file written.
     */
    public interface IByteArrayAnimatedImageEncoderCallBack extends IAnimatedImageEncoderCallBack<byte[]> {

        @Override
        void onBack(byte[] bytes, ImageFormat imageFormat);
    }

}
