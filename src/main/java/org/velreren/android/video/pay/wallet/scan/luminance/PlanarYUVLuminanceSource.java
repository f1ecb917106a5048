package org.velreren.android.video.pay.wallet.scan.luminance;

/**
 * The luminance (Y plane) of a region of a camera preview frame in a planar YUV format such as
 * NV21, whose first dataWidth * dataHeight bytes are the Y values row by row.
 */
public final class PlanarYUVLuminanceSource {

    private final byte[] yuvData;
    private final int dataWidth;
    private final int left;
    private final int top;
    private final int width;
    private final int height;

    public PlanarYUVLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight,
                                    int left, int top, int width, int height) {
        if (left + width > dataWidth || top + height > dataHeight) {
            throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
        }
        this.yuvData = yuvData;
        this.dataWidth = dataWidth;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The region's gray values, width * height bytes row by row. */
    public byte[] renderGrayScaleBytes() {
        byte[] gray = new byte[width * height];
        for (int y = 0; y < height; y++) {
            System.arraycopy(yuvData, (top + y) * dataWidth + left, gray, y * width, width);
        }
        return gray;
    }
}
