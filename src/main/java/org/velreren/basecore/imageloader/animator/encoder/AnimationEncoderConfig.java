/*
 * Holds the output settings read by the encoder: output format, target box, frame sampling and a
 * quality level from 1 to 10. getQuality turns that level into the value for the chosen format.
 */
package org.velreren.basecore.imageloader.animator.encoder;

import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imageformat.ImageFormat;

import java.util.HashMap;
import java.util.Map;

public class AnimationEncoderConfig {

    /**
     * These tables run in opposite directions: level 1 maps to 100 for GIF but to 10 for WebP, and
     * level 10 maps to 10 for GIF and to 100 for WebP.
     */
    private static Map<Integer, Integer> gifQualityMap = new HashMap<>();
    private static Map<Integer, Integer> webpQualityMap = new HashMap<>();
    private int width;
    private int height;
    /**
     * The default level 10 gives 10 for GIF and 100 for WebP.
     */
    private int quality = 10;

    static {
        gifQualityMap.put(1, 100);
        gifQualityMap.put(2, 90);
        gifQualityMap.put(3, 80);
        gifQualityMap.put(4, 70);
        gifQualityMap.put(5, 60);
        gifQualityMap.put(6, 50);
        gifQualityMap.put(7, 40);
        gifQualityMap.put(8, 30);
        gifQualityMap.put(9, 20);
        gifQualityMap.put(10, 10);

        webpQualityMap.put(1, 10);
        webpQualityMap.put(2, 20);
        webpQualityMap.put(3, 30);
        webpQualityMap.put(4, 40);
        webpQualityMap.put(5, 50);
        webpQualityMap.put(6, 60);
        webpQualityMap.put(7, 70);
        webpQualityMap.put(8, 80);
        webpQualityMap.put(9, 90);
        webpQualityMap.put(10, 100);
    }

    private int sampling = 1;

    private ImageFormat outImageFormat = DefaultImageFormats.GIF;

    public int getHeight() {
        return height;
    }

    public ImageFormat getOutImageFormat() {
        return outImageFormat;
    }

    /**
     * A lookup that unboxes the table value. The level always has a key because setQuality clamps
     * it to 1 to 10. Any other format returns -1.
     */
    public int getQuality() {
        if (outImageFormat == DefaultImageFormats.GIF) {
            return gifQualityMap.get(quality);
        } else if (outImageFormat == DefaultImageFormats.WEBP_ANIMATED) {
            return webpQualityMap.get(quality);
        }
        return -1;
    }

    public int getSampling() {
        return sampling;
    }

    public void setOutImageFormat(ImageFormat outImageFormat) {
        this.outImageFormat = outImageFormat;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * A value of 1 or less keeps every frame. Any value n above 1 drops each n-th frame.
     */
    public void setFrameSampling(int sampling) {
        this.sampling = sampling;
    }

    /**
     * Clamps the level into 1 to 10. For example, 0 becomes 1 and 15 becomes 10.
     */
    public void setQuality(int quality) {
        if (quality > 10) {
            quality = 10;
        }
        if (quality < 1) {
            quality = 1;
        }
        this.quality = quality;
    }
}
