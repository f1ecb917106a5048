/* Stand-in for the AI cartoon-style engine (a native inference library, not rebuilt): no model can be loaded, so init and changeStyle answer the failure code and detectBitmap gives no image; the AI filter screens then report the filter as not applied. */
package com.iqiyi.iig.shai.cartoon;

import android.content.Context;
import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class CartoonManager {
    /** The code for "the engine could not do it" (0 is success). */
    public static final int ERROR_UNAVAILABLE = -1;

    private final Context context;

    public CartoonManager(Context context) {
        this.context = context;
    }

    /** Loads the engine's libraries and model (described as JSON); answers 0 on success. */
    public int init(String modelInfo, String modelPath) {
        return ERROR_UNAVAILABLE;
    }

    /** Switches to the style model in the buffer; answers 0 on success. */
    public int changeStyle(ByteBuffer model) {
        return ERROR_UNAVAILABLE;
    }

    /** The picture in the current style, or null when it cannot be made. */
    public Bitmap detectBitmap(Bitmap source) {
        return null;
    }
}
