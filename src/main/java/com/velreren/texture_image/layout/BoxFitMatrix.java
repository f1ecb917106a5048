/*
 * Builds a transform that maps an image's pixels into a container. A scale chosen by the fit mode
 * is set first, then an alignment translation is post-applied, so offsets are measured in
 * container pixels. The scale step reports the uniform scale it used, or -1 for the stretching
 * fill mode, which tells the alignment step to add no offset. The matrix starts as identity, so a
 * mode that sets no scale draws the image at its own size.
 */
package com.velreren.texture_image.layout;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.velreren.texture_image.util.ImageSize;
import com.velreren.texture_image.config.Alignment;
import com.velreren.texture_image.config.BoxFit;

/**
 * Builds the matrix that draws an image of a given size into a container
 * according to a {@link BoxFit} and an {@link Alignment}.
 */
public class BoxFitMatrix {
    public static Matrix computeMatrix(ImageSize container, ImageSize image, BoxFit fit, Alignment alignment) {
        Matrix matrix = new Matrix();
        float scale = computeScale(matrix, container, image, fit);
        applyAlignment(matrix, container, image, alignment, scale);
        return matrix;
    }

    // Returns the applied uniform scale, or -1 when no alignment should follow.
    private static float computeScale(Matrix matrix, ImageSize container, ImageSize image, BoxFit fit) {
        switch (fit) {
            case fill:
                // Width and height are scaled independently, so the aspect ratio can change and
                // there is no single scale to align with.
                matrix.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()), new RectF(0, 0, container.getWidth(), container.getHeight()), Matrix.ScaleToFit.FILL);
                return -1f;
            case contain:
                // The smaller ratio keeps the whole image inside: container 200x100 and image
                // 400x100 give ratios 0.5 and 1.0, so the scale is 0.5 and the drawn image is
                // 200x50.
                if (container.getWidth() / (float) image.getWidth() < container.getHeight() / (float) image.getHeight()) {
                    float scale = container.getWidth() / (float) image.getWidth();
                    matrix.setScale(scale, scale);
                    return scale;
                } else {
                    float scale = container.getHeight() / (float) image.getHeight();
                    matrix.setScale(scale, scale);
                    return scale;
                }
            case cover:
                // The larger ratio fills the container and crops the rest: for the same sizes the
                // scale is 1.0, drawing 400x100 into 200x100.
                if (container.getWidth() / (float) image.getWidth() < container.getHeight() / (float) image.getHeight()) {
                    float scale = container.getHeight() / (float) image.getHeight();
                    matrix.setScale(scale, scale);
                    return scale;
                } else {
                    float scale = container.getWidth() / (float) image.getWidth();
                    matrix.setScale(scale, scale);
                    return scale;
                }
            case fitWidth:
                // Only widths are matched; the height may overflow or leave gaps, which the
                // alignment then positions.
                float scale = container.getWidth() / (float) image.getWidth();
                matrix.setScale(scale, scale);
                return scale;
            case fitHeight:
                // Reuses the scale variable declared in the fitWidth case, since all cases share
                // the switch's scope.
                scale = container.getHeight() / (float) image.getHeight();
                matrix.setScale(scale, scale);
                return scale;
            case none:
                // The matrix stays identity, so the image is drawn unscaled.
                return 1.0F;
            case scaleDown:
                // Only an image strictly smaller in both dimensions stays unscaled; touching or
                // exceeding either edge takes the contain computation.
                if (image.getWidth() < container.getWidth() && image.getHeight() < container.getHeight()) {
                    return 1.0F;
                } else {
                    if (container.getWidth() / (float) image.getWidth() < container.getHeight() / (float) image.getHeight()) {
                        scale = container.getWidth() / (float) image.getWidth();
                        matrix.setScale(scale, scale);
                        return scale;
                    } else {
                        scale = container.getHeight() / (float) image.getHeight();
                        matrix.setScale(scale, scale);
                        return scale;
                    }
                }
        }
        // Fallback after the switch; every BoxFit constant returns before reaching it.
        return -1.0F;
    }

    private static void applyAlignment(Matrix matrix,
                                       ImageSize container,
                                       ImageSize image,
                                       Alignment alignment,
                                       float scale) {
        if (scale < 0) {
            // no alignment point if scale is less than 0.
            return;
        }
        switch (alignment) {
            case topLeft:
                break;
            case topCenter:
                matrix.postTranslate((container.getWidth() - image.getWidth() * scale) * 0.5F, 0f);
                break;
            case topRight:
                // Negative when the scaled image is wider than the container, as with cover, so
                // the image's right edge meets the container's and the left part is cropped.
                matrix.postTranslate(container.getWidth() - image.getWidth() * scale, 0f);
                break;
            case centerLeft:
                matrix.postTranslate(0f, (container.getHeight() - image.getHeight() * scale) * 0.5f);
                break;
            case center:
                // The leftover space after scaling is halved on each axis; with the 0.5 contain
                // example, y shifts by (100 - 50) * 0.5 = 25 and x by 0.
                matrix.postTranslate((container.getWidth() - image.getWidth() * scale) * 0.5F, (container.getHeight() - image.getHeight() * scale) * 0.5f);
                break;
            case centerRight:
                matrix.postTranslate(container.getWidth() - image.getWidth() * scale, (container.getHeight() - image.getHeight() * scale) * 0.5f);
                break;
            case bottomLeft:
                matrix.postTranslate(0f, container.getHeight() - image.getHeight() * scale);
                break;
            case bottomCenter:
                matrix.postTranslate((container.getWidth() - image.getWidth() * scale) * 0.5F, container.getHeight() - image.getHeight() * scale);
                break;
            case bottomRight:
                matrix.postTranslate((container.getWidth() - image.getWidth() * scale), container.getHeight() - image.getHeight() * scale);
                break;
        }
    }
}
