package com.iqiyi.pexui.editinfo.pendant;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Puts a pendant (frame) picture over an avatar. Composing runs on one worker thread of its own,
 * so two selections are composed one after the other.
 */
public class ImageComposer {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private ImageComposer() {
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    /**
     * The avatar scaled to the pendant picture's size with the pendant drawn over it; null when
     * there is no avatar or the pendant file does not decode as a picture.
     */
    public static Bitmap compose(Bitmap avatar, String pendantPath) {
        if (avatar == null || avatar.isRecycled()) {
            return null;
        }
        Bitmap pendant = BitmapFactory.decodeFile(pendantPath);
        if (pendant == null) {
            return null;
        }
        int width = pendant.getWidth();
        int height = pendant.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(avatar, null, new Rect(0, 0, width, height), paint);
        canvas.drawBitmap(pendant, 0, 0, paint);
        pendant.recycle();
        return result;
    }
}
