/*
 * Wraps a native detector that checks whether the four border lines of a box are aligned in a
 * grayscale frame. The public detectBoxLine overloads turn an optional Rect into four ints and
 * create a BoxAlignResult. They then pass its per-side array and its Rect to the native method and
 * store the returned boolean as the overall aligned flag. The native library is loaded once, when
 * the class is first initialized.
 */
package org.velreren.android.video.pay.wallet.scan.detection;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class BoxAlignUtils {
    static {
        System.loadLibrary("qyboxalign");
    }

    private BoxAlignUtils() {
    }

    public static BoxAlignResult detectBoxLine(byte[] grayScaleBytes, int width, int height, Rect rect) {
        int rectLeft, rectTop, rectRight, rectBottom;
        if (rect == null) {
            // With no rect, -1 is passed for all four sides in place of real bounds.
            rectLeft = rectRight = rectTop = rectBottom = -1;
        } else {
            rectLeft = rect.left;
            rectTop = rect.top;
            rectRight = rect.right;
            rectBottom = rect.bottom;
        }

        BoxAlignResult result = new BoxAlignResult();
        // The result's borderAligned array and borderRect are handed to the native method together
        // with the frame.
        result.aligned = detectBoxLine(
                grayScaleBytes, width, height,
                rectLeft, rectTop, rectRight, rectBottom,
                result.borderAligned, result.borderRect
        );

        return result;
    }

    public static BoxAlignResult detectBoxLine(byte[] grayScaleBytes, int width, int height) {
        return detectBoxLine(grayScaleBytes, width, height, null);
    }

    private static native boolean detectBoxLine(byte[] grayScaleBytes, int srcWidth, int srcHeight,
                                               int left, int top, int right, int bottom,
                                               boolean[] borderAligned, Rect borderRect);

    public static class BoxAlignResult {
        /**
         * There is one slot per side, and toString and drawBox read indexes 0 to 3 as left, top,
         * right and bottom.
         */
        private static final int LENGTH = 4;

        /**
         * Stays null here; the detector handler sets it to the cropped color frame only when
         * aligned is true.
         */
        public Bitmap resultBitmap = null;

        public boolean aligned = false;

        public boolean[] borderAligned = new boolean[LENGTH];
        public Rect borderRect = new Rect();

        @Override
        public String toString() {
            String string = "Result: aligned: " + aligned;

            string += "\n\tLeft: " + borderAligned[0] + ", " + borderRect.left;
            string += "\n\tTop: " + borderAligned[1] + ", " + borderRect.top;
            string += "\n\tRight: " + borderAligned[2] + ", " + borderRect.right;
            string += "\n\tBottom: " + borderAligned[3] + ", " + borderRect.bottom;

            return string;
        }
    }
}
