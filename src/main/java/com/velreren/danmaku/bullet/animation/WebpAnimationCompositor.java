/*
 * Rebuilds a full WebP frame whose pixels depend on earlier frames. renderFrame clears the
 * destination bitmap and chooses a start frame: the requested frame itself if it is a key frame,
 * otherwise the result of findStartFrame walking backwards. It then replays the frames in between,
 * applying each one's blend and disposal rules, and finally draws the requested frame. All drawing
 * and frame metadata come from the wrapped WebpAnimation.
 */
package com.velreren.danmaku.bullet.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.facebook.imagepipeline.animated.base.AnimatedDrawableFrameInfo;
import com.facebook.imagepipeline.animated.base.AnimatedDrawableFrameInfo.DisposalMethod;

public class WebpAnimationCompositor {

    private final WebpAnimation animation;
    private final Paint paint;

    public WebpAnimationCompositor(WebpAnimation animation) {
        this.animation = animation;
        paint = new Paint();
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.FILL);
        // The SRC transfer mode with a transparent colour makes fills replace pixels with
        // transparency instead of blending over them; fillFrameRect clears regions this way.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    /**
     * A key frame can be drawn on a blank canvas without earlier frames. That holds for frame 0,
     * for a non-blending frame covering the whole canvas, and for a frame whose predecessor covers
     * the whole canvas and disposes to background.
     */
    private boolean isKeyFrame(int frameNumber) {
        if (frameNumber == 0) {
            return true;
        }
        AnimatedDrawableFrameInfo frameInfo = animation.getFrameInfo(frameNumber);
        AnimatedDrawableFrameInfo prevFrameInfo = animation.getFrameInfo(frameNumber - 1);
        if (frameInfo.blendOperation == AnimatedDrawableFrameInfo.BlendOperation.NO_BLEND && isFullFrame(frameInfo)) {
            return true;
        }
        if (prevFrameInfo.disposalMethod == AnimatedDrawableFrameInfo.DisposalMethod.DISPOSE_TO_BACKGROUND
                && isFullFrame(prevFrameInfo)) {
            return true;
        }
        return false;
    }

    public long renderFrame(int frameNumber, Bitmap destBitmap) {
        Canvas canvas = new Canvas(destBitmap);
        // Clears any old content in the destination before compositing.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
        int startFrame = isKeyFrame(frameNumber) ? frameNumber : findStartFrame(frameNumber - 1, canvas);
        for (int i = startFrame; i < frameNumber; i++) {
            AnimatedDrawableFrameInfo frameInfo = animation.getFrameInfo(i);
            DisposalMethod disposalMethod = frameInfo.disposalMethod;
            // A frame that disposes to previous leaves no lasting pixels, so it is skipped during
            // replay.
            if (disposalMethod == DisposalMethod.DISPOSE_TO_PREVIOUS) {
                continue;
            }
            // Without blending, the frame's pixels replace what lies under its rectangle, so that
            // area is cleared first.
            if (frameInfo.blendOperation == AnimatedDrawableFrameInfo.BlendOperation.NO_BLEND) {
                fillFrameRect(canvas, frameInfo);
            }
            animation.drawFrame(canvas, i);
            // After drawing, the frame's area is cleared so later frames composite over
            // transparency.
            if (disposalMethod == DisposalMethod.DISPOSE_TO_BACKGROUND) {
                fillFrameRect(canvas, frameInfo);
            }
        }
        AnimatedDrawableFrameInfo frameInfo = animation.getFrameInfo(frameNumber);
        if (frameInfo.blendOperation == AnimatedDrawableFrameInfo.BlendOperation.NO_BLEND) {
            fillFrameRect(canvas, frameInfo);
        }
        return animation.drawFrame(canvas, frameNumber);
    }

    /**
     * Walks back from lastFrame. REQUIRED returns a key frame, or else break leaves only the
     * switch and the loop continues. ABORT returns i. NOT_REQUIRED returns i+1, because frame i
     * clears the whole canvas. SKIP continues. Example: frame 4 is do-not-dispose and not a key
     * frame, frame 3 is a key frame, so the search returns 3 and renderFrame replays 3 and 4
     * before drawing 5.
     */
    private int findStartFrame(int lastFrame, Canvas canvas) {
        for (int i = lastFrame; i >= 0; i--) {
            FrameNeededResult needed = this.getFrameNeededResult(i);
            switch (needed) {
                case REQUIRED:
                    AnimatedDrawableFrameInfo frameInfo = animation.getFrameInfo(i);
                    if (isKeyFrame(i)) {
                        return i;
                    } else {
                        break;
                    }
                case ABORT:
                    return i;
                case NOT_REQUIRED:
                    return i + 1;
            }
        }
        // The search reached past frame 0 without stopping, so replay starts from the first frame.
        return 0;
    }

    /**
     * Clears the frame's rectangle to transparent; offset (10,20) and size 30x40 clear
     * (10,20,40,60).
     */
    private void fillFrameRect(Canvas canvas, AnimatedDrawableFrameInfo frameInfo) {
        int left = frameInfo.xOffset;
        int top = frameInfo.yOffset;
        canvas.drawRect(left, top, left + frameInfo.width, top + frameInfo.height, this.paint);
    }

    private WebpAnimationCompositor.FrameNeededResult getFrameNeededResult(int frameNumber) {
        AnimatedDrawableFrameInfo frameInfo = animation.getFrameInfo(frameNumber);
        // If the current frame preserves the content of the canvas, then just look at the
        // previous frame.
        if (frameInfo.disposalMethod == DisposalMethod.DISPOSE_DO_NOT) {
            return WebpAnimationCompositor.FrameNeededResult.REQUIRED;
        }

        // A frame that disposes to background over the whole canvas is not needed.
        if (frameInfo.disposalMethod == DisposalMethod.DISPOSE_TO_BACKGROUND) {
            return isFullFrame(frameInfo) ? WebpAnimationCompositor.FrameNeededResult.NOT_REQUIRED
                    : WebpAnimationCompositor.FrameNeededResult.REQUIRED;
        }

        // Frames disposing to previous are skipped; any other disposal method stops the search.
        if (frameInfo.disposalMethod == DisposalMethod.DISPOSE_TO_PREVIOUS) {
            return WebpAnimationCompositor.FrameNeededResult.SKIP;
        }
        return WebpAnimationCompositor.FrameNeededResult.ABORT;
    }

    /**
     * True only when the frame sits at the origin and matches the animation's full width and
     * height.
     */
    private boolean isFullFrame(AnimatedDrawableFrameInfo frameInfo) {
        return frameInfo.xOffset == 0 && frameInfo.yOffset == 0
                && frameInfo.width == animation.getWidth()
                && frameInfo.height == animation.getHeight();
    }

    /**
     * Outcomes of the backward search in findStartFrame; SKIP makes the search pass over a frame.
     */
    private enum FrameNeededResult {
        REQUIRED,
        NOT_REQUIRED,
        SKIP,
        ABORT
    }
}
