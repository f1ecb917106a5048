package com.velreren.share.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.facebook.imagepipeline.animated.base.AnimatedImage;
import com.facebook.imagepipeline.animated.base.AnimatedImageFrame;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * The many-picture poster's GIF: each frame of the animated poster picture with the poster's
 * bottom strip (user, video name, QR code) drawn below it, written as a looping GIF89a file.
 * Colours are mapped to a fixed 256-colour palette (3 bits red, 3 green, 2 blue); at most
 * {@link #MAX_FRAMES} frames are kept, as the share's GIF helper keeps.
 */
public final class PosterGifMaker {
    public static final String FILE_PREFIX = "poster_";
    static final int MAX_FRAMES = 50;

    private PosterGifMaker() {
    }

    /** Writes the GIF into dir and returns its file; the caller runs this off the main thread. */
    public static File make(AnimatedImage image, Bitmap bottom, File dir) throws IOException {
        int width = image.getWidth();
        int imageHeight = image.getHeight();
        int bottomHeight = bottom == null || bottom.getWidth() <= 0 ? 0
                : bottom.getHeight() * width / bottom.getWidth();
        int height = imageHeight + bottomHeight;
        if (width <= 0 || height <= 0 || image.getFrameCount() <= 0) {
            throw new IOException("no frames");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("no folder " + dir);
        }
        File out = new File(dir, FILE_PREFIX + System.currentTimeMillis() + ".gif");
        Bitmap canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        canvas.drawColor(0xFFFFFFFF);
        if (bottomHeight > 0) {
            canvas.drawBitmap(bottom, null, new Rect(0, imageHeight, width, height), null);
        }
        int[] durations = image.getFrameDurations();
        int count = Math.min(image.getFrameCount(), MAX_FRAMES);
        int[] argb = new int[width * height];
        byte[] indexed = new byte[width * height];
        try (OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
            writeHeader(os, width, height);
            for (int i = 0; i < count; i++) {
                AnimatedImageFrame frame = image.getFrame(i);
                try {
                    int fw = frame.getWidth();
                    int fh = frame.getHeight();
                    if (fw > 0 && fh > 0) {
                        // Each frame is drawn over the last one at its offset (the picture's area only).
                        Bitmap part = Bitmap.createBitmap(fw, fh, Bitmap.Config.ARGB_8888);
                        frame.renderFrame(fw, fh, part);
                        canvas.drawBitmap(part, frame.getXOffset(), frame.getYOffset(), null);
                        part.recycle();
                    }
                } finally {
                    frame.dispose();
                }
                canvasBitmap.getPixels(argb, 0, width, 0, 0, width, height);
                for (int p = 0; p < argb.length; p++) {
                    int c = argb[p];
                    indexed[p] = (byte) ((((c >> 21) & 7) << 5) | (((c >> 13) & 7) << 2) | ((c >> 6) & 3));
                }
                int delayMs = durations != null && i < durations.length ? durations[i] : 100;
                writeFrame(os, width, height, Math.max(2, delayMs / 10), indexed);
            }
            os.write(0x3B);
        } finally {
            canvasBitmap.recycle();
        }
        return out;
    }

    private static void writeHeader(OutputStream os, int width, int height) throws IOException {
        os.write("GIF89a".getBytes("US-ASCII"));
        writeShort(os, width);
        writeShort(os, height);
        os.write(0xF7); // a global table of 256 colours
        os.write(0);
        os.write(0);
        for (int i = 0; i < 256; i++) {
            os.write(((i >> 5) & 7) * 255 / 7);
            os.write(((i >> 2) & 7) * 255 / 7);
            os.write((i & 3) * 255 / 3);
        }
        // NETSCAPE2.0: loop for ever
        os.write(new byte[]{0x21, (byte) 0xFF, 0x0B});
        os.write("NETSCAPE2.0".getBytes("US-ASCII"));
        os.write(new byte[]{0x03, 0x01, 0x00, 0x00, 0x00});
    }

    private static void writeFrame(OutputStream os, int width, int height, int delayCs, byte[] pixels)
            throws IOException {
        os.write(new byte[]{0x21, (byte) 0xF9, 0x04, 0x04}); // graphic control: keep the frame
        writeShort(os, delayCs);
        os.write(0);
        os.write(0);
        os.write(0x2C);
        writeShort(os, 0);
        writeShort(os, 0);
        writeShort(os, width);
        writeShort(os, height);
        os.write(0);
        writeLzw(os, pixels);
    }

    private static void writeShort(OutputStream os, int value) throws IOException {
        os.write(value & 0xFF);
        os.write((value >> 8) & 0xFF);
    }

    /** The image data: LZW codes (8-bit pixels) packed low bit first into blocks of up to 255 bytes. */
    static void writeLzw(OutputStream os, byte[] pixels) throws IOException {
        final int minCodeSize = 8;
        final int clear = 1 << minCodeSize;
        final int end = clear + 1;
        os.write(minCodeSize);
        Blocks blocks = new Blocks(os);
        HashMap<Integer, Integer> table = new HashMap<>();
        int codeSize = minCodeSize + 1;
        int next = end + 1;
        blocks.write(clear, codeSize);
        int prefix = pixels[0] & 0xFF;
        for (int i = 1; i < pixels.length; i++) {
            int k = pixels[i] & 0xFF;
            int key = (prefix << 8) | k;
            Integer code = table.get(key);
            if (code != null) {
                prefix = code;
                continue;
            }
            blocks.write(prefix, codeSize);
            if (next < 4096) {
                table.put(key, next++);
                if (next > (1 << codeSize) && codeSize < 12) {
                    codeSize++;
                }
            } else {
                blocks.write(clear, codeSize);
                table.clear();
                codeSize = minCodeSize + 1;
                next = end + 1;
            }
            prefix = k;
        }
        blocks.write(prefix, codeSize);
        blocks.write(end, codeSize);
        blocks.flush();
        os.write(0);
    }

    private static final class Blocks {
        private final OutputStream os;
        private final byte[] block = new byte[255];
        private int size;
        private int bits;
        private int bitCount;

        Blocks(OutputStream os) {
            this.os = os;
        }

        void write(int code, int codeSize) throws IOException {
            bits |= code << bitCount;
            bitCount += codeSize;
            while (bitCount >= 8) {
                put(bits & 0xFF);
                bits >>>= 8;
                bitCount -= 8;
            }
        }

        private void put(int b) throws IOException {
            block[size++] = (byte) b;
            if (size == 255) {
                os.write(255);
                os.write(block, 0, 255);
                size = 0;
            }
        }

        void flush() throws IOException {
            if (bitCount > 0) {
                put(bits & 0xFF);
                bits = 0;
                bitCount = 0;
            }
            if (size > 0) {
                os.write(size);
                os.write(block, 0, size);
                size = 0;
            }
        }
    }
}
