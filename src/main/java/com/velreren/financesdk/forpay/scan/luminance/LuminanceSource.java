package com.velreren.financesdk.forpay.scan.luminance;

/**
 * Read-only grayscale view of a bitmap. Width and height are fixed at construction, and subclasses
 * supply rows on demand through getRow.
 */
public abstract class LuminanceSource {
    private final int width;
    private final int height;

    protected LuminanceSource(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * @return The width of the bitmap
     */
    public final int getWidth() {
        return width;
    }

    /**
     * @return The height of the bitmap
     */
    public final int getHeight() {
        return height;
    }

    /**
     * Fetches one row of luminance data from the underlying platform's bitmap. Values range from
     * 0 (black) to 255 (white). Because Java does not have an unsigned byte type, callers will have
     * to bitwise and with 0xff for each value.
     *
     * @param y The row to fetch, y in [0,getHeight()).
     * @param row An optional preallocated array. If null or too small, it will be ignored.
     * Always use the returned object, and ignore the .length of the array.
     * @return An array containing the luminance data.
     */
    public abstract byte[] getRow(int y, byte[] row);

    /**
     * Renders the luminance data as ASCII art, darker pixels as denser characters.
     */
    @Override
    public final String toString() {
        byte[] row = new byte[width];
        // Capacity is one char per pixel plus one newline per row; for example, a 3x2 source needs
        // 8 chars.
        StringBuilder result = new StringBuilder(height * (width + 1));
        for (int y = 0; y < height; y++) {
            // Always take the returned array, since getRow may hand back a different array than
            // the one passed in.
            row = getRow(y, row);
            for (int x = 0; x < width; x++) {
                int luminance = row[x] & 0xFF;
                char c;
                // Four equal bands of 64 levels: 0-63 '#', 64-127 '+', 128-191 '.', 192-255 space.
                if (luminance < 0x40) {
                    c = '#';
                } else if (luminance < 0x80) {
                    c = '+';
                } else if (luminance < 0xC0) {
                    c = '.';
                } else {
                    c = ' ';
                }
                result.append(c);
            }
            result.append('\n');
        }
        return result.toString();
    }
}
