/*
 * Decodes an animated WebP from a byte array or an input stream and draws single frames onto a
 * caller's canvas. It reports size, frame count and loop count through the base class. Drawing
 * renders the frame into one reusable scratch bitmap, then copies that bitmap onto the canvas,
 * shifted by the frame's offsets. The scratch bitmap and the two rectangles are shared state,
 * guarded by the object's lock. A compositor relies on getFrameInfo and drawFrame to replay frames
 * in order.
 */
package com.velreren.danmaku.bullet.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.facebook.animated.webp.WebPImage;
import com.facebook.imagepipeline.animated.base.AnimatedDrawableFrameInfo;
import com.facebook.imagepipeline.animated.base.AnimatedImage;
import com.facebook.imagepipeline.animated.base.AnimatedImageFrame;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WebpAnimation extends AnimationInfo {

    /**
     * Reused on every draw so drawing allocates no rectangles; they are only touched inside the
     * lock.
     */
    private final Rect destRect = new Rect();
    private final Rect srcRect = new Rect();
    private AnimatedImage animatedImage;
    /**
     * Scratch surface reused across frames; it grows when a larger canvas arrives and never
     * shrinks.
     */
    private Bitmap bitmap;

    public WebpAnimation(AnimatedImage animatedImage) {
        this(
                animatedImage.getWidth(), animatedImage.getHeight(), animatedImage.getFrameCount(),
                animatedImage.getLoopCount());
        this.animatedImage = animatedImage;
    }

    /**
     * Keeps the current bitmap when it is at least width by height, otherwise recycles it and
     * makes a new ARGB_8888 one. It always erases to transparent so the previous frame's pixels
     * cannot show through. The nested lock is reentrant, so calling this from inside drawFrame's
     * lock is allowed.
     */
    private void prepareBitmap(int width, int height) {
        synchronized (this) {
            if (bitmap != null && (bitmap.getWidth() < width || bitmap.getHeight() < height)) {
                releaseBitmap();
            }
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            bitmap.eraseColor(Color.TRANSPARENT);
        }
    }

    private synchronized void releaseBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    AnimatedDrawableFrameInfo getFrameInfo(int frameNumber) {
        return animatedImage.getFrameInfo(frameNumber);
    }

    /**
     * Returns the frame's duration in milliseconds, or -1 when there is no scratch bitmap. Frame
     * data is read outside the lock, while all bitmap work happens inside it. Example: a 100x80
     * canvas and offset (10,5) copy source (0,0,100,80) to destination (10,5,110,85).
     */
    public long drawFrame(Canvas canvas, int frameNumber) {
        AnimatedImageFrame frame = animatedImage.getFrame(frameNumber);
        final int srcWidth = frame.getWidth();
        final int srcHeight = frame.getHeight();
        final int xOffset = frame.getXOffset();
        final int yOffset = frame.getYOffset();
        final long duration = frame.getDurationMs();
        synchronized (this) {
            int canvasWidth = canvas.getWidth();
            int canvasHeight = canvas.getHeight();
            prepareBitmap(canvasWidth, canvasHeight);
            if (bitmap == null) {
                return -1;
            }
            // The frame is rendered at its own size into the top-left of the scratch bitmap, which
            // is at least canvas-sized.
            frame.renderFrame(srcWidth, srcHeight, bitmap);
            srcRect.set(0, 0, canvasWidth, canvasHeight);
            destRect.set(xOffset, yOffset, canvasWidth + xOffset, canvasHeight + yOffset);
            canvas.drawBitmap(bitmap, srcRect, destRect, null);
        }
        return duration;
    }

    private WebpAnimation(int width, int height, int frameCount, int loopCount) {
        super(width, height, frameCount, loopCount);
    }

    /**
     * Reads the whole stream into memory before decoding; the stream is left open for the caller
     * to close.
     */
    public static WebpAnimation fromStream(InputStream inputStream) {
        return fromBytes(readAll(inputStream));
    }

    /**
     * The stream's bytes up to its end. A read error is rethrown as an unchecked exception.
     */
    private static byte[] readAll(InputStream inputStream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            int n;
            // A read may fill only part of the buffer, so only the first n bytes are written.
            while ((n = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return out.toByteArray();
    }

    public static WebpAnimation fromBytes(byte[] bytes) {
        return new WebpAnimation(WebPImage.create(bytes));
    }
}
