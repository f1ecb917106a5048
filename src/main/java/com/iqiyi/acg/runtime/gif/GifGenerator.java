package com.iqiyi.acg.runtime.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Makes an animated GIF of picture files (the frames the GIF cutter saved), one frame each, all
 * scaled to the given size and shown for the given delay, looping. It works on a thread of its own
 * and tells the callback on the main thread: the progress in percent after each frame, then the
 * GIF's path, or why there is none.
 */
public final class GifGenerator {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private GifGenerator() {
    }

    /** The folder of the frames and the GIFs, in the app's cache. */
    public static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "gif");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static void generate(Context context, List<String> framePaths, int frameDelayMillis,
                                int width, int height, GenerateCallback callback) {
        final File gifFile = new File(getCacheDir(context), "gif_" + System.currentTimeMillis() + ".gif");
        final List<String> paths = new ArrayList<>(framePaths);
        new Thread(() -> {
            try {
                encode(paths, frameDelayMillis, width, height, gifFile, callback);
            } catch (IOException | RuntimeException e) {
                gifFile.delete();
                MAIN.post(() -> callback.onGenerateFailed(String.valueOf(e.getMessage())));
                return;
            }
            MAIN.post(() -> callback.onGenerateSuccess(gifFile.getAbsolutePath()));
        }, "GifGenerator").start();
    }

    private static void encode(List<String> paths, int frameDelayMillis, int width, int height,
                               File gifFile, GenerateCallback callback) throws IOException {
        if (paths.isEmpty() || width <= 0 || height <= 0) {
            throw new IOException("no frames");
        }
        ImageOptions options = new ImageOptions().setDelay(frameDelayMillis, TimeUnit.MILLISECONDS);
        int[] pixels = new int[width * height];
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(gifFile))) {
            GifEncoder encoder = new GifEncoder(out, width, height, 0);
            for (int i = 0; i < paths.size(); i++) {
                Bitmap frame;
                try (InputStream in = new FileInputStream(paths.get(i))) {
                    frame = BitmapFactory.decodeStream(in);
                }
                if (frame == null) {
                    throw new IOException("unreadable frame " + paths.get(i));
                }
                Bitmap scaled = Bitmap.createScaledBitmap(frame, width, height, true);
                scaled.getPixels(pixels, 0, width, 0, 0, width, height);
                if (scaled != frame) {
                    scaled.recycle();
                }
                frame.recycle();
                for (int p = 0; p < pixels.length; p++) {
                    pixels[p] &= 0xFFFFFF;
                }
                encoder.addImage(pixels, width, options);
                final int progress = (i + 1) * 100 / paths.size();
                MAIN.post(() -> callback.onGenerateProgress(progress));
            }
            encoder.finishEncoding();
        }
    }
}
