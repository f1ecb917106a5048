package com.velreren.texture_image.util;

/**
 * Width and height in pixels, of an image or of the texture it is drawn into.
 */
public class ImageSize {
    private final int width;
    private final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
