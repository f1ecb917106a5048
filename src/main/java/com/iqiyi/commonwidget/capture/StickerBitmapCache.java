/*
 * Process-wide static cache of sticker bitmaps, keyed by file path for images and by a string of
 * text and style for rendered text. Image files are decoded and stretched to a square whose side
 * is 160dp in pixels, and text is drawn onto a bitmap sized to its width and font metrics. Nothing
 * removes entries, so each cached bitmap stays referenced for the life of the class.
 */
package com.iqiyi.commonwidget.capture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StickerBitmapCache {

    /**
     * Lookup and insert are separate steps, so two threads may both build the same entry and the
     * later put wins; a null key makes ConcurrentHashMap throw.
     */
    private static Map<String, StickerBitmap> cache = new ConcurrentHashMap<>();
    private static int cachedSize;

    public static class StickerBitmap {
        private final Bitmap bitmap;
        private final float scale;

        public StickerBitmap(Bitmap bitmap, float scale) {
            this.bitmap = bitmap;
            this.scale = scale;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public float getScale() {
            return scale;
        }
    }

    public static StickerBitmap getBitmap(String path) {
        StickerBitmap stickerBitmap = cache.get(path);
        if (stickerBitmap == null) {
            stickerBitmap = decodeBitmap(path);
            if (stickerBitmap != null) {
                cache.put(path, stickerBitmap);
            }
        }
        return stickerBitmap;
    }

    private static StickerBitmap decodeBitmap(String path) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opt);
        // A zero dimension from the bounds-only pass means the file could not be read; null is
        // returned and not cached, so a later call tries again.
        if (opt.outHeight == 0 || opt.outWidth == 0) {
            return null;
        }
        initCachedSize();

        Bitmap ret = BitmapFactory.decodeFile(path);
        if (ret == null) {
            return null;
        }
        float scale = 1.0f;
        // Example: with a 480px side and a 240x120 file, scale is 2.0 and the bitmap is stretched
        // to 480x480, so scale follows the width only.
        if (opt.outWidth != cachedSize || opt.outHeight != cachedSize) {
            scale = cachedSize * 1.0f / opt.outWidth;
            ret = Bitmap.createScaledBitmap(ret, cachedSize, cachedSize, true);
        }
        StickerBitmap record = new StickerBitmap(ret, scale);
        return record;
    }

    private static void initCachedSize() {
        if (cachedSize == 0) {
            cachedSize = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 160.0F);
        }
    }

    public static StickerBitmap getTextBitmap(String text, float fontSize, int color, String typefaceFile) {
        // Every style input is part of the key, and a null typeface path appears in it as the text
        // null.
        String key = text + "_" + fontSize + "_" + color + "_" + typefaceFile;
        StickerBitmap bitmap = cache.get(key);
        if (bitmap == null) {
            bitmap = createTextBitmap(text, fontSize, color, typefaceFile);
            if (bitmap != null) {
                cache.put(key, bitmap);
            }
        }
        return bitmap;
    }

    private static StickerBitmap createTextBitmap(String text, float fontSize, int color, String typefaceFile) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(color);
        paint.setAntiAlias(true);
        Typeface typeface = null;
        int dx = 0;
        try {
            typeface = Typeface.createFromFile(typefaceFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
        // Read after the typeface is applied, so the height and baseline follow the font in use.
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int textWidth = (int) paint.measureText(text);
        if (text.length() < 2) {// 少于2个字符时加宽画布，文字居中绘制
            textWidth = 2 * textWidth;
            // Example: a 40px-wide single character gets an 80px canvas and is drawn from x 20.
            dx = textWidth / 4;
        }
        Bitmap textBitmap = Bitmap.createBitmap(textWidth, fm.descent - fm.ascent, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(textBitmap);
        // With ascent -30, descent 8 and leading 0, the canvas is 38px tall and the baseline sits
        // at 30.
        canvas.drawText(text, dx, -fm.ascent + fm.leading, paint);
        canvas.save();
        return new StickerBitmap(textBitmap, 1.0f);
    }
}
